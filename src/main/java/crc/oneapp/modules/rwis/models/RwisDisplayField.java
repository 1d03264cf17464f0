/*
 * Gson model of one display-field definition, filled only from the displayFields reply since it
 * has no setters. Besides the name, display name and top-field flag, it carries the data type,
 * enumerations, ranges, units and a format for turning raw values into text. The topField flag is
 * copied onto the matching EssField by StationReport.filterStationData.
 */
package crc.oneapp.modules.rwis.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * How one ESS field is shown: its name on screen, how its raw value turns into text, its units and
 * whether it is among the station's top fields.
 */
public class RwisDisplayField {

    /**
     * Gson maps the JSON string to a constant by name. A name not listed here leaves m_dataType
     * null.
     */
    public enum RwisDataType {
        ENUMERATION, NTCIP_VALUE, WIND_DIRECTION, RANGE, DATE
    }

    @SerializedName("fieldName")
    private String m_fieldName;
    @SerializedName("displayName")
    private String m_displayName;
    @SerializedName("dataType")
    private RwisDataType m_dataType;
    @SerializedName("units")
    private String m_units;
    @SerializedName("unitsDisplay")
    private String m_unitsDisplay;
    @SerializedName("format")
    private String m_format;
    /**
     * Both lists are null when the reply leaves them out; no empty default is set.
     */
    @SerializedName("enumerations")
    private ArrayList<RwisEnumeration> m_enumerations;
    @SerializedName("range")
    private ArrayList<RwisFieldRange> m_range;
    @SerializedName("topField")
    private boolean m_topField;

    public String getFieldName() {
        return m_fieldName;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    public RwisDataType getDataType() {
        return m_dataType;
    }

    public String getUnits() {
        return m_units;
    }

    public String getUnitsDisplay() {
        return m_unitsDisplay;
    }

    public String getFormat() {
        return m_format;
    }

    public ArrayList<RwisEnumeration> getEnumerations() {
        return m_enumerations;
    }

    public ArrayList<RwisFieldRange> getRange() {
        return m_range;
    }

    public boolean isTopField() {
        return m_topField;
    }
}
