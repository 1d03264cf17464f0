/*
 * Gives EV stations of the custom-layer feed their own type, with a CREATOR built by the inherited
 * helper.
 */
package crc.oneapp.modules.evStation.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * An EV station of the custom-layer feed.
 */
public class EvStationLayerObject extends CustomLayerObject {
    public static final Creator<EvStationLayerObject> CREATOR = creator(EvStationLayerObject.class);
}
