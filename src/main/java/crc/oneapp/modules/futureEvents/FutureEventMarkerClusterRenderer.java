/*
 * Draws future (scheduled) events on a Google Map through the maps-utils clustering renderer:
 * single items become markers with downloaded or cached icons, and groups become cluster icons
 * chosen by group size. When an item marker is rendered, its feature also gets either directional
 * markers or polylines; both are kept in concurrent maps keyed by feature id, so each feature is
 * drawn once and its drawings can be removed when its items fold into a cluster. Whether a group
 * is clustered depends on a stored zoom level that updateCurrentZoomLevel replaces. Item icons
 * come from a shared image cache keyed by icon path and priority, or are downloaded and applied
 * once the marker is still known to the renderer.
 */
package crc.oneapp.modules.futureEvents;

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
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.ImageCache;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ClusterRenderer for FutureEvents
 */
public class FutureEventMarkerClusterRenderer extends DefaultClusterRenderer<FutureClusterEvent> {

    //region Attributes
    //region Final
    // The tag, used for logging
    private static final String LOG_TAG = "EventMarkerClusterRenderer";

    /**
     * Used to add polylines and to read the camera zoom when resizing icons.
     */
    private final GoogleMap mMap;
    private final Context mContext;
    /**
     * Grouping is allowed only while the stored zoom is at or below this value; above it every
     * item is drawn alone.
     */
    private final int mMaxClusterZoom;

    /**
     * The zIndex of the event
     */
    private final int mzIndex;

    /**
     * The noraml mapCollection
     */
    private final MarkerManager.Collection mNormalMarkerCollection;

    /**
     * The Cluster Group Manager
     */
    private final ClusterGroupManager mClusterGroupManager;
    //endregion

    // A map to get the polylines
    protected Map<Object, List<Polyline>> mPolylines = new ConcurrentHashMap<>();

    // A map to get event directionals
    private Map<String, FutureEventDirectional> mFutureEventDirectionals = new ConcurrentHashMap<>();

    // The current zoom level of the map
    private float mCurrentZoomLevel;
    //endregion

    //region Constructor

    /**
     * Constructor
     *
     * @param context             The context
     * @param map                 The map to render
     * @param size                The minimal size of the cluster
     * @param maxClusterZoom      The max cluster zoom to cluster on
     * @param zoomLevel           The zoom level
     * @param zIndex              The zIndex
     * @param clusterGroupManager The clusterManager
     */
    public FutureEventMarkerClusterRenderer(Context context, GoogleMap map, int size, int maxClusterZoom, float zoomLevel, int zIndex, ClusterGroupManager clusterGroupManager, ClusterManager<FutureClusterEvent> iconGenerator) {
        // The ClusterManager passed as iconGenerator goes to the base renderer, and
        // setMinClusterSize below sets the item count the base rule needs before a group is drawn
        // as a cluster.
        super(context, map, iconGenerator);
        this.mContext = context;
        mMap = map;
        mMaxClusterZoom = maxClusterZoom;
        mzIndex = zIndex;
        // Initial zoom; shouldRenderAsCluster decides with this value until updateCurrentZoomLevel
        // replaces it.
        mCurrentZoomLevel = zoomLevel;
        mNormalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        mClusterGroupManager = clusterGroupManager;
        setMinClusterSize(size);
    }
    //endregion

    //region DefaultClusterRenderer functions

    /**
     * When event is rendered
     * @param clusterEvent The clusterEvent
     * @param marker The marker
     */
    @Override
    protected void onClusterItemRendered(FutureClusterEvent clusterEvent, Marker marker) {
        super.onClusterItemRendered(clusterEvent, marker);

        FutureEventMapFeature eventMapFeature = clusterEvent.getEventMapFeature();

        // A hidden-icon feature loses its marker only when its geometry is not a point or
        // multi-point; for line features the drawing added below still shows the event.
        if (eventMapFeature.getHideIcon() &&
                (eventMapFeature.getGeometryType() != GeoJSONGeometryType.POINT &&
                        eventMapFeature.getGeometryType() != GeoJSONGeometryType.MULTI_POINT)) {
            CrcLogger.LOG_DEBUG(LOG_TAG, "remove");
            marker.remove();
        } else {
            downloadIconForMarker(eventMapFeature, marker);
        }

        // Runs even when the marker was removed above. A feature with directional icons gets
        // FutureEventDirectional markers instead of polylines, and addPolyline itself draws only
        // line geometries marked extent-always-visible.
        if (eventMapFeature.getDirectionalIcons()) {
            addEventDirectional(clusterEvent);
        } else {
            addPolyline(clusterEvent);
        }

    }

