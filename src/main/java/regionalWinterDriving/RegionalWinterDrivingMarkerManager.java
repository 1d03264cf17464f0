/*
 * Draws the regional winter driving layer through CustomLayerMarkerManager, adding only the key
 * each model is stored under.
 */
package regionalWinterDriving;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.models.customLayers.CustomLayerObject;
import crc.oneapp.overlayManagers.CustomLayerMarkerManager;

/**
 * Shows the regional winter driving conditions as their lines. Their objects have numbers as ids,
 * which a tap on a line hands on as an Integer.
 */
public class RegionalWinterDrivingMarkerManager extends CustomLayerMarkerManager<CustomLayerObject> {

    public RegionalWinterDrivingMarkerManager(Context context, GoogleMap map, RegionalWinterDrivingLayerCollection collection,
                                              MarkerManager.Collection normalMarkerCollection) {
        super(context, map, collection, normalMarkerCollection, false);
    }

    @Override
    protected Object keyFor(CustomLayerObject model) {
        // Keys are boxed Integer values, so a lookup must use an Integer too; a String or Long of
        // the same number does not match by equals.
        return Integer.valueOf(model.getId());
    }
}
