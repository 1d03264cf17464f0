/*
 * Renders future events for the android-maps-utils cluster manager, deciding between one cluster
 * marker and individual event markers. When an item is drawn on its own, its icon comes from the
 * shared image cache or a download, and the item gets either a directional overlay or its line
 * polylines. When items are drawn as a cluster, those per-item overlays are removed first and a
 * count-based cluster icon is applied. Clustering needs both the base class's count rule and a
 * zoom at or below the maximum cluster zoom, which callers keep current through
 * updateCurrentZoomLevel. Polylines and directional overlays live in concurrent maps keyed by
 * feature id and are exposed through getters.
 */
package crc.oneapp.modules.futureEvents.cluster;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.R;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.futureEvents.FutureClusterEvent;
import crc.oneapp.modules.futureEvents.FutureEventDirectional;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclass of DefaultClusterRenderer whose callbacks are driven by the cluster manager passed to
 * the constructor.
 */
public class FutureEventMarkerClusterRenderer extends DefaultClusterRenderer<FutureClusterEvent> {

    /**
     *  The log tag for event map feature component
     */
    private static final String LOG_TAG = "EventMarkerClusterRenderer";

    private final Context mContext;
    private final GoogleMap mMap;

    private final MarkerManager.Collection mNormalMarkerCollection;
    private final ClusterGroupManager mClusterGroupManager;
    /**
     * Highest zoom level at which clusters may still form.
     */
    private final int mMaxClusterZoom;
    /**
     * The only mutable setting; written by updateCurrentZoomLevel and read by
     * shouldRenderAsCluster on each clustering decision.
     */
    private float mCurrentZoomLevel;
    /**
     * Z-index given to every cluster marker, both when it is created and when it is updated.
     */
    private final int mzIndex;

    /**
     * Polylines per feature id; being a ConcurrentHashMap, a null feature id as key throws.
     */
    protected Map<Object, List<Polyline>> mPolylines = new ConcurrentHashMap<Object, List<Polyline>>();
    /**
     * Directional overlays per feature id, created at most once each by addEventDirectional.
     */
    private Map<String, FutureEventDirectional> mEventDirectionals = new ConcurrentHashMap<String, FutureEventDirectional>();


    /**
     * Passes minClusterSize to the base class, which uses it in the count half of
     * shouldRenderAsCluster.
     */
    public FutureEventMarkerClusterRenderer(Context context, GoogleMap map, int minClusterSize, int maxClusterZoom, float currentZoomLevel, int zIndex, ClusterGroupManager clusterGroupManager, ClusterManager<FutureClusterEvent> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        mMap = map;
        mMaxClusterZoom = maxClusterZoom;
        mzIndex = zIndex;
        mCurrentZoomLevel = currentZoomLevel;

        mNormalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        mClusterGroupManager = clusterGroupManager;

        setMinClusterSize(minClusterSize);
    }

    /**
     * Non-point features flagged to hide their icon lose their marker; point and multi-point
     * features always get an icon. Each item then gets either a directional overlay or polylines,
     * never both.
     */
    @Override
    protected void onClusterItemRendered(FutureClusterEvent clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        FutureEventMapFeature eventMapFeature = clusterItem.getEventMapFeature();
        if (eventMapFeature.getHideIcon()
                && eventMapFeature.getGeometryType() != GeoJSONGeometryType.POINT
                && eventMapFeature.getGeometryType() != GeoJSONGeometryType.MULTI_POINT){
            CrcLogger.LOG_DEBUG(LOG_TAG, "remove");
            marker.remove();
        }else {
            downloadIconForMarker(eventMapFeature, marker);
        }

        if (eventMapFeature.getDirectionalIcons()){
            addEventDirectional(clusterItem);
        }else {
            addPolyline(clusterItem);
        }
    }

    /**
     * Removes the polylines and directional overlays of every item in the cluster before its
     * marker is created, so only the cluster icon remains.
     */
    @Override
    protected void onBeforeClusterRendered(Cluster<FutureClusterEvent> cluster, MarkerOptions options) {
        removePolylineAndDirectionalMarker(cluster);
        BitmapDescriptor clusterIcon = getClusterIcon(cluster);
        options.icon(clusterIcon)
                .visible(true)
                .anchor(0.5f, 0.5f)
                .zIndex(mzIndex);
    }

