/*
 * A custom-layer collection of plain CustomLayerObject models under the key
 * "winterDrivingRegional"; it adds nothing else to CustomLayerCollection.
 */
package regionalWinterDriving;

import crc.oneapp.collections.CustomLayerCollection;
import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * The regional winter driving conditions of the custom-layer feed: road stretches drawn as lines.
 */
public class RegionalWinterDrivingLayerCollection extends CustomLayerCollection<CustomLayerObject> {

    public RegionalWinterDrivingLayerCollection() {
        super(CustomLayerObject.class, "winterDrivingRegional");
    }
}
