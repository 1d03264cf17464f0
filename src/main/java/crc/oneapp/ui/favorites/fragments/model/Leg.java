/*
 * Write-only Gson model of a route leg that the app builds and sends inside a UserTrip: two way
 * points, the leg's duration and distance, and its Bounds.
 */
package crc.oneapp.ui.favorites.fragments.model;

import com.google.gson.annotations.SerializedName;

/**
 * One leg of a favourite route, between two way points.
 */
public class Leg {

    @SerializedName("startWayPoint")
    private StartWayPoint m_startWayPoint;
    /**
     * Typed as EndWayPoint, which adds nothing to StartWayPoint, so both ends serialise with the
     * same four keys.
     */
    @SerializedName("endWayPoint")
    private EndWayPoint m_endWayPoint;
    /**
     * Whole seconds and metres held in longs; values never set go out as 0.
     */
    @SerializedName("durationSeconds")
    private long m_durationSeconds;
    @SerializedName("distanceMeters")
    private long m_distanceMeters;
    @SerializedName("bounds")
    private Bounds m_bounds;

    public void setStartWayPoint(StartWayPoint startWayPoint) {
        m_startWayPoint = startWayPoint;
    }

    public void setEndWayPoint(EndWayPoint endWayPoint) {
        m_endWayPoint = endWayPoint;
    }

    public void setDurationSeconds(long durationSeconds) {
        m_durationSeconds = durationSeconds;
    }

    public void setDistanceMeters(long distanceMeters) {
        m_distanceMeters = distanceMeters;
    }

    public void setBounds(Bounds bounds) {
        m_bounds = bounds;
    }
}
