/*
 * Gives the other-states links their own Parcelable CREATOR, so unparcelling rebuilds this
 * subclass rather than the base.
 */
package crc.oneapp.modules.otherStateInfo.model;

import crc.oneapp.models.customLayers.CustomLayerObject;

/**
 * A link to another state's traveller information of the custom-layer feed.
 */
public class OtherStatesInfoObject extends CustomLayerObject {
    public static final Creator<OtherStatesInfoObject> CREATOR = creator(OtherStatesInfoObject.class);
}
