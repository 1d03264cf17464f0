/*
 * Takes only the layerId attribute from the parser. Items are added afterwards by whoever walks
 * the group's children, and getItems returns the live list in insertion order.
 */
package crc.oneapp.models.mapLegend;

import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A mapLegendGroup of R.xml.map_legend: the legend items shown while the layer "layerId" is selected.
 */
public class MapLegendGroup {

    private final String mLayerId;
    private final List<MapLegendItem> mItems = new ArrayList<>();

    public MapLegendGroup(XmlResourceParser parser) {
        mLayerId = parser.getAttributeValue(null, "layerId");
    }

    public void addMapLegendItem(MapLegendItem item) {
        mItems.add(item);
    }

    public String getLayerId() {
        return mLayerId;
    }

    public List<MapLegendItem> getItems() {
        return mItems;
    }
}
