/*
 * Draws EV stations from their layer collection as icon markers, adding no behaviour of its own;
 * the base custom-layer manager does the work on the given plain marker collection, so these
 * markers are never clustered.
 */
package crc.oneapp.modules.evStation;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.evStation.model.EvStationLayerObject;
import crc.oneapp.overlayManagers.CustomLayerMarkerManager;

/**
 * Shows the EV stations as markers with their icons.
 */
public class EVStationMarkerManager extends CustomLayerMarkerManager<EvStationLayerObject> {

    public EVStationMarkerManager(Context context, GoogleMap map, EVStationLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {
        super(context, map, collection, normalMarkerCollection, true);
    }
}
