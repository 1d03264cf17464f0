/*
 * Gives park-and-ride lots their own Parcelable CREATOR, so unparcelling rebuilds this subclass
 * rather than the base.
 */
package crc.oneapp.modules.parkAndRide.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * A park-and-ride lot of the custom-layer feed.
 */
public class ParkAndRideLayerObject extends CustomLayerObject {
    public static final Creator<ParkAndRideLayerObject> CREATOR = creator(ParkAndRideLayerObject.class);
}
