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
    @SerializedName("linkDirection")
    private TGLinkDirectionEnum m_linkDirection;
    @SerializedName("primaryPoint")
    private TGPointModel m_primaryPoint;
    @SerializedName("secondaryPoint")
    private TGPointModel m_secondaryPoint;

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
}
