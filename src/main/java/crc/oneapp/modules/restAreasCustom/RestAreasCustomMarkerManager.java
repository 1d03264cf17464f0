/*
 * Puts the custom rest areas on the map through the generic CustomLayerMarkerManager, which does
 * the marker work. This subclass only fixes the item type and passes its arguments through.
 */
package crc.oneapp.modules.restAreasCustom;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.restAreasCustom.model.RestAreasCustomLayerObject;
import crc.oneapp.overlayManagers.CustomLayerMarkerManager;

/**
 * Shows the custom rest areas as markers with their icons.
 */
public class RestAreasCustomMarkerManager extends CustomLayerMarkerManager<RestAreasCustomLayerObject> {

    public RestAreasCustomMarkerManager(Context context, GoogleMap map, RestAreasCustomCollection collection, MarkerManager.Collection normalMarkerCollection) {
        // Same call, final true included, as the scenic byways manager.
        super(context, map, collection, normalMarkerCollection, true);
    }
}
