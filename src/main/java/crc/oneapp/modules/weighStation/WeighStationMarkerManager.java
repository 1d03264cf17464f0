/*
 * Draws weigh station markers on a Google map from fetch results and takes them off again when
 * their models go away. onFetchableUpdate receives the update data, removes markers for removed
 * models unless search mode is on, then adds markers for new models when m_shouldDisplayMarkers is
 * set. Each marker is created hidden and is only shown once its icon bitmap has downloaded.
 * m_markers maps a model id to a one-element list of marker wrappers and is read by both the add
 * and remove paths. displaySearchMarker turns on search mode, which stops later additions and
 * update-driven removals, and drops markers whose ids are not in the given collection.
 */
package crc.oneapp.modules.weighStation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeighStationMarkerManager extends OverlayManager<WeighStationLayerObject> {

    private static String LOG_TAG = "WeighStationMarkerManager";

    /**
     * The context is held weakly and read again at each use. A null collection is replaced by an
     * empty one, so setCollection always gets an instance. A null markerCollection leaves the
     * manager unable to add any markers.
     */
    public WeighStationMarkerManager(Context context, GoogleMap map,  WeighStationLayerCollection collection, com.google.maps.android.collections.MarkerManager.Collection markerCollection)
    {
        m_context = new WeakReference<>(context);
        m_map = map;

        if(collection == null) {
            collection = new WeighStationLayerCollection();
        }

        setCollection(collection);

        m_normalMarkerCollection = markerCollection;
    }

    /**
     * The guards run in order: no marker collection, search mode, no map, then a destroyed
     * context. Each one returns before any marker is touched.
     */
    protected void addOverlaysForModels(List<WeighStationLayerObject> weighStationLayerObjects){
        if(m_normalMarkerCollection == null) {
            return;
        }

        // While search mode is on, only displaySearchMarker decides which markers stay, so new
        // fetch results are not drawn.
        if(m_displaySearchMarker){
            return;
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        // Iterates over a copy, so later changes to the caller's list do not affect this loop.
        final List<WeighStationLayerObject> newLayerModels = new ArrayList<>(weighStationLayerObjects.size());
        newLayerModels.addAll(weighStationLayerObjects);

        final Context context = m_context.get();

        if (Common.isContextDestroyed(context)) {
            return;
        }

        // The z-index is computed once per call and shared by every marker created in it.
        int indexForWeighStationIcon = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for( final WeighStationLayerObject layerObject: newLayerModels){

            // Objects with any other classification are skipped, so they never get a marker.
            if(layerObject.getClassification().equals("weighStations"))
            {
                String sId = layerObject.getId();

                // The icon URL is the base URL string resource followed by the model's icon path,
                // for example the base plus the icon value taken from getIcon.
                String markerIconUrl = context.getResources().getString(R.string.tg_event_icon_api_base_url)
                        + layerObject.getMarker().getIcon();

                List<GoogleMapsMarkerWrapper> existingMarkers = m_markers.get(sId);

                // A marker that already exists keeps its icon and visibility, and only the first
                // wrapper in the list is moved.
                if (existingMarkers != null && existingMarkers.size() != 0) {
                    // Marker already exists: only update its position, don't recreate
                    existingMarkers.get(0).setPosition(layerObject.getMarker().getPosition());
                    continue;
                }

                // Starting hidden keeps the default pin off the map until the downloaded icon
                // replaces it. The 0.5/0.5 anchor centres the icon on the position.
                final MarkerOptions markerOptions = new MarkerOptions().position(layerObject.getMarker().getPosition())
                        .visible(false).zIndex(indexForWeighStationIcon).anchor(0.5f, 0.5f);

                final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection);

                // If the downloaded bitmap is null, the marker stays hidden. When resizing is
                // enabled, the icon is scaled for the camera zoom at the moment the download
                // finishes.
                IconDownloadHelper.downloadIconToMarker(m_context.get(), markerIconUrl, layerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap b) {
                        if (b != null) {

                            try {
                                marker.setBitmap(b);
                                if(AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, m_map.getCameraPosition().zoom, m_context.get())));
                                } else {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
                                }
                                marker.setVisible(true);
                            } catch (IllegalArgumentException ex) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    }
                });

                // Stored before the download completes, so a later call with the same id finds
                // this marker and repositions it instead of creating a second one.
                List<GoogleMapsMarkerWrapper> markers = new ArrayList<>(1);
                markers.add(marker);

                m_markers.put(layerObject.getId(), markers);
            }
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    protected void onClusterClick(){

    }

    protected void onClusterItemClick(){

    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object returnVal) {
        // A fetch with no data leaves all existing markers as they are.
        if(returnVal == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of WeighStation collection returned with no data");
            Log.d(LOG_TAG, "Fetch of WeighStation collection returned with no data");
            return;
        }

        CollectionUpdateData modelUpdates = (CollectionUpdateData)returnVal;

        // Only removed and new models are acted on below; the updated count appears only in this
        // log line.
        CrcLogger.LOG_ERROR(LOG_TAG, "Weigh station total items returned - New:" + modelUpdates.getNewModels().size()
                + " Updated:" + modelUpdates.getUpdatedModels().size()
                + " Removed:" + modelUpdates.getRemovedModels().size());

        // Update-driven removal is suppressed in search mode, so the markers kept by
        // displaySearchMarker survive a refetch.
        if(m_displaySearchMarker == false) {
            removeWeighStationMarker(modelUpdates.getRemovedModels());
        }

        if(m_shouldDisplayMarkers == true) {
            addOverlaysForModels(modelUpdates.getNewModels());
        }
    }

    /**
     * Listeners of the fetchable are told of the error code before it is logged.
     */
    public void onFetchableFailure(Fetchable fetchable, int errorCode){
        fetchable.notifyListenersOfError(errorCode);

        Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    /**
     * Ids that have no marker are ignored. Each removed id is also dropped from m_markers, so a
     * later add for that id creates a new marker.
     */
    public void removeWeighStationMarker(List<WeighStationLayerObject> removeModels){
        for(WeighStationLayerObject removedModel : removeModels) {
            String id = removedModel.getId();

            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);
            if(markers != null) {
                for (GoogleMapsMarkerWrapper m : markers) {
                    m.remove();
                }
            }
        }
    }

    /**
     * Search mode stays on after this method returns, and no markers are added for ids that are
     * missing from m_markers.
     */
    public void displaySearchMarker(WeighStationLayerCollection newLayerCollection){
        m_displaySearchMarker = true;

        List<WeighStationLayerObject> newLayerList = newLayerCollection.getAllModels();

        // Remove items which don't exist in new collection
        for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet()) {
            boolean foundLayer = false;

            for(WeighStationLayerObject newLayer : newLayerList){
                // Map keys are compared with the model id strings using equals.
                if(newLayer.getId().equals(entry.getKey())){
                    foundLayer = true;
                    break;
                }
            }

            // The entry's marker list is taken out of m_markers and every wrapper in it is removed
            // from the map.
            if(foundLayer == false){
                List<GoogleMapsMarkerWrapper> markers = m_markers.remove(entry.getKey());
                if(markers != null) {
                    for (GoogleMapsMarkerWrapper m : markers) {
                        m.remove();
                    }
                }
            }
        }
    }

}
