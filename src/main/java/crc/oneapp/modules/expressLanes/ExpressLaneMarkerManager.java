/*
 * Draws express lanes from their layer collection, adding no behaviour of its own; the base
 * custom-layer manager does the work on the plain marker collection passed in, so lane markers are
 * never clustered.
 */
package crc.oneapp.modules.expressLanes;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.overlayManagers.CustomLayerMarkerManager;

/**
 * Shows the express lanes as their lines and a marker with their icon.
 */
public class ExpressLaneMarkerManager extends CustomLayerMarkerManager<ExpressLaneLayerObject> {

    public ExpressLaneMarkerManager(Context context, GoogleMap map, ExpressLanesLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {
        super(context, map, collection, normalMarkerCollection, true);
    }
}
