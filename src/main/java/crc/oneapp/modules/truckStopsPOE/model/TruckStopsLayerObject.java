/*
 * Marks a truck stop or port of entry as its own custom-layer object type, with a typed CREATOR
 * built by the inherited creator helper.
 */
package crc.oneapp.modules.truckStopsPOE.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * A truck stop or port of entry of the custom-layer feed.
 */
public class TruckStopsLayerObject extends CustomLayerObject {
    public static final Creator<TruckStopsLayerObject> CREATOR = creator(TruckStopsLayerObject.class);
}
