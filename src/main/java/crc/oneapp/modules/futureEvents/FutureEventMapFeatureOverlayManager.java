/*
 * Draws future event map features, meaning those whose start time is still ahead of now, on a
 * GoogleMap and keeps them in step with a fetchable collection. Each update removes old models,
 * removes and re-adds changed ones, adds new ones, then rebuilds features whose markers have
 * drifted off screen. Each feature takes one of three drawing paths: cluster items stored in
 * mClusterEvents and handed to the shared ClusterManager by doCluster, a directional overlay kept
 * in mEventDirectionals, or plain markers, polylines and polygons kept in the inherited id-keyed
 * maps. Markers start hidden and only become visible once setIconForEventMapFeature finds a cached
 * bitmap or downloads one. removeMarkerById clears every one of these stores for an id, and
 * getIdForOverlay maps a tapped overlay back to its id.
 */
package crc.oneapp.modules.futureEvents;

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
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelay;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.eventMapFeature.SymbolProperties;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.overlayManagers.OverlayQueryable;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives collection updates as a FetchableListener and answers tap lookups as an
 * OverlayQueryable; m_context, m_map, m_markers, m_polylines, m_polygons and
 * m_normalMarkerCollection are inherited from OverlayManager.
 */
public class FutureEventMapFeatureOverlayManager extends OverlayManager<FutureEventMapFeature> implements Fetchable.FetchableListener, OverlayQueryable {

    private static final String LOG_TAG = "FutureEventMapFeatureOverlayManager";
    /**
     * Cluster items per feature, keyed by the feature object rather than its id, so lookups by id
     * go through the linear scan in getClusterEventById. Being a concurrent map, it lets
     * displaySearchMarker remove entries while it iterates over them.
     */
    private final Map<FutureEventMapFeature, List<FutureClusterEvent>> mClusterEvents = new ConcurrentHashMap<>();
    /**
     * Stays null unless the four-argument constructor supplied a ClusterGroupManager; doCluster,
     * both click hooks and the cluster part of removeAllOverlays do nothing while it is null.
     */
    private ClusterManager<FutureClusterEvent> mClusterManager = null;
    /**
     * Source of the cluster manager and normal marker collection, and of the clustered polylines
     * and directionals that getIdForOverlay searches.
     */
    private ClusterGroupManager mClusterGroupManager = null;
    /**
     * Directional overlays keyed by feature id; setEventMapFeatureOnMap only builds one when the
     * id is absent, so there is at most one per id.
     */
    private Map<String, FutureEventDirectional> mEventDirectionals = new ConcurrentHashMap<>();

    /**
     * Leaves mClusterManager null, so clustering and the cluster click listeners stay inactive for
     * managers built this way.
     */
    public FutureEventMapFeatureOverlayManager(Context p_context, GoogleMap map) {
        super();
        // Held weakly so the manager does not keep the context alive; every use reads it again
        // with get() and may receive null.
        this.m_context = new WeakReference<>(p_context);
        this.m_map = map;
    }

    /**
     * Same as the two-argument form, but also attaches the collection whose updates and lookups
     * this manager uses.
     */
    public FutureEventMapFeatureOverlayManager(Context p_context, GoogleMap map, FutureEventMapFeatureCollection p_collection) {
        super();
        this.m_context = new WeakReference<>(p_context);
        this.m_map = map;
        setCollection(p_collection);
    }

    /**
     * Full setup with clustering; clusterGroupManager is dereferenced straight away, so it must
     * not be null.
     */
    public FutureEventMapFeatureOverlayManager(Context p_context, GoogleMap map, FutureEventMapFeatureCollection p_collection, ClusterGroupManager clusterGroupManager) {
        super();
        this.m_context = new WeakReference<>(p_context);
        this.m_map = map;
        setCollection(p_collection);
        this.mClusterManager = clusterGroupManager.getFutureClusterManagerEvent();
        this.m_normalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        this.mClusterGroupManager = clusterGroupManager;

        // FutureClusterItems
        onClusterClick();
        onClusterItemClick();
    }

    /**
     * Applies a CollectionUpdateData diff in a fixed order: removals, then updates (each removed
     * and re-added), then new models, then a reposition pass. A destroyed context or null data
     * stops the update before any overlay is touched.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        Context context = m_context.get();
        if (Common.isContextDestroyed(context)) return;

        if (data == null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Event map feature data in onFetchableUpdate is null");
            return;
        }

        // The data is cast without a check, so any payload other than CollectionUpdateData throws
        // ClassCastException here.
        CollectionUpdateData updateData = (CollectionUpdateData) data;

        removeModels(updateData.getRemovedModels());
        updateModels(updateData.getUpdatedModels());

        addModels(updateData.getNewModels());
        // Runs after the additions so that newly created markers are also checked against the
        // current viewport.
        repositionMarkersForModels();
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int httpResponse) {
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of event map feature collection failed. Error code is " + httpResponse);
    }

    /**
     * Flattens the per-id polyline lists into a new ArrayList, so changes to the returned
     * collection do not alter the stored lists.
     */
    public Collection<Polyline> getPolylines() {
        Collection<Polyline> polylines = new ArrayList<>();
        for (List<Polyline> polylinesAtKey : m_polylines.values()) {
            polylines.addAll(polylinesAtKey);
        }

        return polylines;
    }

