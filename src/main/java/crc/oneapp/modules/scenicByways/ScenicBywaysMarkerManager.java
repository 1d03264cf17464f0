package crc.oneapp.modules.scenicByways;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.overlayManagers.CustomLayerMarkerManager;

/**
 * Draws the scenic-byway layer on the map.
 */
public class ScenicBywaysMarkerManager extends CustomLayerMarkerManager<ScenicBywayLayerObject> {

    public ScenicBywaysMarkerManager(Context context, GoogleMap map, ScenicBywaysLayerCollection collection, MarkerManager.Collection markerCollection) {
        super(context, map, collection, markerCollection);
    }

    /** Each line of a byway is its own key, the id followed by "Scenic" and the line number. */
    @Override
    protected Object lineKey(ScenicBywayLayerObject object, int index) {
        return object.getId() + "Scenic" + index;
    }
}
