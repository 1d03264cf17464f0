/*
 * Gson target for one end of an event's location.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * One end of an event's location: a position with its linear reference (mile point) on the road.
 */
public class TGPointModel {

    /**
     * Primitive fields fall back to 0 when their keys are absent, so missing coordinates read as
     * (0, 0).
     */
    @SerializedName("latitude")
    private double m_latitude;
    @SerializedName("longitude")
    private double m_longitude;
    /**
     * Boxed so that a missing reference reads as null.
     */
    @SerializedName("linearReference")
    private Double m_linearReference;

    public LatLng getLatLng() {
        // A new LatLng is built on each call.
        return new LatLng(m_latitude, m_longitude);
    }

    public Double getLinearReference() {
        return m_linearReference;
    }
}
