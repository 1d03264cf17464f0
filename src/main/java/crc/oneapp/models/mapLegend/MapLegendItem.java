/*
 * Value object for one legend entry read from parser attributes. equals and hashCode both use text
 * and icon together, so it works as a key in sets and maps.
 */
package crc.oneapp.models.mapLegend;

import android.content.res.XmlResourceParser;

import java.util.Objects;

/**
 * A mapLegendItem of R.xml.map_legend: a text and its icon (a drawable resource). Items with the same
 * text and icon are equal, so one shared by several groups is listed once.
 */
public class MapLegendItem {

    private final String mText;
    private final int mIcon;

    public MapLegendItem(XmlResourceParser parser) {
        mText = parser.getAttributeValue(null, "text");
        // 0 when the icon attribute is missing or not a resource reference.
        mIcon = parser.getAttributeResourceValue(null, "icon", 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MapLegendItem)) {
            return false;
        }
        MapLegendItem other = (MapLegendItem) o;
        return mIcon == other.mIcon && Objects.equals(mText, other.mText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mText, mIcon);
    }
}
