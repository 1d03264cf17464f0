/*
 * Mixes stateless map arithmetic with route drawing. zIndexFor gives each drawn item a value
 * inside its layer's band, and the search line takes the Polyline band's top value. The box
 * methods turn a distance into latitude and longitude spans, using GeoUtils' meters per degree at
 * the center's latitude. The route methods read legs and bounds from a RouteGoogleDirectionModel
 * and add lines and markers to the given map, returning the map objects to the caller.
 */
package crc.oneapp.helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import crc.apikit.geometries.GeoUtils;
import crc.oneapp.R;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.direction.models.Bounds;
import crc.oneapp.googleServices.direction.models.Leg;
import crc.oneapp.googleServices.direction.models.Location;
import crc.oneapp.googleServices.direction.models.ViaWaypoint;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * Map arithmetic shared by the layers and the detail screens, and the drawing of a searched route
 * or roadway.
 */
public class MapHelper
{
    /**
     * The drawing layers of the map, from the bottom up; each owns a band of z-index values.
     */
    public enum ZIndexOrder
    {
        Polygon,
        Polyline,
        DeviceIcon,
        EventIcon
    }

    /**
     * Each layer owns 1000 values: Polygon 0–999, Polyline 1000–1999, DeviceIcon 2000–2999,
     * EventIcon 3000–3999. Reordering the enum reorders the layers.
     */
    private static final int Z_INDEX_BAND = 1000;
    /**
     * Priorities 1 to 10 fit inside one offset's slot of 20 values. Priority 0 would reach 21 and
     * spill into the next offset's slot.
     */
    private static final int LOWEST_PRIORITY = 10;
    private static final double METERS_PER_MILE = 1609.344;

    private static MapHelper SHARED_INSTANCE = null;

    /**
     * Only creation is synchronized, so concurrent first calls still make one instance. The
     * instance has no fields of its own.
     */
    public static synchronized MapHelper sharedInstance()
    {
        if (SHARED_INSTANCE == null)
        {
            SHARED_INSTANCE = new MapHelper();
        }
        return SHARED_INSTANCE;
    }

    /**
     * Inside its layer's band an item is raised by its offset, then by its priority (1 is the most
     * important and draws highest); a future item draws under a current one of the same priority,
     * and an item kept on top draws over its whole layer.
     */
    public static int zIndexFor(ZIndexOrder order, int offset, int priority, boolean future, boolean onTop)
    {
        // Example: Polyline, offset 2, priority 3 gives 1000 + 2·20 + 7·2 = 1054 for a future item
        // and 1055 for a current one. Offsets 0 to 48 keep items below the on-top value.
        int zIndex = order.ordinal() * Z_INDEX_BAND;
        if (onTop)
        {
            // Gives 1999 for Polyline, shared by every on-top item of that layer, so such items
            // tie with one another.
            return zIndex + Z_INDEX_BAND - 1;
        }
        zIndex += offset * 2 * LOWEST_PRIORITY + (LOWEST_PRIORITY - priority) * 2;
        return future ? zIndex : zIndex + 1;
    }

    /**
     * The box reaching the given number of miles north, south, east and west of the center; null
     * without a center or distance.
     */
    public LatLngBounds getNearbyBoundingBoxFor(LatLng center, Integer miles)
    {
        if (center == null || miles == null)
        {
            return null;
        }
        // miles is unboxed only after the null check. For example, 5 miles gives 8046.72 meters,
        // which is divided by meters per degree to get each half-span.
        double meters = miles * METERS_PER_MILE;
        double latDelta = meters / GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(center.latitude);
        double lngDelta = meters / GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(center.latitude);
        return new LatLngBounds(new LatLng(center.latitude - latDelta, center.longitude - lngDelta),
                                new LatLng(center.latitude + latDelta, center.longitude + lngDelta));
    }

    /**
     * The box reaching the given number of meters north, south, east and west of the center.
     */
    public LatLngBounds getMapBoundsByRadius(LatLng center, double meters)
    {
        // Gives the same spans as getNearbyBoundingBoxFor but takes meters and has no null check,
        // so center must not be null.
        double latDelta = meters / GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(center.latitude);
        double lngDelta = meters / GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(center.latitude);
        return new LatLngBounds(new LatLng(center.latitude - latDelta, center.longitude - lngDelta),
                                new LatLng(center.latitude + latDelta, center.longitude + lngDelta));
    }

