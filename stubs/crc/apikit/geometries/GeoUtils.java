// Stand-in for the maker's crc.apikit GeoUtils: distance and map-zoom arithmetic on the WGS84 earth.
package crc.apikit.geometries;

public class GeoUtils {

    private static final double METERS_PER_MILE = 1609.344;

    /**
     * Metres per density-independent pixel at zoom 0 on the equator, for 256 dp map tiles.
     */
    private static final double METERS_PER_DP_AT_ZOOM_0 = 156543.03392;

    public static double getMilesFromMeters(double meters) {
        return meters / METERS_PER_MILE;
    }

    public static double getLatitudinalMetersPerDegreeAtLatitude(double latitude) {
        double phi = Math.toRadians(latitude);
        return 111132.92 - 559.82 * Math.cos(2 * phi) + 1.175 * Math.cos(4 * phi) - 0.0023 * Math.cos(6 * phi);
    }

    public static double getLongitudinalMetersPerDegreeAtLatitude(double latitude) {
        double phi = Math.toRadians(latitude);
        return 111412.84 * Math.cos(phi) - 93.5 * Math.cos(3 * phi) + 0.118 * Math.cos(5 * phi);
    }

    /**
     * @return the Web Mercator zoom at which the given width in dp spans the given metres at the
     * given latitude
     */
    public static double getZoomForMetersWide(double meters, float widthDp, double latitude) {
        double metersAcrossAtZoom0 = METERS_PER_DP_AT_ZOOM_0 * Math.cos(Math.toRadians(latitude)) * widthDp;
        return Math.log(metersAcrossAtZoom0 / meters) / Math.log(2);
    }
}
