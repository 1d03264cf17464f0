/*
 * Derives totals, addresses and lines from the first route of a parsed directions answer. Every
 * getter reads only routes.get(0), and an answer with no routes gives empty lists, zero totals and
 * null addresses instead of failing.
 */
package crc.oneapp.googleServices.direction;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.googleServices.direction.models.Distance;
import crc.oneapp.googleServices.direction.models.Duration;
import crc.oneapp.googleServices.direction.models.Leg;
import crc.oneapp.googleServices.direction.models.Route;
import crc.oneapp.googleServices.direction.models.Step;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The answer of the directions service; the first route is the one searched for.
 */
public class RouteGoogleDirectionModel {
    @SerializedName("status")
    private String mStatus;
    @SerializedName("error_message")
    private String mErrorMessage;
    @SerializedName("routes")
    private List<Route> mRoutes = new ArrayList<>();

    public String getStatus() {
        return mStatus;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public List<Route> getRoutes() {
        return mRoutes;
    }

    public List<Leg> getLegs() {
        // When the answer has no routes this returns a new empty list, so the sums below come out
        // as zero.
        return mRoutes.isEmpty() ? new ArrayList<>() : mRoutes.get(0).getLegs();
    }

    /**
     * The time of all legs together.
     */
    public Duration getDuration() {
        // The server's leg texts are not reused: legs of 600 s and 900 s sum to 1500 s, and
        // Duration builds the text "25 mins" from that sum.
        long seconds = 0;
        for (Leg leg : getLegs()) {
            seconds += leg.getDuration().getValue();
        }
        return new Duration(seconds);
    }

    /**
     * The time of all legs together in the traffic of the departure time; null when the route was
     * asked for without one.
     */
    public Duration getDurationInTraffic() {
        long seconds = 0;
        for (Leg leg : getLegs()) {
            if (leg.getDurationInTraffic() == null) {
                // One leg without a traffic time makes the whole result null, so no partial sum is
                // ever returned.
                return null;
            }
            seconds += leg.getDurationInTraffic().getValue();
        }
        return new Duration(seconds);
    }

    public Distance getDistance() {
        long meters = 0;
        for (Leg leg : getLegs()) {
            meters += leg.getDistance().getValue();
        }
        return new Distance(meters);
    }

    public String getStartAddress() {
        List<Leg> legs = getLegs();
        return legs.isEmpty() ? null : legs.get(0).getStartAddress();
    }

    public String getEndAddress() {
        List<Leg> legs = getLegs();
        // The start address comes from the first leg and the end address from the last, so a route
        // of several legs covers both ends.
        return legs.isEmpty() ? null : legs.get(legs.size() - 1).getEndAddress();
    }

    /**
     * The whole line of the route.
     */
    public List<LatLng> getLatLngs() {
        // Decoded from the route's overview polyline, not stitched together from the step
        // polylines as getCoordinates does.
        return mRoutes.isEmpty() ? new ArrayList<>() : mRoutes.get(0).getOverviewPolyline().getLatLngs();
    }

    /**
     * The route as the coordinates of a GeoJSON MultiLineString: one line of [longitude, latitude]
     * points per leg.
     */
    public List<List<List<Double>>> getCoordinates() {
        List<List<List<Double>>> lines = new ArrayList<>();
        for (Leg leg : getLegs()) {
            List<List<Double>> line = new ArrayList<>();
            for (Step step : leg.getSteps()) {
                for (LatLng point : step.getPolyline().getLatLngs()) {
                    // Longitude comes first, as GeoJSON orders it; each point is a fixed-size list
                    // made by Arrays.asList.
                    line.add(Arrays.asList(point.longitude, point.latitude));
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