    /**
     * Cluster op the map update
     * @param cluster The cluster to be updated
     * @param marker The marker for the cluster
     */
    @Override
    protected void onClusterUpdated(Cluster<FutureClusterEvent> cluster, Marker marker) {
        // Items merged into a cluster lose their polylines and directional markers, so the lines
        // of grouped events are not left on the map under the cluster icon.
        removePolylineAndDirectionalMarker(cluster);
        marker.setIcon(getClusterIcon(cluster));
        marker.setZIndex(mzIndex);
        // An anchor of 0.5, 0.5 centres the icon on the cluster position.
        marker.setAnchor(0.5f, 0.5f);

    }

    /**
     * When the cluster item is updated
     * @param item the item
     * @param marker the marker
     */
    @Override
    protected void onClusterItemUpdated(FutureClusterEvent item, Marker marker) {
        // Reuses the item's own bitmap, rescaled to the current camera zoom; an item without one
        // is hidden until downloadIconForMarker sets an icon.
        if (item.getIcon() != null) {
            marker.setVisible(true);
            marker.setZIndex(mzIndex);
            marker.setAnchor(0.5f, 0.5f);
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmapFromBitmap(item.getIcon(), mMap.getCameraPosition().zoom, mContext)));

        } else {
            marker.setVisible(false);
        }
    }


    @Override
    protected boolean shouldRenderAsCluster(Cluster<FutureClusterEvent> cluster) {
        // Both the base size rule and the stored zoom must allow grouping: with mMaxClusterZoom
        // 12, a stored zoom of 13 draws every item alone even when fifty overlap, while 12 leaves
        // the decision to the base rule.
        return super.shouldRenderAsCluster(cluster) && (mCurrentZoomLevel <= mMaxClusterZoom);
    }

    /**
     * Before the clusterItem is rendered
     * @param item       The item.
     * @param markerOptions The needed markerOptions for that item
     */
    @Override
    protected void onBeforeClusterItemRendered(FutureClusterEvent item, MarkerOptions markerOptions) {
        // The options are set before the base call, so the marker is created with the item bitmap
        // and visibility already applied; a null icon creates it hidden.
        if (item.getIcon() != null) {
            markerOptions.visible(true)
                    .zIndex(mzIndex)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmapFromBitmap(item.getIcon(), mMap.getCameraPosition().zoom, mContext)));

        } else {
            markerOptions.visible(false);
        }

        super.onBeforeClusterItemRendered(item, markerOptions);
    }


    /**
     * When the markerOption for cluster get changed
     * @param cluster       The cluster item.
     * @param markerOptions The MarkerOptions
     */
    @Override
    protected void onBeforeClusterRendered(Cluster<FutureClusterEvent> cluster, MarkerOptions markerOptions) {
        // Same cleanup as onClusterUpdated, done for a cluster marker that is being created rather
        // than reused.
        removePolylineAndDirectionalMarker(cluster);

        markerOptions
                .icon(getClusterIcon(cluster))
                .visible(true)
                .anchor(0.5f, 0.5f)
                .zIndex(mzIndex);
    }


    //endregion

    //region Functions

    /**
     * Get Cluster icons for different cluster size
     *
     * @param cluster The cluster
     * @return The icon for that cluster
     */
    private BitmapDescriptor getClusterIcon(Cluster<FutureClusterEvent> cluster) {
        // Buckets: sizes 1 to 10 use their own numbered drawable (7 gives icon_cluster_7_solid),
        // 11 to 20 use 10plus, 21 to 50 use 20plus, 51 to 99 use 50plus, and 100 or more use
        // 99plus. A size of 0 or less fails the first test and lands in the 10plus bucket.
        int clusterSize = cluster.getSize();
        String iconString;
        if (clusterSize > 0 && clusterSize < 11) {
            iconString = "icon_cluster_" + clusterSize + "_solid";
        } else if (clusterSize < 21) {
            iconString = "icon_cluster_10plus_solid";
        } else if (clusterSize < 51) {
            iconString = "icon_cluster_20plus_solid";
        } else if (clusterSize < 100) {
            iconString = "icon_cluster_50plus_solid";
        } else {
            iconString = "icon_cluster_99plus_solid";
        }
        // The drawable is looked up by name at runtime, so renaming a resource is not caught at
        // compile time; getIdentifier returns 0 when no drawable matches.
        int resId = mContext.getResources().getIdentifier(iconString, "drawable", mContext.getPackageName());
        Bitmap bitmap = Common.convertBitmapFromVector(mContext, resId);
        // The vector drawable is rasterised first, then passed to
        // Common.resizeDefaultSizeForBitmap with 10 as its size argument.
        return BitmapDescriptorFactory.fromBitmap(Common.resizeDefaultSizeForBitmap(mContext, bitmap, 10));
    }

    /**
     * Updates mCurrentZoomLevel attribute with given zoom level
     * @param currentZoomLevel Zoom level of map
     */
    public void updateCurrentZoomLevel(float currentZoomLevel) {
        // Only shouldRenderAsCluster reads this value, so a new zoom changes grouping only when
        // the renderer next asks that method.
        mCurrentZoomLevel = currentZoomLevel;
    }

    /**
     * Remove polyline if found
     *
     * @param event The FutureClusterEvent
     */
    public void removePolyline(FutureClusterEvent event) {
        FutureEventMapFeature eventMapFeature = event.getEventMapFeature();
        // The entry is removed from the map before the lines are taken off, so a later addPolyline
        // for this id draws fresh lines; an id with no entry does nothing.
        List<Polyline> polylines = mPolylines.remove(eventMapFeature.getId());
        if (polylines != null ){
            for (Polyline polyline : polylines){
                polyline.remove();
            }
        }
    }

    /**
     * Remove futureEvent directional if found
     *
     * @param event The FutureClusterEvent
     */
    public void removeEventDirectional(FutureClusterEvent event) {
        FutureEventMapFeature eventMapFeature = event.getEventMapFeature();
        // Same pattern as removePolyline: dropping the entry lets addEventDirectional create a new
        // directional for this id later.
        FutureEventDirectional eventDirectional = mFutureEventDirectionals.remove(eventMapFeature.getId());
        if (eventDirectional != null) {
            eventDirectional.remove();
        }
    }

    /**
     * Removes cluster items' polylines and directional markers
     * @param cluster Cluster
     */
    public void removePolylineAndDirectionalMarker(Cluster<FutureClusterEvent> cluster) {
        // Called for every item of a cluster each time the cluster is rendered or updated;
        // features without lines or directionals simply find no entry.
        for (FutureClusterEvent clusterEvent : cluster.getItems()) {
            removePolyline(clusterEvent);
            removeEventDirectional(clusterEvent);
        }
    }

    /**
     * Add polyline
     *
     * @param clusterEvent The FutureClusterEvent
     */
    public void addPolyline(FutureClusterEvent clusterEvent) {
        // Line width is multiplied by the scaled density, e.g. a feature width of 4 at
        // scaledDensity 2.0 gives 8 pixels; with no context the factor stays 1.0.
        float scale = mContext != null ? mContext.getResources().getDisplayMetrics().scaledDensity : 1.0F;
        FutureEventMapFeature eventMapFeature = clusterEvent.getEventMapFeature();
        GeoJSONGeometryType type = eventMapFeature.getGeometryType();
        // Draws only line or multi-line features marked extent-always-visible that have no stored
        // entry yet, so re-rendering the same item does not stack duplicate polylines.
        if ( (type == GeoJSONGeometryType.LINE_STRING || type == GeoJSONGeometryType.MULTI_LINE_STRING) &&
                mPolylines.get(eventMapFeature.getId()) == null && eventMapFeature.isExtentAlwaysVisible()) {
            List<List<LatLng>> paths = eventMapFeature.getPath();
            // One polyline per path: a multi-line feature with three paths yields three polylines,
            // stored together under one id.
            List<Polyline> polylines = new ArrayList<>(paths.size());
            for (List<LatLng> path: paths) {
                PolylineOptions pline;
                pline = new PolylineOptions();
                pline.addAll(path);
                pline.width(eventMapFeature.getLineWidth()*scale);
                pline.color(eventMapFeature.getLineColor());
                pline.clickable(true);
                // Uses the same z-index as the event's icon marker gets in downloadIconForMarker.
                pline.zIndex(getZIndexFutureEvent(eventMapFeature));

                polylines.add(mMap.addPolyline(pline));
            }
            //Save the polyline
            mPolylines.put(eventMapFeature.getId(), polylines);
        }
    }

    /**
     * Get the polylines as a map
     * @return the polylines
     */
    public Map<Object, List<Polyline>> getPolylineCluster() {
        // Returns the live map rather than a copy, so entries a caller removes can no longer be
        // found by removePolyline.
        return mPolylines;
    }

    /**
     * Get all FutureEventDirectionals
     * @return all eventDirectionals
     */
    public Map<String, FutureEventDirectional> getEventDirectionals() {
        // Also the live map, keyed by feature id; callers see and change the same entries that
        // removeEventDirectional uses.
        return mFutureEventDirectionals;
    }

    /**
     * Add futureEvent directional marker
     *
     * @param clusterEvent The FutureClusterEvent
     */
    public void addEventDirectional(FutureClusterEvent clusterEvent) {
        // One directional object per feature id; an existing entry is left untouched, so repeated
        // renders add nothing.
        FutureEventDirectional eventDirectional = mFutureEventDirectionals.get(clusterEvent.getEventMapFeature().getId());
        if (eventDirectional == null) {
            eventDirectional = new FutureEventDirectional(
                    mContext,
                    mMap,
                    mClusterGroupManager,
                    clusterEvent.getEventMapFeature()
            );
            // Drawn on the map before being stored, so the stored entry always refers to markers
            // that were added.
            eventDirectional.addEventDirectionalToMap();
            mFutureEventDirectionals.put(clusterEvent.getEventMapFeature().getId(), eventDirectional);
        }
    }

    /**
     * Get the zIndex of the futureEvent map icon
     *
     * @param mapFeature The futureEvent map feature
     * @return The z Index
     */
    private int getZIndexFutureEvent(FutureEventMapFeature mapFeature) {
        // Derived from the event-icon layer plus the feature's z-index offset and priority through
        // MapHelper.zIndexFor.
        return MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, mapFeature.getzIndexOffSet(), mapFeature.getPriority(), true, false);
    }

    /**
     * This function will download icon for a marker and set it as the icon for that marker
     */
    private void downloadIconForMarker(FutureEventMapFeature eventMapFeature, Marker marker) {
        String iconURL = eventMapFeature.getFinalIconName();
        int priority = eventMapFeature.getPriority();

        // A destroyed context skips all icon work, leaving the marker as
        // onBeforeClusterItemRendered set it.
        if (!Common.isContextDestroyed(mContext)) {
            if (iconURL != null) {
                String iconName = null;
                // The first dot marks the extension: for icon-closure.png the index is 12 and the
                // nearer-window name becomes icon-closure.svg; with no dot the whole string is
                // kept.
                int indexOfExt = iconURL.indexOf('.') >= 0 ? iconURL.indexOf('.') : iconURL.length();
                // Under Common.isThisMassDOT() every future event uses one fixed icon whatever its
                // start time.
                if (Common.isThisMassDOT()) {
                    iconName = "/future/icon-scheduled-event-fill-solid.svg";
                } else {

                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(mContext.getString(R.string.events_origintimezone)));
                    // Milliseconds between now and the event start, positive once the start has
                    // passed; only the absolute value is compared, so events equally far before or
                    // after their start take the same branch.
                    long eventDateMillis = calendar.getTimeInMillis() - eventMapFeature.getTGEventMapFeature().getStartTime().getTime();
                    String offsetUntilIconChange = mContext.getString(R.string.futureOffsetUntilIconChange);
                    String maxTimeOffsetFuture = mContext.getResources().getString(R.string.setMaxBeginDateOffset);

                    // Both thresholds are string resources parsed as milliseconds: inside the
                    // nearer one the feature keeps its own icon name with an svg extension, inside
                    // the wider one it gets a day-of-month icon.
                    if (Math.abs(eventDateMillis) < Long.parseLong(offsetUntilIconChange)) {
                        iconName = iconURL.substring(0, indexOfExt) + ".svg";
                    } else if (Math.abs(eventDateMillis) < Long.parseLong(maxTimeOffsetFuture)) {
                        // The day is taken in the events' origin time zone, so an event starting
                        // on the 14th there gets /future/icon-scheduled-event-14-fill-solid.svg
                        // whatever zone the device is in.
                        LocalDateTime startDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(eventMapFeature.getTGEventMapFeature().getStartTime().getTime()), ZoneId.of(mContext.getString(R.string.events_origintimezone)));
                        int dayOfMonth = startDateTime.getDayOfMonth();
                        if (Common.isThisPGC()) {
                            iconName = "/future/icon-scheduled-event-" + dayOfMonth + "-fill-solid.svg";
                        } else {
                            // Outside Common.isThisPGC(), a priority 1 event uses the shazam
                            // variant of the day icon.
                            if (eventMapFeature.getTGEventMapFeature().getPriority() == 1) {
                                iconName = "/future/icon-scheduled-event-" + dayOfMonth + "-fill-solid-shazam.svg";
                            } else {
                                iconName = "/future/icon-scheduled-event-" + dayOfMonth + "-fill-solid.svg";
                            }
                        }
                    }
                }
                // When this resource flag is set, the closure fill icon is cached and downloaded
                // with priority 4 instead of the feature's own priority.
                if (mContext.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon) && iconName.equals("/icon-closure-fill-solid.svg")) {
                    priority = 4;
                }
                ImageCache imageCache = ImageCache.getSharedInstance();
                // The same icon at different priorities is cached separately; the day-14 icon at
                // priority 2 is stored as /future/icon-scheduled-event-14-fill-solid.svg_2.
                final String cacheKey = iconName + "_" + priority;
                Bitmap cachedIcon = imageCache.getImage(cacheKey);
                if (cachedIcon != null) { // icon already exists in the cache, no need to download it again.
                    // With the icon-size setting on, the bitmap is scaled to the current camera
                    // zoom; otherwise it is used at its cached size.
                    if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext)) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmapFromBitmap(cachedIcon, mMap.getCameraPosition().zoom, mContext)));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(cachedIcon));
                    }
                    marker.setAnchor(0.5f, 0.5f);
                    marker.setZIndex(getZIndexFutureEvent(eventMapFeature));

                    marker.setVisible(true);
                } else {
                    // Without a cached icon the marker stays hidden until the downloaded icon is
                    // applied.
                    marker.setVisible(false);
                }
                // Passed to the download helper together with the cache key and priority.
                boolean hasEventDelay = EventDelayCollection.getSharedInstance().isEventDelay(eventMapFeature.getId());
                if (cachedIcon == null) {
                    // The icon path is appended to the base URL from resources to form the
                    // download address.
                    String fullEndPointName = mContext.getString(R.string.tg_event_icon_api_base) + iconName;
                    IconDownloadHelper.downloadIconToMarkerForMainMap(mContext, fullEndPointName, cacheKey, priority, hasEventDelay, new IconDownloadHelper.IconDownloadHelperListener() {
                        @Override
                        public void onIconDownloaded(Bitmap icon) {
                            try {
                                // The download finishes later, so the icon is applied only if the
                                // renderer still maps this marker to a cluster or an item; an
                                // IllegalArgumentException from a marker no longer on the map is
                                // logged instead of thrown.
                                if (getCluster(marker) != null || getClusterItem(marker) != null) {
                                    if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext)) {
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmapFromBitmap(icon, mMap.getCameraPosition().zoom, mContext)));
                                    } else {
                                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                                    }
                                    marker.setVisible(true);
                                    marker.setZIndex(getZIndexFutureEvent(eventMapFeature));
                                    marker.setAnchor(0.5f, 0.5f);
                                }
                            } catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                            }
                        }
                    });
                } else {
                    // This branch applies the cached bitmap inside a try, logging an
                    // IllegalArgumentException instead of letting it reach the renderer.
                    try {
                        if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext)) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmapFromBitmap(cachedIcon, mMap.getCameraPosition().zoom, mContext)));
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(cachedIcon));
                        }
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
    //endregion
}
