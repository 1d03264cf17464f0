/*
 * Marks a weigh station as its own custom-layer object type, with a typed CREATOR built by the
 * inherited creator helper.
 */
package crc.oneapp.modules.weighStation.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * A weigh station of the custom-layer feed.
 */
public class WeighStationLayerObject extends CustomLayerObject {
    public static final Creator<WeighStationLayerObject> CREATOR = creator(WeighStationLayerObject.class);
}
