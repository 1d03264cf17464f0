/*
 * Holds the express lanes of the custom-layer feed under the expressLanes key. It can hand out
 * those inside a map rectangle or inside a polygon drawn by the user.
 */
package crc.oneapp.modules.expressLanes.collections;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.collections.CustomLayerCollection;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;

import java.util.List;

public class ExpressLanesLayerCollection extends CustomLayerCollection<ExpressLaneLayerObject> {

    public ExpressLanesLayerCollection() {
        super(ExpressLaneLayerObject.class, "expressLanes");
    }

    public ExpressLanesLayerCollection getExpressLaneInBounds(LatLngBounds bounds) {
        // Filters into a new collection, so this one keeps every lane.
        ExpressLanesLayerCollection retval = new ExpressLanesLayerCollection();
        retval.setAllModels(modelsInBounds(bounds));
        return retval;
    }

    /**
     * The list of points is passed straight to modelsInPolygon as the outline of the polygon.
     */
    public ExpressLanesLayerCollection getExpressLaneInCustomDrawnBounds(List<LatLng> latLngList) {
        ExpressLanesLayerCollection retval = new ExpressLanesLayerCollection();
        retval.setAllModels(modelsInPolygon(latLngList));
        return retval;
    }
}
