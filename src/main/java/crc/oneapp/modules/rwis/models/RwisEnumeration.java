/*
 * Gson model pairing one raw value with its display text. The value is a string, so a match
 * against a reading compares text.
 */
package crc.oneapp.modules.rwis.models;

import com.google.gson.annotations.SerializedName;

/**
 * The display text of one raw value of an enumerated field.
 */
public class RwisEnumeration {

    @SerializedName("value")
    private String m_value;
    @SerializedName("display")
    private String m_display;

    public String getValue() {
        return m_value;
    }

    public String getDisplay() {
        return m_display;
    }
}
