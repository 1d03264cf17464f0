/*
 * Draws event features on a Google Map for the map clustering library, either as single-event
 * markers or as numbered cluster markers. When an item gets its own marker, its icon is chosen,
 * taken from the shared image cache or downloaded, and its line geometry is drawn as polylines or
 * as directional markers. When items join a cluster, those extra shapes are removed and a
 * size-bucketed cluster icon is shown instead. Two concurrent maps keyed by feature id hold the
 * drawn polylines and directional objects, so each is added once and removed on clustering. The
 * zoom level stored by updateCurrentZoomLevel decides whether clustering is allowed at all.
 */
package crc.oneapp.modules.cluster;

import static crc.oneapp.helpers.MapHelper.zIndexFor;
import static crc.oneapp.util.Common.convertBitmapFromVector;
import static crc.oneapp.util.Common.getResizedBitmapFromBitmap;
import static crc.oneapp.util.Common.isContextDestroyed;
import static crc.oneapp.util.Common.isThisMassDOT;
import static crc.oneapp.util.Common.resizeDefaultSizeForBitmap;
import static crc.oneapp.util.CrcLogger.LOG_DEBUG;
import static crc.oneapp.util.CrcLogger.LOG_ERROR;
import static crc.oneapp.util.CrcLogger.LOG_WARNING;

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
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.eventDirectional.EventDirectional;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.ImageCache;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class EventMarkerClusterRenderer extends DefaultClusterRenderer<ClusterEvent> {
    private static final String LOG_TAG = "EventMarkerClusterRenderer";
    /**
     * Polylines drawn for each feature id. An entry means the lines are already on the map, so
     * addPolyline skips that feature until removePolyline drops the entry.
     */
    protected Map<Object, List<Polyline>> mPolylines = new ConcurrentHashMap<>();
    /**
     * Directional objects for each feature id, kept under the same add-once and remove-on-cluster
     * rule as the polylines.
     */
    private Map<String, EventDirectional> mEventDirectionals = new ConcurrentHashMap<>();
    private final MarkerManager.Collection mNormalMarkerCollection;
    private final Context mContext;
    private final GoogleMap mMap;
    private final int mMaxClusterZoom;
    private final ClusterGroupManager mClusterGroupManager;
    private final int mzIndex;
    /**
     * Starts at the constructor's zoom and changes only through updateCurrentZoomLevel;
     * shouldRenderAsCluster reads it instead of the live camera.
     */
    private float mCurrentZoomLevel;

    public EventMarkerClusterRenderer(Context context, GoogleMap map, int minClusterZoom, int maxClusterZoom, float zoomLevel, int mClusterzIndex, ClusterGroupManager clusterGroupManager, ClusterManager<ClusterEvent> clusterManager) {
        super(context, map, clusterManager);
        this.mContext = context;
        this.mMap = map;
        this.mMaxClusterZoom = maxClusterZoom;
        this.mzIndex = mClusterzIndex;
        this.mCurrentZoomLevel = zoomLevel;
        this.mNormalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        this.mClusterGroupManager = clusterGroupManager;
        // The minClusterZoom argument is used as the minimum cluster size, so groups with fewer
        // items than this value are drawn as separate markers.
        setMinClusterSize(minClusterZoom);
    }

    /**
     * Runs after an item's own marker is placed. A feature flagged to hide its icon loses its
     * marker unless it is a point or multi-point, leaving only its line shapes. Features with
     * directional icons get an EventDirectional, and all others go through addPolyline, which only
     * draws line geometries.
     */
    @Override
    protected void onClusterItemRendered(ClusterEvent clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        EventMapFeature eventMapFeature = clusterItem.getEventMapFeature();
        if (eventMapFeature.getHideIcon() && eventMapFeature.getGeometryType() != GeoJSONGeometryType.POINT && eventMapFeature.getGeometryType() != GeoJSONGeometryType.MULTI_POINT) {
            LOG_DEBUG(LOG_TAG, "remove");
            // We don't want to show the marker
            marker.remove();
        } else {
            downloadIconForMarker(eventMapFeature, marker);
        }
        if (eventMapFeature.getDirectionalIcons()) {
            addEventDirectional(clusterItem);
        } else {
            addPolyline(clusterItem);
        }
    }

    /**
     * Before a new cluster marker is created, the members' polylines and directional markers are
     * cleared so only the centred cluster icon at the cluster z-index stands for them.
     */
    @Override
    protected void onBeforeClusterRendered(Cluster<ClusterEvent> cluster, MarkerOptions markerOptions) {
        removePolylineAndDirectionalMarker(cluster);
        markerOptions.icon(getClusterIcon(cluster)).visible(true).anchor(0.5f, 0.5f).zIndex(mzIndex);
    }

    /**
     * Same clean-up and styling when an existing cluster marker is reused for a changed set of
     * items.
     */
    @Override
    protected void onClusterUpdated(Cluster<ClusterEvent> cluster, Marker marker) {
        removePolylineAndDirectionalMarker(cluster);
        marker.setIcon(getClusterIcon(cluster));
        marker.setZIndex(mzIndex);
        marker.setAnchor(0.5f, 0.5f);
    }

    /**
     * Clustering needs both the library's own size test and a stored zoom at or below the maximum.
     * For example, with a maximum of 12 and a zoom of 13.5, every item gets its own marker.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<ClusterEvent> cluster) {
        return super.shouldRenderAsCluster(cluster) && mCurrentZoomLevel <= mMaxClusterZoom;
    }

    /**
     * Picks a drawable name by cluster size: 7 gives icon_cluster_7_solid, 15 gives 10plus, 35
     * gives 20plus, 75 gives 50plus, and 100 or more gives 99plus. The drawable is found by name
     * at runtime, so each name must exist in the package. Returns null when the context is
     * destroyed.
     */
    private BitmapDescriptor getClusterIcon(Cluster<ClusterEvent> cluster) {
        int quantity = cluster.getSize();
        String iconForMarker = "";
        if (quantity > 0 && quantity < 11) {
            iconForMarker = "icon_cluster_" + quantity + "_solid";
        } else if (quantity < 21) {
            iconForMarker = "icon_cluster_10plus_solid";
        } else if (quantity < 51) {
            iconForMarker = "icon_cluster_20plus_solid";
        } else if (quantity < 100) {
            iconForMarker = "icon_cluster_50plus_solid";
        } else {
            iconForMarker = "icon_cluster_99plus_solid";
        }
        if (isContextDestroyed(mContext)) {
            return null;
        }
        int resourceId = mContext.getResources().getIdentifier(iconForMarker, "drawable", mContext.getPackageName());
        Bitmap bitmap = convertBitmapFromVector(mContext, resourceId);
        bitmap = resizeDefaultSizeForBitmap(mContext, bitmap, 10);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Only the value passed here affects shouldRenderAsCluster; clustering follows the last zoom
     * stored, not the camera.
     */
    public void updateCurrentZoomLevel(float mCurrentZoomLevel) {
        this.mCurrentZoomLevel = mCurrentZoomLevel;
    }

    /**
     * Takes the entry out of the map and removes its lines from the map view. A feature with no
     * entry is a no-op, and a later addPolyline call will draw it again.
     */
    public void removePolyline(ClusterEvent clusterEvent) {
        EventMapFeature eventMapFeature = clusterEvent.getEventMapFeature();
        List<Polyline> polylines = mPolylines.remove(eventMapFeature.getId());
        if (polylines != null) {
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
        }
    }

    /**
     * Removes the recorded directional object for the feature and forgets it; it does nothing when
     * none is recorded.
     */
    public void removeEventDirectional(ClusterEvent clusterEvent) {
        EventMapFeature eventMapFeature = clusterEvent.getEventMapFeature();
        EventDirectional eventDirectional = mEventDirectionals.remove(eventMapFeature.getId());
        if (eventDirectional != null) {
            eventDirectional.remove();
        }
    }

    /**
     * Called for every cluster that is drawn or updated, so none of its members keeps line or
     * directional shapes under the cluster icon.
     */
    public void removePolylineAndDirectionalMarker(Cluster<ClusterEvent> cluster) {
        for (ClusterEvent clusterEvent : (LinkedHashSet<ClusterEvent>) cluster.getItems()) {
            removePolyline(clusterEvent);
            removeEventDirectional(clusterEvent);
        }
    }


    /**
     * Draws only line-string and multi-line-string features whose extent is flagged always
     * visible, once per feature id. Each path fragment becomes one clickable polyline in the
     * polyline z layer. Its width is scaled by the font density; for example, a width of 4 at a
     * scaled density of 2.0 gives 8 pixels.
     */
    public void addPolyline(ClusterEvent clusterEvent) {
        if (isContextDestroyed(mContext)) {
            return;
        }
        float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;

        EventMapFeature eventMapFeature = clusterEvent.getEventMapFeature();
        GeoJSONGeometryType geometryType = eventMapFeature.getGeometryType();
        if (geometryType == GeoJSONGeometryType.LINE_STRING || geometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {
            int polylineZindex = zIndexFor(MapHelper.ZIndexOrder.Polyline, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), false, false);
            // The null check stops a repeated render of the same feature from stacking duplicate
            // lines.
            if (mPolylines.get(eventMapFeature.getId()) == null && eventMapFeature.isExtentAlwaysVisible()) {
                List<List<LatLng>> fragments = eventMapFeature.getPath();
                List<Polyline> polylines = new ArrayList<>(fragments.size());
                for (final List<LatLng> fragment : fragments) {
                    final PolylineOptions options = new PolylineOptions();
                    options.addAll(fragment);
                    options.width(eventMapFeature.getLineWidth() * scaledDensity);
                    options.color(eventMapFeature.getLineColor());
                    options.clickable(true);
                    options.zIndex(polylineZindex);
                    polylines.add(mMap.addPolyline(options));
                }
                mPolylines.put(eventMapFeature.getId(), polylines);
            }
        }
    }

    /**
     * Returns the live map itself, so changes made by callers affect what removePolyline and
     * addPolyline see.
     */
    public Map<Object, List<Polyline>> getPolylineCluster() {
        return mPolylines;
    }

    public Map<String, EventDirectional> getEventDirectionals() {
        return mEventDirectionals;
    }

    /**
     * Creates, draws and records a directional object only when none exists for the feature id and
     * the context is still alive.
     */
    public void addEventDirectional(ClusterEvent clusterEvent) {
        EventDirectional eventDirectional = mEventDirectionals.get(clusterEvent.getEventMapFeature().getId());
        if (eventDirectional == null && !isContextDestroyed(mContext)) {
            eventDirectional = new EventDirectional(mContext, mMap, mClusterGroupManager, clusterEvent.getEventMapFeature());
            eventDirectional.addEventDirectionalToMap();
            mEventDirectionals.put(clusterEvent.getEventMapFeature().getId(), eventDirectional);
        }
    }

    /**
     * Gives the marker z-index in the event icon layer from the feature's z offset and priority.
     */
    private int getZIndexEvent(EventMapFeature eventMapFeature) {
        if (Constant.isBeyondFutureOffset(mContext, eventMapFeature.getTGEventMapFeature().getStartTime().getTime())) {
            return zIndexFor(MapHelper.ZIndexOrder.EventIcon, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), false, false);
        } else {
            return zIndexFor(MapHelper.ZIndexOrder.EventIcon, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), false, false);
        }
    }

    /**
     * Chooses an SVG icon name and a tint index, then builds the cache key from them. A cached
     * bitmap is applied at once; otherwise the marker is hidden and the icon is downloaded. The
     * download callback applies the icon only if the marker still belongs to this renderer.
     * Features with no icon name are left unchanged.
     */
    private void downloadIconForMarker(EventMapFeature eventMapFeature, final Marker marker) {
        if (isContextDestroyed(mContext)) {
            LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event directional.");
            return;
        }
        String filename = eventMapFeature.getFinalIconName(mContext);
        int tintColorIndex = eventMapFeature.getPriority();
        if (filename != null) {
            // Index of the first '.', or the full length if there is none; for example,
            // "/icon-closure.png" becomes "/icon-closure.svg".
            int separatorIndex = filename.indexOf('.') >= 0 ? filename.indexOf('.') : filename.length();
            Calendar origin = Calendar.getInstance(TimeZone.getTimeZone(mContext.getString(R.string.events_origintimezone)));
            // Milliseconds from the event start to now. The calendar's time zone does not change
            // epoch millis, and a negative value means the event has not started yet.
            long currentTime = origin.getTimeInMillis() - eventMapFeature.getTGEventMapFeature().getStartTime().getTime();
            String futureOffset = mContext.getString(R.string.futureOffsetUntilIconChange);
            String maxBeginDateOffsetString = mContext.getResources().getString(R.string.setMaxBeginDateOffset);
            if (currentTime < 0) {
                // Both resource strings are parsed as milliseconds. The scheduled icon is used
                // only when the start is further away than the first and nearer than the second;
                // for example, with one hour and seven days, a start two hours ahead qualifies and
                // one 30 minutes ahead does not.
                if (Math.abs(currentTime) > Long.parseLong(futureOffset) && Math.abs(currentTime) < Long.parseLong(maxBeginDateOffsetString)) {
                    if (isThisMassDOT()) {
                        filename = "/future/icon-scheduled-event-fill-solid.svg";
                    } else {
                        // Uses the start's day of month in the origin time zone; a start on the
                        // 14th gives "/future/icon-scheduled-event-14-fill-solid.svg", with a
                        // separate variant for priority 1.
                        ZoneId displayTimezone = ZoneId.of(mContext.getString(R.string.events_origintimezone));
                        int day = LocalDateTime.ofInstant(
                                Instant.ofEpochMilli(eventMapFeature.getTGEventMapFeature().getStartTime().getTime()),
                                displayTimezone).getDayOfMonth();
                        if (eventMapFeature.getTGEventMapFeature().getPriority() == 1) {
                            filename = "/future/icon-scheduled-event-" + day + "-fill-solid-shazam.svg";
                        } else {
                            filename = "/future/icon-scheduled-event-" + day + "-fill-solid.svg";
                        }
                    }
                } else {
                    // Replaces everything after the first '.' with ".svg"; a name with no '.' gets
                    // ".svg" appended.
                    filename = filename.substring(0, separatorIndex) + ".svg";
                }
            } else {
                filename = filename.substring(0, separatorIndex) + ".svg";
            }
            // When this resource flag is set and the name is exactly the closure icon, the tint
            // index becomes 4. That also changes the cache key.
            if (mContext.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon) && filename.equals("/icon-closure-fill-solid.svg")) {
                tintColorIndex = 4;
            }
            // Applied after every other name choice, so the worker-presence name also covers
            // scheduled icons.
            if (WorksitePreferences.getSharedInstance().checkedIntoWorksite(mContext, eventMapFeature.getId())) {
                filename = EventReportViewHelper.iconNameForWorkerPresence(filename);
            }
            ImageCache imageCache = ImageCache.getSharedInstance();
            // Including the tint keeps differently tinted copies of one file apart in the cache,
            // for example "/icon-closure-fill-solid.svg_4".
            String cacheKey = filename + "_" + tintColorIndex;
            Bitmap bitmap = imageCache.getImage(cacheKey);
            if (bitmap != null) {
                // When the icon size setting is on, the bitmap is resized for the current camera
                // zoom before use.
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext)) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmapFromBitmap(bitmap, mMap.getCameraPosition().zoom, mContext)));
                } else {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                marker.setAnchor(0.5f, 0.5f);
                marker.setVisible(true);
                marker.setZIndex(getZIndexEvent(eventMapFeature));
            } else {
                // The marker stays hidden until the download callback makes it visible.
                marker.setVisible(false);
            }
            final String cachedKey = cacheKey;
            final String tempFilename = filename;
            final int priority = tintColorIndex;
            final EventDelayCollection eventDelayCollection = EventDelayCollection.getSharedInstance();
            // Whether the event is delayed is passed to the download helper together with the tint
            // index and cache key.
            boolean flag = eventDelayCollection.isEventDelay(eventMapFeature.getId());
            if (bitmap == null) {
                String api_base = mContext.getString(R.string.tg_event_icon_api_base);
                // Every chosen filename begins with '/', so it is appended straight to the API
                // base.
                String url = api_base + tempFilename;
                IconDownloadHelper.downloadIconToMarkerForMainMap(mContext, url, cachedKey, priority, flag, new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmap) {
                        try {
                            // The download can finish after the map has re-clustered, so the icon
                            // is set only if this renderer still maps the marker to a cluster or
                            // an item. An IllegalArgumentException from a marker that is not ready
                            // is logged and swallowed.
                            if (getCluster(marker) != null || getClusterItem(marker) != null) {
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext)) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap( Common.getResizedBitmapFromBitmap(bitmap, mMap.getCameraPosition().zoom, mContext) ) );
                                } else {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap( bitmap ));
                                }
                                marker.setVisible(true);
                                marker.setAnchor(0.5f, 0.5f);
                                marker.setZIndex(getZIndexEvent(eventMapFeature));
                            }
                        } catch (IllegalArgumentException e) {
                            // Marker haven't available yet when we set the icon
                            LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }
                    }
                });
            } else {
                // The cached bitmap is applied again here, with an IllegalArgumentException logged
                // instead of thrown.
                try {
                    if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(mContext)) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmapFromBitmap(bitmap, mMap.getCameraPosition().zoom, mContext)));
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }
                    marker.setVisible(true);
                } catch (IllegalArgumentException e) {
                    LOG_ERROR(LOG_TAG, "The context is destroyed");
                }
            }
        }
    }
}
