/*
 * Holds one leg as Gson reads it: its totals, addresses and end points, the steps whose polylines
 * RouteGoogleDirectionModel.getCoordinates joins into one line, and the pass-through stops. The
 * totals here are the server's own; the route model sums their values and builds fresh texts from
 * the sums.
 */
package crc.oneapp.googleServices.direction.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of a route between two stops.
 */
public class Leg {
    @SerializedName("distance")
    private Distance mDistance;
    @SerializedName("duration")
    private Duration mDuration;
    /**
     * Only answered when the route was asked for with a departure time.
     */
    @SerializedName("duration_in_traffic")
    private Duration mDurationInTraffic;
    @SerializedName("start_address")
    private String mStartAddress;
    @SerializedName("end_address")
    private String mEndAddress;
    @SerializedName("start_location")
    private Location mStartLocation;
    @SerializedName("end_location")
    private Location mEndLocation;
    @SerializedName("steps")
    private List<Step> mSteps = new ArrayList<>();
    @SerializedName("via_waypoint")
    private List<ViaWaypoint> mViaWaypoint = new ArrayList<>();

    public Distance getDistance() {
        return mDistance;
    }

    public Duration getDuration() {
        return mDuration;
    }

    public Duration getDurationInTraffic() {
        return mDurationInTraffic;
    }

    public String getStartAddress() {
        return mStartAddress;
    }

    public String getEndAddress() {
        return mEndAddress;
    }

    public Location getStartLocation() {
        return mStartLocation;
    }

    public Location getEndLocation() {
        return mEndLocation;
    }

    public List<Step> getSteps() {
        return mSteps;
    }

    public List<ViaWaypoint> getViaWaypoint() {
        return mViaWaypoint;
    }
}
