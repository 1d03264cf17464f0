package regionalWinterDriving;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.models.customLayers.CustomLayerObject;
import crc.oneapp.overlayManagers.CustomLayerMarkerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the regional winter-driving layer on the map.
 */
public class RegionalWinterDrivingMarkerManager extends CustomLayerMarkerManager<CustomLayerObject> {

    public RegionalWinterDrivingMarkerManager(Context context, GoogleMap map, RegionalWinterDrivingLayerCollection collection, MarkerManager.Collection markerCollection) {
        super(context, map, collection, markerCollection);
    }

    /** The lines of the regions are numbered across the layer, in the order they are first drawn. */
    private final Map<String, Integer> mLineNumbers = new HashMap<>();

    @Override
    protected Object lineKey(CustomLayerObject object, int index) {
        return mLineNumbers.computeIfAbsent(object.getId() + "#" + index, key -> mLineNumbers.size());
    }
}
