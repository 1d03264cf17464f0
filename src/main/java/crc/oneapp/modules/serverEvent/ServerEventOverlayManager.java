/*
 * Turns one ServerEvent into map shapes, each list stored by feature id in the inherited maps:
 * marker wrappers for the feature where it needs them, solid polylines plus a dotted overlay when
 * its symbol sets a repeat, or polygons. addOverLaysForModel clears what was drawn and draws the
 * feature, then runs addDirectionalIcon, which may overwrite the feature's marker entry with
 * markers at the event's ends. Every marker is made hidden, and the inherited icon setter gives it
 * its image.
 */
package crc.oneapp.modules.serverEvent;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import crc.apikit.geometries.GeoJSONGeometryType;
import crc.apikit.json.TGLatLngRect;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.eventMapFeature.SymbolProperties;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

/**
 * Draws one ServerEvent on a map (the event screen's): markers, lines or polygons for its map
 * feature, and directional icons at the ends its direction names.
 */
public class ServerEventOverlayManager extends EventMapFeatureOverlayManager {

    private static final String LOG_TAG = "ServerEventOverlayManager";
    /**
     * Markers sit above the dotted overlay lines at 25; the solid lines take their z-index from a
     * resource value instead.
     */
    private static final int MARKER_Z_INDEX = 30;
    private static final int DOTTED_LINE_Z_INDEX = 25;

    /**
     * The event drawn by every call; it is fixed at construction.
     */
    private final ServerEvent m_serverEvent;

    public ServerEventOverlayManager(Context context, GoogleMap map, ServerEvent serverEvent) {
        super(context, map);
        m_serverEvent = serverEvent;
    }

