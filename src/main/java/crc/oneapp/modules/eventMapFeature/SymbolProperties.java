/*
 * Reads how an event's line is decorated through Gson: a repeat spacing and a fill colour, both
 * kept as the raw strings sent.
 */
package crc.oneapp.modules.eventMapFeature;

import com.google.gson.annotations.SerializedName;

/**
 * How the line of an event is decorated: a repeat spacing such as "12px" for an extra dotted line,
 * in the given fill colour.
 */
public class SymbolProperties {

    /**
     * Kept with its unit, for example "12px", not as a number.
     */
    @SerializedName("repeat")
    private String m_repeat;
    @SerializedName("fillColor")
    private String m_fillColor;

    public String getRepeat() {
        return m_repeat;
    }

    public String getFillColor() {
        return m_fillColor;
    }
}
