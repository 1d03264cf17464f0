package crc.oneapp.modules.restAreasCustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.restAreasCustom.model.RestAreasCustomLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws one map marker per custom rest area item, keyed by item id in m_markers, and places or
 * moves them as the collection reports changes.
 */
public class RestAreasCustomMarkerManager extends OverlayManager<RestAreasCustomLayerObject> {

    @Override
    protected void onClusterClick() {}

    @Override
    protected void onClusterItemClick() {}

    public RestAreasCustomMarkerManager(Context context, GoogleMap nativeMap, RestAreasCustomCollection restAreasCustomCollection, MarkerManager.Collection normalMarkerCollection) {

        // The context is held weakly, so it may be gone by the time an update or icon download
        // arrives; later steps check for this.
        m_context = new WeakReference<>(context);
        m_map = nativeMap;

        // A null collection is replaced with an empty one, so the manager always has a
        // collection to listen to.
        if (restAreasCustomCollection == null) {
            setCollection(new RestAreasCustomCollection());
        }
        else {
            setCollection(restAreasCustomCollection);
        }

        m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void addOverlaysForModels(List<RestAreasCustomLayerObject> models) {

        if (m_normalMarkerCollection == null) return;

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add custom rest area overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add custom rest area overlays");
            return;
        }

        // The models are copied so the loop runs over a fixed snapshot even if the caller's
        // list changes meanwhile.
        List<RestAreasCustomLayerObject> itemsToProcess = new ArrayList<>(models.size());

        itemsToProcess.addAll(models);

        Context context = m_context.get();

        if (Common.isContextDestroyed(context)) return;

        // Every custom rest area marker uses the same z-index from the DeviceIcon order, so none
        // sorts above another.
        float zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for(RestAreasCustomLayerObject restAreasCustomLayerObject : itemsToProcess) {
            // The collection holds the whole custom-layer feed; only its rest stops are drawn.
            if (!"restAreas".equals(restAreasCustomLayerObject.getClassification())) continue;
            String id = restAreasCustomLayerObject.getId();
            String url = context.getResources().getString(R.string.tg_event_icon_api_base_url) + restAreasCustomLayerObject.getMarker().getIcon();

            List<GoogleMapsMarkerWrapper> markers = m_markers.get(id);

            // The marker is created hidden and shown only after its icon arrives, so no
            // default pin flashes on the map.
            if(markers == null || markers.size() == 0) {
                MarkerOptions markerOption = new MarkerOptions()
                        .position(restAreasCustomLayerObject.getMarker().getPosition())
                        .visible(false)
                        .zIndex(zIndex)
                        .anchor(0.5f, 0.5f);


                final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOption, m_map, m_normalMarkerCollection);


                IconDownloadHelper.downloadIconToMarker(m_context.get(), url, restAreasCustomLayerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {

                    @Override
                    public void onIconDownloaded(Bitmap bitmapIcon) {
                        if (bitmapIcon != null) {
                            try {
                                marker.setBitmap(bitmapIcon);

                                // When icon resizing is on, the icon is scaled to the camera
                                // zoom at download time, not to the zoom it was requested at.
                                if(AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, m_map.getCameraPosition().zoom, m_context.get())));
                                }
                                else {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
                                }

                                marker.setVisible(true);
                            }
                            catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    }
                });

                List<GoogleMapsMarkerWrapper> newMarkerList = new ArrayList<>(1);
                newMarkerList.add(marker);

                // The id goes into m_markers right away, before the icon arrives, so a second
                // update for the same id moves this marker instead of adding another.
                m_markers.put(restAreasCustomLayerObject.getId(), newMarkerList);
            }
            else {
                // An item that already has a marker only gets its position updated; its icon
                // is left as it is.
                markers.get(0).setPosition(restAreasCustomLayerObject.getMarker().getPosition());
            }
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    @Override
    public void onFetchableUpdate(Fetchable sender, Object params) {

        if (params == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of custom rest area collection returned with no data");
            Log.d(LOG_TAG, "Fetch of custom rest area collection returned with no data");
            return;
        }

        CollectionUpdateData<RestAreasCustomLayerObject> updateResults = (CollectionUpdateData<RestAreasCustomLayerObject>)params;

        // Removals run before additions, so an id that is both removed and new gets a fresh
        // marker and not a stale one.
        removeRestAreasCustomMarker(updateResults.getRemovedModels());

        // New markers are added only while markers are meant to be shown; removals happen
        // either way.
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(updateResults.getNewModels());
        }

    }

    @Override
    public void onFetchableFailure(Fetchable sender, int errorCode) {

        sender.notifyListenersOfError(errorCode);

        Log.d(LOG_TAG, "Fetch of custom rest area collection failed. Error code is " + errorCode);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of custom rest area collection failed. Error code is " + errorCode);
    }

    /**
     * Removes the markers of each given model from the map and forgets its id; ids with no
     * marker are skipped.
     */
    public void removeRestAreasCustomMarker(List<RestAreasCustomLayerObject> models) {
        for(RestAreasCustomLayerObject restAreasCustomLayerObject : models) {
            String id = restAreasCustomLayerObject.getId();
            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);

            if(markers != null) {
                for(GoogleMapsMarkerWrapper marker : markers) {
                    marker.remove();
                }
            }
        }
    }

    private static String LOG_TAG = "RestAreasCustomMarkerManager";

}
