package crc.oneapp.modules.expressLanes;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.overlayManagers.CustomLayerMarkerManager;

/**
 * Draws the express-lane layer on the map.
 */
public class ExpressLaneMarkerManager extends CustomLayerMarkerManager<ExpressLaneLayerObject> {

    public ExpressLaneMarkerManager(Context context, GoogleMap map, ExpressLanesLayerCollection collection, MarkerManager.Collection markerCollection) {
        super(context, map, collection, markerCollection);
    }
}
