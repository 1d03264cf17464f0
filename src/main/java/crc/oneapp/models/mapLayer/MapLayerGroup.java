/*
 * Parses one group out of a pull parser, building a MapLayerModel for each mapLayer child and
 * passing down the group type, saved selection and listener. The parser is left on the group's end
 * tag, so the caller can carry on reading siblings.
 */
package crc.oneapp.models.mapLayer;

import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A mapLayerGroup element of R.xml.map_layers with its mapLayer children. The group's "groupType"
 * attribute is handed to each of its layers.
 */
public class MapLayerGroup {

    private final ArrayList<MapLayerModel> m_layers = new ArrayList<>();

    /**
     * Reads the group from the parser, which stands on the group's start tag, up to its end tag.
     *
     * @param savedIds the saved selection, or null to use each layer's default.
     */
    public MapLayerGroup(XmlResourceParser parser, List<String> savedIds, MapLayerGroupListener listener)
            throws XmlPullParserException, IOException {
        // Read before advancing, because the attributes belong to the start tag the parser stands
        // on now.
        String groupType = parser.getAttributeValue(null, "groupType");
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // Stopping here leaves later groups unread for the caller; without it the loop would
            // swallow the rest of the file.
            if (event == XmlPullParser.END_TAG && "mapLayerGroup".equals(parser.getName())) {
                break;
            }
            if (event == XmlPullParser.START_TAG && "mapLayer".equals(parser.getName())) {
                m_layers.add(new MapLayerModel(parser, groupType, savedIds, listener));
            }
        }
    }

    public ArrayList<MapLayerModel> getLayers() {
        return m_layers;
    }

    public List<MapLayerModel> getAvailableLayers() {
        // A new list on each call, holding in file order the layers whose availability flag is
        // set; all layers are available until checkAvailable clears one.
        List<MapLayerModel> available = new ArrayList<>(m_layers.size());
        for (MapLayerModel layer : m_layers) {
            if (layer.isAvailable()) {
                available.add(layer);
            }
        }
        return available;
    }

    public interface MapLayerGroupListener {
        void onMapLayerAvailabilityChanged(@NonNull MapLayerModel model);

        void onMapLayerSelectionChanged(@NonNull MapLayerModel model);
    }
}
