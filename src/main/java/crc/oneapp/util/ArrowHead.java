/*
 * Adds arrow heads to a GoogleMap as polylines, built from a point that already carries its tip
 * and wing positions. Each wing becomes its own two-point line from the tip, drawn in the detour
 * colour at a z-index above event features. The lines are returned so the caller can remove them
 * later.
 */
package crc.oneapp.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;

import crc.apikit.geometries.InterpolatedPoint;
import crc.oneapp.R;

/**
 * Draws direction arrows on the map.
 */
public class ArrowHead {

    private static final float ARROW_LINE_WIDTH = 3f;

    /**
     * An open arrow head (two wings meeting at the tip) at the point; reversed, it points the
     * other way along the line.
     */
    public static ArrayList<Polyline> buildOpenArrowWithPoint(InterpolatedPoint point, GoogleMap map, boolean reverse, Context context) {
        ArrayList<Polyline> wings = new ArrayList<>(2);
        // The width is 3 scaled pixels turned into screen pixels, so it is 9 on a display whose
        // scaledDensity is 3.
        float width = ARROW_LINE_WIDTH * context.getResources().getDisplayMetrics().scaledDensity;
        int color = ContextCompat.getColor(context, R.color.detour_polyline);
        // Ten above the event base z-index keeps the arrow drawn over the event lines.
        int zIndex = context.getResources().getInteger(R.integer.event_map_feature_base_z_index) + 10;
        double tipLat = point.getPoint().latitude;
        double tipLon = point.getPoint().longitude;
        // For example, tip (40, -105) with wing (40.001, -105.002) gives the end (39.999,
        // -104.998) when reversed, and the wing itself otherwise.
        for (LatLng wing : new LatLng[]{point.getLeftWingPoint(), point.getRightWingPoint()}) {
            // Mirroring a wing through the tip turns the arrow around.
            LatLng end = reverse
                    ? new LatLng(2 * tipLat - wing.latitude, 2 * tipLon - wing.longitude) : wing;
            wings.add(map.addPolyline(new PolylineOptions().addAll(Arrays.asList(point.getPoint(), end)).width(width).color(color).zIndex(zIndex)));
        }
        return wings;
    }
}
