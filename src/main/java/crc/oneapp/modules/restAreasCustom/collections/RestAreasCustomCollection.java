/*
 * Holds the custom-layer rest stops and can cut them down to a map area.
 */
package crc.oneapp.modules.restAreasCustom.collections;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.collections.CustomLayerCollection;
import crc.oneapp.modules.restAreasCustom.model.RestAreasCustomLayerObject;

/**
 * The rest stops of the custom-layer feed, classification "restAreas".
 */
public class RestAreasCustomCollection extends CustomLayerCollection<RestAreasCustomLayerObject> {

    public RestAreasCustomCollection() {
        // The model class and the classification string are handed to CustomLayerCollection.
        super(RestAreasCustomLayerObject.class, "restAreas");
    }

    public RestAreasCustomCollection getRestAreasCustomInBounds(LatLngBounds bounds) {
        RestAreasCustomCollection restAreas = new RestAreasCustomCollection();
        // Fills a new collection with what modelsInBounds returns, so the caller gets a separate,
        // filtered set.
        restAreas.setAllModels(modelsInBounds(bounds));
        return restAreas;
    }
}
