/*
 * Marks a runaway truck ramp as its own custom-layer object type, with a typed CREATOR built by
 * the inherited creator helper.
 */
package crc.oneapp.modules.truckRamps.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * A runaway truck ramp of the custom-layer feed.
 */
public class TruckRampsLayerObject extends CustomLayerObject {
    public static final Creator<TruckRampsLayerObject> CREATOR = creator(TruckRampsLayerObject.class);
}
