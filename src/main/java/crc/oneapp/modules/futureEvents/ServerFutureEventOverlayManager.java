/*
 * Draws one future server event onto a Google map: markers, then polylines or polygons chosen by
 * the feature's geometry type, then optional direction markers. addOverLaysForModel is the entry
 * point; it reads the event's map feature, passes it to setEventMapFeatureOnMap and then calls
 * addDirectionalIcon. Both steps store what they create in the inherited m_markers, m_polylines
 * and m_polygons stores, keyed by the feature id, so addDirectionalIconOnMap writes to the same
 * marker key that setEventMapFeatureOnMap used. Widths are scaled by the screen's scaledDensity
 * when the context is still available.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import crc.apikit.geometries.GeoJSONGeometryType;
import crc.apikit.json.TGLatLngRect;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.modules.eventMapFeature.SymbolProperties;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Overlay manager for the single FutureServerEvent given at construction; the base class supplies
 * the map, the context reference and the per-feature shape and marker stores.
 */
public class ServerFutureEventOverlayManager  extends FutureEventMapFeatureOverlayManager {

    /**
     *  The log tag for event map feature component
     */
    private static String LOG_TAG = "ServerEventOverlayManager";

    /**
     * The event whose map feature and event report are drawn; set only in the constructor and read
     * by addOverLaysForModel and addDirectionalIcon.
     */
    private FutureServerEvent m_serverEvent;

    public ServerFutureEventOverlayManager(Context context, GoogleMap map, FutureServerEvent serverEvent) {
        super(context, map);
        this.m_serverEvent = serverEvent;
    }

    /**
     * Returns early with a logged error when there is no map; otherwise shapes are drawn before
     * the directional markers.
     */
    public void addOverLaysForModel() {

        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add event overlays");
            return;
        }

        FutureEventMapFeature eventMapFeature = m_serverEvent.getEventMapFeature();
        setEventMapFeatureOnMap(eventMapFeature);

