/*
 * Shows the truck ramp items of a TruckRampsLayerCollection as map markers and keeps them in step
 * with fetch results. onFetchableUpdate takes the collection's update data. It first removes
 * markers for removed models unless search mode is on, then passes new and updated models to
 * addOverlaysForModels while markers are meant to be shown. addOverlaysForModels creates a hidden
 * marker per unseen id and records it in the inherited m_markers map keyed by id. It then starts
 * an asynchronous Glide download that turns the picture into a bitmap icon and only then makes the
 * marker visible. displaySearchMarker turns on search mode, which nothing here clears, and prunes
 * markers whose ids are absent from a given collection.
 */
package crc.oneapp.modules.truckRamps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TruckRampsMarkerManager extends OverlayManager<TruckRampsLayerObject> {

    private static String LOG_TAG = "TruckRampsLayerObjectMarkerManager";
    private static final int CLUSTER_COUNT_THRESHOLD_DEFAULT = 5;
    private static final int CLUSTER_GRID_WIDTH = 100;
    private static final int CLUSTER_GRID_HEIGHT = 100;

    /**
     * The context is held through a WeakReference so the manager does not keep it from being
     * collected. A null collection is replaced by an empty one so setCollection always receives an
     * instance.
     */
    public TruckRampsMarkerManager(Context context, GoogleMap map, TruckRampsLayerCollection collection, MarkerManager.Collection markerCollection)
    {
        super();
        m_context = new WeakReference<>(context);
        m_map = map;
        collection = (collection == null) ? new TruckRampsLayerCollection() : collection;
        setCollection(collection);
        m_normalMarkerCollection = markerCollection;
    }

    /**
     * Cluster clicks trigger no action for this layer.
     */
    @Override
    protected void onClusterClick() {
    }

    @Override
    protected void onClusterItemClick() {
    }

    /**
     * Creates or moves one marker per truck ramp id, so calling it again with the same models only
     * updates positions.
     */
    @Override
    protected void addOverlaysForModels(List<TruckRampsLayerObject> truckRamps)
    {
        if (m_normalMarkerCollection == null)
        {
            return;
        }

        // In search mode, fetch results must not re-add markers that displaySearchMarker pruned.
        if (m_displaySearchMarker) {
            return;
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

        if (m_map == null) {
            final String msg = "No valid map instance. Cannot add truckRamps overlays";
            CrcLogger.LOG_ERROR(LOG_TAG, msg);
            Log.d(LOG_TAG, msg);
            return;
        }

        // Work on a copy of the list
        List<TruckRampsLayerObject> copy = new ArrayList<>(truckRamps.size());
        copy.addAll(truckRamps);

        Context context = m_context.get();
        // The loop reads string resources from the context, so it stops when
        // Common.isContextDestroyed reports the context unusable.
        if (Common.isContextDestroyed(context))
        {
            return;
        }

        // One z-index, derived from the DeviceIcon order, is shared by every marker created in
        // this pass.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
        for (TruckRampsLayerObject object : copy) {
            // Only models classified exactly as "truckRamps" get a marker; any others are skipped
            // without logging.
            if (object.getClassification().equals("truckRamps")) {
                String objectId = object.getId();
                // The icon URL is the base URL string resource with the marker's icon path
                // appended, e.g. a base ending in "/icons/" plus "ramp.svg".
                String iconName = context.getResources().getString(R.string.tg_event_icon_api_base_url) + object.getMarker().getIcon();

                // Each id maps to a list of wrappers, but this method only ever stores one and
                // moves only the first.
                List<GoogleMapsMarkerWrapper> oldMarkerWrappers = this.m_markers.get(objectId);
                if (oldMarkerWrappers == null || oldMarkerWrappers.size() == 0)
                {
                    // Marker isn't on the map yet, add it
                    MarkerOptions wrapperCreator = new MarkerOptions().
                            position(object.getMarker().getPosition()).
                            visible(false).
                            zIndex(zIndex).
                            anchor(0.5f, 0.5f);

                    // The marker starts invisible, and downloadIconToMarker shows it once its icon
                    // is set; if the download never completes, it stays hidden.
                    GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(wrapperCreator, m_map, m_normalMarkerCollection);
                    downloadIconToMarker(iconName, markerWrapper, m_map);

                    List<GoogleMapsMarkerWrapper> markerWrappers = new ArrayList<>(1);
                    markerWrappers.add(markerWrapper);

                    // The wrapper is recorded before its icon arrives, so a later call for the
                    // same id takes the update branch instead of adding a duplicate.
                    this.m_markers.put(object.getId(), markerWrappers);
                }
                else
                {
                    // Marker is already on the map. Adjust position
                    oldMarkerWrappers.get(0).setPosition(object.getMarker().getPosition());
                }
            }

        }

        CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
    }

    /**
     * Glide loads the URL as a PictureDrawable and delivers it later on a callback. By then the
     * context may be gone, so the callback reads m_context again.
     */
    private void downloadIconToMarker(String iconName, final GoogleMapsMarkerWrapper marker, final GoogleMap map) {
        if (!Common.isContextDestroyed(m_context.get()))
        {
            Glide.with(m_context.get())
                    .as(PictureDrawable.class)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .load(iconName)
                    .into(new SimpleTarget<PictureDrawable>() {
                        @Override
                        public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {
                            try {
                                // Rasterises the picture at its intrinsic size onto an ARGB_8888
                                // bitmap.
                                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                        resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawPicture(resource.getPicture());

                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();

                                // When resize_icon is true, the integer resources replace the
                                // picture's own size as the base icon size.
                                if (m_context.get().getResources().getBoolean(R.bool.resize_icon)) {
                                    final int resizedIconWidth = m_context.get().getResources().getInteger(R.integer.resize_icon_width);
                                    final int resizedIconHeight = m_context.get().getResources().getInteger(R.integer.resize_icon_height);

                                    // Only apply the configured size when both dimensions are set
                                    if (resizedIconWidth != 0 && resizedIconHeight != 0) {
                                        width = resizedIconWidth;
                                        height = resizedIconHeight;
                                    }
                                }

                                float zoom = map.getCameraPosition().zoom;
                                float clusterMaxZoom = AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(m_context.get());
                                float dividerValue = clusterMaxZoom - 1;
                                int result = Float.compare(zoom, dividerValue);

                                DisplayMetrics metrics = m_context.get().getResources().getDisplayMetrics();
                                // Scales by scaledDensity with truncation. For example, a 24x24
                                // base at scaledDensity 2.0 becomes 48x48, and at 1.5 a 25-pixel
                                // side becomes 37.
                                Bitmap b1 = Bitmap.createScaledBitmap(bitmap, (int) (width * metrics.scaledDensity), (int) (height * metrics.scaledDensity), true);
                                // The density-scaled bitmap is stored on the wrapper, which
                                // Common.getResizedBitmap receives when icon size follows zoom.
                                marker.setBitmap(b1);

                                // When icon size follows zoom, the icon comes from
                                // Common.getResizedBitmap at the current camera zoom. Otherwise
                                // the density-scaled bitmap is used as is.
                                boolean changeIconSize = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(m_context.get());
                                if (changeIconSize) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, map.getCameraPosition().zoom, m_context.get())));
                                } else {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(b1));
                                }

                                marker.setVisible(true);
                            }
                            catch (IllegalArgumentException e)
                            {
                                // Bitmap.createBitmap and createScaledBitmap throw
                                // IllegalArgumentException for a zero or negative size. Such a
                                // marker is logged and stays invisible.
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                CrcLogger.LOG_ERROR(LOG_TAG, "The activity was destroyed");
                            }
                        }
                    });
        }
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object userData) {
        // userData is expected to be the CollectionUpdateData built by the collection; without it
        // nothing changes on the map.
        if (userData == null)
        {
            final String msg = "Fetch of TruckRamp collection returned with no data";
            CrcLogger.LOG_ERROR(LOG_TAG, msg);
            Log.d(LOG_TAG, msg);
            return;
        }

        CollectionUpdateData collectionUpdateData = (CollectionUpdateData)userData;
        CrcLogger.LOG_DEBUG(LOG_TAG, "TruckRamp total items returned - New:" + collectionUpdateData.getNewModels().size() + " Updated:" + collectionUpdateData.getUpdatedModels().size() + " Removed:" + collectionUpdateData.getRemovedModels().size());

        if(!m_displaySearchMarker) {
            // Removal runs even when markers are not shown, so stale markers disappear either way.
            // In search mode it is skipped to keep the search result set.
            removeTruckRampMarker(collectionUpdateData.getRemovedModels());
        }

        // New and updated models are drawn only while markers are meant to be shown.
        if (m_shouldDisplayMarkers) {
            // Removal comes first, so an id that is both removed and new is recreated. New models
            // come before updated ones, and updated ids already on the map are only moved.
            addOverlaysForModels(collectionUpdateData.getNewModels());
            addOverlaysForModels(collectionUpdateData.getUpdatedModels());
        }
    }


    @Override
    public void onFetchableFailure(Fetchable fetchable, int error) {
        // Listeners of the fetchable are told of the error before it is logged.
        fetchable.notifyListenersOfError(error);
        final String msg = "Fetch of truckRamps collection failed. Error code is " + error;
        CrcLogger.LOG_ERROR(LOG_TAG, msg);
        Log.d(LOG_TAG, msg);
    }

    /**
     * For each model, the map entry is removed and each of its wrappers is taken off the map. Ids
     * with no markers are skipped, so repeated calls for the same models do nothing more.
     */
    public void removeTruckRampMarker(List<TruckRampsLayerObject> models){
        for (TruckRampsLayerObject object : models) {

            String objectId = object.getId();
            List<GoogleMapsMarkerWrapper> markerWrappers = this.m_markers.remove(objectId);
            if (markerWrappers != null) {
                for (GoogleMapsMarkerWrapper wrapper : markerWrappers) {
                    wrapper.remove();
                }
            }
        }
    }

    /**
     * Keeps only markers whose id appears in temp and never adds markers for ids of temp that are
     * not yet shown. Each marker is compared against every model, so the cost grows with markers
     * times models.
     */
    public void displaySearchMarker(TruckRampsLayerCollection temp){

        m_displaySearchMarker = true;

        List<TruckRampsLayerObject> t = temp.getAllModels();

        for(Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet()){
            boolean isInList = false;

            for(TruckRampsLayerObject obj: t){
                // Keys of m_markers are the String ids stored by addOverlaysForModels, so they
                // compare with model ids by equals.
                if(obj.getId().equals(entry.getKey()))
                {
                    isInList= true;
                }
            }

            if(!isInList){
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
