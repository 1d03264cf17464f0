/*
 * Draws truck stop markers on a Google map and keeps one marker per model id in the inherited
 * m_markers map, so a later fetch moves an existing marker instead of adding a second one. Fetch
 * results arrive through onFetchableUpdate, which passes only the new models to
 * addOverlaysForModels, and only while markers are meant to be shown. displaySearchMarker switches
 * the manager into a search mode that trims the markers to a given result set and stops any
 * further drawing. removeTruckStopMarker deletes the markers for chosen models.
 */
package crc.oneapp.modules.truckStopsPOE;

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
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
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

public class TruckStopsMarkerManager extends OverlayManager<TruckStopsLayerObject> {

    private static String LOG_TAG = "TruckStopsLayerObjectMarkerManager";

    /**
     * Holds the context weakly so the manager does not keep it alive, which means later
     * m_context.get() calls can return null. A null marker collection is accepted, but
     * addOverlaysForModels then draws nothing.
     */
    public TruckStopsMarkerManager(Context context, GoogleMap map, TruckStopsLayerCollection collection,
                     MarkerManager.Collection markerCollection){
        m_context = new WeakReference<>(context);
        m_map = map;
        // Create an empty collection to avoid having to deal with null checks
        // if no collection is passed in.
        if (collection == null){
            collection = new TruckStopsLayerCollection();
        }
        setCollection(collection);
        m_normalMarkerCollection = markerCollection;
    }

    @Override
    protected void onClusterClick(){}
    @Override
    protected void onClusterItemClick(){}

    @Override
    protected void addOverlaysForModels(List<TruckStopsLayerObject> models) {
        // Without a marker collection to draw into, we can't do anything.
        if (m_normalMarkerCollection == null){
            return;
        }
        // While search mode is on, new fetch results are not drawn, so only the markers that
        // displaySearchMarker kept stay visible.
        if (m_displaySearchMarker){
            return;
        }
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG,"No valid map instance. Cannot add truckRamps overlays");
            Log.d(LOG_TAG,"No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        // Iterate over a copy of the models passed in.
        List<TruckStopsLayerObject> modelsCopy = new ArrayList<>(models.size());
        modelsCopy.addAll(models);

        Context context = m_context.get();

        // Computed once for the whole batch, so every truck stop marker gets the same
        // DeviceIcon-level z-index.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        for (TruckStopsLayerObject model : modelsCopy) {
            String _classification = model.getClassification();
            // Models of any other classification are skipped, so a mixed list only yields markers
            // for truckStopsPortsEntry items.
            if(_classification.equals("truckStopsPortsEntry")){
                String markerKey = model.getId();

                BitmapDescriptor markerDescriptor = Common.convertBitmapDescriptorFromVector(context, R.drawable.ic_truck_stops);
                if(AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(m_context.get())){
                    markerDescriptor = Common.resizedBitmapDescriptorFromVector(m_context.get(), R.drawable.ic_truck_stops, m_map);
                }

                // A model id that already has a marker only has its position updated, and its icon
                // and z-index stay as first set. For example, if id 7 was drawn earlier and a
                // later fetch reports it elsewhere, the same marker moves.
                List<GoogleMapsMarkerWrapper> existingGoogleMapsMarkers = m_markers.get(markerKey);
                if (existingGoogleMapsMarkers != null && existingGoogleMapsMarkers.size() != 0){
                    existingGoogleMapsMarkers.get(0).setPosition(model.getMarker().getPosition());
                }
                else {
                    MarkerOptions mapMarkerOptions = new MarkerOptions()
                            .position(model.getMarker().getPosition())
                            .icon(markerDescriptor)
                            .zIndex(zIndex)
                            .anchor(0.5f, 0.5f);

                    // Each new marker is stored as a one-element list under the model id.
                    // removeTruckStopMarker and displaySearchMarker remove every wrapper in such a
                    // list.
                    GoogleMapsMarkerWrapper mapMarker = new GoogleMapsMarkerWrapper(mapMarkerOptions, m_map, m_normalMarkerCollection);
                    mapMarker.setIconId(R.drawable.ic_truck_stops);
                    List<GoogleMapsMarkerWrapper> markerWrappers = new ArrayList<>(1);
                    markerWrappers.add(mapMarker);
                    m_markers.put(model.getId(), markerWrappers);
                }
            }
        }
        CrcLogger.LOG_INFO(LOG_TAG,"Finished addOverlaysForModels");
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object result) {
        if (result == null){
            CrcLogger.LOG_ERROR(LOG_TAG,"Fetch of Truck Stops collection returned with no data");
            Log.d(LOG_TAG,"Fetch of Truck Stops collection returned with no data");
            return;
        }

        CollectionUpdateData<TruckStopsLayerObject> updateData = (CollectionUpdateData<TruckStopsLayerObject>)result;
        CrcLogger.LOG_ERROR(LOG_TAG,"TruckStops total items returned - New:" + updateData.getNewModels().size() +
                " Updated:" + updateData.getUpdatedModels().size() + " Removed:" + updateData.getRemovedModels().size());
        // Only new models are drawn here; the updated and removed counts are logged but not
        // applied to the map.
        if(m_shouldDisplayMarkers){
            addOverlaysForModels(updateData.getNewModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        // The error is passed back to the fetchable's own listeners before it is logged.
        fetchable.notifyListenersOfError(errorCode);
        Log.d(LOG_TAG,"Fetch of truckRamps collection failed. Error code is " + errorCode);
        CrcLogger.LOG_ERROR(LOG_TAG,"Fetch of truckRamps collection failed. Error code is " + errorCode);
    }

    /**
     * Removes both the map entry and each drawn marker for every given model. Ids that have no
     * marker are skipped.
     */
    public void removeTruckStopMarker(List<TruckStopsLayerObject> models){
        for (TruckStopsLayerObject model : models) {
            String markerKey = model.getId();

            // Remove the marker for this item if there was one
            List<GoogleMapsMarkerWrapper> markerWrappers = m_markers.remove(markerKey);
            if (markerWrappers != null){
                for (GoogleMapsMarkerWrapper wrapper : markerWrappers){
                    wrapper.remove();
                }
            }
        }
    }

    public void displaySearchMarker(TruckStopsLayerCollection truckStopsLayerCollection){
        // This flag is set before pruning and this class never clears it, so addOverlaysForModels
        // returns early from now on.
        m_displaySearchMarker = true;
        List<TruckStopsLayerObject> models = truckStopsLayerCollection.getAllModels();
        // Removes each marker whose key matches no model id in the search result, and keeps the
        // matching ones. For example, with markers for ids 1, 2 and 3 and a result holding only id
        // 2, markers 1 and 3 are removed. No markers are added for result models that lack one.
        for (Iterator<Map.Entry<Object, List<GoogleMapsMarkerWrapper>>> it = m_markers.entrySet().iterator();
             it.hasNext(); ) {
            Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry = it.next();
            boolean sameMarker = false;
            for (TruckStopsLayerObject model : models) {
                if(model.getId().equals(entry.getKey())){
                    sameMarker = true;
                    break;
                }
            }
            if(!sameMarker) {
                // Remove the marker for this item if there was one
                List<GoogleMapsMarkerWrapper> markerWrappers = m_markers.remove(entry.getKey());
                if (markerWrappers != null) {
                    for (GoogleMapsMarkerWrapper wrapper : markerWrappers) {
                        wrapper.remove();
                    }
                }
            }
        }
    }
}
