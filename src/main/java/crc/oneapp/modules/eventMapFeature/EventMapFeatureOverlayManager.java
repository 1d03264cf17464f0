/*
 * Draws event map features from a fetched collection onto a Google map and keeps those overlays in
 * step with collection updates. Each update runs removals, then updates, then additions, then a
 * reposition pass, and an update is simply a removal followed by a fresh draw. A feature that may
 * be clustered becomes ClusterEvent items for a shared ClusterManager. An excluded feature gets
 * either an EventDirectional or its own markers plus polylines or polygons, all tracked per
 * feature id in the inherited maps. Marker icons resolve to an SVG name from the feature's icon,
 * start time, priority and worksite state, come from the shared ImageCache or a download, and stay
 * hidden until a bitmap is set.
 */
package crc.oneapp.modules.eventMapFeature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.apikit.geometries.GeoJSONGeometryType;
import crc.apikit.json.TGLatLngRect;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.cluster.ClusterEvent;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.eventDirectional.EventDirectional;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.overlayManagers.OverlayQueryable;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class EventMapFeatureOverlayManager extends OverlayManager<EventMapFeature> implements Fetchable.FetchableListener, OverlayQueryable {

    private static final String LOG_TAG = "EventMapFeatureOverlayManager";
    /**
     * Cluster items for each feature, keyed by the feature object rather than its id. A list is
     * built only when the entry is missing or empty, so redrawing a feature that still has items
     * reuses them until removeMarkerById drops the entry.
     */
    private final Map<EventMapFeature, List<ClusterEvent>> mClusterEvents = new ConcurrentHashMap<>();
    /**
     * Stays null unless the cluster-group constructor is used. While it is null, doCluster, both
     * click listeners and the cluster part of removeAllOverlays do nothing.
     */
    private ClusterManager<ClusterEvent> mClusterManager = null;
    private ClusterGroupManager mClusterGroupManager = null;
    /**
     * Directional renderings for features that are excluded from clustering and ask for
     * directional icons. They are keyed by feature id, so each feature has at most one.
     */
    private Map<String, EventDirectional> mEventDirectionals = new ConcurrentHashMap<>();
    /**
     * Constructor
     *
     * @param m_map    Instance of Google Map
     * @param context  Reference to context
     */
    public EventMapFeatureOverlayManager(Context context, GoogleMap m_map) {
        // Only a weak reference to the context is held. Every use goes through get(), and several
        // paths first check for null or a destroyed context.
        this.m_context = new WeakReference<>(context);
        this.m_map = m_map;
    }

    /**
     * Constructor
     *
     * @param m_map             Instance of Google Map
     * @param eventMapFeatureCollection    Model collection provided by this overlay manager subclass
     * @param context           Reference to context
     */
    public EventMapFeatureOverlayManager(Context context, GoogleMap m_map, EventMapFeatureCollection eventMapFeatureCollection)
    {
        this.m_context = new WeakReference<>(context);
        this.m_map = m_map;
        setCollection(eventMapFeatureCollection);
    }

    public EventMapFeatureOverlayManager(Context context, GoogleMap googleMap, EventMapFeatureCollection collection, ClusterGroupManager clusterGroupManager)
    {
        this.m_context = new WeakReference<>(context);
        this.m_map = googleMap;
        setCollection(collection);
        // The two listener registrations below return early while mClusterManager is null, so
        // these assignments must come before them.
        mClusterManager = clusterGroupManager.getClusterManagerEvent();
        m_normalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        mClusterGroupManager = clusterGroupManager;
        onClusterClick();
        onClusterItemClick();
    }
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        // A destroyed context ends the update before any overlay is touched, because icon loading
        // and click handling both need it.
        if(Common.isContextDestroyed(m_context.get())){
            return;
        }
        if (data == null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Event map feature data in onFetchableUpdate is null");
            return;
        }
        // Removals run first, then updates, then new models. The removal step and each add step
        // recluster on their own.
        CollectionUpdateData update = (CollectionUpdateData) data;
        removeModels(update.getRemovedModels());
        updateModels( update.getUpdatedModels());
        addModels(update.getNewModels());
        //If data moved out of view - need to reposition, this will bring it back into view
        repositionMarkersForModels();
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        // A failed fetch is only logged; overlays already on the map are left as they are.
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of event map feature collection failed. Error code is " + errorCode);
    }



    /**
     * Provides access to all the Polylines for this overlay manager.
     *
     * @return  Collection of Polylines
     */
    public Collection<Polyline> getPolylines() {
        // Flattens every feature's polyline list into one new list, so callers can change the
        // result without touching the manager's map.
        ArrayList<Polyline> polylines = new ArrayList<>();
        for (List<Polyline> collection : m_polylines.values()) {
            polylines.addAll(collection);
        }

        return polylines;
    }

    /**
     * Provides access to all the Polygons for this overlay manager.
     *
     * @return  Collection of Polygons
     */
    public Collection<Polygon> getPolygons() {
        ArrayList<Polygon> polygons = new ArrayList<>();

        for (List<Polygon> collection : m_polygons.values()) {
            polygons.addAll(collection);
        }

        return polygons;
    }


    /**
     * Returns true iff targetMarker is a known GoogleMapsMarkerWrapper instance.
     *
     *
     * @param targetMarker  Marker we are curious about
     * @return  true iff the marker is known to this manager.
     */
    @Override
    public boolean hasMarker(GoogleMapsMarkerWrapper targetMarker) {
        // Linear scan over every feature's marker list; the first list that contains the wrapper
        // ends the search.
        for (List<GoogleMapsMarkerWrapper> markerList : m_markers.values()) {
            if (markerList.contains(targetMarker)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates a Google Map Marker for an EventMapFeature.
     *
     * @param eventMapFeature EventMapFeature model instance
     * @param position    Position for the marker
     * @return  Instance of GoogleMapsMarkerWrapper
     */
    protected GoogleMapsMarkerWrapper buildGoogleMarker(EventMapFeature eventMapFeature, LatLng position) {
        // Returns null with no map, so callers get no marker rather than an exception.
        if (m_map == null) {
            return null;
        }

        int zIndex;
        // Features that start beyond the future offset pass true as the fourth zIndexFor flag.
        // That flag is the only difference between the two branches.
        if (Constant.isBeyondFutureOffset(m_context.get(), eventMapFeature.getTGEventMapFeature().getStartTime().getTime())){
            zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), true, false);
        } else {
            zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), false, false);
        }
        // The marker is created hidden. setIconForEventMapFeature makes it visible once a bitmap
        // exists, either straight from the cache or after a download.
        MarkerOptions eventMapFeatureMarkerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f).position(position).visible(false).zIndex(zIndex);
        GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(eventMapFeatureMarkerOptions, m_map);

        setIconForEventMapFeature(eventMapFeature, marker);

        return marker;

    }

    /**
     * Will create the visible shape/marker for an event map feature.  Abstracted out so that
     * subclasses can customize the behavior (think different icons for events) based on the event map feature data.
     *
     * @param eventMapFeature event map feature to reflect on the map
     */
    public void setEventMapFeatureOnMap(EventMapFeature eventMapFeature) {

        if (m_map == null) {
            return;
        }
        // Line widths are multiplied by scaledDensity, so width 4 at density 2.0 gives 8. With no
        // context the factor stays 1.
        float scale = 1f;
        Context context = m_context.get();
        if (context != null) {
            scale = context.getResources().getDisplayMetrics().scaledDensity;
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
        }
        GeoJSONGeometryType geometryType = eventMapFeature.getGeometryType();
        // A clusterable feature only gets ClusterEvent items here. They reach the map when
        // doCluster hands them to the cluster manager, and this method draws no markers or shapes
        // for such a feature.
        if(!eventMapFeature.isExcludeCluster(context))
        {
            List<ClusterEvent> mClusterEvent =  mClusterEvents.get(eventMapFeature);
            if(mClusterEvent == null || mClusterEvent.size() == 0)
            {
                // Coordinates are limited to the visible region so items land on screen. If none
                // fall inside it, every primary coordinate is used instead.
                final LatLngBounds bounds = m_map.getProjection().getVisibleRegion().latLngBounds;
                List<LatLng> visibleMarkerCoordinates = eventMapFeature.primaryCoordinatesUsingBounds(bounds);
                // in a corner case, we may not have any results. But this shouldn't be the norm, so we should
                // reconsider whether we want to instantiate a list here if there are no results in bounds.
                if (visibleMarkerCoordinates.size() == 0) {
                    visibleMarkerCoordinates = eventMapFeature.getPrimaryCoordinates();
                }
                List<ClusterEvent> clusterEvents = new ArrayList<>();
                for (LatLng latLng : visibleMarkerCoordinates) {
                    // One item per coordinate. For example, a three-point feature with two points
                    // in view gets two items.
                    ClusterEvent clusterEvent = new ClusterEvent(eventMapFeature, latLng, null);
                    clusterEvents.add(clusterEvent);
                }
                mClusterEvents.put(eventMapFeature,clusterEvents);
            }
        }
        else {
            // An excluded feature takes one of two paths: a directional rendering that stands in
            // for both markers and shapes, or the marker and shape drawing below.
            if (eventMapFeature.getDirectionalIcons() == true) {
                EventDirectional eventDirectional = mEventDirectionals.get(eventMapFeature.getId());
                // The directional is built and added to the map once per id. Later calls reuse the
                // stored instance until removeMarkerById removes it.
                if (eventDirectional == null) {
                    eventDirectional = new EventDirectional(context, m_map, mClusterGroupManager, eventMapFeature);
                    eventDirectional.addEventDirectionalToMap();
                    mEventDirectionals.put(eventMapFeature.getId(), eventDirectional);
                }
            } else {
                if (doesEventMapFeatureRequireMarker(eventMapFeature)) {
                    List<GoogleMapsMarkerWrapper> markers = m_markers.get(eventMapFeature.getId());
                    // Markers are built only when the feature has none yet, so repeated calls do
                    // not stack duplicates.
                    if (markers == null || markers.size() == 0) {
                        final LatLngBounds bounds = m_map.getProjection().getVisibleRegion().latLngBounds;
                        List<LatLng> visibleMarkerCoordinates = eventMapFeature.primaryCoordinatesUsingBounds(bounds);
                        // in a corner case, we may not have any results. But this shouldn't be the norm, so we should
                        // reconsider whether we want to instantiate a list here if there are no results in bounds.
                        if (visibleMarkerCoordinates.size() == 0) {
                            visibleMarkerCoordinates = eventMapFeature.getPrimaryCoordinates();
                        }
                        markers = new ArrayList<>();
                        // A multipolygon gets one marker at the centre of its bounding box instead
                        // of one per coordinate. Each pair of sums is halved to give the midpoint,
                        // so latitudes 42.0 and 42.4 give 42.2.
                        if (geometryType == GeoJSONGeometryType.MULTI_POLYGON) {
                            TGLatLngRect bound = eventMapFeature.getTGEventMapFeature().getBounds();
                            double viewWidth = bound.getMaxLat() + bound.getMinLat();
                            double viewHeight = bound.getMaxLon() + bound.getMinLon();
                            double mViewWidth = viewWidth/2;
                            double mViewHeight = viewHeight/2;
                            GoogleMapsMarkerWrapper marker = buildGoogleMarkerWithMarkerCollection(eventMapFeature, new LatLng(mViewWidth, mViewHeight));
                            markers.add(marker);
                        } else {
                            for (LatLng latLng : visibleMarkerCoordinates) {
                                GoogleMapsMarkerWrapper marker = buildGoogleMarkerWithMarkerCollection(eventMapFeature, latLng);

                                markers.add(marker);
                            }
                        }
                        m_markers.put(eventMapFeature.getId(), markers);
                    }
                }

                if (geometryType == GeoJSONGeometryType.LINE_STRING || geometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {
                    int polylineZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polyline, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), false, false);
                    List<Polyline> polylines = m_polylines.get(eventMapFeature.getId());
                    // Polylines are created once per feature id, and only when the feature's
                    // extent is always visible. Otherwise a line feature shows only its marker, if
                    // it has one.
                    if (polylines == null) {
                        if(eventMapFeature.isExtentAlwaysVisible()) {
                            List<List<LatLng>> segments = eventMapFeature.getPath();
                            polylines = new ArrayList<>(segments.size());
                            for (List<LatLng> segment : segments) {
                                // Extra dotted line when the feature's symbol properties define a repeat spacing
                                SymbolProperties representation = eventMapFeature.getTGEventMapFeature().getRepresentation().getSymbolProperties();
                                if (representation != null) {
                                    String patten = representation.getRepeat();
                                    if (patten != null) {
                                        // A repeat such as "20px" splits to "20", which gives a
                                        // gap of 20, a dot and another gap of 20. A value that is
                                        // not an integer raises NumberFormatException, which is
                                        // caught, so only the regular line below is drawn.
                                        String[] pattenArr = patten.split("px");
                                        if (pattenArr.length > 0) {
                                            try {
                                                int length1 = Integer.parseInt(pattenArr[0]);
                                                List<PatternItem> pattern = Arrays.asList(new Gap(length1), new Dot(), new Gap(length1));
                                                Polyline mPolyline = m_map.addPolyline(new PolylineOptions().addAll(segment).width(eventMapFeature.getLineWidth() * scale).pattern(pattern).color(Color.parseColor(representation.getFillColor())));
                                                // The dotted line gets a fixed z-index of 45 rather
                                                // than the computed polyline z-index.
                                                mPolyline.setZIndex(45.0F);
                                                polylines.add(mPolyline);
                                            } catch (NumberFormatException ex) {
                                            }
                                        }
                                    }
                                }
                                // This regular line is drawn for every segment whether or not the
                                // dotted line was added. Unlike the polygons, it is clickable.
                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.addAll(segment);
                                polylineOptions.width(eventMapFeature.getLineWidth() * scale);
                                polylineOptions.color(eventMapFeature.getLineColor());

                                polylineOptions.clickable(true);
                                polylineOptions.zIndex(polylineZIndex);

                                Polyline polyline = m_map.addPolyline(polylineOptions);
                                polylines.add(polyline);
                            }
                            m_polylines.put(eventMapFeature.getId(), polylines);
                        }
                    }
                } else if (geometryType == GeoJSONGeometryType.POLYGON || geometryType == GeoJSONGeometryType.MULTI_POLYGON) {
                    // Polygons pass zero offset and priority, so every event polygon gets the same
                    // z-index whatever the feature's priority.
                    int polygonZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polygon, 0, 0, false, false);
                    List<Polygon> polygons = m_polygons.get(eventMapFeature.getId());

                    if (polygons == null) {
                        List<List<LatLng>> segments = eventMapFeature.getPath();

                        polygons = new ArrayList<>(segments.size());

                        for (List<LatLng> segment : segments) {

                            PolygonOptions polygonOptions = new PolygonOptions();

                            polygonOptions.addAll(segment);
                            polygonOptions.fillColor(eventMapFeature.getFillColor());
                            polygonOptions.strokeColor(eventMapFeature.getLineColor());
                            polygonOptions.strokeWidth(eventMapFeature.getLineWidth() * scale);
                            polygonOptions.clickable(false);
                            polygonOptions.zIndex(polygonZIndex);

                            Polygon polygon = m_map.addPolygon(polygonOptions);
                            polygons.add(polygon);

                            // The same list is stored under the id after each segment, so the
                            // entry always holds every polygon drawn so far for that feature.
                            m_polygons.put(eventMapFeature.getId(), polygons);
                        }
                    }
                }
            }
        }
    }

    protected GoogleMapsMarkerWrapper buildGoogleMarkerWithMarkerCollection(EventMapFeature eventMapFeature, LatLng position) {
        // Returns null when the map or the normal marker collection is missing. Only the
        // cluster-group constructor sets that collection.
        if (m_map == null || m_normalMarkerCollection == null) {
            return null;
        }

        int zIndex;
        if (Constant.isBeyondFutureOffset(m_context.get(), eventMapFeature.getTGEventMapFeature().getStartTime().getTime())){
            zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), false, false);
        } else {
            zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, eventMapFeature.getzIndexOffSet(), eventMapFeature.getPriority(), false, false);
        }
        MarkerOptions eventMapFeatureMarkerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f).position(position).visible(false).zIndex(zIndex);
        // Unlike buildGoogleMarker, this wrapper is created inside the normal marker collection
        // taken from the cluster group manager.
        GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(eventMapFeatureMarkerOptions, m_map, m_normalMarkerCollection);

        setIconForEventMapFeature(eventMapFeature, marker);
        return marker;
    }

    /**
     * Subclasses can override this to dictate which event map features require a marker to display on the map.
     * Line strings/multiline strings only get a marker when their icon is not hidden.
     *
     * @param eventMapFeature event map feature to check
     * @return yes if an event map feature requires a marker to display on a map. No otherwise.
     */
    protected boolean doesEventMapFeatureRequireMarker(EventMapFeature eventMapFeature) {

        // Points, multipoints, polygons and multipolygons always get a marker. Line strings and
        // multi line strings get one only when their icon is not hidden, and any other geometry
        // gets none.
        GeoJSONGeometryType geometryType = eventMapFeature.getGeometryType();

        return (
                geometryType == GeoJSONGeometryType.POINT ||
                        geometryType == GeoJSONGeometryType.MULTI_POINT ||
                        geometryType == GeoJSONGeometryType.POLYGON ||
                        geometryType == GeoJSONGeometryType.MULTI_POLYGON ||
                        (geometryType == GeoJSONGeometryType.LINE_STRING && !eventMapFeature.getHideIcon()) ||
                        (geometryType == GeoJSONGeometryType.MULTI_LINE_STRING && !eventMapFeature.getHideIcon())
        );
    }

    @Override
    protected void addOverlaysForModels(List<EventMapFeature> models) {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add event overlays");
            return;
        }

        // The models are copied into a new list and each is drawn in turn. A single doCluster call
        // then passes every new ClusterEvent to the cluster manager at once.
        List<EventMapFeature> eventMapFeatures = new ArrayList<>(models.size());
        eventMapFeatures.addAll(models);
        for (EventMapFeature eventMapFeature : eventMapFeatures) {
            setEventMapFeatureOnMap(eventMapFeature);
        }
        doCluster();

    }

    /* ----------------------------------------
     *
     * Private methods
     *
     * ----------------------------------------
     */
    private void addModels(List<EventMapFeature> models) {
        // When marker display is off, additions are skipped entirely: no markers, shapes or
        // cluster items are made. Removals still run.
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(models);
        }

    }

    private void removeModels(List<EventMapFeature> models) {
        for (EventMapFeature eventMapFeature : models) {
            removeMarkerById(eventMapFeature);
        }
        // Reclusters once after all removals so the cluster manager redraws without the removed
        // items.
        doCluster();
    }

    private void removeMarkerById(EventMapFeature eventMapFeature) {
        String eventMapFeatureId = eventMapFeature.getId();
        // remove marker
        List<GoogleMapsMarkerWrapper> markers = m_markers.remove(eventMapFeatureId);
        if (markers != null) {
            for (GoogleMapsMarkerWrapper marker : markers) {
                marker.remove();
            }
        }
        // The cluster list is found by id rather than by key, so a newer instance of a feature
        // with the same id still finds the items made for the old one.
        List<ClusterEvent> clusterEvents = getClusterEventById(eventMapFeatureId);
        if(clusterEvents != null)
        {
            if (mClusterGroupManager != null) {
                // Cluster items are taken off the group manager only when one exists. The local
                // entry is dropped either way.
                mClusterGroupManager.removeClusterEvents(clusterEvents);
            }
            mClusterEvents.remove(eventMapFeature);
        }
        // remove polylines/multipolylines
        List<Polyline> polyLines = m_polylines.remove(eventMapFeatureId);

        if (polyLines != null) {
            for (Polyline polyLine : polyLines) {
                polyLine.remove();
            }
        }

        // remove polygon/multipolygon
        List<Polygon> polygons = m_polygons.remove(eventMapFeatureId);

        if (polygons != null) {
            for (Polygon polygon : polygons) {
                polygon.remove();
            }
        }
        EventDirectional eventDirectional = mEventDirectionals.remove(eventMapFeatureId);

        if (eventDirectional != null) {
            eventDirectional.remove();
        }
    }

    private List<ClusterEvent> getClusterEventById(String eventMapFeatureId) {
        // Linear scan that returns the items of the first feature whose id matches, or null.
        for (Map.Entry<EventMapFeature,List<ClusterEvent>> eventClusterItemEntry: mClusterEvents.entrySet()) {
            if(eventClusterItemEntry.getKey().getId().equals(eventMapFeatureId))
            {
                return eventClusterItemEntry.getValue();
            }
        }
        return null;
    }

    private void updateModels(List<EventMapFeature> models) {
        // With marker display off, the add step does nothing, so an updated feature ends up
        // removed and not drawn again.
        removeModels(models);
        addModels(models);
    }

    /**
     * We need to make sure all markers are actually in view. Note: polygons and polylines are not a problem
     */
    private void repositionMarkersForModels() {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot reposition event markers");
            return;
        }

        // A feature is marked for redraw as soon as one of its markers lies outside the visible
        // bounds. The break stops checking that feature's other markers, so its id is listed only
        // once.
        LatLngBounds bounds = m_map.getProjection().getVisibleRegion().latLngBounds;
        List<String> refreshForMarkersReassessedOutOfView = new ArrayList<>();
        List<String> refreshForMarkersReassessedInView = new ArrayList<>();

        for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet()) {
            for (GoogleMapsMarkerWrapper destinationMarker : entry.getValue()) {

                LatLng currentPosition = destinationMarker.getPosition();

                // If a marker is not in the bounds of the map, then we need to make sure the marker gets repositioned
                // if necessary
                if (currentPosition != null && !bounds.contains(currentPosition)) {
                    refreshForMarkersReassessedOutOfView.add((String) entry.getKey());
                    break;
                }

                if (currentPosition != null && bounds.contains(currentPosition)) {
                    refreshForMarkersReassessedInView.add((String) entry.getKey());
                }
            }
        }

        // Redrawing rebuilds markers from the coordinates inside the current bounds, which brings
        // off-screen markers back into view. For example, a marker at an off-screen coordinate A
        // is rebuilt at an on-screen coordinate B of the same feature. The redraw runs only after
        // the scan ends, so m_markers is not changed while it is being iterated.
        repositionMarkersForEventMapFeature(refreshForMarkersReassessedOutOfView);

    }

    private void repositionMarkersForEventMapFeature(List<String> eventMapFeatureIds) {

        for (String id : eventMapFeatureIds) {
            // Ids missing from the current collection are skipped, and their markers stay where
            // they are.
            EventMapFeature eventMapFeature = findEventMapFeatureWithId(id);
            if (eventMapFeature != null) {
                List<EventMapFeature> updatedEventMapFeatureList = new ArrayList<>(1);
                updatedEventMapFeatureList.add(eventMapFeature);
                updateModels(updatedEventMapFeatureList);
            }
        }
    }

    public EventMapFeature findEventMapFeatureWithId(String id) {
        if (m_modelCollection != null) {
            // Linear scan that returns the first model with a matching id, or null when there is
            // no collection.
            for (EventMapFeature eventMapFeature : m_modelCollection.getAllModels()) {
                if (eventMapFeature.getId().equals(id)) {
                    return eventMapFeature;
                }
            }
        }

        return null;
    }

    protected void setIconForEventMapFeature(EventMapFeature eventMapFeature, final GoogleMapsMarkerWrapper googleMapsMarkerWrapper) {
        final String icon = eventMapFeature.getIcon();
        final Context context = m_context.get();
        // The priority, not a map z-index, goes into the cache key and the download. It may be
        // raised to 4 below.
        int zIndex = eventMapFeature.getPriority();
        if(Common.isContextDestroyed(context)){
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event map feature.");
            return;
        }
        if (icon != null) {
            // mSplit is the index of the first '.', or the whole length when there is none. For
            // example, "/icon-closure.png" gives 13 and the base "/icon-closure".
            int mSplit = icon.indexOf('.') >= 0 ? icon.indexOf('.') : icon.length();
            String iconName;
            // The current time comes from a Calendar in the configured origin timezone.
            // getTimeInMillis is epoch based, so the difference from the start time is in plain
            // milliseconds.
            TimeZone timezone = TimeZone.getTimeZone(context.getString(R.string.events_origintimezone));
            Calendar cal = Calendar.getInstance(timezone);
            long startTime = eventMapFeature.getTGEventMapFeature().getStartTime().getTime();
            long currentTime = cal.getTimeInMillis();
            long timeDifference;
            String futureOffset = context.getString(R.string.futureOffsetUntilIconChange);
            String setMaxBeginDate = context.getResources().getString(R.string.setMaxBeginDateOffset);
            timeDifference = currentTime - startTime;
            // A start more than futureOffset and less than setMaxBeginDate milliseconds ahead
            // switches to a scheduled icon, and both bounds are exclusive. Events that have
            // started, or that start too soon or too far ahead, keep the base name.
            if (timeDifference < 0) {// check if StartTime > currentTime, then it is a future event.
                if (Math.abs(timeDifference) > Long.parseLong(futureOffset) && Math.abs(timeDifference) < Long.parseLong(setMaxBeginDate)) {
                    if(Common.isThisMassDOT()){
                        iconName = "/future/icon-scheduled-event-fill-solid.svg";
                    } else {
                        // The day of month is taken in the origin timezone. A start on the 14th
                        // gives "/future/icon-scheduled-event-14-fill-solid.svg", with "-shazam"
                        // added before ".svg" when the event priority is 1.
                        LocalDateTime startDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(eventMapFeature.getTGEventMapFeature().getStartTime().getTime()), ZoneId.of(context.getString(R.string.events_origintimezone)));
                        int day_of_month = startDateTime.getDayOfMonth();
                        if(eventMapFeature.getTGEventMapFeature().getPriority() == 1){
                            iconName = "/future/icon-scheduled-event-" + day_of_month + "-fill-solid-shazam.svg";
                        } else {
                            iconName = "/future/icon-scheduled-event-" + day_of_month + "-fill-solid.svg";
                        }

                    }
                } else {
                    // Everything from the first '.' onward is replaced with ".svg"; an icon name
                    // without a '.' gets ".svg" appended.
                    iconName = icon.substring(0, mSplit) + ".svg";
                }
            } else {
                iconName = icon.substring(0, mSplit) + ".svg";
            }
            // Weather and storm icons always use their own base name, overriding any scheduled
            // icon chosen above.
            if (icon.contains("weather") || icon.contains("storm")) {
                iconName = icon.substring(0, mSplit) + ".svg";
            }
            // With this resource flag set, the solid closure icon gets priority 4 in its cache key
            // and download.
            if(context.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon)) {
                if (iconName.equals("/icon-closure-fill-solid.svg")) {
                    zIndex = 4;
                }
            }
            ImageCache imageCache = ImageCache.getSharedInstance();
            // If worksite present for iconName, then change the iconName to WoskSite Present
            if(WorksitePreferences.getSharedInstance().checkedIntoWorksite(context, eventMapFeature.getId())) {
                iconName = EventReportViewHelper.iconNameForWorkerPresence(iconName);
            }
            // Since the cache is used globally for all icons, we have to ensure that the combination
            // of the icon name and the zIndex is unique.
            final String iconCacheKeyValue = iconName + "_" + zIndex;

            // A key such as "/icon-closure-fill-solid.svg_4" is looked up. A hit shows the marker
            // at once, resized for the current zoom when icon resizing is on. A miss keeps the
            // marker hidden until the download callback sets the icon.
            final Bitmap image = imageCache.getImage(iconCacheKeyValue);

            if(image != null) {
                googleMapsMarkerWrapper.setBitmap(image) ;
                if(AppModuleConfigurator.getSharedInstance(). getChangeIconSizeState(context)) {
                    googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(googleMapsMarkerWrapper, m_map.getCameraPosition().zoom, m_context.get())));
                } else {
                    googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(image));
                }
                googleMapsMarkerWrapper.setVisible(true);
            }
            else {
                googleMapsMarkerWrapper.setVisible(false);
            }
            boolean blnEventDelay = EventDelayCollection.getSharedInstance().isEventDelay(eventMapFeature.getId());
             if(image == null) {
                // The URL is tg_event_icon_api_base followed by iconName. The helper also gets the
                // cache key, the priority and the event delay flag. The callback sets the bitmap
                // and icon, shows the marker with a centred anchor, and opens the info window for
                // keepOnTop markers.
                IconDownloadHelper.downloadIconToMarkerForMainMap(context, m_context.get().getString(R.string.tg_event_icon_api_base) + iconName, iconCacheKeyValue, zIndex, blnEventDelay, new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmap) {
                        try {
                            googleMapsMarkerWrapper.setBitmap(bitmap);
                            if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(googleMapsMarkerWrapper, m_map.getCameraPosition().zoom, m_context.get())));
                            } else {
                                googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                            googleMapsMarkerWrapper.setVisible(true);
                            googleMapsMarkerWrapper.setAnchor(0.5f, 0.5f);
                            if (googleMapsMarkerWrapper.keepOnTop()) {
                                Marker googleMarker = googleMapsMarkerWrapper.getMarker();
                                if (googleMarker != null) {
                                    googleMarker.showInfoWindow();
                                }
                            }
                        } catch (IllegalArgumentException e) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }
                    }
                });
            } else {
                 // With a cached bitmap, the icon is applied again here under the same
                 // IllegalArgumentException guard the download callback uses.
                 try {
                     googleMapsMarkerWrapper.setBitmap(image);
                     if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                         googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(googleMapsMarkerWrapper, m_map.getCameraPosition().zoom, m_context.get())));
                     } else {
                         googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(image));
                     }
                     googleMapsMarkerWrapper.setVisible(true);
                 } catch (IllegalArgumentException e) {
                     CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                 }
             }
        }
    }

    public void worksiteUpdateIconOfMarker(String destinationId) {

        // remove the feature's overlays and draw them again so the icon reflects the worksite state
        List<EventMapFeature> toRemove = new ArrayList<>();
        // A worksite check-in changes the icon name, so the feature's overlays and cluster items
        // are removed and drawn again so that the icon is worked out afresh.
        EventMapFeature targetEventMapFeature = getEventMapFeatureById(destinationId);

        if (targetEventMapFeature != null) {
            toRemove.add(targetEventMapFeature);
        }
        if (toRemove.size() > 0) {
            removeModels(toRemove);
        }

        if (targetEventMapFeature != null) {
            setEventMapFeatureOnMap(targetEventMapFeature);
            // An excluded feature is drawn fully by setEventMapFeatureOnMap. A clusterable one
            // only gets items, and doCluster must pass those to the cluster manager.
            if(!targetEventMapFeature.isExcludeCluster(m_context.get()))
            {
                doCluster();
            }
        }
    }

    private EventMapFeature getEventMapFeatureById(String id) {
        if (m_modelCollection != null) {
            if (m_modelCollection.getAllModels().size() > 0) {
                // Linear scan that returns the first matching model, or null when the collection
                // is missing or empty.
                for (EventMapFeature eventMapFeature : m_modelCollection.getAllModels()) {
                    if (eventMapFeature.getId().equals(id))
                        return eventMapFeature;
                }
            }
        }
        return null;
    }

    @Override
    public Object getIdForOverlay(Object overlay) {
        // The base lookup runs first. Only when it finds nothing are the group manager's polyline
        // cluster events searched, then its directionals, then this manager's own directionals,
        // returning the key of the first owner of the overlay. If none match, the null from the
        // base lookup is returned.
        Object mid = super.getIdForOverlay(overlay);
        if (mid == null) {
            for (Map.Entry<Object,List<Polyline>> eventClusterItemEntry: mClusterGroupManager.getPolylineClusterEvents().entrySet()) {
                List<Polyline> polylineClusterItem = eventClusterItemEntry.getValue();
                for (Polyline polyline : polylineClusterItem)
                {
                    if(polyline.equals(overlay))
                    {
                        return eventClusterItemEntry.getKey();
                    }
                }
            }

            Map<String, EventDirectional> eventDirectionals = mClusterGroupManager.getEventDirectionals();
            for (Map.Entry<String, EventDirectional> eventDirectional : eventDirectionals.entrySet()) {
                if (eventDirectional.getValue().isEventDirectional(overlay)) {
                    return eventDirectional.getKey();
                }
            }

            for (Map.Entry<String, EventDirectional> eventDirectional : mEventDirectionals.entrySet()) {
                if (eventDirectional.getValue().isEventDirectional(overlay)) {
                    return eventDirectional.getKey();
                }
            }

        }
        return mid;
    }

    public void doCluster() {
        // Every stored ClusterEvent is handed to the cluster manager, and cluster() then
        // recomputes the groups. Without a cluster manager nothing happens.
        if(mClusterManager != null ) {
            for (Map.Entry<EventMapFeature, List<ClusterEvent>> mClusterEventEntry : mClusterEvents.entrySet()) {
                for (ClusterEvent clusterEvent : mClusterEventEntry.getValue()) {
                    mClusterManager.addItem(clusterEvent);
                }
            }
            mClusterManager.cluster();
        }
    }

    @Override
    protected void onClusterItemClick() {
        if (mClusterManager != null) {
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterEvent>() {
                @Override
                public boolean onClusterItemClick(ClusterEvent item) {
                    // Tapping a single item opens EventActivity with the feature id and the
                    // currently selected event classifications. The context is cast to Activity to
                    // start it with request code 3, and returning true consumes the click.
                    Intent eventDetailDialog = new Intent(m_context.get(), EventActivity.class);
                    eventDetailDialog.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, item.getEventMapFeature().getId());
                    MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance( m_context.get() );
                    ArrayList<String> selectedClassifications = mapLayerCollection.getSelectedEventClassifications();
                    eventDetailDialog.putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, selectedClassifications);
                    ((Activity) m_context.get()).startActivityForResult(eventDetailDialog, 3);
                    return true;
                }
            });
        }
    }

    public void displaySearchMarker(List<EventReport> eventClusterItems) {
        // Sets the search flag, then removes the overlays of every clusterable feature whose id is
        // not among the results. Entries are removed while the map is iterated, which
        // ConcurrentHashMap iterators allow without ConcurrentModificationException. Only features
        // in mClusterEvents are checked, so excluded features keep their own markers.
        m_displaySearchMarker = true;
        for (Map.Entry<EventMapFeature, List<ClusterEvent>> eventClusterItemEntry: mClusterEvents.entrySet()) {
            boolean isExist = false;
            for (EventReport eventClusterItem :eventClusterItems)
            {
                if(eventClusterItem.getId().equals(eventClusterItemEntry.getKey().getId()))
                {
                    isExist = true;
                    break;
                }
            }
            if(!isExist)
            {
                removeMarkerById(eventClusterItemEntry.getKey());
            }
        }
    }

    @Override
    protected void onClusterClick() {

        if (mClusterManager != null) {
            mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterEvent>() {

                @Override
                public boolean onClusterClick(Cluster<ClusterEvent> cluster) {

                    // Zooms in on the cluster by two levels, rounded down, over 300 ms. For
                    // example, zoom 11.6 becomes floor(13.6), which is 13. Returning true consumes
                    // the click.
                    m_map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    cluster.getPosition(), (float) Math.floor(
                                            m_map.getCameraPosition().zoom + 2)), 300,
                            null);
                    return true;
                }

            });
        }
    }

    @Override
    public void removeAllOverlays() {
        if (mClusterManager != null) {
            // mClusterManager is only set together with mClusterGroupManager, so the group manager
            // exists here. Items are removed from the group manager, the local map is cleared, and
            // the cluster manager is emptied and reclustered so no clusters remain drawn.
            for (Map.Entry<EventMapFeature, List<ClusterEvent>> eventReportClusterEntry : mClusterEvents.entrySet()) {
                mClusterGroupManager.removeClusterEvents(eventReportClusterEntry.getValue());
            }
            mClusterEvents.clear();
            mClusterManager.clearItems();
            mClusterManager.cluster();
        }
        if (mEventDirectionals != null) {
            if (mEventDirectionals.size() > 0) {
                for (Map.Entry<String, EventDirectional> eventDirectional : mEventDirectionals.entrySet()) {
                    eventDirectional.getValue().remove();
                }
                mEventDirectionals.clear();
            }
        }
        // The base removal runs last, after the cluster and directional overlays this class owns
        // are gone.
        super.removeAllOverlays();
    }
}
