/*
 * Holds the EV stations of the custom-layer feed under the evstation key and can hand out those
 * that fall inside a map area.
 */
package crc.oneapp.modules.evStation.collections;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.collections.CustomLayerCollection;
import crc.oneapp.modules.evStation.model.EvStationLayerObject;

public class EVStationLayerCollection extends CustomLayerCollection<EvStationLayerObject> {

    public EVStationLayerCollection() {
        super(EvStationLayerObject.class, "evstation");
    }

    /**
     * Fills a new collection, so this collection keeps all its stations.
     */
    public EVStationLayerCollection getEVStationInBounds(LatLngBounds bounds) {
        EVStationLayerCollection retval = new EVStationLayerCollection();
        retval.setAllModels(modelsInBounds(bounds));
        return retval;
    }
}