    public Polyline drawRouteSearchLine(Context context, RouteGoogleDirectionModel route, GoogleMap map)
    {
        return map.addPolyline(searchLineOptions(context).addAll(route.getLatLngs()));
    }

    /**
     * @param coordinates the roadway's [longitude, latitude] positions
     */
    public Polyline drawRoadWaySearchLine(Context context, ArrayList coordinates, GoogleMap map)
    {
        List<LatLng> points = new ArrayList<>();
        for (Object position : coordinates)
        {
            // Each position must be a List of Numbers with longitude at index 0 and latitude at 1.
            // They are swapped because LatLng takes latitude first, and any other shape throws
            // ClassCastException.
            List<?> lngLat = (List<?>) position;
            points.add(new LatLng(((Number) lngLat.get(1)).doubleValue(), ((Number) lngLat.get(0)).doubleValue()));
        }
        return map.addPolyline(searchLineOptions(context).addAll(points));
    }

    public Marker addMarkerStartSearchRoute(Context context, RouteGoogleDirectionModel route, GoogleMap map)
    {
        // A route with no legs gets no marker and a null return.
        List<Leg> legs = route.getLegs();
        return legs.isEmpty() ? null : addSearchMarker(context, map, legs.get(0).getStartLocation(),
                legs.get(0).getStartAddress(), R.drawable.ic_icon_small_pin_a_fill);
    }

    public Marker addMarkerEndSearchRoute(Context context, RouteGoogleDirectionModel route, GoogleMap map)
    {
        List<Leg> legs = route.getLegs();
        return legs.isEmpty() ? null : addSearchMarker(context, map, legs.get(legs.size() - 1).getEndLocation(),
                legs.get(legs.size() - 1).getEndAddress(), R.drawable.ic_icon_small_pin_b_fill);
    }

    /**
     * A marker at each stop between the start and the end: where a leg begins, and at each via point of a leg.
     */
    public List<Marker> addMarkerWayPointSearchRoute(Context context, RouteGoogleDirectionModel route, GoogleMap map)
    {
        List<Marker> markers = new ArrayList<>();
        List<Leg> legs = route.getLegs();
        for (int i = 0; i < legs.size(); i++)
        {
            // Leg 0's start already has the A marker. With three legs, the starts of legs 1 and 2
            // get midpoint markers, plus every via point, which carries no title.
            if (i > 0)
            {
                markers.add(addSearchMarker(context, map, legs.get(i).getStartLocation(), legs.get(i).getStartAddress(),
                        R.drawable.ic_route_midpoint));
            }
            for (ViaWaypoint via : legs.get(i).getViaWaypoint())
            {
                markers.add(addSearchMarker(context, map, via.getLocation(), null, R.drawable.ic_route_midpoint));
            }
        }
        return markers;
    }

    /**
     * Moves the camera to show the whole route; nothing happens without a map.
     */
    public void moveMap(RouteGoogleDirectionModel route, GoogleMap map)
    {
        // Uses only the first route's bounds. An empty route list leaves the camera where it is.
        if (map == null || route.getRoutes().isEmpty())
        {
            return;
        }
        Bounds bounds = route.getRoutes().get(0).getBounds();
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(
                new LatLng(bounds.getSouthwest().getLat(), bounds.getSouthwest().getLng()),
                new LatLng(bounds.getNortheast().getLat(), bounds.getNortheast().getLng())), SEARCH_PADDING));
    }

    private static final int SEARCH_PADDING = 100;

    private static PolylineOptions searchLineOptions(Context context)
    {
        // Gives 1999, above every other polyline and just under DeviceIcon's first value, 2000.
        return new PolylineOptions().width(12).color(ContextCompat.getColor(context, R.color.search_route_line))
                .zIndex(zIndexFor(ZIndexOrder.Polyline, 0, 1, false, true));
    }

    private static Marker addSearchMarker(Context context, GoogleMap map, Location location, String title, int icon)
    {
        // location must not be null. Common turns the vector drawable into the marker icon.
        return map.addMarker(new MarkerOptions().position(new LatLng(location.getLat(), location.getLng())).title(title)
                .icon(Common.convertBitmapDescriptorFromVector(context, icon)));
    }
}
