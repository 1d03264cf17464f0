/*
 * Gson target for an event's location. Every field stays null when its key is absent. EventReport
 * and EventReportForDirectional check the two points before using them, but not the link
 * direction.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.gson.annotations.SerializedName;

/**
 * Where an event is: its road, the direction it applies to and its primary (start) and secondary
 * (end) points.
 */
public class TGLocationModel {

    @SerializedName("routeDesignator")
    private String m_routeDesignator;
    @SerializedName("cityReference")
    private String m_cityReference;
    /**
     * Null when absent or when the string matches no constant.
     */
    @SerializedName("linkDirection")
    private TGLinkDirectionEnum m_linkDirection;
    /**
     * May be null; callers check for that before reading its position or linear reference.
     */
    @SerializedName("primaryPoint")
    private TGPointModel m_primaryPoint;
    @SerializedName("secondaryPoint")
    private TGPointModel m_secondaryPoint;
    /**
     * EventReport keeps only the first letter of this word for the abbreviated form.
     */
    @SerializedName("direction")
    private String m_direction;
    @SerializedName("locationDescription")
    private String m_locationDescription;

    public String getRouteDesignator() {
        return m_routeDesignator;
    }

    public String getCityReference() {
        return m_cityReference;
    }

    public TGLinkDirectionEnum getLinkDirection() {
        return m_linkDirection;
    }

    public TGPointModel getPrimaryPoint() {
        return m_primaryPoint;
    }

    public TGPointModel getSecondaryPoint() {
        return m_secondaryPoint;
    }

    /**
     * The direction of travel the event is in, as a word (e.g. "northbound"), or null.
     */
    public String getDirection() {
        return m_direction;
    }

    public String getLocationDescription() {
        return m_locationDescription;
    }
}