    /**
     * Same flattening as getPolylines, over the per-id polygon lists.
     */
    public Collection<Polygon> getPolygons() {
        Collection<Polygon> polygons = new ArrayList<Polygon>();
        for (List<Polygon> polygonsAtKey : m_polygons.values()) {
            polygons.addAll(polygonsAtKey);
        }

        return polygons;
    }

    /**
     * Linear scan over every id's marker list using contains, which relies on the wrapper's
     * equals; cluster items in mClusterEvents are not consulted.
     */
    @Override
    public boolean hasMarker(GoogleMapsMarkerWrapper markerWrapper) {
        boolean retVal = false;

        for (List<GoogleMapsMarkerWrapper> markersAtKey : m_markers.values()) {
            if (markersAtKey.contains(markerWrapper)) {
                retVal = true;
                break;
            }
        }

        return retVal;
    }

    /**
     * Draws a batch of models latest-start-first and reclusters once at the end rather than once
     * per feature. Returns without drawing when there is no map.
     */
    @Override
    protected void addOverlaysForModels(List<FutureEventMapFeature> models) {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add event overlays");
            return;
        }

        // Works on a copy so sorting does not reorder the caller's list.
        List<FutureEventMapFeature> sortedModels = new ArrayList<>(models.size());
        sortedModels.addAll(models);
        // Descending by start time: for starts of 1000 ms and 2000 ms, compare(f1, f2) returns
        // Long.compare(2000, 1000) = 1, so the 2000 ms feature comes first.
        Collections.sort(sortedModels, new Comparator<FutureEventMapFeature>() {
            @Override
            public int compare(FutureEventMapFeature eventMapFeature1, FutureEventMapFeature eventMapFeature2) {
                // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                return Long.compare(eventMapFeature2.getTGEventMapFeature().getStartTime().getTime(), eventMapFeature1.getTGEventMapFeature().getStartTime().getTime());
            }
        });

        Iterator<FutureEventMapFeature> modelIterator = sortedModels.iterator();
        while (modelIterator.hasNext()) {
            FutureEventMapFeature eventMapFeature = modelIterator.next();
            setEventMapFeatureOnMap(eventMapFeature);
        }

