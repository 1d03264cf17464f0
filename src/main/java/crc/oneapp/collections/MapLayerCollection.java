package crc.oneapp.collections;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import crc.oneapp.R;
import crc.oneapp.models.mapLayer.MapLayerGroup;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.quickButton.QuickButtonModel;
import crc.oneapp.ui.root.view.searchResults.tabButtons.TabButtonsSearchReport;
import crc.oneapp.util.CrcLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A collection of map Layer Models.
 */
public class MapLayerCollection implements MapLayerGroup.MapLayerGroupListener {
    /**
     * The log tag.
     */
    private static final String LOG_TAG = "MapLayerCollection";
    /**
     * shared preference file name used to store layers selections
     */
    private static final String MAP_LAYER_COLLECTION_PREFERENCES_FILENAME = "MapLayerCollectionPrefs";
    /**
     * shared preference key for the list of selected layers
     */
    private static final String SHARED_PREFERENCES_SELECTED_IDS_KEY = "selectedIds";
    /**
     * the delimiter used to split the strings that are stored in the use defaults shared preference
     */
    private static final String SHARED_PREFERENCES_SELECTED_IDS_DELIMITER = ",";

    /**
     * Layer ids that isWeatherStationAlertSelected and isWeatherStationNoAlertSelected look for
     * among the selected layers.
     */
    private static final String WEATHER_STATION_ALERTS = "weatherStationsAlerts";
    private static final String WEATHER_STATION_NO_ALERTS = "weatherStationsNoAlerts";

    /**
     * Created lazily by getSharedInstance and dropped by cleanupSharedInstance; both are
     * synchronized on the class.
     */
    private static MapLayerCollection SHARED_INSTANCE;
    private final ArrayList<MapLayerGroup> m_layerGroups;
    private final ArrayList<MapLayerModel> m_mapLayers;
    private final Collection<MapLayerCollectionListener> m_modelChangeListeners = new HashSet<>();
    /**
     * Number of availability checks started by the current checkLayerAvailability pass; a check is
     * in flight while this is greater than m_checkAvailableReturnCount.
     */
    private int m_checkAvailableCount;
    private int m_checkAvailableReturnCount;
    /**
     * Held weakly so a pending availability check does not keep the listener alive; it is cleared
     * once it has been called.
     */
    private WeakReference<OnLayerAvailabilityReturnedListener> m_layerAvailabilityListener;
    /**
     * Cache of the selected layers, rebuilt lazily by getSelectedLayers. Any selection or
     * availability callback sets it to null so it is rebuilt.
     */
    private ArrayList<MapLayerModel> m_selectedLayers;

    //this need to be used when get searchTabReport click.
    //if it is EV charging station tab return true;
    //otherwise, return false.
    //false -> set layers to m_saveSelectedLayers and turn off all
    //true -> get layers from m_saveSelectedLayers and turn on
    private ArrayList<MapLayerModel> m_saveSelectedLayers = new ArrayList<>();

