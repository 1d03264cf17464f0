/*
 * An immutable name and value pair for the field lists. A flag tells the adapters whether the
 * value is text or an icon path.
 */
package crc.oneapp.ui.restAreaAlbum;

/**
 * One field shown on a detail screen: its name and its value, or an icon in place of the value.
 */
public class RestAreaTopFields {
    private final String m_name;
    private final String m_value;
    private final boolean m_isIcon;

    /**
     * @param valueOrIcon the value, or the icon's path when isIcon
     */
    public RestAreaTopFields(String name, String valueOrIcon, Boolean isIcon) {
        m_name = name;
        m_value = valueOrIcon;
        // isIcon is unboxed here, so it must not be null.
        m_isIcon = isIcon;
    }

    public RestAreaTopFields(String name, String value) {
        // The two-argument form makes a plain text field.
        this(name, value, false);
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }

    public boolean isIcon() {
        return m_isIcon;
    }
}
