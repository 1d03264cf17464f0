/*
 * Wraps one event's map-feature JSON and derives what drawing needs. That covers paths from the
 * GeoJSON geometry, icon anchor positions, bounds, colours and line width with fallbacks, and the
 * icon to show during a delay. The JSON is fixed at construction; the linked EventReport, the last
 * spoken time, and the distance and bearing from the user are set later. pathsOf is the single
 * place where GeoJSON coordinates become LatLng lists, and paths, primary coordinates, bounds and
 * detours all build on it.
 */
package crc.oneapp.eventreportskit.models;

import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import crc.apikit.geometries.GeoJSONGeometry;
import crc.apikit.geometries.GeoJSONGeometryType;
import crc.apikit.geometries.GeoUtils;
import crc.apikit.json.TGLatLngRect;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.json.TGDetour;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.util.AppModuleConfigurator;

/**
 * What the map draws for one event: its geometry, icon and colours. Two features with the same id
 * are equal, so a fetched copy stands for the one already drawn.
 */
public class EventMapFeature {

    /**
     * The international mile in metres, used to turn a distance in miles into degrees.
     */
    private static final double METERS_PER_MILE = 1609.344;
    /**
     * Used when the JSON gives no positive width.
     */
    private static final float DEFAULT_LINE_WIDTH = 4f;

    private final TGEventMapFeature m_tgEventMapFeature;
    /**
     * Null until setEventReport is called.
     */
    private EventReport m_eventReport;
    private Date m_tellMeLastPlayedDate;
    /**
     * Both this and the direction stay 0 until setDistanceAndDirectionFromUserLocation runs.
     */
    private double m_distanceFromUserLocation;
    private double m_directionFromUserLocation;

    public EventMapFeature(TGEventMapFeature tgEventMapFeature) {
        m_tgEventMapFeature = tgEventMapFeature;
    }

    public TGEventMapFeature getTGEventMapFeature() {
        return m_tgEventMapFeature;
    }

    public String getId() {
        return m_tgEventMapFeature.getId();
    }

    public GeoJSONGeometryType getGeometryType() {
        GeoJSONGeometry geometry = m_tgEventMapFeature.getGeometry();
        // A feature without geometry has no type, so every point, line or polygon check answers
        // false.
        return geometry != null ? geometry.getGeometryType() : null;
    }

    public boolean isPointGeometry() {
        return getGeometryType() == GeoJSONGeometryType.POINT || getGeometryType() == GeoJSONGeometryType.MULTI_POINT;
    }

    public boolean isLineType() {
        return getGeometryType() == GeoJSONGeometryType.LINE_STRING || getGeometryType() == GeoJSONGeometryType.MULTI_LINE_STRING;
    }

    private boolean isPolygonType() {
        return getGeometryType() == GeoJSONGeometryType.POLYGON || getGeometryType() == GeoJSONGeometryType.MULTI_POLYGON;
    }

    public int getPriority() {
        return m_tgEventMapFeature.getPriority();
    }

    public int getzIndexOffSet() {
        return m_tgEventMapFeature.getRepresentation().getzIndexOffset();
    }

    public boolean getHideIcon() {
        return m_tgEventMapFeature.getRepresentation().getHideIcon();
    }

    public boolean getDirectionalIcons() {
        return m_tgEventMapFeature.getRepresentation().getDirectionalIcons();
    }

    public boolean isExtentAlwaysVisible() {
        return m_tgEventMapFeature.getRepresentation().isExtentAlwaysVisible();
    }

    public boolean isEventVerified() {
        return m_tgEventMapFeature.isVerified();
    }

    /**
     * Classifications listed in R.array.excluded_cluster_event_classifications are drawn on their
     * own and never join a cluster.
     */
    public boolean isExcludeCluster(Context context) {
        // Without a context the list can't be read, so the feature is treated as one that can
        // cluster.
        if (context == null) {
            return false;
        }
        String[] excluded = context.getResources().getStringArray(R.array.excluded_cluster_event_classifications);
        return Arrays.asList(excluded).contains(m_tgEventMapFeature.getClassification());
    }

    public String getColor() {
        return m_tgEventMapFeature.getColor();
    }

    public int getLineColor() {
        String lineColor = m_tgEventMapFeature.getRepresentation().getLineColor();
        // Whitespace is stripped before parsing, so "# FF 00 00" reads as #FF0000. The event's own
        // colour stands in when no line colour is set, and Color.parseColor throws
        // IllegalArgumentException on text it can't read.
        return Color.parseColor((lineColor != null ? lineColor : getColor()).replaceAll("\\s", ""));
    }

