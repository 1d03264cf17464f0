/*
 * Connects the other-states layer collection to the map through CustomLayerMarkerManager, which
 * does the marker work. This class only fixes the model type and forwards its arguments.
 */
package crc.oneapp.modules.otherStateInfo;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.otherStateInfo.model.OtherStatesInfoObject;
import crc.oneapp.overlayManagers.CustomLayerMarkerManager;

/**
 * Shows the links to other states' traveller information as markers with their icons.
 */
public class OtherStatesInfoMarkerManager extends CustomLayerMarkerManager<OtherStatesInfoObject> {

    public OtherStatesInfoMarkerManager(Context context, GoogleMap map, OtherStatesInfoLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {
        // The final true is a CustomLayerMarkerManager flag and is passed unchanged.
        super(context, map, collection, normalMarkerCollection, true);
    }
}
