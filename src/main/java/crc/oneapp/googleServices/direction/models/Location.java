/*
 * Holds one latitude and longitude pair as parsed by Gson from the "lat" and "lng" keys.
 */
package crc.oneapp.googleServices.direction.models;

import com.google.gson.annotations.SerializedName;

/**
 * A point of the directions answer, in degrees.
 */
public class Location {
    @SerializedName("lat")
    private double mLat;
    @SerializedName("lng")
    private double mLng;

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }
}