        addDirectionalIcon();
    }

    /**
     * Builds the overlays for one feature: markers first, at most once per feature id, then either
     * one polyline set or one polygon set per path of the feature.
     */
    @Override
    public void setEventMapFeatureOnMap(FutureEventMapFeature feature) {
        
        //TODO: We need to handle cases when the geometry has changed (either type or underlying coords)
        float scale = 1;
        // When the context reference yields null, the scale stays 1 so widths fall back to the
        // feature's unscaled line width.
        Context context = m_context.get();
        if (context != null) {
            scale = context.getResources().getDisplayMetrics().scaledDensity;
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
        }

        GeoJSONGeometryType geoType =  feature.getGeometryType();

        // Place markers always at primary coordinates
        if (doesEventMapFeatureRequireMarker(feature)) {
            // Markers are built only when no list or an empty list is stored for this feature id,
            // so an existing non-empty list is kept as it is.
            List<GoogleMapsMarkerWrapper> markersForEvent = m_markers.get(feature.getId());
            if (markersForEvent == null || markersForEvent.size() == 0) {
                // Prefers primary coordinates inside the currently visible map bounds; if none are
                // visible, all primary coordinates are used instead.
                List<LatLng> coordinates = feature.primaryCoordinatesUsingBounds(m_map.getProjection().getVisibleRegion().latLngBounds);
                if (coordinates.size() == 0) coordinates = feature.getPrimaryCoordinates();
                List<GoogleMapsMarkerWrapper> markers = new ArrayList<>();
                if (geoType == GeoJSONGeometryType.MULTI_POLYGON) {
                    // add marker to the center of the polygon when the map feature is multi polygon
                    TGLatLngRect bound = feature.getTGEventMapFeature().getBounds();
                    // The marker goes to the centre of the bounding box, e.g. latitudes 10 and 20
                    // sum to 30 and halve to 15, and longitudes are handled the same way.
                    double lat = bound.getMaxLat() + bound.getMinLat();
                    double lon = bound.getMaxLon() + bound.getMinLon();
                    LatLng position = new LatLng(lat / 2, lon / 2);
                    GoogleMapsMarkerWrapper marker = buildGoogleMarker(feature, position);
                    markers.add(marker);

                } else {
                    // One marker per chosen coordinate; an empty coordinate list stores an empty
                    // marker list.
                    for (LatLng coord : coordinates) {
                        GoogleMapsMarkerWrapper marker = buildGoogleMarker(feature, coord);
                        markers.add(marker);
                    }
                }
                // TODO: This may cause a problem if points were added to this event, and now a new marker needs to be created.
                // When we add overlays, should check for any existing before adding and do some diffs.
                m_markers.put(feature.getId(), markers);
            }
        } 

        // For line geometries each path may get a dotted overlay from the symbol's repeat value,
        // and always gets a solid, clickable base line.
        if (geoType == GeoJSONGeometryType.LINE_STRING || geoType == GeoJSONGeometryType.MULTI_LINE_STRING) {
            List<List<LatLng>> paths = feature.getPath();
            List<Polyline> polyLines = new ArrayList<>(paths.size());
            for (List<LatLng> path : paths) {
                SymbolProperties symbol = feature.getTGEventMapFeature().getRepresentation().getSymbolProperties();
                if (symbol != null) {
                    String repeat = symbol.getRepeat();
                    if (repeat != null) {
                        // A repeat value such as "12px" splits to "12", giving a pattern of a 12
                        // gap, a dot and a 12 gap drawn in the symbol's fill colour.
                        String[] parts = repeat.split("px");
                        if (parts.length>0) {
                            String out = parts[0];
                            // When the text before "px" is not an integer, NumberFormatException
                            // is swallowed and only the base line is drawn for this path.
                            try{
                                int primaryDistance = Integer.parseInt(out);
                                Gap gap = new Gap(primaryDistance);
                                List<PatternItem> pattern = Arrays.<PatternItem>asList(new PatternItem[]{
                                        gap, new Dot(), gap});
                                PolylineOptions polylineOptions = new PolylineOptions()
                                        .addAll(path)
                                        .width(feature.getLineWidth() * scale)
                                        .pattern(pattern)
                                        .color(Color.parseColor(symbol.getFillColor()));
                                Polyline polylineDash = m_map.addPolyline(polylineOptions);
                                // The dotted overlay sits at z-index 25, below the markers that
                                // buildGoogleMarker places at 30.
                                polylineDash.setZIndex(25);

                                polyLines.add(polylineDash);
                            }catch (NumberFormatException e){
                            }
                        }
                    }
                }
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(path);
                polylineOptions.width(feature.getLineWidth() * scale);
                polylineOptions.color(feature.getLineColor());
                polylineOptions.clickable(true);
                // A lower priority number gives a higher z-index, e.g. priority 2 draws at base +
                // 8. The z-index is left unset when the context is gone, as with the scale lookup above.
                if (context != null) {
                    polylineOptions.zIndex(context.getResources().getInteger(R.integer.event_map_feature_base_z_index) + (10 - feature.getPriority()));
                }
                Polyline polyline = m_map.addPolyline(polylineOptions);
                polyLines.add(polyline);
            }
            // Stores every polyline of every path, dotted overlays included, as one list under the
            // feature id.
            m_polylines.put(feature.getId(), polyLines);
        } else if (geoType == GeoJSONGeometryType.POLYGON || geoType == GeoJSONGeometryType.MULTI_POLYGON) {
            // Polygon branch: one non-clickable polygon per path, filled and stroked with the
            // feature's colours.
            List<List<LatLng>> paths = feature.getPath();
            List<Polygon> polygons = new ArrayList<>(paths.size());
            for (List<LatLng> path : paths) {
                PolygonOptions polygonOptions = new PolygonOptions();
                polygonOptions.addAll(path);
                polygonOptions.fillColor(feature.getFillColor());
                polygonOptions.strokeColor(feature.getLineColor());
                polygonOptions.strokeWidth(feature.getLineWidth() * scale);
                polygonOptions.clickable(false);

                Polygon polygon = m_map.addPolygon(polygonOptions);
                polygons.add(polygon);
                // The same list object is stored on each pass, so the entry ends up holding the
                // polygons for all paths.
                m_polygons.put(feature.getId(), polygons);
            }
        }
    }

    /**
     * Returns null without a map; otherwise creates a centred, hidden marker at z-index 30 and
     * returns whatever wrapper setIconForEventMapFeature gives back for it.
     */
    @Override
    protected GoogleMapsMarkerWrapper buildGoogleMarker(FutureEventMapFeature feature, LatLng coordinate) {

        if (m_map == null) {
            return null;
        }

        //TODO: Look into whether we should add the markers with default icons as placeholder or not.
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(coordinate).visible(false).zIndex(30);
        GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, m_map);

        marker = setIconForEventMapFeature(feature, marker );

        return marker;
    }

    /**
     * Adds direction markers only for line geometries whose extent is always visible and that pass
     * doesEventMapFeatureRequireDirectionalIcon.
     */
    public void addDirectionalIcon(){
        FutureEventMapFeature eventMapFeature = m_serverEvent.getEventMapFeature();
        FutureEventReport eventReport = m_serverEvent.getEventReport();

        if (eventMapFeature.isExtentAlwaysVisible()){
            GeoJSONGeometryType geomType = eventMapFeature.getGeometryType();
            if ((geomType == GeoJSONGeometryType.LINE_STRING  || geomType == GeoJSONGeometryType.MULTI_LINE_STRING) && doesEventMapFeatureRequireDirectionalIcon(eventMapFeature)) {
                addDirectionalIconOnMap(eventMapFeature, eventReport);
            }
        }
    }

    /**
     * True only when the feature has directional icons enabled, its extent is always visible and
     * its ordinary icon is flagged hidden; each failed check returns false.
     */
    protected boolean doesEventMapFeatureRequireDirectionalIcon(FutureEventMapFeature feature) {
        if (!feature.getDirectionalIcons()) {
            return false;
        }

        // hide icon for non display extent
        if(!feature.isExtentAlwaysVisible()){
            return false;
        }

        if (!feature.getHideIcon()) { // if not hide icon on the feature
            return false;
        }

        return true;
    }

    /**
     * Chooses marker positions from the report's link direction; any other direction value adds
     * nothing and stores nothing.
     */
    protected void addDirectionalIconOnMap(FutureEventMapFeature eventMapFeature, FutureEventReport eventReport){

        List<GoogleMapsMarkerWrapper> markers = new ArrayList<>();
        // Both directions and non-directional links get a marker at each non-null end point, and
        // the list is stored even if neither point exists.
        if (eventReport.getLinkDirection() == TGLinkDirectionEnum.BOTH_DIRECTIONS
                || eventReport.getLinkDirection() == TGLinkDirectionEnum.NOT_DIRECTIONAL){
            LatLng position = eventReport.getPrimaryPoint();
            if (position != null){
                GoogleMapsMarkerWrapper doubleDirectionMarker = buildGoogleMarker(eventMapFeature, position);
                markers.add(doubleDirectionMarker);
            }
            position = eventReport.getSecondaryPoint();
            if (position != null){
                GoogleMapsMarkerWrapper doubleDirectionMarker = buildGoogleMarker(eventMapFeature, position);
                markers.add(doubleDirectionMarker);
            }
            m_markers.put(eventMapFeature.getId(), markers);
        }else if (eventReport.getLinkDirection() == TGLinkDirectionEnum.POSITIVE_DIRECTION){
            LatLng position;
            // The comparison picks the end point: for a positive link a result of -1 selects the
            // primary point, and 0 or more selects the secondary one.
            int pos = eventReport.comparePrimaryPointAndSecondaryPoint();
            if (pos < 0){
                position = eventReport.getPrimaryPoint();
            }else{
                position = eventReport.getSecondaryPoint();
            }
            if (position != null){
                GoogleMapsMarkerWrapper positiveMarker = buildGoogleMarker(eventMapFeature, position);
                markers.add(positiveMarker);
                m_markers.put(eventMapFeature.getId(), markers);
            }
        }else if (eventReport.getLinkDirection() == TGLinkDirectionEnum.NEGATIVE_DIRECTION){
            LatLng position;
            int pos = eventReport.comparePrimaryPointAndSecondaryPoint();
            // Mirror of the positive case: only a result above zero selects the primary point, so
            // a result of 0 selects the secondary point in both branches.
            if (pos > 0){
                position = eventReport.getPrimaryPoint();
            }else{
                position = eventReport.getSecondaryPoint();
            }
            if (position != null){
                GoogleMapsMarkerWrapper negativeMarker = buildGoogleMarker(eventMapFeature, position);
                markers.add(negativeMarker);
                m_markers.put(eventMapFeature.getId(), markers);
            }
        }
    }
}
