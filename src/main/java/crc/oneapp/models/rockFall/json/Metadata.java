/*
 * Write-only name and value pair for one photo property; setters only, no getters.
 */
package crc.oneapp.models.rockFall.json;

/**
 * One property of a report photo, such as "Location" or "Date", and its value.
 */
public class Metadata {

    private String property;
    private String value;

    public void setProperty(String property) {
        this.property = property;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