    /**
     * Draws the feature, then its directional icons, which take the place of its markers.
     */
    public void addOverLaysForModel() {
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add event overlays");
            return;
        }
        // Clears first, so calling this again redraws instead of stacking a second set of shapes.
        removeAllOverlays();
        setEventMapFeatureOnMap(m_serverEvent.getEventMapFeature());
        // Must run after the feature is drawn: it stores its markers under the same id and so
        // replaces the ones the feature step stored.
        addDirectionalIcon();
    }

    @Override
    public void setEventMapFeatureOnMap(EventMapFeature feature) {
        Context context = m_context.get();
        // Line widths are scaled by the text density. If the context is gone the factor falls back
        // to 1, so widths are used as they are.
        float scale = context != null ? context.getResources().getDisplayMetrics().scaledDensity : 1;
        GeoJSONGeometryType geometryType = feature.getGeometryType();
        if (doesEventMapFeatureRequireMarker(feature)) {
            List<GoogleMapsMarkerWrapper> markers = new ArrayList<>();
            if (geometryType == GeoJSONGeometryType.MULTI_POLYGON) {
                // A multi-polygon gets one marker at the middle of its bounds. Example: latitudes
                // 40 to 42 and longitudes -105 to -103 give (41, -104).
                TGLatLngRect bounds = feature.getTGEventMapFeature().getBounds();
                markers.add(buildGoogleMarker(feature, new LatLng((bounds.getMaxLat() + bounds.getMinLat()) / 2, (bounds.getMaxLon() + bounds.getMinLon()) / 2)));
            } else {
                // Otherwise markers go only on the primary points inside the visible map area, or
                // on all primary points if none are visible.
                List<LatLng> coordinates = feature.primaryCoordinatesUsingBounds(m_map.getProjection().getVisibleRegion().latLngBounds);
                for (LatLng coordinate : coordinates.isEmpty() ? feature.getPrimaryCoordinates() : coordinates) {
                    markers.add(buildGoogleMarker(feature, coordinate));
                }
            }
            m_markers.put(feature.getId(), markers);
        }
        if (geometryType == GeoJSONGeometryType.LINE_STRING || geometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {
            List<Polyline> polylines = new ArrayList<>();
            SymbolProperties symbol = feature.getTGEventMapFeature().getRepresentation().getSymbolProperties();
            for (List<LatLng> path : feature.getPath()) {
                // A repeat such as "12px" adds a dotted line in the symbol's fill colour: the text
                // before "px" parses to 12, which gives a pattern of gap, dot, gap with 12-pixel
                // gaps.
                if (symbol != null && symbol.getRepeat() != null) {
                    try {
                        Gap gap = new Gap(Integer.parseInt(symbol.getRepeat().split("px")[0]));
                        List<PatternItem> pattern = Arrays.asList(gap, new Dot(), gap);
                        Polyline dotted = m_map.addPolyline(new PolylineOptions().addAll(path).width(feature.getLineWidth() * scale)
                                .pattern(pattern).color(Color.parseColor(symbol.getFillColor())));
                        dotted.setZIndex(DOTTED_LINE_Z_INDEX);
                        polylines.add(dotted);
                    } catch (NumberFormatException e) {
                        CrcLogger.LOG_WARNING(LOG_TAG, "No dotted line for repeat " + symbol.getRepeat());
                    }
                }
                PolylineOptions lineOptions = new PolylineOptions().addAll(path).width(feature.getLineWidth() * scale)
                        .color(feature.getLineColor()).clickable(true);
                if (context != null) {
                    // Lower priority numbers draw higher: priority 3 gives base + 7 and priority 9
                    // gives base + 1. Without a context no z-index is set.
                    lineOptions.zIndex(context.getResources().getInteger(R.integer.event_map_feature_base_z_index) + (10 - feature.getPriority()));
                }
                polylines.add(m_map.addPolyline(lineOptions));
            }
            m_polylines.put(feature.getId(), polylines);
        } else if (geometryType == GeoJSONGeometryType.POLYGON || geometryType == GeoJSONGeometryType.MULTI_POLYGON) {
            List<Polygon> polygons = new ArrayList<>();
            for (List<LatLng> path : feature.getPath()) {
                // One polygon is added per path, and unlike the solid lines it is not clickable.
                polygons.add(m_map.addPolygon(new PolygonOptions().addAll(path).fillColor(feature.getFillColor())
                        .strokeColor(feature.getLineColor()).strokeWidth(feature.getLineWidth() * scale).clickable(false)));
            }
            m_polygons.put(feature.getId(), polygons);
        }
    }

    @Override
    protected GoogleMapsMarkerWrapper buildGoogleMarker(EventMapFeature feature, LatLng position) {
        // Returns null when there is no map, so a caller's marker list can hold null.
        if (m_map == null) {
            return null;
        }
        // The marker starts hidden and centred on the position; the icon setter below picks the
        // image.
        MarkerOptions markerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(position).visible(false).zIndex(MARKER_Z_INDEX);
        GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, m_map);
        setIconForEventMapFeature(feature, marker);
        return marker;
    }

    /**
     * A line whose extent is always shown, with its icon hidden, gets directional icons instead.
     */
    public void addDirectionalIcon() {
        EventMapFeature feature = m_serverEvent.getEventMapFeature();
        // All four checks must hold; otherwise the markers from the feature step stay as stored.
        if (feature.getDirectionalIcons() && feature.isExtentAlwaysVisible() && feature.getHideIcon() && feature.isLineType()) {
            List<GoogleMapsMarkerWrapper> markers = new ArrayList<>();
            for (LatLng position : directionalPositions(m_serverEvent.getEventReport())) {
                markers.add(buildGoogleMarker(feature, position));
            }
            m_markers.put(feature.getId(), markers);
        }
    }

    /**
     * Both ends for a road closed both ways (or without direction); for one direction, the end
     * where traffic meets the event.
     */
    private static List<LatLng> directionalPositions(EventReport eventReport) {
        List<LatLng> positions = new ArrayList<>();
        TGLinkDirectionEnum direction = eventReport.getLinkDirection();
        // The sign of this comparison picks which stored point is the leading end for a one-way
        // event.
        int order = eventReport.comparePrimaryPointAndSecondaryPoint();
        if (direction == TGLinkDirectionEnum.BOTH_DIRECTIONS || direction == TGLinkDirectionEnum.NOT_DIRECTIONAL) {
            positions.add(eventReport.getPrimaryPoint());
            positions.add(eventReport.getSecondaryPoint());
        } else if (direction == TGLinkDirectionEnum.POSITIVE_DIRECTION) {
            // Example: order -1 uses the primary point, while 0 or 1 uses the secondary. The
            // negative case mirrors this and takes the primary point only when order is above 0.
            positions.add(order < 0 ? eventReport.getPrimaryPoint() : eventReport.getSecondaryPoint());
        } else if (direction == TGLinkDirectionEnum.NEGATIVE_DIRECTION) {
            positions.add(order > 0 ? eventReport.getPrimaryPoint() : eventReport.getSecondaryPoint());
        }
        // A missing point is dropped, so a two-way event without a secondary point gets one icon;
        // any other direction value leaves the list empty.
        positions.removeIf(position -> position == null);
        return positions;
    }
}
