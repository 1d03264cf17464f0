/*
 * Immutable pair of an icon name and a display value, both fixed at construction and possibly
 * null, as nothing here checks them.
 */
package crc.oneapp.models.eventTile;

/**
 * One tile of an event's restrictions for commercial vehicles: the restriction's icon and its
 * value, e.g. "13.5 ft".
 */
public class TileRow {

    private final String m_iconName;
    private final String m_value;

    public TileRow(String iconName, String value) {
        m_iconName = iconName;
        m_value = value;
    }

    public String getIconName() {
        return m_iconName;
    }

    public String getValue() {
        return m_value;
    }
}