    /**
     * Creates the layer collection for the given context.
     *
     * @param parent Context the collection is created for.
     */
    public MapLayerCollection(Context parent) {
        XmlResourceParser xmlParser = parent.getResources().getXml(R.xml.map_layers);
        m_mapLayers = new ArrayList<>();
        m_layerGroups = new ArrayList<>();
        // Null when nothing has been saved yet, which lets the groups use their own default
        // selection.
        List<String> selectedIds = getSavedSelectedLayerIds(parent);
        try {
            //Get the next tag from the parser.  This examines the next element.
            int event;
            // Only mapLayerGroup start tags are handled here; each group reads its own child
            // layers from the same parser, so m_mapLayers follows the document order.
            while (((event = xmlParser.next()) != XmlPullParser.END_DOCUMENT)) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("mapLayerGroup".equals(xmlParser.getName())) {
                            MapLayerGroup group = new MapLayerGroup(xmlParser, selectedIds,
                                    this);
                            m_mapLayers.addAll(group.getLayers());
                            m_layerGroups.add(group);
                        }
                        break;
                }
            }
        }
        catch (XmlPullParserException exception) {
            CrcLogger.LOG_ERROR(LOG_TAG,"Error parsing map layer XML"+exception);
            // Bad or unreadable layer XML is treated as fatal, because the collection cannot work
            // without it.
            throw new RuntimeException("Error parsing layer XML", exception);
        }
        catch (IOException exception) {
            CrcLogger.LOG_ERROR(LOG_TAG,"Error reading map layer XML"+exception);
            throw new RuntimeException("Error reading layer XML", exception);
        }
    }

    /**
     * Reads the ids written by saveToPreferences. Returns null when nothing has been saved. A
     * saved empty selection comes back as a list holding one empty string, not as an empty list.
     */
    private static List<String> getSavedSelectedLayerIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                MAP_LAYER_COLLECTION_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        String idsString = prefs.getString(SHARED_PREFERENCES_SELECTED_IDS_KEY, null);
        return idsString != null ?
                Arrays.asList(idsString.split(SHARED_PREFERENCES_SELECTED_IDS_DELIMITER)) : null;
    }

    /**
     * Gets the shared instance of the layers, creating it on first use. This also allows the map to retain layer
     * selection state.
     *
     * @return The shared instance.
     */
    @NonNull
    public static synchronized MapLayerCollection getSharedInstance(Context context) {
        if (SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new MapLayerCollection(context);
        }
        return SHARED_INSTANCE;
    }

    /**
     * Clears the listeners before dropping the instance, so that a caller still holding the old
     * instance does not keep notifying stale listeners.
     */
    public static synchronized void cleanupSharedInstance() {
        if (SHARED_INSTANCE != null) {
            SHARED_INSTANCE.m_modelChangeListeners.clear();
            SHARED_INSTANCE = null;
        }
    }

    /**
     * Adds a listener to notify when models change.
     *
     * @param listener The listener to add.
     */
    public void addModelChangeListener(MapLayerCollectionListener listener) {
        m_modelChangeListeners.add(listener);
    }

    /**
     * Removes a listener for when models change.
     *
     * @param listener The listener to remove.
     */
    public void removeModelChangeListener(MapLayerCollectionListener listener) {
        m_modelChangeListeners.remove(listener);
    }

    /**
     * Remove availability listener.
     */
    public void removeLayerAvailabilityListener() {
        this.m_layerAvailabilityListener = null;
    }

    /**
     * Gets the layer at the given index (flattened out for the groups). Example: Given a list of 2 groups with 2 and 3
     * elements respectively, passing in index 3 will return the second layer in the second group.
     *
     * @param index The flat index of the layer.
     * @return The map layer.
     */
    public MapLayerModel getMapLayerAtFlatIndex(int index) {
        for (MapLayerGroup group : m_layerGroups) {
            // Only available layers are counted. For example, with groups of 2 and 3 available
            // layers, index 3 skips the first group (3 - 2 = 1) and returns index 1 of the second
            // group.
            List<MapLayerModel> layers = group.getAvailableLayers();
            int layersAvailable = layers.size();
            if (layersAvailable > index) {
                return layers.get(index);
            }
            index -= layersAvailable;
        }
        // Thrown when the index is negative-free but at least getMapLayerCount().
        throw new IndexOutOfBoundsException();
    }

    /**
     * Gets the group of the layer at the given index (flattened out for the groups). Example: Given a list of 2 groups with 2 and 3
     * elements respectively, passing in index 3 will return 1, the index of the second group.
     *
     * @param index The flat index of the layer.
     * @return The group index.
     */
    public int getGroupIndexForLayerAtFlatIndex(int index) {
        for (int i = 0; i < m_layerGroups.size(); ++i) {
            int layerCnt = m_layerGroups.get(i).getAvailableLayers().size();
            if (layerCnt > index) {
                return i;
            }
            index -= layerCnt;
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * Gets the number of available layers contained in this collection (0 if not initialized). This value changes if
     * layers are found to be unavailable.
     *
     * @return number of map layers contained in the collection or 0 if not initialized.
     */
    public int getMapLayerCount() {
        int count = 0;
        for (MapLayerGroup group : m_layerGroups) {
            count += group.getAvailableLayers().size();
        }
        return count;
    }

    /**
     * Gets the list of all layer groups.
     *
     * @return The layer groups.
     */
    public List<MapLayerGroup> getLayerGroups() {
        return m_layerGroups;
    }

    /**
     * Gets the selected layers.
     *
     * @return the selected layers.
     */
    @NonNull
    public ArrayList<MapLayerModel> getSelectedLayers() {
        // The returned list is the cached instance itself; turnOnSelectedLayersExceptEVCharging
        // adds to it directly.
        if (m_selectedLayers == null) {
            m_selectedLayers = new ArrayList<>(m_mapLayers.size());
            for (MapLayerModel model : m_mapLayers) {
                if (model.isSelected()) {
                    m_selectedLayers.add(model);
                }
            }
        }
        return m_selectedLayers;
    }

    /**
     * Reads m_mapLayers directly rather than the cache. Plow camera and plow location layers fold
     * into one PLOW_LOCATION entry, and the three RWIS variants fold into one RWIS entry. Other
     * types appear once each.
     */
    public ArrayList<MapLayerModel.LAYER_TYPE> getSelectedTypes() {
        ArrayList<MapLayerModel.LAYER_TYPE> list = new ArrayList<>();
        for (MapLayerModel model : m_mapLayers) {
            if (model.isSelected()) {
                if (model.getType() == MapLayerModel.LAYER_TYPE.PLOW_CAMERA || model.getType() == MapLayerModel.LAYER_TYPE.PLOW_LOCATION) {
                    if (!list.contains(MapLayerModel.LAYER_TYPE.PLOW_CAMERA) && !list.contains(MapLayerModel.LAYER_TYPE.PLOW_LOCATION)) {
                        list.add(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);
                    }
                } else if (model.getType() == MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT ||
                        model.getType() == MapLayerModel.LAYER_TYPE.RWIS_ALERT ||
                        model.getType() == MapLayerModel.LAYER_TYPE.RWIS
                ) {
                    if (!list.contains(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT) &&
                            !list.contains(MapLayerModel.LAYER_TYPE.RWIS_ALERT) && !list.contains(MapLayerModel.LAYER_TYPE.RWIS)) {
                        list.add(MapLayerModel.LAYER_TYPE.RWIS);
                    }
                } else {
                    if (!list.contains(model.getType())) {
                        list.add(model.getType());
                    }
                }
            }
        }
        return list;
    }

    public boolean isWeatherStationAlertSelected() {
        for (MapLayerModel model : getSelectedLayers()) {
            if (model.getId().equals(WEATHER_STATION_ALERTS)) {
                return true;
            }
        }
        return false;
    }

    public boolean isWeatherStationNoAlertSelected() {
        for (MapLayerModel model : getSelectedLayers()) {
            if (model.getId().equals(WEATHER_STATION_NO_ALERTS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a list of the event classifications of the selected event layers.
     *
     * @return classifications that are selected in this collection.
     */
    @NonNull
    public ArrayList<String> getSelectedEventClassifications() {
        List<MapLayerModel> selectedLayers = getSelectedLayers();
        ArrayList<String> classifications = new ArrayList<>(selectedLayers.size());
        for (MapLayerModel model : selectedLayers) {
            if (model.getType() == MapLayerModel.LAYER_TYPE.EVENT) {
                List<String> eventClassification = model.getEventClassification();
                if (eventClassification != null) {
                    classifications.addAll(eventClassification);
                }
                else {
                    // The layer is skipped and the remaining classifications are still returned.
                    CrcLogger.LOG_ERROR(LOG_TAG,"An event layer must have an event classification");
                }
            }
        }
        return classifications;
    }

    /**
     * Gets a list of the map layers of the target type.
     *
     * @param type          The layer type.
     * @param availableOnly {@code true} to only return available layers, {@code false} to return all (including
     *                      unavailable).
     * @return The map layers.
     */
    @NonNull
    public ArrayList<MapLayerModel> getLayersByType(MapLayerModel.LAYER_TYPE type, boolean availableOnly) {
        ArrayList<MapLayerModel> matchingLayers = new ArrayList<>(m_mapLayers.size());
        for (MapLayerModel model : m_mapLayers) {
            if (model.getType() == type && (!availableOnly || model.isAvailable())) {
                matchingLayers.add(model);
            }
        }
        return matchingLayers;
    }

    /**
     * Returns a list of the classifications that are on the map layers with type == EVENT, whether selected or not.
     *
     * @return classifications that are contained in map layers
     */
    @NonNull
    public ArrayList<String> getClassificationsForEventLayers() {
        List<MapLayerModel> eventLayers = getLayersByType(MapLayerModel.LAYER_TYPE.EVENT, false);
        ArrayList<String> classifications = new ArrayList<>(eventLayers.size());
        for (MapLayerModel model : eventLayers) {
            List<String> eventClassification = model.getEventClassification();
            if (eventClassification != null) {
                classifications.addAll(eventClassification);
            }
        }
        return classifications;
    }

    /**
     * Determines if the target layer is selected.
     *
     * @param type The layer to check.
     * @return {@code true} if it is selected, {@code false} otherwise.
     */
    public boolean isLayerTypeSelected(MapLayerModel.LAYER_TYPE type) {
        for (MapLayerModel model : getSelectedLayers()) {
            if (model.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * set fueling station layer
     */

    public void turnOnEVChargingLayer(boolean isOn) {
        // Only the first available fueling station layer is affected. If it is already selected it
        // stays selected and its search flag is left unchanged.
        List<MapLayerModel> fuelStations = getLayersByType(MapLayerModel.LAYER_TYPE.FUELING_STATION, true);
        if (fuelStations.size() > 0) {
            MapLayerModel model = fuelStations.get(0);
            if (model.isSelected()) {
                model.setSelected(true);
            }
            else {
                if (isOn) {
                    model.setSearchTurnOnEV(true);
                }
                else {
                    model.setSearchTurnOnEV(false);
                }
            }
        }
    }

    @Override
    public void onMapLayerAvailabilityChanged(@NonNull MapLayerModel model) {
        // Availability changes which layers count as selected, so the cache must be rebuilt.
        m_selectedLayers = null;

        m_checkAvailableReturnCount++;
        // The completion listener fires exactly once, when the last started check reports back;
        // any later callbacks only notify the model listeners.
        if (m_checkAvailableReturnCount == m_checkAvailableCount) {
            if (m_layerAvailabilityListener != null && m_layerAvailabilityListener.get() != null) {
                m_layerAvailabilityListener.get().onMapLayerCollectionAvailabilityReturned(this);
                m_layerAvailabilityListener = null;
            }
        }
        notifyModelChangeListeners(model);
    }

    @Override
    public void onMapLayerSelectionChanged(@NonNull MapLayerModel model) {
        // The cache is dropped before the deselection loop, because the setSelected(false) calls
        // below can call back into this method.
        m_selectedLayers = null;
        if (model.isSelected()) {
            // Selecting a layer switches off every layer it lists as conflicting. Deselecting a
            // layer switches nothing back on.
            List<String> idsToDeselect = model.getDisableLayersIds();
            for (MapLayerModel layer : m_mapLayers) {
                if (idsToDeselect.contains(layer.getId())) {
                    layer.setSelected(false);
                }
            }
        }
        notifyModelChangeListeners(model);
    }

    public boolean isCheckingLayerAvailability() {
        return m_checkAvailableCount > m_checkAvailableReturnCount;
    }

    /**
     * Writes the selected ids joined with commas, the format getSavedSelectedLayerIds splits. An
     * empty selection is stored as an empty string, not removed.
     */
    public void saveToPreferences(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MAP_LAYER_COLLECTION_PREFERENCES_FILENAME,
                Context.MODE_PRIVATE)
                .edit();
        //Create String containing the selected layer IDs delimited by the commas.
        List<MapLayerModel> mapLayers = getSelectedLayers();
        ArrayList<String> ids = new ArrayList<>(mapLayers.size());
        for (MapLayerModel model : mapLayers) {
            ids.add(model.getId());
        }
        editor.putString(SHARED_PREFERENCES_SELECTED_IDS_KEY,
                TextUtils.join(SHARED_PREFERENCES_SELECTED_IDS_DELIMITER, ids)).apply();
    }

    /**
     * Checks availability for all layers that are "alwaysAvailable="false"".
     *
     * @param context    The context.
     * @param onComplete Notified once all availability checks have returned.
     */
    public void checkLayerAvailability(Context context, OnLayerAvailabilityReturnedListener onComplete) {
        // While an earlier pass is still outstanding, a new call is ignored and its onComplete is
        // never called.
        if (m_checkAvailableCount > m_checkAvailableReturnCount) {
            return;
        }
        m_layerAvailabilityListener = new WeakReference<>(onComplete);
        m_checkAvailableCount = 0;
        m_checkAvailableReturnCount = 0;

        XmlResourceParser xmlParser = context.getResources().getXml(R.xml.map_layers);
        try {
            //Get the next tag from the parser.  This examines the next element.
            int event;
            while (((event = xmlParser.next()) != XmlPullParser.END_DOCUMENT)) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String elementName = xmlParser.getName();
                        if ("mapLayer".equals(elementName)) {
                            String id = null;
                            boolean alwaysAvailable = true;

                            int numAttrs = xmlParser.getAttributeCount();
                            for (int i = 0; i < numAttrs; i++) {
                                String attributeName = xmlParser.getAttributeName(i);
                                if ("id".equals(attributeName)) {
                                    id = xmlParser.getAttributeValue(i);
                                }
                                if ("alwaysAvailable".equals(attributeName)) {
                                    // Only the exact value "true" counts as true. When the
                                    // attribute is missing the layer is treated as always
                                    // available.
                                    alwaysAvailable = "true".equals(xmlParser.getAttributeValue(i));
                                }
                            }

                            //Check if available at runtime.
                            if (!alwaysAvailable && id != null) {
                                //Find the layer in the map layer collection.
                                for (MapLayerModel model : m_mapLayers) {
                                    if (id.equals(model.getId())) {
                                        // The count is increased before checkAvailable runs, so a
                                        // callback that arrives synchronously is still matched
                                        // against the right total.
                                        m_checkAvailableCount++;
                                        model.checkAvailable(context);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
        catch (XmlPullParserException exception) {
            CrcLogger.LOG_ERROR(LOG_TAG,"Error parsing map layer XML"+exception);
            throw new RuntimeException("Error parsing layer XML", exception);
        }
        catch (IOException exception) {
            CrcLogger.LOG_ERROR(LOG_TAG,"Error reading map layer XML"+exception);
            throw new RuntimeException("Error reading layer XML", exception);
        }

        //No layer needs an availability check, so no callback will arrive.
        if (m_checkAvailableCount == 0) {
            // With no checks started the listener is dropped without being called.
            m_layerAvailabilityListener = null;
        }
    }

    /**
     * Selects the appropriate fall back when a map layer is not available. If the user has made a selection previously
     * then the selected layer is not changed.
     *
     * @param context The context.
     */
    public void selectFallbackLayers(Context context) {
        List<String> savedIds = getSavedSelectedLayerIds(context);
        // A stored empty selection splits to one empty string, so it also counts as a previous
        // selection here.
        boolean hasPreviousSelection = savedIds != null && savedIds.size() > 0;
        if (hasPreviousSelection) {
            return;
        }

        //If previously not saved then just select the fallback layers.
        for (MapLayerModel model : m_mapLayers) {
            if (!model.isAvailable()) {
                selectFallbackLayer(model);
            }
        }
    }

    /**
     * Finds the layer that is specified to be used when the input layer is unavailable.
     *
     * @param unavailableLayer The unavailable layer model.
     */
    private void selectFallbackLayer(@NonNull MapLayerModel unavailableLayer) {
        String fallbackID = unavailableLayer.getUnavailableFallbackId();
        if (fallbackID == null || fallbackID.length() <= 0) {
            return;
        }

        //Select the fallback layer.
        for (MapLayerModel model : m_mapLayers) {
            if (fallbackID.equals(model.getId())) {
                model.setSelected(true);
                break;
            }
        }
    }

    private void notifyModelChangeListeners(@NonNull MapLayerModel changedModel) {
        for (MapLayerCollectionListener listener : m_modelChangeListeners) {
            listener.onMapLayerCollectionModelChange(this, changedModel);
        }
    }

    //reload the layers from XML, ignoring the saved selection.
    public void refreshDefaultLayer(Context context) {
        // Group constructors get null saved ids, so each layer takes its XML default. The lists
        // are cleared and refilled in place because callers may hold them from getMapLayers and
        // getLayerGroups.
        XmlResourceParser xmlParser = context.getResources().getXml(R.xml.map_layers);
        m_mapLayers.clear();
        m_layerGroups.clear();
        try {
            //Get the next tag from the parser.  This examines the next element.
            int event;
            while (((event = xmlParser.next()) != XmlPullParser.END_DOCUMENT)) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("mapLayerGroup".equals(xmlParser.getName())) {
                            MapLayerGroup group = new MapLayerGroup(xmlParser, null, this);
                            ArrayList<MapLayerModel> layers = group.getLayers();
                            m_mapLayers.addAll(layers);
                            m_layerGroups.add(group);
                        }
                        break;
                }
            }

            // The constructor callbacks fired while the lists were still being filled; replaying
            // the selection for every layer applies the disable rules across all layers and
            // notifies the listeners.
            for (MapLayerModel model : m_mapLayers) {
                onMapLayerSelectionChanged(model);
            }

        }
        catch (XmlPullParserException exception) {
            CrcLogger.LOG_ERROR(LOG_TAG,"Error parsing map layer XML"+exception);
            throw new RuntimeException("Error parsing layer XML", exception);
        }
        catch (IOException exception) {
            CrcLogger.LOG_ERROR(LOG_TAG,"Error reading map layer XML"+exception);
            throw new RuntimeException("Error reading layer XML", exception);
        }
    }

    public void turnOffAllLayer() {
        for (MapLayerModel layer : m_mapLayers) {
            layer.setSelected(false);
            onMapLayerSelectionChanged(layer);
        }
    }

    //seperate layers with EV charging station and without EV charging station.
    public void turnOnSelectedLayersExceptEVCharging(boolean isOn) {
        // This list is the live selection cache; it is updated in place, and a later setSelected
        // callback may replace it.
        ArrayList<MapLayerModel> list = getSelectedLayers();
        if (isOn) {
            // Restores the layers saved when the map last switched to the EV charging tab. The
            // saved list is emptied so they are restored only once.
            list.addAll(m_saveSelectedLayers);
            m_saveSelectedLayers.clear();
        }
        else {
            for (MapLayerModel layer : list) {
                if (!m_saveSelectedLayers.contains(layer)) {
                    m_saveSelectedLayers.add(layer);
                }
            }
        }
        for (MapLayerModel layer : list) {
            // Fueling station layers are never switched by this method; turnOnEVChargingLayer
            // handles them.
            if (layer.getType() != MapLayerModel.LAYER_TYPE.FUELING_STATION) {
                layer.setSelected(isOn);
            }
        }
    }

    //type is the map navigation bar result category
    public void setLayersForSearchTabClick(TabButtonsSearchReport.TAB_BUTTON_NAVIGATION type) {
        switch (type) {
            // Hides the user's other layers and shows EV charging. Event and direction tabs undo
            // this; every other tab leaves the layers as they are.
            case EV_CHARGING:
                turnOnSelectedLayersExceptEVCharging(false);
                turnOnEVChargingLayer(true);
                break;
            case EVENT:
            case DIRECTION:
                turnOnSelectedLayersExceptEVCharging(true);
                turnOnEVChargingLayer(false);
                break;
            default:
                break;
        }
    }

    public void enableLayerByQuickButton(@NonNull QuickButtonModel quickButton) {
        for (MapLayerModel layer : m_mapLayers) {
            if (quickButton.isMapLayerEnable(layer)) {
                layer.setSelected(true);
            }
            else {
                layer.setSelected(false);
            }
            // Called for every layer, even one whose state did not change, so conflicting layers
            // are switched off and the listeners see each layer.
            onMapLayerSelectionChanged(layer);
        }
    }

    public boolean isOnlyEVChargingStationEnabled() {
        boolean isEVStationOn = false;
        boolean otherLayerOn = false;
        for (MapLayerModel layer : m_mapLayers) {
            if (layer.getType() == MapLayerModel.LAYER_TYPE.FUELING_STATION) {
                if (layer.isSelected()) {
                    isEVStationOn = true;
                }
            }
            else {
                if (layer.isSelected()) {
                    otherLayerOn = true;
                    // Once another layer is found on, the answer is false no matter what, so the
                    // loop can stop early.
                    break;
                }
            }
        }
        return (isEVStationOn && !otherLayerOn);
    }

    public ArrayList<MapLayerModel> getMapLayers() {
        return m_mapLayers;
    }


    public interface OnLayerAvailabilityReturnedListener {
        void onMapLayerCollectionAvailabilityReturned(MapLayerCollection collection);
    }

    public interface MapLayerCollectionListener {
        void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel changedModel);
    }
}
