/*
 * Write-only Gson model of a way point: an address, a latitude and longitude, and the major flag,
 * filled through setters and serialised as they are.
 */
package crc.oneapp.ui.favorites.fragments.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a leg of a favourite route starts; a major way point is one the user chose.
 */
public class StartWayPoint {

    @SerializedName("address")
    private String m_address;
    @SerializedName("lat")
    private double m_lat;
    @SerializedName("lon")
    private double m_lon;
    /**
     * Goes out as false unless set.
     */
    @SerializedName("major")
    private boolean m_major;

    public void setAddress(String address) {
        m_address = address;
    }

    public void setLat(double lat) {
        m_lat = lat;
    }

    public void setLon(double lon) {
        m_lon = lon;
    }

    public void setMajor(boolean major) {
        m_major = major;
    }
}
