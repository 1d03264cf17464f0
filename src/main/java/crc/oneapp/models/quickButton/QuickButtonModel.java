/*
 * Holds the layer ids of one quick button and answers whether a given layer belongs to it.
 */
package crc.oneapp.models.quickButton;

import android.content.res.XmlResourceParser;

import crc.oneapp.models.mapLayer.MapLayerModel;

import java.util.Arrays;
import java.util.List;

/**
 * A quickButtonItem of R.xml.quick_button: a set of map layers (ids in "layers", comma separated)
 * switched on together.
 */
public class QuickButtonModel {

    private final List<String> mLayerIds;

    public QuickButtonModel(XmlResourceParser parser) {
        String layers = parser.getAttributeValue(null, "layers");
        // Split on commas without trimming, so ids must be written without spaces; a missing
        // attribute yields an empty list that matches no layer.
        mLayerIds = Arrays.asList(layers != null ? layers.split(",") : new String[0]);
    }

    public boolean isMapLayerEnable(MapLayerModel layer) {
        return mLayerIds.contains(layer.getId());
    }
}
