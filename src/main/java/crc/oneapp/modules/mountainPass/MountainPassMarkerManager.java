/*
 * Keeps map markers in step with the mountain pass models of a MountainPassLayerCollection. As a
 * fetch listener, onFetchableUpdate first drops the markers of removed models and then, only while
 * m_shouldDisplayMarkers is set, creates markers for new models through addOverlaysForModels.
 * Markers live in the inherited m_markers map, keyed by model id with a list of wrappers per id.
 * Adding, removing and search filtering all read and change that one map.
 * displaySearchMountainPassMarker trims the map down to the ids of another collection, such as a
 * bounds-filtered result.
 */
package crc.oneapp.modules.mountainPass;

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
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MountainPassMarkerManager extends OverlayManager<MountainPassLayerObject> {

    private static String LOG_TAG = "MountainPassLayerObjectMarkerManager";

    /**
     * The context is held through a WeakReference, so m_context.get() may later return null. A
     * null collection is replaced by an empty one, so the manager always has a collection. A null
     * marker collection is accepted, but then addOverlaysForModels creates nothing.
     */
    public MountainPassMarkerManager(Context context, GoogleMap map, MountainPassLayerCollection collection, MarkerManager.Collection normalMarkerCollection) {
        super();

        m_context = new WeakReference<>(context);
        m_map = map;
        MountainPassLayerCollection c;
        if(collection == null) {
            c = new MountainPassLayerCollection();
        }
        else {
            c = collection;
        }
        setCollection(c);

        m_normalMarkerCollection = normalMarkerCollection;
    }

    @Override
    protected void addOverlaysForModels(List<MountainPassLayerObject> models) {
        // Without a marker collection no marker can be built, so this returns before anything is
        // logged.
        if (m_normalMarkerCollection == null) {
            return;
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        // Iterates over a copy, so the loop never walks the caller's list directly.
        List<MountainPassLayerObject> l = new ArrayList<>(models.size());
        l.addAll(models);

        Context ctx = m_context.get();
        // Every mountain pass marker gets the same z-index, the one computed for the DeviceIcon
        // level.
        int overlayIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0,0, false, false);

        for (MountainPassLayerObject model : l) {
            String key = model.getId();

            // The icon is built again for each model. When the icon-size setting is on, it is
            // replaced by a version resized for the current map.
            BitmapDescriptor iconDescriptor = Common.convertBitmapDescriptorFromVector(ctx, R.drawable.ic_mountain_pass);
            if(AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(ctx)) {
                iconDescriptor = Common.resizedBitmapDescriptorFromVector(m_context.get(), R.drawable.ic_mountain_pass, m_map);
            }

            List<GoogleMapsMarkerWrapper> existingMarkers = m_markers.get(key);
            // An id with no entry or an empty list gets exactly one new marker, centred on the
            // position by the 0.5/0.5 anchor. An id that already has markers only has its first
            // marker moved, so adding the same id twice never stacks markers.
            if(existingMarkers == null || existingMarkers.size() == 0) {
                MarkerOptions options = new MarkerOptions()
                        .position(model.getMarker().getPosition())
                        .icon(iconDescriptor)
                        .zIndex(overlayIndex)
                        .anchor(0.5f, 0.5f);

                GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);

                markerWrapper.setIconId(R.drawable.ic_mountain_pass);
                ArrayList<GoogleMapsMarkerWrapper> markerList = new ArrayList<>(1);
                markerList.add(markerWrapper);

                // Create a new marker wrapper object and add it to the list of markers.
                m_markers.put(model.getId(), markerList);
            }
            else {
                existingMarkers.get(0).setPosition(model.getMarker().getPosition());
            }
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }

    @Override
    public void onFetchableUpdate(Fetchable source, Object data) {
        if(data == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of mountainPass collection returned with no data");
            Log.d(LOG_TAG, "Fetch of mountainPass collection returned with no data");
            return;
        }

        // The cast is unchecked, so any data object that is not a CollectionUpdateData throws
        // ClassCastException here.
        CollectionUpdateData<MountainPassLayerObject> updateData = (CollectionUpdateData<MountainPassLayerObject>)data;
        CrcLogger.LOG_ERROR(LOG_TAG, "Mountain Pass total items returned - New:" + updateData.getNewModels().size() + " Updated:"+updateData.getUpdatedModels().size()+" Removed:"+updateData.getRemovedModels().size());
        Log.d(LOG_TAG, "Mountain Pass total items returned - New:" + updateData.getNewModels().size() + " Updated:"+updateData.getUpdatedModels().size()+" Removed:"+updateData.getRemovedModels().size());

        // Removal runs even while markers are hidden, so stale ids never stay in m_markers. Only
        // new models are drawn; updated models are logged but not passed on.
        removeMountainPassMarker(updateData.getRemovedModels());
        if(m_shouldDisplayMarkers) {
            addOverlaysForModels(updateData.getNewModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable source, int errorReason) {
        // The failure is forwarded to the listeners of the source before it is logged.
        source.notifyListenersOfError(errorReason);

        Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorReason);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorReason);

    }

    /**
     * Each removed id loses its map entry, and every wrapper in that entry is taken off the map.
     * Ids that never had markers are skipped. The list itself must not be null.
     */
    public void removeMountainPassMarker(List<MountainPassLayerObject> removedItems) {
        for(MountainPassLayerObject unwantedModel : removedItems) {
            String markerKey = unwantedModel.getId();
            List<GoogleMapsMarkerWrapper> unwantedMarkerList = m_markers.remove(markerKey);
            if (unwantedMarkerList != null) {
                for(GoogleMapsMarkerWrapper markerWrapper : unwantedMarkerList) {
                    markerWrapper.remove();
                }
            }
        }
    }

    /**
     * Keeps only the markers whose key matches an id in layerCollection. For example, markers for
     * A, B and C with a collection holding A and C leave A and C and remove B. An empty collection
     * leaves every marker untouched.
     */
    public void displaySearchMountainPassMarker(MountainPassLayerCollection layerCollection) {
        List<MountainPassLayerObject> activeMountainPass = layerCollection.getAllModels();

        if (activeMountainPass.size() > 0) {
            Iterator it = m_markers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                boolean found = false;

                // The scan continues after a match, so the cost is markers times models on each
                // call.
                for (MountainPassLayerObject mountainPass : activeMountainPass) {
                    String key = mountainPass.getId();
                    if (key.equals(pair.getKey())) {
                        found = true;
                    }
                }

                if (!found) {
                    List<GoogleMapsMarkerWrapper> unwantedMarkerList = (List<GoogleMapsMarkerWrapper>) pair.getValue();
                    // Remove through the iterator so the ongoing iteration stays valid
                    it.remove();
                    if (unwantedMarkerList != null) {
                        for (GoogleMapsMarkerWrapper wrapper : unwantedMarkerList) {
                            wrapper.remove();
                        }
                    }
                }
            }
        }
    }
}
