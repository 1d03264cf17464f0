/*
 * Test helper that hands a marker straight to the map's registered marker-click listener and
 * returns its result; it throws if no listener is set.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

/** For tests: a tap on a marker goes to the map's marker-click listener, as a tap on a device does. */
public class MapTaps {

    public static boolean tap(GoogleMap map, Marker marker) {
        return map.getOnMarkerClickListener().onMarkerClick(marker);
    }
}
