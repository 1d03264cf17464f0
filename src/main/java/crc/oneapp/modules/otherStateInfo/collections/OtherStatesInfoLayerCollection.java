/*
 * A custom-layer collection keyed "otherStateInfo" that holds links to other states' traveller
 * information.
 */
package crc.oneapp.modules.otherStateInfo.collections;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.collections.CustomLayerCollection;
import crc.oneapp.modules.otherStateInfo.model.OtherStatesInfoObject;

public class OtherStatesInfoLayerCollection extends CustomLayerCollection<OtherStatesInfoObject> {

    public OtherStatesInfoLayerCollection() {
        super(OtherStatesInfoObject.class, "otherStateInfo");
    }

    public OtherStatesInfoLayerCollection getOtherStatesInfoInBounds(LatLngBounds bounds) {
        // Returns a fresh instance holding only the models inside the bounds; the original
        // collection is left unchanged.
        OtherStatesInfoLayerCollection retval = new OtherStatesInfoLayerCollection();
        retval.setAllModels(modelsInBounds(bounds));
        return retval;
    }
}