    public int getFillColor() {
        String fillColor = m_tgEventMapFeature.getRepresentation().getFillColor();
        // Falls back to the line colour, and through it to the event colour, when no fill is set.
        return fillColor != null ? Color.parseColor(fillColor.replaceAll("\\s", "")) : getLineColor();
    }

    public float getLineWidth() {
        float width = m_tgEventMapFeature.getRepresentation().getLineWidth();
        // A width of zero or less counts as unset, and 4 is used instead.
        return width > 0 ? width : DEFAULT_LINE_WIDTH;
    }

    public String getIcon() {
        return m_tgEventMapFeature.getIcon();
    }

    public String getIconName() {
        return m_tgEventMapFeature.getIcon();
    }

    public String getDelayIconName() {
        return m_tgEventMapFeature.getDelayIcon();
    }

    /**
     * The delay icon while the event has a current delay (and delays are shown in this app),
     * otherwise the event's own icon.
     */
    public String getFinalIconName(Context context) {
        // When delays are turned off, the delay icon is never used, whatever the event's state.
        return AppModuleConfigurator.isDelayEnabled(context) ? getIconNameForDelay() : getIconName();
    }

    /**
     * The delay icon while the event has a current delay, otherwise the event's own icon.
     */
    protected String getIconNameForDelay() {
        String delayIcon = getDelayIconName();
        boolean delayed = EventDelayCollection.getSharedInstance().isEventDelay(getId());
        // An empty or missing delay icon falls back to the normal icon even while the event is
        // delayed.
        return delayed && delayIcon != null && !delayIcon.isEmpty() ? delayIcon : getIconName();
    }

    /**
     * The lines (or outer rings, or points) of the geometry, each as a list of positions.
     */
    public List<List<LatLng>> getPath() {
        return pathsOf(m_tgEventMapFeature.getGeometry());
    }

    /**
     * Where the event's icons go: each point, the first vertex of each line, the middle of each
     * polygon.
     */
    public List<LatLng> getPrimaryCoordinates() {
        // Null bounds turns off the bounds check, so every primary coordinate is kept.
        return primaryCoordinatesUsingBounds(null);
    }

    /**
     * The primary coordinates inside the bounds; a line whose first vertex is out of view gives
     * its first vertex in view instead.
     */
    public List<LatLng> primaryCoordinatesUsingBounds(LatLngBounds bounds) {
        List<LatLng> coordinates = new ArrayList<>();
        for (List<LatLng> path : getPath()) {
            // Each polygon contributes the middle of its outer ring's bounding box, not its
            // centroid, and only when that middle lies inside the bounds.
            if (isPolygonType()) {
                LatLng center = centerOf(boundsOf(path));
                if (bounds == null || bounds.contains(center)) {
                    coordinates.add(center);
                }
            } else {
                // Points add every position inside the bounds; lines stop at the first one. So a
                // line with vertices A (out of view), B and C (in view) gives B, and a line wholly
                // out of view gives nothing.
                for (LatLng position : path) {
                    if (bounds == null || bounds.contains(position)) {
                        coordinates.add(position);
                        if (isLineType()) {
                            break;
                        }
                    }
                }
            }
        }
        return coordinates;
    }

    /**
     * The bounds of the geometry, or the server's bounds when it has no geometry.
     */
    public LatLngBounds getBounds() {
        // All positions of all parts go into one box.
        List<LatLng> all = new ArrayList<>();
        for (List<LatLng> path : getPath()) {
            all.addAll(path);
        }
        if (!all.isEmpty()) {
            return boundsOf(all);
        }
        // The server's box is used only when the geometry gives no positions; the result is null
        // when both are missing.
        TGLatLngRect rect = m_tgEventMapFeature.getBounds();
        return rect == null ? null : new LatLngBounds(new LatLng(rect.getMinLat(), rect.getMinLon()), new LatLng(rect.getMaxLat(), rect.getMaxLon()));
    }

    /**
     * The bounds of the feature grown by the distance on every side.
     */
    public LatLngBounds getBoundsByDistance(Integer miles) {
        LatLngBounds bounds = getBounds();
        if (bounds == null) {
            return null;
        }
        // miles must not be null, since it is unboxed here.
        double meters = miles * METERS_PER_MILE;
        // Metres per degree depend on latitude, so the box's middle latitude sets both offsets.
        // For example, 1 mile is 1609.344 m, which at 111,000 m per degree adds about 0.0145
        // degrees on each side.
        double latitude = centerOf(bounds).latitude;
        double dLat = meters / GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(latitude);
        double dLon = meters / GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(latitude);
        return new LatLngBounds(new LatLng(bounds.southwest.latitude - dLat, bounds.southwest.longitude - dLon),
                new LatLng(bounds.northeast.latitude + dLat, bounds.northeast.longitude + dLon));
    }

