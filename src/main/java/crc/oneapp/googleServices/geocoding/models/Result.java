/*
 * Holds the place id of one geocoding result.
 */
package crc.oneapp.googleServices.geocoding.models;

import com.google.gson.annotations.SerializedName;

/**
 * A place found for a point.
 */
public class Result {
    @SerializedName("place_id")
    private String mPlaceId;

    public String getPlaceId() {
        return mPlaceId;
    }
}
