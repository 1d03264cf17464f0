/*
 * Holds the point of one pass-through stop inside a leg.
 */
package crc.oneapp.googleServices.direction.models;

import com.google.gson.annotations.SerializedName;

/**
 * A stop that the route passes through without ending a leg.
 */
public class ViaWaypoint {
    @SerializedName("location")
    private Location mLocation;

    public Location getLocation() {
        return mLocation;
    }
}
