/*
 * Gives chain stations of the custom-layer feed their own type, with a CREATOR built by the
 * inherited creator helper.
 */
package crc.oneapp.modules.chainStation.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * A chain station of the custom-layer feed.
 */
public class ChainStationLayerObject extends CustomLayerObject {
    public static final Creator<ChainStationLayerObject> CREATOR = creator(ChainStationLayerObject.class);
}
