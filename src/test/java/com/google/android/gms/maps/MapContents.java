package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/** What the stand-in map holds, for the tests. */
public class MapContents {
    public static List<Polyline> polylines(GoogleMap map) {
        return map.getPolylines();
    }

    public static List<Polygon> polygons(GoogleMap map) {
        return map.getPolygons();
    }

    /** Whether the marker is shown (its icon set, in the layers that wait for it). */
    public static boolean isVisible(Marker marker) {
        try {
            java.lang.reflect.Field visible = Marker.class.getDeclaredField("visible");
            visible.setAccessible(true);
            return visible.getBoolean(marker);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
