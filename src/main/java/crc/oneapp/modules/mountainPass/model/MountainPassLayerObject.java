/*
 * Gives mountain passes their own Parcelable CREATOR, so unparcelling rebuilds this subclass
 * rather than the base.
 */
package crc.oneapp.modules.mountainPass.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * A mountain pass of the custom-layer feed.
 */
public class MountainPassLayerObject extends CustomLayerObject {
    public static final Creator<MountainPassLayerObject> CREATOR = creator(MountainPassLayerObject.class);
}
