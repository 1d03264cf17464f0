/*
 * Gson target for one quantity; it implements Serializable, and every field is a String or a
 * double.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A measured restriction of an event, such as a height or weight limit for commercial vehicles.
 */
public class TGQuantity implements Serializable {

    @SerializedName("type")
    private String m_type;
    /**
     * Left at 0 when the key is absent.
     */
    @SerializedName("value")
    private double m_value;
    @SerializedName("unit")
    private String m_unit;

    public String getType() {
        return m_type;
    }

    public double getValue() {
        return m_value;
    }

    public String getUnit() {
        return m_unit;
    }
}
