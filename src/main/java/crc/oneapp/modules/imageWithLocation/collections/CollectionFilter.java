/*
 * Builds one padded bounding box per event and tests positions against it. The box is fixed at
 * construction, so the filter reflects the event's points as they were then.
 */
package crc.oneapp.modules.imageWithLocation.collections;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.geometries.GeoUtils;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.modules.snowplows.models.PlowStatusEntity;

/**
 * Which cameras and snowplow images belong with an event: those within RANGE_IN_MILES of the
 * stretch between its primary and secondary points (plow images also taken recently enough).
 */
public class CollectionFilter {

    private static final double RANGE_IN_MILES = 2;
    private static final double METERS_PER_MILE = 1609.344;

    private final LatLngBounds m_range;

    public CollectionFilter(EventReport eventReport) {
        // With only a primary point the stretch is a single point, and the range becomes a box
        // around it.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(eventReport.getPrimaryPoint());
        if (eventReport.getSecondaryPoint() != null) {
            builder.include(eventReport.getSecondaryPoint());
        }
        LatLngBounds stretch = builder.build();
        // 2 × 1609.344 gives 3218.688 meters, which is turned into degrees using the meters per
        // degree at the stretch's southern edge.
        double meters = RANGE_IN_MILES * METERS_PER_MILE;
        double dLat = meters / GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(stretch.southwest.latitude);
        double dLon = meters / GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(stretch.southwest.latitude);
        // The same padding goes on every side: dLat to the north and south, dLon to the east and
        // west.
        m_range = new LatLngBounds(new LatLng(stretch.southwest.latitude - dLat, stretch.southwest.longitude - dLon),
                new LatLng(stretch.northeast.latitude + dLat, stretch.northeast.longitude + dLon));
    }

    public boolean isInRange(LatLng position) {
        // A null position is never in range.
        return position != null && m_range.contains(position);
    }

    /**
     * A plow image belongs with the event when it was taken in range within the last
     * R.integer.plow_image_max_age_in_minutes.
     */
    public boolean isPlowImageItemInRange(PlowStatusEntity status, Context context) {
        // Converts minutes to milliseconds, so a resource value of 30 gives 1,800,000. The age is
        // measured against System.currentTimeMillis, so image timestamps are read as epoch
        // milliseconds.
        long maxAgeMillis = context.getResources().getInteger(R.integer.plow_image_max_age_in_minutes) * 60000L;
        return isInRange(new LatLng(status.getLatitude(), status.getLongitude()))
                && System.currentTimeMillis() - status.getImageTimestamp() <= maxAgeMillis;
    }
}
