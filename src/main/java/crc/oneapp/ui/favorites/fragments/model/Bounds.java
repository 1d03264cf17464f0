/*
 * Plain Gson model of a bounding box given by its minimum and maximum latitude and longitude; the
 * getters and setters only read and write the four fields.
 */
package crc.oneapp.ui.favorites.fragments.model;

import com.google.gson.annotations.SerializedName;

/**
 * The latitude/longitude box of a favourite place, route or leg.
 */
public class Bounds {

    /**
     * Gson maps each field by its SerializedName key, so the keys, not the Java names, must match
     * the JSON.
     */
    @SerializedName("minLat")
    private double m_minLat;
    @SerializedName("minLon")
    private double m_minLon;
    @SerializedName("maxLat")
    private double m_maxLat;
    @SerializedName("maxLon")
    private double m_maxLon;

    public double getMinLat() {
        return m_minLat;
    }

    public void setMinLat(double minLat) {
        m_minLat = minLat;
    }

    public double getMinLon() {
        return m_minLon;
    }

    public void setMinLon(double minLon) {
        m_minLon = minLon;
    }

    public double getMaxLat() {
        return m_maxLat;
    }

    public void setMaxLat(double maxLat) {
        m_maxLat = maxLat;
    }

    public double getMaxLon() {
        return m_maxLon;
    }

    public void setMaxLon(double maxLon) {
        m_maxLon = maxLon;
    }
}
