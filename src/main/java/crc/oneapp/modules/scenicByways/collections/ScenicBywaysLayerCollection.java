/*
 * Keeps the scenic byways of the custom-layer feed under the key "scenicByways" and cuts views of
 * them by map bounds or by a hand-drawn polygon.
 */
package crc.oneapp.modules.scenicByways.collections;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.collections.CustomLayerCollection;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;

import java.util.List;

public class ScenicBywaysLayerCollection extends CustomLayerCollection<ScenicBywayLayerObject> {

    public ScenicBywaysLayerCollection() {
        super(ScenicBywayLayerObject.class, "scenicByways");
    }

    public ScenicBywayLayerObject getScenicByway(String id) {
        return findItemById(id);
    }

    /**
     * Builds a fresh collection that holds only the byways modelsInBounds finds for these bounds;
     * no match gives an empty collection.
     */
    public ScenicBywaysLayerCollection getScenicBywaysInBounds(LatLngBounds bounds) {
        ScenicBywaysLayerCollection retval = new ScenicBywaysLayerCollection();
        retval.setAllModels(modelsInBounds(bounds));
        return retval;
    }

    /**
     * Works like the bounds view, but the area is the polygon whose corners are the given points.
     */
    public ScenicBywaysLayerCollection getScenicBywaysInCustomDrawnBounds(List<LatLng> latLngList) {
        ScenicBywaysLayerCollection retval = new ScenicBywaysLayerCollection();
        retval.setAllModels(modelsInPolygon(latLngList));
        return retval;
    }
}
