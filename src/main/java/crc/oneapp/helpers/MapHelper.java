package crc.oneapp.helpers;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.geometries.GeoUtils;

/**
 * Map arithmetic shared by the layers and the detail screens.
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

    private static final int Z_INDEX_BAND = 1000;
    private static final int LOWEST_PRIORITY = 10;
    private static final double METERS_PER_MILE = 1609.344;

    private static MapHelper SHARED_INSTANCE = null;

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
        int zIndex = order.ordinal() * Z_INDEX_BAND;
        if (onTop)
        {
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
        double meters = miles * METERS_PER_MILE;
        double latDelta = meters / GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(center.latitude);
        double lngDelta = meters / GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(center.latitude);
        return new LatLngBounds(new LatLng(center.latitude - latDelta, center.longitude - lngDelta),
                                new LatLng(center.latitude + latDelta, center.longitude + lngDelta));
    }
}