    public List<DetourInfo> getDetours() {
        List<DetourInfo> detours = new ArrayList<>();
        // The JSON's detour list must not be null; each detour is wrapped afresh on every call.
        for (TGDetour detour : m_tgEventMapFeature.getDetours()) {
            detours.add(new DetourInfo(detour));
        }
        return detours;
    }

    /**
     * Directional icons need the event's location, whose direction says where they go.
     */
    public boolean doesRequireDirectionalIcon() {
        return getDirectionalIcons() && getEventReportForDirectional() != null;
    }

    public EventReportForDirectional getEventReportForDirectional() {
        // A new wrapper is built from the JSON location on every call.
        return m_tgEventMapFeature.getLocation() == null ? null : new EventReportForDirectional(m_tgEventMapFeature.getLocation());
    }

    public EventReport getEventReport() {
        return m_eventReport;
    }

    public void setEventReport(EventReport eventReport) {
        m_eventReport = eventReport;
    }

    public Date getTellMeLastPlayedDate() {
        return m_tellMeLastPlayedDate;
    }

    public void setTellMeLastPlayedDate(Date date) {
        m_tellMeLastPlayedDate = date;
    }

    /**
     * Metres from the user's location, as last set by the knowledge cone that contained it.
     */
    public double getDistanceFromUserLocation() {
        return m_distanceFromUserLocation;
    }

    /**
     * Compass bearing in degrees (0-360) from the user's location.
     */
    public double getDirectionFromUserLocation() {
        return m_directionFromUserLocation;
    }

    /**
     * Package-private, so only classes in this package can set these; the two values are always
     * set together.
     */
    void setDistanceAndDirectionFromUserLocation(double meters, double degrees) {
        m_distanceFromUserLocation = meters;
        m_directionFromUserLocation = degrees;
    }

    @Override
    public boolean equals(Object other) {
        // Only the id counts; geometry, colours and the attached report are ignored.
        return other instanceof EventMapFeature && String.valueOf(getId()).equals(((EventMapFeature) other).getId());
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares, keeping the two consistent.
        return String.valueOf(getId()).hashCode();
    }

    private static LatLng centerOf(LatLngBounds bounds) {
        // A plain average of the corners: a box from (39, -105) to (41, -103) gives (40, -104).
        return new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
    }

    private static LatLngBounds boundsOf(List<LatLng> positions) {
        // Expects at least one position, because LatLngBounds.Builder can't build a box from none.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng position : positions) {
            builder.include(position);
        }
        return builder.build();
    }

    /**
     * GeoJSON coordinates ([lon, lat] positions) as lists of positions: points as one list,
     * each line, the outer ring of each polygon.
     */
    static List<List<LatLng>> pathsOf(GeoJSONGeometry geometry) {
        List<List<LatLng>> paths = new ArrayList<>();
        // Missing geometry or a missing type gives an empty list, so callers simply find no paths.
        if (geometry == null || geometry.getGeometryType() == null) {
            return paths;
        }
        // How deeply the coordinates nest depends on the type. A point is one position;
        // multipoints and lines are lists of positions; multilines and polygons are lists of those
        // lists; multipolygons add one more level.
        List<?> coordinates = (List<?>) geometry.getCoordinates();
        switch (geometry.getGeometryType()) {
            case POINT:
                List<LatLng> point = new ArrayList<>();
                point.add(positionOf(coordinates));
                paths.add(point);
                break;
            case MULTI_POINT:
            // A MultiPoint's coordinates have the same shape as a line's, a list of positions, so
            // both are read the same way and the points come back as one path.
            case LINE_STRING:
                paths.add(lineOf(coordinates));
                break;
            case MULTI_LINE_STRING:
                for (Object line : coordinates) {
                    paths.add(lineOf((List<?>) line));
                }
                break;
            case POLYGON:
                // Only ring 0, the outer ring, is kept, and holes are dropped.
                paths.add(lineOf((List<?>) coordinates.get(0)));
                break;
            case MULTI_POLYGON:
                for (Object polygon : coordinates) {
                    paths.add(lineOf((List<?>) ((List<?>) polygon).get(0)));
                }
                break;
        }
        return paths;
    }

    private static List<LatLng> lineOf(List<?> positions) {
        List<LatLng> line = new ArrayList<>(positions.size());
        for (Object position : positions) {
            line.add(positionOf((List<?>) position));
        }
        return line;
    }

    private static LatLng positionOf(List<?> position) {
        // GeoJSON puts longitude first, so [-105.0, 39.7] becomes LatLng(39.7, -105.0); any extra
        // value such as altitude is ignored.
        return new LatLng(((Number) position.get(1)).doubleValue(), ((Number) position.get(0)).doubleValue());
    }
}