        // Pushes every cluster item built during the loop to the ClusterManager in one pass.
        doCluster();
    }

    /**
     * Builds a hidden, centre-anchored marker directly on m_map, outside the normal marker
     * collection. setIconForEventMapFeature makes it visible once a bitmap is available. Returns
     * null when there is no map.
     */
    protected GoogleMapsMarkerWrapper buildGoogleMarker(FutureEventMapFeature eventFeature, LatLng position) {
        if (m_map == null) {
            return null;
        }

        // The layer order comes from MapHelper, using the EventIcon tier plus the feature's offset
        // and priority.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon,
                eventFeature.getzIndexOffSet(), eventFeature.getPriority(), true, false);

        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(position)
                .visible(false).zIndex(zIndex);
        GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(options, m_map);
        setIconForEventMapFeature(eventFeature, markerWrapper);
        return markerWrapper;
    }

    /**
     * Creates the overlays for one feature, but only while its start time is still in the future.
     * A feature takes exactly one branch: cluster items, a directional overlay, or plain markers
     * with polylines or polygons. Each branch skips work when overlays already exist for the
     * feature, so calling it again for the same feature does not duplicate them.
     */
    public void setEventMapFeatureOnMap(FutureEventMapFeature eventMapFeature) {
        if (m_map == null) {
            return;
        }

        Context context = m_context.get();
        // Falls back to a scale of 1.0 when the context is gone, so line widths then use the raw
        // feature values.
        float density = 1.0f;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().scaledDensity;
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
        }

        // getTimeInMillis is epoch milliseconds whatever the calendar's time zone, so the test
        // below is simply whether the start lies after the current instant.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(m_context.get().getString(R.string.events_origintimezone)));
        long currentTime = calendar.getTimeInMillis();
        // A start 5,000 ms from now passes this check; a start 1 ms ago draws nothing at all.
        if (currentTime < eventMapFeature.getTGEventMapFeature().getStartTime().getTime()) {
            GeoJSONGeometryType geometryType = eventMapFeature.getGeometryType();

            //Clustering
            if (!eventMapFeature.isExcludeCluster(context)) {
                List<FutureClusterEvent> clusterEvents = mClusterEvents.get(eventMapFeature);
                if (clusterEvents == null || clusterEvents.size() == 0) {
                    // Coordinates inside the visible region are preferred so that cluster points
                    // land on screen; when none are visible, the full primary coordinate list is
                    // used.
                    List<LatLng> inViewCoords = eventMapFeature.primaryCoordinatesUsingBounds(m_map.getProjection().getVisibleRegion().latLngBounds);
                    List<LatLng> primaryCoords = inViewCoords.size() == 0 ? eventMapFeature.getPrimaryCoordinates() : inViewCoords;
                    List<FutureClusterEvent> list = new ArrayList<>();
                    for (LatLng latLng : primaryCoords) {
                        list.add(new FutureClusterEvent(eventMapFeature, latLng, null));
                    }

                    mClusterEvents.put(eventMapFeature, list);
                }
                //Directional
            } else if (eventMapFeature.getDirectionalIcons()) {
                FutureEventDirectional futureEventDirectional = mEventDirectionals.get(eventMapFeature.getId());
                if (futureEventDirectional == null) {
                    futureEventDirectional = new FutureEventDirectional(context, m_map, mClusterGroupManager, eventMapFeature);
                    futureEventDirectional.addEventDirectionalToMap();
                    mEventDirectionals.put(eventMapFeature.getId(), futureEventDirectional);
                }
                //Markers and Polylines and Polygons
            } else {
                // Points and polygons always get markers; lines get them unless the feature hides
                // its icon.
                if (doesEventMapFeatureRequireMarker(eventMapFeature)) {
                    List<GoogleMapsMarkerWrapper> markers = m_markers.get(eventMapFeature.getId());
                    // An existing non-empty list means the markers were already built, so none are
                    // added again.
                    if (markers == null || markers.size() == 0) {

                        List<LatLng> inViewCoords = eventMapFeature.primaryCoordinatesUsingBounds(m_map.getProjection().getVisibleRegion().latLngBounds);
                        List<LatLng> primaryCoords = inViewCoords;
                        if (inViewCoords.size() == 0) {
                            primaryCoords = eventMapFeature.getPrimaryCoordinates();
                        }

                        List<GoogleMapsMarkerWrapper> list = new ArrayList<>();
                        GoogleMapsMarkerWrapper googleMapsMarkerWrapper;
                        // A multi-polygon gets a single marker at the midpoint of its bounding
                        // rectangle instead of one per coordinate.
                        if (geometryType == GeoJSONGeometryType.MULTI_POLYGON) {
                            TGLatLngRect rect = eventMapFeature.getTGEventMapFeature().getBounds();
                            // For bounds with latitudes 42.0 to 42.4 and longitudes -71.2 to
                            // -70.8, the sums are 84.4 and -142.0, which gives a centre of (42.2,
                            // -71.0).
                            double lat = rect.getMaxLat() + rect.getMinLat();
                            double lon = rect.getMaxLon() + rect.getMinLon();
                            //Average center of MULTI_POLYGON
                            LatLng center = new LatLng(lat / 2, lon / 2);
                            googleMapsMarkerWrapper = buildGoogleMarkerWithMarkerCollection(eventMapFeature, center);
                            // A null wrapper (no map or no normal marker collection) is dropped,
                            // so the stored list can be empty, and a later call will then try to
                            // build the markers again.
                            if (googleMapsMarkerWrapper != null) {
                                list.add(googleMapsMarkerWrapper);
                            }
                        } else {
                            for (LatLng latLng : primaryCoords) {
                                googleMapsMarkerWrapper = buildGoogleMarkerWithMarkerCollection(eventMapFeature, latLng);
                                if (googleMapsMarkerWrapper != null) {
                                    list.add(googleMapsMarkerWrapper);
                                }
                            }
                        }

                        m_markers.put(eventMapFeature.getId(), list);
                    }
                }

                // Line geometries are drawn only when the feature's extent is always visible and
                // no polylines are stored for its id yet.
                if (geometryType == GeoJSONGeometryType.LINE_STRING || geometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {
                    int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polyline,
                            eventMapFeature.getzIndexOffSet(),
                            eventMapFeature.getPriority(),
                            true, false);

                    if (m_polylines.get(eventMapFeature.getId()) == null &&
                            eventMapFeature.isExtentAlwaysVisible()) {
                        List<List<LatLng>> paths = eventMapFeature.getPath();
                        List<Polyline> polylines = new ArrayList<>(paths.size());
                        Iterator<List<LatLng>> pathIterator = paths.iterator();
                        while (pathIterator.hasNext()) {
                            List<LatLng> path = pathIterator.next();
                            // When symbol properties are present, a path can get an extra dotted
                            // polyline in the fill colour in addition to the solid line built
                            // below.
                            SymbolProperties symbolProperties = eventMapFeature.getTGEventMapFeature().getRepresentation().getSymbolProperties();
                            if (symbolProperties != null) {
                                try {
                                    String repeat = symbolProperties.getRepeat();
                                    if((repeat != null)) {
                                        // The repeat value is read as the number before "px". For
                                        // example, "12px" splits to ["12"], which gives Gap 12,
                                        // Dot, Gap 12. A value of exactly "px" splits to an empty
                                        // array, and the pos check skips it.
                                        int pos = repeat.split("px").length;
                                        if((pos > 0)) {
                                            final String rpt = repeat.split("px")[0];
                                            // Non-numeric text throws NumberFormatException, which
                                            // is caught below, so only the dotted line for this
                                            // path is skipped.
                                            int repeatLength = Integer.parseInt(rpt);
                                            List<PatternItem> pattern = Arrays.asList(new Gap(repeatLength), new Dot(), new Gap(repeatLength));
                                            int color = Color.parseColor(symbolProperties.getFillColor());
                                            PolylineOptions polylineOptions = new PolylineOptions().addAll(path).width(eventMapFeature.getLineWidth() * density).pattern(pattern).color(color);
                                            Polyline m_polyline =  m_map.addPolyline(polylineOptions);
                                            // The dotted line gets a fixed z-index of 25 instead
                                            // of the MapHelper value used for the solid line.
                                            m_polyline.setZIndex(25);
                                            polylines.add(m_polyline);
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    // No dotted pattern when the repeat value is not a number
                                }
                            }
                            // Every path gets a clickable solid polyline in the feature's line
                            // colour at the MapHelper z-index, whether or not a dotted line was
                            // added. Being clickable lets a tap reach getIdForOverlay.
                            PolylineOptions polylineOptions = new PolylineOptions();
                            polylineOptions.addAll(path);
                            polylineOptions.width(eventMapFeature.getLineWidth() * density);
                            polylineOptions.color(eventMapFeature.getLineColor());
                            polylineOptions.clickable(true);
                            polylineOptions.zIndex(zIndex);
                            Polyline polyline = m_map.addPolyline(polylineOptions);
                            polylines.add(polyline);
                        }
                        m_polylines.put(eventMapFeature.getId(), polylines);
                    }
                } else if (geometryType == GeoJSONGeometryType.POLYGON || geometryType == GeoJSONGeometryType.MULTI_POLYGON) {
                    int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polygon,
                            eventMapFeature.getzIndexOffSet(),
                            eventMapFeature.getPriority(),
                            true, false);

                    List<Polygon> list = m_polygons.get(eventMapFeature.getId());
                    if (list == null) {
                        List<List<LatLng>> paths = eventMapFeature.getPath();
                        List<Polygon> polygons = new ArrayList<>(paths.size());
                        Iterator<List<LatLng>> pathIterator = paths.iterator();
                        while (pathIterator.hasNext()) {
                            List<LatLng> path = pathIterator.next();
                            PolygonOptions polygonOptions = new PolygonOptions();
                            polygonOptions.addAll(path);
                            polygonOptions.fillColor(eventMapFeature.getFillColor());
                            polygonOptions.strokeColor(eventMapFeature.getLineColor());
                            polygonOptions.strokeWidth(eventMapFeature.getLineWidth() * density);
                            polygonOptions.clickable(false);
                            polygonOptions.zIndex(zIndex);
                            Polygon polygon = m_map.addPolygon(polygonOptions);
                            polygons.add(polygon);
                            m_polygons.put(eventMapFeature.getId(), polygons);
                        }
                    }
                }
            }//End of else: Not Clustered
        }
    }

    /**
     * Builds the same hidden, centred marker as buildGoogleMarker, but registers it in the normal
     * marker collection. Returns null when either the map or that collection is missing, and
     * callers drop the null.
     */
    protected GoogleMapsMarkerWrapper buildGoogleMarkerWithMarkerCollection(FutureEventMapFeature eventFeature, LatLng position) {
        if (m_map == null || m_normalMarkerCollection == null) {
            return null;
        }

        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon,
                eventFeature.getzIndexOffSet(), eventFeature.getPriority(), true, false);

        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(position)
                .visible(false).zIndex(zIndex);
        GoogleMapsMarkerWrapper googleMapsMarkerWrapper;

        googleMapsMarkerWrapper = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);
        setIconForEventMapFeature(eventFeature, googleMapsMarkerWrapper);
        return googleMapsMarkerWrapper;
    }

    /**
     * For example, a LINE_STRING with hideIcon set gets no marker, while any POINT or POLYGON
     * does; any geometry type not listed returns false.
     */
    protected boolean doesEventMapFeatureRequireMarker(FutureEventMapFeature eventMapFeature) {
        GeoJSONGeometryType geometryType = eventMapFeature.getGeometryType();
        return geometryType == GeoJSONGeometryType.POINT ||
                geometryType == GeoJSONGeometryType.MULTI_POINT ||
                geometryType == GeoJSONGeometryType.POLYGON ||
                geometryType == GeoJSONGeometryType.MULTI_POLYGON ||
                (geometryType == GeoJSONGeometryType.LINE_STRING && !eventMapFeature.getHideIcon()) ||
                (geometryType == GeoJSONGeometryType.MULTI_LINE_STRING && !eventMapFeature.getHideIcon());
    }

    /**
     * New overlays are drawn only while m_shouldDisplayMarkers is set; otherwise the added models
     * draw nothing here.
     */
    private void addModels(List<FutureEventMapFeature> models) {
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(models);
        }
    }

    /**
     * Clears every overlay kind for each model, then runs doCluster, which offers the items still
     * held in mClusterEvents to the ClusterManager and reclusters.
     */
    private void removeModels(List<FutureEventMapFeature> models) {
        Iterator<FutureEventMapFeature> modelIterator = models.iterator();
        while (modelIterator.hasNext()) {
            FutureEventMapFeature eventMapFeature = modelIterator.next();
            removeMarkerById(eventMapFeature);
        }

        doCluster();
    }

    /**
     * Tears down five stores for one id: markers, cluster items, polylines, polygons and the
     * directional overlay. Each entry is taken out of its map before its overlays are removed, and
     * absent entries are skipped, so an id with nothing drawn passes through without effect.
     */
    private void removeMarkerById(FutureEventMapFeature eventMapFeature) {
        String overlayId = eventMapFeature.getId();
        List<GoogleMapsMarkerWrapper> markerWrappers = m_markers.remove(overlayId);
        if (markerWrappers != null) {
            Iterator<GoogleMapsMarkerWrapper> wrapperIterator = markerWrappers.iterator();
            while (wrapperIterator.hasNext()) {
                GoogleMapsMarkerWrapper wrapper = wrapperIterator.next();
                wrapper.remove();
            }
        }

        // mClusterEvents is keyed by feature object, so the items are found by id with a scan, and
        // the entry is then removed using the feature passed in.
        List<FutureClusterEvent> clusterItems = getClusterEventById(overlayId);
        if (clusterItems != null) {
            mClusterGroupManager.removeFutureClusterEvents(clusterItems);
            mClusterEvents.remove(eventMapFeature);
        }

        List<Polyline> polylines = m_polylines.remove(overlayId);
        if (polylines != null) {
            Iterator<Polyline> polylineIterator = polylines.iterator();
            while (polylineIterator.hasNext()) {
                Polyline polyline = polylineIterator.next();
                polyline.remove();
            }
        }

        List<Polygon> polygons = m_polygons.remove(overlayId);
        if (polygons != null) {
            Iterator<Polygon> polygonIterator = polygons.iterator();
            while (polygonIterator.hasNext()) {
                Polygon polygon = polygonIterator.next();
                polygon.remove();
            }
        }

        FutureEventDirectional futureEventDirectional = mEventDirectionals.remove(overlayId);
        if (futureEventDirectional != null) {
            futureEventDirectional.remove();
        }
    }

    /**
     * Returns the first list whose feature id matches, or null when there is none. The cost grows
     * with the number of clustered features.
     */
    private List<FutureClusterEvent> getClusterEventById(String overlayId) {
        for (Map.Entry<FutureEventMapFeature, List<FutureClusterEvent>> entry : mClusterEvents.entrySet()) {
            if (entry.getKey().getId().equals(overlayId)) {
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * When m_shouldDisplayMarkers is false, the re-add does nothing, so updated features are left
     * with no overlays. Both halves run doCluster.
     */
    private void updateModels(List<FutureEventMapFeature> models) {

        //for models that have been moved, we need to remove and add again
        removeModels(models);
        addModels(models);
    }

    /**
     * Queues each feature that has at least one marker outside the visible region and rebuilds it
     * through updateModels. The rebuild prefers in-view coordinates, so its markers are recreated
     * on screen when possible. Markers with a null position are ignored.
     */
    private void repositionMarkersForModels() {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot reposition event markers");
            return;
        }

        LatLngBounds mapBounds = this.m_map.getProjection().getVisibleRegion().latLngBounds;

        ArrayList<String> markersToReposition = new ArrayList<>();
        List<String> visibleMarkers = new ArrayList<>();

        Iterator<Map.Entry<Object, List<GoogleMapsMarkerWrapper>>> iterator = m_markers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry = iterator.next();
            List<GoogleMapsMarkerWrapper> markerWrappers = entry.getValue();
            Iterator<GoogleMapsMarkerWrapper> markerIterator = markerWrappers.iterator();
            while (markerIterator.hasNext()) {
                GoogleMapsMarkerWrapper wrapper = markerIterator.next();
                LatLng position = wrapper.getPosition();
                if (position != null && !mapBounds.contains(position)) {
                    // m_markers keys are feature ids, hence the cast. The break queues a feature
                    // only once, at its first off-screen marker.
                    markersToReposition.add((String) entry.getKey());
                    break;
                } else if (position != null && mapBounds.contains(position)) {
                    visibleMarkers.add((String) entry.getKey());
                }
            }
        }

        repositionMarkersForEventMapFeature(markersToReposition);
    }

    /**
     * Rebuilds each listed feature on its own; ids no longer found in the collection are skipped.
     */
    private void repositionMarkersForEventMapFeature(List<String> eventMapFeatureKeys) {
        Iterator<String> keyIterator = eventMapFeatureKeys.iterator();
        while (keyIterator.hasNext()) {

            String eventMapFeatureId = keyIterator.next();
            // Find the event map feature with the specified id
            FutureEventMapFeature eventMapFeatureToUpdate = findEventMapFeatureWithId(eventMapFeatureId);

            if (eventMapFeatureToUpdate != null) {
                // Reposition its markers
                List<FutureEventMapFeature> itemsToUpdate = new ArrayList<>(1);
                itemsToUpdate.add(eventMapFeatureToUpdate);
                updateModels(itemsToUpdate);
            }
        }
    }

    /**
     * Linear search of the model collection by id. Returns null when there is no collection or no
     * match.
     */
    public FutureEventMapFeature findEventMapFeatureWithId(String id) {
        FutureEventMapFeature eventMapFeatureToUpdate = null;
        if (m_modelCollection != null) {
            Collection<FutureEventMapFeature> eventMapFeatures = m_modelCollection.getAllModels();
            Iterator<FutureEventMapFeature> eventMapFeatureIterator = eventMapFeatures.iterator();
            while (eventMapFeatureIterator.hasNext()) {
                FutureEventMapFeature eventMapFeature = eventMapFeatureIterator.next();
                if (eventMapFeature.getId().equals(id)) {
                    eventMapFeatureToUpdate = eventMapFeature;
                    break;
                }
            }
        }
        return eventMapFeatureToUpdate;
    }

    /**
     * Chooses an icon path, then either applies a cached bitmap at once or hides the marker and
     * downloads the icon, applying it in the callback. The cache key joins the path and px, so the
     * same icon at another px value is cached separately. Always returns the wrapper it was given,
     * and leaves it untouched when the context is destroyed or the icon name is null.
     */
    protected GoogleMapsMarkerWrapper setIconForEventMapFeature(final FutureEventMapFeature eventMapFeature, final GoogleMapsMarkerWrapper markerWrapper) {
        String iconName = getIconNameForEventMapFeature(eventMapFeature);
        final Context context = m_context.get();
        // px starts as the feature priority; it becomes part of the cache key and is passed to the
        // downloader.
        int px = eventMapFeature.getPriority();

        if (Common.isContextDestroyed(context)) {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event map feature.");
            return markerWrapper;
        }

        if (iconName != null) {
            String iconLinkWithSize = null;
            // Index of the first '.', or the full length when there is none, so substring(0, dot)
            // strips any extension: "/icon-x.png" becomes "/icon-x.svg".
            int dot = iconName.indexOf('.') >= 0 ? iconName.indexOf('.') : iconName.length();
            // When this Common check is true, every feature uses one fixed scheduled-event icon
            // and the time-based choice is skipped.
            if (Common.isThisMassDOT()) {
                iconLinkWithSize = "/future/icon-scheduled-event-fill-solid.svg";
            } else {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(context.getString(R.string.events_origintimezone)));
                long currentTime = calendar.getTimeInMillis();
                // Milliseconds between now and the start. Its absolute value is compared with two
                // string resources parsed as longs, and Long.parseLong throws if either resource
                // is not numeric.
                long beginOffSet = currentTime - eventMapFeature.getTGEventMapFeature().getStartTime().getTime();
                String futureOffSet = context.getString(R.string.futureOffsetUntilIconChange);
                String maxDateOffset = (context.getResources().getString(R.string.setMaxBeginDateOffset));
                // With a threshold of 1,000,000 ms, an event starting 600,000 ms from now keeps
                // its own icon name as an .svg. A larger gap, still under the max offset, gets the
                // day-of-month icon.
                if (Math.abs(beginOffSet) < Long.parseLong(futureOffSet)) {
                    iconLinkWithSize = iconName.substring(0, dot) + ".svg";
                } else if (Math.abs(beginOffSet) < Long.parseLong(maxDateOffset)) {
                    LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(eventMapFeature.getTGEventMapFeature().getStartTime().getTime()),
                            ZoneId.of(context.getString(R.string.events_origintimezone)));
                    // The day of month in the origin zone picks the numbered icon: a start on the
                    // 7th gives "/future/icon-scheduled-event-7-fill-solid.svg". Priority 1 uses a
                    // separate variant of that file name.
                    int index = localDateTime.getDayOfMonth();
                    if (eventMapFeature.getTGEventMapFeature().getPriority() == 1){
                        iconLinkWithSize = "/future/icon-scheduled-event-" + index + "-fill-solid-shazam.svg";
                    } else {
                        iconLinkWithSize = "/future/icon-scheduled-event-" + index + "-fill-solid.svg";
                    }
                }
            }
            // Use a smaller icon size for the closure icon when configured
            if (context.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon)) {
                // Only this exact path is affected, and px is set to 4 for both the cache key and
                // the download.
                if ("/icon-closure-fill-solid.svg".equals(iconLinkWithSize)) {
                    px = 4;
                }
            }

            // For a priority-2 feature on the fixed path, the key is
            // "/future/icon-scheduled-event-fill-solid.svg_2".
            final String cacheKeyName = iconLinkWithSize + "_" + px;
            ImageCache imageCache = ImageCache.getSharedInstance();
            Bitmap image = imageCache.getImage(cacheKeyName);
            // A cache hit shows the marker right away; a miss keeps it hidden until the download
            // callback sets a bitmap.
            if (image != null) {
                markerWrapper.setBitmap(image);
                // scaling logic for the event activity icons
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                    // When icon resizing is on, the bitmap stored on the wrapper is scaled for the
                    // current camera zoom.
                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, m_map.getCameraPosition().zoom, m_context.get())));
                } else {
                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(image));
                }
                markerWrapper.setVisible(true);
            } else {
                markerWrapper.setVisible(false);
            }

            EventDelayCollection eventDelayCollection = EventDelayCollection.getSharedInstance();
            // The delay state goes to the downloader together with the path, cache key and px.
            boolean eventHasDelay = eventDelayCollection.isEventDelay(eventMapFeature.getId());

            if (image == null) {
                // The URL is the configured API base string followed by the chosen path. The
                // listener runs later, and if setting the icon throws IllegalArgumentException,
                // the error is logged and the marker is left as it was.
                IconDownloadHelper.downloadIconToMarkerForMainMap(context, m_context.get().getString(R.string.tg_event_icon_api_base) + iconLinkWithSize, cacheKeyName,
                        px, eventHasDelay, new IconDownloadHelper.IconDownloadHelperListener() {
                            @Override
                            public void onIconDownloaded(Bitmap bitmap) {
                                try {
                                    markerWrapper.setBitmap(bitmap);
                                    if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, m_map.getCameraPosition().zoom, m_context.get())));
                                    } else {
                                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    }
                                    markerWrapper.setAnchor(0.5f, 0.5f);
                                    // Markers flagged keepOnTop reopen their info window after the
                                    // icon changes.
                                    if (markerWrapper.keepOnTop() && markerWrapper.getMarker() != null) {
                                        markerWrapper.getMarker().showInfoWindow();
                                    }
                                    markerWrapper.setVisible(true);
                                } catch (IllegalArgumentException e) {
                                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                }
                            }
                        });
            } else {
                // On a cache hit the bitmap is applied a second time here, with
                // IllegalArgumentException logged instead of thrown.
                try {
                    markerWrapper.setBitmap(image);
                    if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, m_map.getCameraPosition().zoom, m_context.get())));
                    } else {
                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(image));
                    }
                    markerWrapper.setVisible(true);
                } catch (IllegalArgumentException e) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                }
            }
        }

        return markerWrapper;
    }

    /**
     * Returns the delayIconName or the IconNameDirect depending on whether an event has delay(s)
     */
    public static String getIconNameForEventMapFeature(FutureEventMapFeature eventMapFeature) {
        // The delay icon is used only for a current delay with a non-empty delay icon name.
        // Otherwise the regular name is returned, which may be null, and then
        // setIconForEventMapFeature draws nothing.
        EventDelayCollection eventDelayCollection = EventDelayCollection.getSharedInstance();
        EventDelay eventDelay = eventDelayCollection.getEventDelay(eventMapFeature.getId());
        String iconName;
        if (eventDelay != null && eventDelay.hasCurrentDelay()) {
            iconName = eventMapFeature.getDelayIconName();
            if (iconName == null || iconName.isEmpty()) {
                CrcLogger.LOG_INFO(LOG_TAG, "There is a delay for " + eventMapFeature.getId() + " but no delay icon. Using regular icon.");
                iconName = eventMapFeature.getIconName();
            }
        } else {
            iconName = eventMapFeature.getIconName();
        }

        return iconName;
    }

    /**
     * Resolves a tapped overlay to its id, checking in order: the base class stores, the clustered
     * polylines, the clustered directionals, then this manager's directionals. The first match
     * returns at once; null means no store holds the overlay.
     */
    @Override
    public Object getIdForOverlay(Object googleMapsOverlay) {
        Object overlayId = super.getIdForOverlay(googleMapsOverlay);
        if (overlayId == null) {
            Set<Map.Entry<Object, List<Polyline>>> futureClusterPolylines = mClusterGroupManager.getFuturePolylineClusterEvents().entrySet();
            Iterator<Map.Entry<Object, List<Polyline>>> itr = futureClusterPolylines.iterator();
            // The label lets a match in the inner polyline loop also end the outer entry loop.
            Outer:
            while (itr.hasNext()) {
                Map.Entry<Object, List<Polyline>> entry = itr.next();
                List<Polyline> polylines = entry.getValue();
                for (Polyline polyline : polylines) {
                    if (polyline.equals(googleMapsOverlay)) {
                        overlayId = entry.getKey();
                        break Outer;
                    }
                }
            }
        } else {
            return overlayId;
        }

        if (overlayId == null) {
            Set<Map.Entry<String, FutureEventDirectional>> futureClusterDirectionals = mClusterGroupManager.getFutureEventDirectionals().entrySet();
            Iterator<Map.Entry<String, FutureEventDirectional>> iterator = futureClusterDirectionals.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, FutureEventDirectional> entry = iterator.next();
                FutureEventDirectional futureEventDirectional = entry.getValue();
                // Each directional decides for itself whether the overlay belongs to it.
                if (futureEventDirectional.isEventDirectional(googleMapsOverlay)) {
                    overlayId = entry.getKey();
                    break;
                }
            }
        } else {
            return overlayId;
        }

        if (overlayId == null) {
            Set<Map.Entry<String, FutureEventDirectional>> futureClusterDirectionals = mEventDirectionals.entrySet();
            Iterator<Map.Entry<String, FutureEventDirectional>> iterator = futureClusterDirectionals.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, FutureEventDirectional> entry = iterator.next();
                FutureEventDirectional futureEventDirectional = entry.getValue();
                if (futureEventDirectional.isEventDirectional(googleMapsOverlay)) {
                    overlayId = entry.getKey();
                    break;
                }
            }
        }
        return overlayId;
    }

    /**
     * Sets the search flag and removes each clustered feature whose id is not among the reports.
     * With reports A and B, cluster features A and B stay and C is removed. Features drawn by the
     * other branches are never in mClusterEvents, so they are left alone. doCluster is not called
     * here.
     */
    public void displaySearchMarker(List<FutureEventReport> futureEventReports) {
        m_displaySearchMarker = true;
        for (Map.Entry<FutureEventMapFeature, List<FutureClusterEvent>> entry : mClusterEvents.entrySet()) {
            boolean found = false;
            for (FutureEventReport event : futureEventReports) {
                if (event.getId().equals(entry.getKey().getId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                removeMarkerById(entry.getKey());
            }
        }
    }

    /**
     * Offers every stored cluster item to the ClusterManager and reclusters. All stored items are
     * offered again on each call, not just new ones.
     */
    public void doCluster() {
        if (mClusterManager != null) {
            Set<Map.Entry<FutureEventMapFeature, List<FutureClusterEvent>>> clusterEvents = mClusterEvents.entrySet();
            for (Map.Entry<FutureEventMapFeature, List<FutureClusterEvent>> items : clusterEvents) {
                List<FutureClusterEvent> futureClusterEvents = items.getValue();
                for (FutureClusterEvent futureClusterEvent : futureClusterEvents) {
                    mClusterManager.addItem(futureClusterEvent);
                }
            }

            this.mClusterManager.cluster();
        }
    }

    /**
     * Tapping a single future event opens FutureEventActivity with the feature id as an extra. The
     * context is cast to Activity, so it must be one. Returning true consumes the tap.
     */
    @Override
    protected void onClusterItemClick() {
        if (mClusterManager != null) {
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<FutureClusterEvent>() {
                @Override
                public boolean onClusterItemClick(FutureClusterEvent item) {
                    Intent intent = new Intent(m_context.get(), FutureEventActivity.class);
                    intent.putExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID, item.getEventMapFeature().getId());
                    ((Activity) m_context.get()).startActivityForResult(intent, 3);
                    return true;
                }
            });
        }
    }

    /**
     * Tapping a cluster zooms to it over 300 ms, two levels in and rounded down: from zoom 11.6
     * the target is floor(13.6) = 13.
     */
    @Override
    protected void onClusterClick() {
        if (mClusterManager != null) {
            mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<FutureClusterEvent>() {
                @Override
                public boolean onClusterClick(Cluster<FutureClusterEvent> cluster) {
                    m_map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            cluster.getPosition(), (float) Math.floor(m_map
                                    .getCameraPosition().zoom + 2)), 300, null);
                    return true;
                }
            });
        }
    }

    /**
     * Hands each cluster item list back to ClusterGroupManager for removal, empties the local
     * store and the ClusterManager, and reclusters so the empty set is shown. The base class then
     * clears its own overlays. The cluster part runs only when a ClusterManager exists.
     */
    @Override
    public void removeAllOverlays() {
        if (mClusterManager != null) {
            for (Map.Entry<FutureEventMapFeature, List<FutureClusterEvent>> entry : mClusterEvents.entrySet()) {
                mClusterGroupManager.removeFutureClusterEvents(entry.getValue());
            }

            mClusterEvents.clear();
            mClusterManager.clearItems();
            mClusterManager.cluster();
        }

        super.removeAllOverlays();
    }

}
