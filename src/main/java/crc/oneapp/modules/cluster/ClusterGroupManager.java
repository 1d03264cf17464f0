/*
 * Builds the clustering of one map around a single MarkerManager that is shared by the plain
 * collection and the three cluster managers for events, planned events and cameras, so every
 * marker goes through one place. The constructor reads the configured maximum cluster zoom and the
 * map's current zoom and hands both to the two event renderers. After that, onSetCameraIdle must
 * run whenever the map camera stops, so that the renderers learn the new zoom before each manager
 * re-clusters. The removal methods clear the renderers' lines and directional overlays along with
 * the cluster items.
 */
package crc.oneapp.modules.cluster;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;

import java.util.List;
import java.util.Map;

import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.eventDirectional.EventDirectional;
import crc.oneapp.modules.futureEvents.FutureClusterEvent;
import crc.oneapp.modules.futureEvents.FutureEventDirectional;
import crc.oneapp.modules.futureEvents.FutureEventMarkerClusterRenderer;
import crc.oneapp.util.AppModuleConfigurator;

/**
 * The clustering of one map: a marker manager whose plain collection holds the unclustered
 * markers, and cluster managers (with their renderers) for events, planned events and cameras.
 * It takes the map's marker clicks and hands them to the collection that owns the marker.
 */
public class ClusterGroupManager {

    /**
     * Fewer items than this near each other stay single markers.
     */
    private static final int MIN_CLUSTER_SIZE = 2;

    /**
     * Kept so that the zoom can be read again at every camera idle.
     */
    private final GoogleMap mMap;
    private final MarkerManager mMarkerManager;
    /**
     * Markers that are not clustered, such as those of the custom-layer marker managers that take
     * this collection, live here.
     */
    private final MarkerManager.Collection mNormalMarkerCollection;
    private final ClusterManager<ClusterEvent> mClusterManagerEvent;
    private final EventMarkerClusterRenderer mEventRenderer;
    private final ClusterManager<FutureClusterEvent> mFutureClusterManagerEvent;
    private final FutureEventMarkerClusterRenderer mFutureEventRenderer;
    private final ClusterManager<ClusterCamera> mClusterManagerCamera;

    public ClusterGroupManager(Context context, GoogleMap map) {
        mMap = map;
        mMarkerManager = new MarkerManager(map);
        mNormalMarkerCollection = mMarkerManager.newCollection();
        // The configured value is cast to int, so any fraction is dropped, for example 14.7
        // becomes 14.
        int maxClusterZoom = (int) AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(context);
        // The renderers start from the map's zoom at construction; it is only refreshed in
        // onSetCameraIdle.
        float zoom = map.getCameraPosition().zoom;
        // Every cluster icon of both event groups uses this one z-index, taken from the EventIcon
        // order.
        int clusterZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, 0, 0, false, true);

        mClusterManagerEvent = new ClusterManager<>(context, map, mMarkerManager);
        // The renderer also gets this group and its own manager, in addition to the size and zoom
        // limits.
        mEventRenderer = new EventMarkerClusterRenderer(context, map, MIN_CLUSTER_SIZE, maxClusterZoom, zoom, clusterZIndex, this, mClusterManagerEvent);
        mClusterManagerEvent.setRenderer(mEventRenderer);

        mFutureClusterManagerEvent = new ClusterManager<>(context, map, mMarkerManager);
        mFutureEventRenderer = new FutureEventMarkerClusterRenderer(context, map, MIN_CLUSTER_SIZE, maxClusterZoom, zoom, clusterZIndex, this, mFutureClusterManagerEvent);
        mFutureClusterManagerEvent.setRenderer(mFutureEventRenderer);

        mClusterManagerCamera = new ClusterManager<>(context, map, mMarkerManager);
        // Cameras use the library's default renderer, changing only the marker icon.
        mClusterManagerCamera.setRenderer(new DefaultClusterRenderer<ClusterCamera>(context, map, mClusterManagerCamera) {
            @Override
            protected void onBeforeClusterItemRendered(ClusterCamera item, MarkerOptions markerOptions) {
                // Without a bitmap the library's default marker is kept; with one, the 0.5/0.5
                // anchor centres the image on the camera position instead of the default pin
                // anchor at its bottom centre.
                if (item.getIcon() != null) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(item.getIcon())).anchor(0.5f, 0.5f);
                }
            }
        });
    }

    public MarkerManager.Collection getNormalMarkerCollection() {
        return mNormalMarkerCollection;
    }

    public ClusterManager<ClusterEvent> getClusterManagerEvent() {
        return mClusterManagerEvent;
    }

    public ClusterManager<FutureClusterEvent> getFutureClusterManagerEvent() {
        return mFutureClusterManagerEvent;
    }

    public ClusterManager<ClusterCamera> getClusterManagerCamera() {
        return mClusterManagerCamera;
    }

    /**
     * Each event's polylines and directional overlay are held by the renderer, not by the cluster
     * manager, so they are removed here first. The library's removeItems does not redraw by
     * itself; the markers change at the next clustering, such as onSetCameraIdle.
     */
    public void removeClusterEvents(List<ClusterEvent> clusterEvents) {
        for (ClusterEvent clusterEvent : clusterEvents) {
            mEventRenderer.removePolyline(clusterEvent);
            mEventRenderer.removeEventDirectional(clusterEvent);
        }
        mClusterManagerEvent.removeItems(clusterEvents);
    }

    /**
     * Same as removeClusterEvents, for the planned-event group and its renderer.
     */
    public void removeFutureClusterEvents(List<FutureClusterEvent> clusterEvents) {
        for (FutureClusterEvent clusterEvent : clusterEvents) {
            mFutureEventRenderer.removePolyline(clusterEvent);
            mFutureEventRenderer.removeEventDirectional(clusterEvent);
        }
        mFutureClusterManagerEvent.removeItems(clusterEvents);
    }

    /**
     * Lines drawn by the event renderer, keyed by the object they belong to.
     */
    public Map<Object, List<Polyline>> getPolylineClusterEvents() {
        return mEventRenderer.getPolylineCluster();
    }

    public Map<String, EventDirectional> getEventDirectionals() {
        return mEventRenderer.getEventDirectionals();
    }

    public Map<Object, List<Polyline>> getFuturePolylineClusterEvents() {
        return mFutureEventRenderer.getPolylineCluster();
    }

    public Map<String, FutureEventDirectional> getFutureEventDirectionals() {
        return mFutureEventRenderer.getEventDirectionals();
    }

    /**
     * Re-clusters every group for the map's new camera: the renderers learn the zoom, which
     * decides whether groups render as clusters.
     */
    public void onSetCameraIdle() {
        // The renderers are updated before onCameraIdle runs, so re-clustering decides with the
        // new zoom; in the other order it would use the zoom of the previous idle.
        float zoom = mMap.getCameraPosition().zoom;
        mEventRenderer.updateCurrentZoomLevel(zoom);
        mFutureEventRenderer.updateCurrentZoomLevel(zoom);
        mClusterManagerEvent.onCameraIdle();
        mFutureClusterManagerEvent.onCameraIdle();
        // The camera renderer tracks no zoom, so this group only re-clusters.
        mClusterManagerCamera.onCameraIdle();
    }
}
