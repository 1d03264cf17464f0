/*
 * Gson fills the fields by the JSON key names in @SerializedName, so renaming a field leaves
 * parsing intact.
 */
package crc.oneapp.modules.camera.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a camera site stands: its point and its place along a route.
 */
public class CameraLocation implements Serializable {

    @SerializedName("latitude")
    private double m_latitude;
    @SerializedName("longitude")
    private double m_longitude;
    /**
     * Route identifier, also returned as the camera's route designator and used first when
     * sorting.
     */
    @SerializedName("routeId")
    private String m_routeId;
    @SerializedName("cityReference")
    private String m_cityReference;
    /**
     * Boxed, so a missing reference stays null while missing coordinates read as 0.0.
     */
    @SerializedName("linearReference")
    private Double m_linearReference;

    public double getLatitude() {
        return m_latitude;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public String getRouteId() {
        return m_routeId;
    }

    public String getCityReference() {
        return m_cityReference;
    }

    public Double getLinearReference() {
        return m_linearReference;
    }
}
