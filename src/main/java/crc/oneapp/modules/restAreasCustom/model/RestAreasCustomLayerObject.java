/*
 * Gives rest stops of the custom-layer feed their own type, with a CREATOR built from creator() so
 * they unparcel as this class.
 */
package crc.oneapp.modules.restAreasCustom.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * A rest stop of the custom-layer feed ("Other Rest Stops").
 */
public class RestAreasCustomLayerObject extends CustomLayerObject {
    public static final Creator<RestAreasCustomLayerObject> CREATOR = creator(RestAreasCustomLayerObject.class);
}
