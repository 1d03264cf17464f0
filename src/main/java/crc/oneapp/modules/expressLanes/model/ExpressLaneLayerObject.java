/*
 * Gives express lanes of the custom-layer feed their own type, with a CREATOR built by the
 * inherited helper.
 */
package crc.oneapp.modules.expressLanes.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * An express lane (drawn as its line) of the custom-layer feed.
 */
public class ExpressLaneLayerObject extends CustomLayerObject {
    public static final Creator<ExpressLaneLayerObject> CREATOR = creator(ExpressLaneLayerObject.class);
}
