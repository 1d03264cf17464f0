/*
 * Gives scenic byways their own model type, with a CREATOR made by the inherited creator helper
 * for this class.
 */
package crc.oneapp.modules.scenicByways.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * A scenic byway (drawn as its lines) of the custom-layer feed.
 */
public class ScenicBywayLayerObject extends CustomLayerObject {
    public static final Creator<ScenicBywayLayerObject> CREATOR = creator(ScenicBywayLayerObject.class);
}
