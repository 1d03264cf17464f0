/*
 * Gson model of one range entry with its four optional bounds and the text to show. It holds data
 * only and does no matching itself.
 */
package crc.oneapp.modules.rwis.models;

import com.google.gson.annotations.SerializedName;

/**
 * The display text of the raw values within the bounds; a bound left out does not limit.
 */
public class RwisFieldRange {

    /**
     * Boxed Integers, so a bound missing from the JSON stays null instead of becoming 0.
     */
    @SerializedName("minInclusive")
    private Integer m_minInclusive;
    @SerializedName("minExclusive")
    private Integer m_minExclusive;
    @SerializedName("maxInclusive")
    private Integer m_maxInclusive;
    @SerializedName("maxExclusive")
    private Integer m_maxExclusive;
    @SerializedName("displayValue")
    private String m_displayValue;

    public Integer getMinInclusive() {
        return m_minInclusive;
    }

    public Integer getMinExclusive() {
        return m_minExclusive;
    }

    public Integer getMaxInclusive() {
        return m_maxInclusive;
    }

    public Integer getMaxExclusive() {
        return m_maxExclusive;
    }

    public String getDisplayValue() {
        return m_displayValue;
    }
}
