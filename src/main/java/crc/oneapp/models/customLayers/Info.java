/*
 * Read-only field of a custom-layer object's display, filled by Gson. getIsTopField returns the
 * raw isTopField flag, which is false when the JSON omits it.
 */
package crc.oneapp.models.customLayers;

/**
 * One field of a custom-layer object's display: its name, its value as shown, and an icon shown
 * instead of the value when set. Top fields are shown above the full list.
 */
public class Info {
    private String fieldName;
    private String displayValue;
    private String icon;
    private boolean isTopField;

    public String getFieldName() {
        return fieldName;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsTopField() {
        return isTopField;
    }
}
