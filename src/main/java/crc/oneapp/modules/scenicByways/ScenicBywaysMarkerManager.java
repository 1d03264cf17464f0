/*
 * Puts the scenic byways on the map through the generic CustomLayerMarkerManager. This subclass
 * only fixes the item type to ScenicBywayLayerObject and passes the map, collection and marker
 * collection through.
 */
package crc.oneapp.modules.scenicByways;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.overlayManagers.CustomLayerMarkerManager;

/**
 * Shows the scenic byways as their lines and a marker with their icon.
 */
public class ScenicBywaysMarkerManager extends CustomLayerMarkerManager<ScenicBywayLayerObject> {

    public ScenicBywaysMarkerManager(Context context, GoogleMap map, ScenicBywaysLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {
        // The final true is the same as for the custom rest areas.
        super(context, map, collection, normalMarkerCollection, true);
    }
}