    /**
     * Same cleanup for a cluster marker that already exists, then reapplies icon, z-index and
     * centred anchor.
     */
    @Override
    protected void onClusterUpdated(Cluster<FutureClusterEvent> cluster, Marker marker) {
        removePolylineAndDirectionalMarker(cluster);
        BitmapDescriptor clusterIcon = getClusterIcon(cluster);
        marker.setIcon(clusterIcon);
        marker.setZIndex(mzIndex);
        marker.setAnchor(0.5f, 0.5f);
    }

    /**
     * With a maximum cluster zoom of 12, zoom 12.0 can still cluster while zoom 12.5 always shows
     * individual markers.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<FutureClusterEvent> cluster) {
        boolean isClusterByCount = super.shouldRenderAsCluster(cluster);
        boolean isClusterByZoom = mCurrentZoomLevel <= mMaxClusterZoom;
        return isClusterByCount && isClusterByZoom;
    }

    /**
     * Sizes 1 to 10 map to numbered icons; 11 to 20, 21 to 50, 51 to 99 and 100 or more each share
     * one icon, e.g. 15 items give icon_cluster_10plus_solid. A size of 0 also falls to the 10plus
     * icon.
     */
    private BitmapDescriptor getClusterIcon(Cluster<FutureClusterEvent> cluster) {
        int count = cluster.getSize();
        String imageName;
        if (count > 0 && count < 11) {
            imageName = "icon_cluster_" + count + "_solid";
        } else {
            if (count < 21) {
                imageName = "icon_cluster_10plus_solid";
            } else if (count < 51) {
                imageName = "icon_cluster_20plus_solid";
            } else if (count < 100) {
                imageName = "icon_cluster_50plus_solid";
            } else {
                imageName = "icon_cluster_99plus_solid";
            }
        }
        // The drawable is looked up by name at runtime and converted from a vector to a bitmap
        // before resizing.
        int resourceId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
        Bitmap images = Common.convertBitmapFromVector(mContext,resourceId);
        return BitmapDescriptorFactory.fromBitmap(Common.resizeDefaultSizeForBitmap(mContext,images,10));
    }

    public void updateCurrentZoomLevel(float zoomLevel) {
        mCurrentZoomLevel = zoomLevel;
    }

    /**
     * Removes the entry and its polylines from the map; does nothing when the feature has none.
     */
    public void removePolyline(FutureClusterEvent item){
        FutureEventMapFeature eventMapFeature = item.getEventMapFeature();
        List<Polyline> polyLines = mPolylines.remove(eventMapFeature.getId());
        if (polyLines != null) {
            for (Polyline polyline : polyLines) {
                polyline.remove();
            }
        }
    }

    public void removeEventDirectional(FutureClusterEvent item){
        FutureEventMapFeature eventMapFeature = item.getEventMapFeature();
        FutureEventDirectional eventDirectional = mEventDirectionals.remove(eventMapFeature.getId());
        if (eventDirectional != null){
            eventDirectional.remove();
        }
    }

    /**
     * Cleans up each item of the cluster through removePolyline and removeEventDirectional.
     */
    public void removePolylineAndDirectionalMarker(Cluster<FutureClusterEvent> cluster){
        for (FutureClusterEvent item : cluster.getItems()){
            removePolyline(item);
            removeEventDirectional(item);
        }
    }

