/*
 * Keeps Google Maps markers in step with a chain-station collection. Fetch results arrive in
 * onFetchableUpdate, which removes markers for removed models and then adds or moves markers for
 * new ones. Markers live in the inherited m_markers map, keyed by model id and holding a
 * one-element list; both removal paths and displaySearchMarker use that map. This class only ever
 * sets m_displaySearchMarker to true, and while it is set, updates neither remove nor add markers.
 * Only models classified as "chainStations" get markers.
 */
package crc.oneapp.modules.chainStation;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChainStationMarkerManager extends OverlayManager<ChainStationLayerObject> {

    private static String LOG_TAG = "ChainStationLayerObjectMarkerManager";

    /**
     * The context is held weakly. A null collection is replaced by an empty one. A null marker
     * collection makes addOverlaysForModels return at once.
     */
    public ChainStationMarkerManager(Context context, GoogleMap map, ChainStationLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {

        m_context = new WeakReference<>(context);

        m_map = map;
        setCollection(collection == null ? new ChainStationLayerCollection() : collection);

        m_normalMarkerCollection = normalMarkerCollection;
    }


    @Override
    protected void onClusterItemClick() {

    }

    @Override
    protected void onClusterClick() {

    }

    /**
     * Returns early if there is no marker collection, while search results are shown, or if there
     * is no map. The z-index is computed once and shared by every marker created in this call.
     */
    @Override
    protected void addOverlaysForModels(List<ChainStationLayerObject> models) {
        if (m_normalMarkerCollection == null) {
            return;
        }
        if (m_displaySearchMarker) {
            return;
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }
        List<ChainStationLayerObject> allModels = new ArrayList<>(models.size());

        allModels.addAll(models);


        Context context = m_context.get();
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for (ChainStationLayerObject model : allModels) {
            // Models with any other classification are skipped, with no marker and no map entry.
            if (model.getClassification().equals("chainStations")) {
                String key = model.getId();
                BitmapDescriptor bitmapDescriptor = Common.convertBitmapDescriptorFromVector(m_context.get(),
                        R.drawable.ic_chain_station);
                // When the icon-size setting is on, the plain vector icon is replaced by one
                // resized against the current map.
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                    bitmapDescriptor = Common.resizedBitmapDescriptorFromVector(m_context.get(), R.drawable.ic_chain_station, m_map);
                }
                List<GoogleMapsMarkerWrapper> gmwList = m_markers.get(key);
                // If the id already has a marker, that marker is only moved to the new position
                // and its icon is left unchanged. This keeps one marker per id across repeated
                // updates.
                if ((gmwList != null) && gmwList.size() != 0) {
                    // A marker already exists for this model. Reuse it
                    gmwList.get(0).setPosition(model.getMarker().getPosition());
                    continue;
                }
                MarkerOptions clusterMarkerOptions = new MarkerOptions();
                // An anchor of 0.5, 0.5 centres the icon on the station position instead of
                // pinning its bottom edge there.
                clusterMarkerOptions = clusterMarkerOptions.
                        position(model.getMarker().getPosition()).
                        icon(bitmapDescriptor).
                        zIndex(zIndex).
                        anchor(0.5f, 0.5f);

                GoogleMapsMarkerWrapper gmw = new GoogleMapsMarkerWrapper(clusterMarkerOptions, m_map, m_normalMarkerCollection);

                gmw.setIconId(R.drawable.ic_chain_station);
                List<GoogleMapsMarkerWrapper> markerList = new ArrayList<GoogleMapsMarkerWrapper>(1);
                markerList.add(gmw);
                // Registering the marker here is what lets removeChainStationMarker and
                // displaySearchMarker find it later by id.
                m_markers.put(model.getId(), markerList);
            }
        }
        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    @Override
    public void onFetchableUpdate(Fetchable fetcher, Object collection) {

        if (collection == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of chain station collection returned with no data");
            Log.d(LOG_TAG, "Fetch of chain station collection returned with no data");
            return;
        }


        // The collection's processJSONResponse puts the full new model list in new models and the
        // previous list in removed models. For example, if old = {A, B} and new = {B, C}, then A
        // and B are removed and B and C are drawn again.
        CollectionUpdateData<ChainStationLayerObject> us = (CollectionUpdateData<ChainStationLayerObject>)collection;

        CrcLogger.LOG_ERROR(LOG_TAG, "Chain station total items returned - New:" + us.getNewModels().size() + " Updated:" + us.getUpdatedModels().size() + " Removed:" + us.getRemovedModels().size());
        Log.d(LOG_TAG, "Chain station total items returned - New:" + us.getNewModels().size() + " Updated:" + us.getUpdatedModels().size() + " Removed:" + us.getRemovedModels().size());






        // Removal must come before adding. Otherwise B would first be reused by the add step and
        // then deleted by the remove step, leaving it off the map.
        if (m_displaySearchMarker) {
            // do nothing
        } else {
            removeChainStationMarker(us.getRemovedModels());
        }

        // Even with this flag set, addOverlaysForModels still returns early while search markers
        // are displayed.
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(us.getNewModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetcher, int responseCode) {

        // Listeners of the fetcher hear about the error before it is logged here.
        fetcher.notifyListenersOfError(responseCode);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + responseCode);
        Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + responseCode);
    }

    /**
     * Each id's entry is taken out of m_markers before its markers are removed from the map. Ids
     * with no entry are ignored.
     */
    public void removeChainStationMarker(List<ChainStationLayerObject> models) {

        for (ChainStationLayerObject model : models) {
            if (model.getClassification().equals("chainStations")) {
                String key = model.getId();
                List<GoogleMapsMarkerWrapper> mList = m_markers.remove(key);
                if (null != mList) {
                    for (GoogleMapsMarkerWrapper marker : mList) {
                        marker.remove();
                    }
                }
            }
        }
    }

    /**
     * Sets the search flag first, then keeps only markers whose id matches a result. For example,
     * with markers A, B and C and result {B}, markers A and C are removed. Results that have no
     * marker yet are not added.
     */
    public void displaySearchMarker(ChainStationLayerCollection collection)
    {
        m_displaySearchMarker = true;

        List<ChainStationLayerObject> all = collection.getAllModels();

        for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet())
        {
            // Remove markers whose model is not part of the search result
            boolean isInSearchResults = false;
            for (ChainStationLayerObject station : all) {
                // Map keys are the model ids stored by addOverlaysForModels, so an id match means
                // the marker belongs to a search hit.
                if (station.getId().equals(entry.getKey())) {
                    isInSearchResults = true;
                    break;
                }
            }

            if (isInSearchResults == false) {
                List<GoogleMapsMarkerWrapper> mList = m_markers.remove(entry.getKey());

                if (null != mList)
                {
                    for (GoogleMapsMarkerWrapper marker : mList)
                    {
                        marker.remove();
                    }
                }
            }

        }






    }
}
