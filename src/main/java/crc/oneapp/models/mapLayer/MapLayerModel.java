/*
 * MapLayerGroup builds each layer from a mapLayer element's attributes, and the layer reports
 * changes to the shared group listener. Two flags decide what the map shows: m_selected is the
 * user's choice, and m_available is set by checkAvailable. isSelected needs both, so an
 * unavailable layer keeps its choice and shows again once available. Setters fire the listener
 * only on a real change, while checkAvailable fires it every time.
 */
package crc.oneapp.models.mapLayer;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import crc.oneapp.util.AppModuleConfigurator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One map layer, read from a mapLayer element of R.xml.map_layers. A layer counts as selected only
 * while it is available; selection and availability changes are told to the group listener.
 */
public class MapLayerModel {

    public enum LAYER_TYPE {
        CAMERA, TRAFFIC, WEATHER_RADAR, REST_AREA, REST_AREA_CUSTOM, CHAIN_STATION, OTHER_STATE_INFO,
        WINTER_DRIVING_REGIONAL, MILE_MARKER, EXPRESS_LINES, SCENIC_BYWAYS, EV_STATION, FUELING_STATION,
        TRUCK_RAMPS, TRUCK_STOPS, WEIGH_STATION, MOUNTAIN_PASS, PLOW_LOCATION, PLOW_CAMERA, SIGNS,
        ELECTRONIC_SIGNS, POSTED_BRIDGES, PARK_AND_RIDE, FUTURE, EVENT, RWIS, RWIS_ALERT, RWIS_NO_ALERT
    }

    /**
     * Lists such as "disableLayers" are split on this with no trimming, so "a, b" yields "a" and "
     * b".
     */
    private static final String LIST_DELIMITER = ",";

    private final String m_id;
    private final String m_displayName;
    private final LAYER_TYPE m_type;
    private final String m_groupType;
    /**
     * Null rather than empty when the attribute is missing or empty.
     */
    private final List<String> m_eventClassification;
    private final List<String> m_disableLayersIds;
    private final String m_unavailableFallbackId;
    private final MapLayerGroup.MapLayerGroupListener m_listener;
    private boolean m_selected;
    private boolean m_available = true;
    private boolean m_searchTurnOnEV;

    /**
     * Reads the layer from the parser, which stands on its mapLayer start tag. The saved ids decide the
     * selection when there are any; otherwise the layer's "selected" attribute does.
     */
    MapLayerModel(XmlResourceParser parser, String groupType, List<String> savedIds,
                  MapLayerGroup.MapLayerGroupListener listener) {
        m_id = parser.getAttributeValue(null, "id");
        m_displayName = parser.getAttributeValue(null, "displayName");
        String type = parser.getAttributeValue(null, "type");
        // LAYER_TYPE.valueOf throws IllegalArgumentException for a name that is not a constant, so
        // the XML type must match exactly; a missing attribute gives null.
        m_type = type != null ? LAYER_TYPE.valueOf(type) : null;
        m_groupType = groupType;
        m_eventClassification = splitList(parser.getAttributeValue(null, "eventClassification"));
        List<String> disableIds = splitList(parser.getAttributeValue(null, "disableLayers"));
        // Unlike the classifications, this list is never null.
        m_disableLayersIds = disableIds != null ? disableIds : new ArrayList<>();
        m_unavailableFallbackId = parser.getAttributeValue(null, "unavailableFallback");
        // Must be set before setSelected below, which calls the listener.
        m_listener = listener;
        // m_selected starts false, so the listener hears of construction only for a layer that
        // starts selected. When savedIds is present, even an empty list counts and leaves every
        // layer unselected.
        setSelected(savedIds != null ? savedIds.contains(m_id)
                : "true".equals(parser.getAttributeValue(null, "selected")));
    }

    private static List<String> splitList(String value) {
        // Arrays.asList gives a fixed-size list backed by the split array; "A,B" becomes [A, B].
        return TextUtils.isEmpty(value) ? null : Arrays.asList(value.split(LIST_DELIMITER));
    }

    public String getId() {
        return m_id;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    public LAYER_TYPE getType() {
        return m_type;
    }

    public String getGroupType() {
        return m_groupType;
    }

    /**
     * @return the event classifications of the layer, or null when it has none.
     */
    public List<String> getEventClassification() {
        return m_eventClassification;
    }

    /**
     * @return the ids of the layers that selecting this one switches off.
     */
    public List<String> getDisableLayersIds() {
        return m_disableLayersIds;
    }

    /**
     * @return the id of the layer to select when this one is unavailable, or null.
     */
    public String getUnavailableFallbackId() {
        return m_unavailableFallbackId;
    }

    public boolean isSelected() {
        return m_selected && m_available;
    }

    public void setSelected(boolean selected) {
        if (m_selected != selected) {
            m_selected = selected;
            m_listener.onMapLayerSelectionChanged(this);
        }
    }

    public boolean isSearchTurnOnEV() {
        return m_searchTurnOnEV;
    }

    /**
     * Marks the layer as switched on (or off) by an EV search; the listener hears of it, as the map
     * shows the search's stations through this flag.
     */
    public void setSearchTurnOnEV(boolean searchTurnOnEV) {
        if (m_searchTurnOnEV != searchTurnOnEV) {
            m_searchTurnOnEV = searchTurnOnEV;
            m_listener.onMapLayerSelectionChanged(this);
        }
    }

    public boolean isAvailable() {
        return m_available;
    }

    /**
     * Works out whether the layer is offered by this deployment and reports back through the
     * listener, once per call.
     */
    public void checkAvailable(Context context) {
        // Only the fueling-station layer can become unavailable; every other type keeps the
        // default true.
        if (m_type == LAYER_TYPE.FUELING_STATION) {
            m_available = AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(context);
        }
        // Called even when nothing changed, so listeners must tolerate repeated calls.
        m_listener.onMapLayerAvailabilityChanged(this);
    }
}