    /**
     * Draws polylines only for line geometries whose extent is always visible, and only when none
     * are stored yet for the feature id, so repeated renders don't duplicate lines.
     */
    public void addPolyline(FutureClusterEvent clusterItem){
        float scaleDensity = 1;
        if (mContext != null) {
            scaleDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
        }
        FutureEventMapFeature eventMapFeature = clusterItem.getEventMapFeature();
        GeoJSONGeometryType geomtype = eventMapFeature.getGeometryType();
        if (geomtype == GeoJSONGeometryType.LINE_STRING
                || geomtype == GeoJSONGeometryType.MULTI_LINE_STRING) {
            List<Polyline> polyLines = mPolylines.get(eventMapFeature.getId());
            if (polyLines == null && eventMapFeature.isExtentAlwaysVisible() == true) {
                List<List<LatLng>> paths = eventMapFeature.getPath();
                polyLines = new ArrayList<>(paths.size());
                for (List<LatLng> path : paths) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.addAll(path);
                    polylineOptions.width(eventMapFeature.getLineWidth() * scaleDensity);
                    polylineOptions.color(eventMapFeature.getLineColor());
                    polylineOptions.clickable(true);
                    // Same priority rule as the overlay manager: priority 3 gives the base z-index
                    // plus 7.
                    polylineOptions.zIndex(mContext.getResources().getInteger(R.integer.event_map_feature_base_z_index) + (10 - eventMapFeature.getPriority()));
                    Polyline polyline = mMap.addPolyline(polylineOptions);
                    polyLines.add(polyline);
                }
                mPolylines.put(eventMapFeature.getId(), polyLines);
            }
        }

    }

    /**
     * Returns the renderer's own map, so changes made by a caller affect what the renderer later
     * removes.
     */
    public Map<Object, List<Polyline>> getPolylineCluster(){
        return mPolylines;
    }

    public Map<String, FutureEventDirectional> getEventDirectionals() {
        return mEventDirectionals;
    }

    /**
     * Creates, draws and stores a directional overlay only if none exists for the feature id.
     */
    public void addEventDirectional(FutureClusterEvent clusterItem){
        FutureEventMapFeature eventMapFeature = clusterItem.getEventMapFeature();
        FutureEventDirectional eventDirectional = mEventDirectionals.get(eventMapFeature.getId());

        if (eventDirectional == null){
            eventDirectional = new FutureEventDirectional(mContext, mMap, mClusterGroupManager, eventMapFeature);
            eventDirectional.addEventDirectionalToMap();
            mEventDirectionals.put(eventMapFeature.getId(), eventDirectional);
        }
    }

    /**
     * Loads the marker icon for the feature under an SVG name and a cache key of name plus
     * priority. On a cache hit the icon is shown at once; on a miss the marker is hidden until a
     * download completes.
     */
    private void downloadIconForMarker(FutureEventMapFeature eventMapFeature, Marker marker) {
        String iconName = eventMapFeature.getFinalIconName();
        int priority = eventMapFeature.getPriority();
        if (!Common.isContextDestroyed(mContext)) {
            if (iconName != null){
                // Swaps the file extension for ".svg", or appends it when the name has no '.'.
                iconName = (iconName.indexOf('.') >= 0 ? iconName.substring(0, iconName.indexOf('.')) : iconName) + ".svg";
                boolean isSmallIcon = mContext.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon);
                // With the small-icon setting on, this one icon name always uses priority 4, e.g.
                // the cache key becomes "/icon-closure-fill-solid.svg_4".
                if (isSmallIcon && iconName.equals("/icon-closure-fill-solid.svg")) {
                    priority = 4;
                }
                String pngIconName = iconName + "_" + priority;

                ImageCache imageCache = ImageCache.getSharedInstance();
                Bitmap iconImage = imageCache.getImage(pngIconName);

                if (iconImage != null){
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconImage));
                    marker.setAnchor(0.5f, 0.5f);
                    marker.setVisible(true);
                }else {
                    marker.setVisible(false);
                }

                boolean isEventDelayed = EventDelayCollection.getSharedInstance().isEventDelay(eventMapFeature.getId());
                if (iconImage == null){
                    // Download URL is the configured icon base string followed by the normalized
                    // SVG name.
                    String url = mContext.getString(R.string.tg_event_icon_api_base) + iconName;
                    final int finalPriority = priority;
                    IconDownloadHelper.downloadIconToMarkerForMainMap(mContext, url, pngIconName, finalPriority, isEventDelayed, new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap bitmap) {
                            try {
                                // The callback sets the icon only while the marker still belongs
                                // to a cluster or an item in this renderer; an
                                // IllegalArgumentException from the marker is logged and ignored.
                                if (getCluster(marker) != null || getClusterItem(marker) != null){
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    marker.setVisible(true);
                                    marker.setAnchor(0.5f, 0.5f);
                                }
                            } catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    });
                }else {
                    try {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconImage));
                        marker.setVisible(true);
                    } catch (IllegalArgumentException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                    }
                }
            }
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event directional.");
        }
    }
}
