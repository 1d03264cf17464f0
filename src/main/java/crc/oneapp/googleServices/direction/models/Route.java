/*
 * Holds one parsed route; RouteGoogleDirectionModel reads only the first of these and draws its
 * totals from the legs.
 */
package crc.oneapp.googleServices.direction.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One route of the directions answer: its legs from stop to stop, its box and its whole line.
 */
public class Route {
    @SerializedName("bounds")
    private Bounds mBounds;
    @SerializedName("legs")
    private List<Leg> mLegs = new ArrayList<>();
    @SerializedName("overview_polyline")
    private EncodedPolyline mOverviewPolyline;

    public Bounds getBounds() {
        return mBounds;
    }

    public List<Leg> getLegs() {
        return mLegs;
    }

    public EncodedPolyline getOverviewPolyline() {
        return mOverviewPolyline;
    }
}
