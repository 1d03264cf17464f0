/*
 * Gson model of a station's position and its road references, carried between screens as a
 * Parcelable. getPosition wraps the two coordinates in a map LatLng.
 */
package crc.oneapp.modules.rwis.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * Where a weather station stands.
 */
public class RwisLocation implements Parcelable {

    /**
     * Primitive doubles, so a missing latitude or longitude reads as 0.
     */
    @SerializedName("latitude")
    private double m_latitude;
    @SerializedName("longitude")
    private double m_longitude;
    @SerializedName("routeId")
    private String m_routeId;
    @SerializedName("cityReference")
    private String m_cityReference;
    /**
     * Boxed, so a station without a linear reference keeps null.
     */
    @SerializedName("linearReference")
    private Double m_linearReference;

    RwisLocation() {
    }

    /**
     * Reads in the order writeToParcel writes. The nullable Double goes through
     * readValue/writeValue, which carry a type tag and allow null, while the primitives use
     * readDouble.
     */
    protected RwisLocation(Parcel in) {
        m_latitude = in.readDouble();
        m_longitude = in.readDouble();
        m_routeId = in.readString();
        m_cityReference = in.readString();
        m_linearReference = (Double) in.readValue(Double.class.getClassLoader());
    }

    public LatLng getPosition() {
        // Builds a new LatLng on every call from the stored coordinates.
        return new LatLng(m_latitude, m_longitude);
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(m_latitude);
        dest.writeDouble(m_longitude);
        dest.writeString(m_routeId);
        dest.writeString(m_cityReference);
        dest.writeValue(m_linearReference);
    }

    public static final Creator<RwisLocation> CREATOR = new Creator<RwisLocation>() {
        @Override
        public RwisLocation createFromParcel(Parcel in) {
            return new RwisLocation(in);
        }

        @Override
        public RwisLocation[] newArray(int size) {
            return new RwisLocation[size];
        }
    };
}
