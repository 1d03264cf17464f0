/*
 * Holds two opposite corners of the route's box as read by Gson; there are no setters, so only the
 * parsed answer fills it.
 */
package crc.oneapp.googleServices.direction.models;

import com.google.gson.annotations.SerializedName;

/**
 * The box around a route.
 */
public class Bounds {
    @SerializedName("northeast")
    private Location mNortheast;
    @SerializedName("southwest")
    private Location mSouthwest;

    public Location getNortheast() {
        return mNortheast;
    }

    public Location getSouthwest() {
        return mSouthwest;
    }
}
