package crc.oneapp.eventreportskit.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.List;

import crc.apikit.geometries.GeoUtils;

/**
 * The part of the road ahead a driver is told about: a circular sector from the driver's location
 * (the origin), facing the direction of travel (a compass bearing), as wide as the angle (radians)
 * and as deep as the radius (meters). The first and second coordinates are the two fixes the
 * direction was taken from.
 */
public class KnowledgeConeSector {

    private static final int ARC_SEGMENTS = 16;
    private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();

    private double m_angle;
    private int m_radius;
    private float m_direction;
    private Location m_originLocation;
    private LatLng m_firstCoordinate;
    private LatLng m_secondCoordinate;

    public void setAngle(double angle) {
        m_angle = angle;
    }

    public void setRadius(int radius) {
        m_radius = radius;
    }

    public void setDirectionWithCompassBearing(float bearing) {
        m_direction = bearing;
    }

    public Location getOriginLocation() {
        return m_originLocation;
    }

    public void setOriginLocation(Location originLocation) {
        m_originLocation = originLocation;
    }

    public LatLng getFirstCoordinate() {
        return m_firstCoordinate;
    }

    public void setFirstCoordinate(LatLng firstCoordinate) {
        m_firstCoordinate = firstCoordinate;
    }

    public LatLng getSecondCoordinate() {
        return m_secondCoordinate;
    }

    public void setSecondCoordinate(LatLng secondCoordinate) {
        m_secondCoordinate = secondCoordinate;
    }

    /**
     * The sector as a polygon of (x = longitude, y = latitude) coordinates: the origin, the arc,
     * and the origin again.
     */
    public Polygon getPolygon() {
        double lat = m_originLocation.getLatitude();
        double lon = m_originLocation.getLongitude();
        double metersPerDegreeLat = GeoUtils.getLatitudinalMetersPerDegreeAtLatitude(lat);
        double metersPerDegreeLon = GeoUtils.getLongitudinalMetersPerDegreeAtLatitude(lat);
        Coordinate[] ring = new Coordinate[ARC_SEGMENTS + 3];
        ring[0] = new Coordinate(lon, lat);
        double start = Math.toRadians(m_direction) - m_angle / 2;
        for (int i = 0; i <= ARC_SEGMENTS; i++) {
            double bearing = start + m_angle * i / ARC_SEGMENTS;
            ring[i + 1] = new Coordinate(lon + m_radius * Math.sin(bearing) / metersPerDegreeLon, lat + m_radius * Math.cos(bearing) / metersPerDegreeLat);
        }
        ring[ARC_SEGMENTS + 2] = ring[0];
        return GEOMETRY_FACTORY.createPolygon(GEOMETRY_FACTORY.createLinearRing(ring), null);
    }

    /**
     * The features with a primary coordinate inside the sector, in the given order.
     */
    public List<EventMapFeature> getContainedEventMapFeatures(List<EventMapFeature> eventMapFeatures) {
        List<EventMapFeature> contained = new ArrayList<>();
        if (m_originLocation == null) {
            return contained;
        }
        Polygon polygon = getPolygon();
        for (EventMapFeature eventMapFeature : eventMapFeatures) {
            for (LatLng position : eventMapFeature.getPrimaryCoordinates()) {
                if (polygon.contains(GEOMETRY_FACTORY.createPoint(new Coordinate(position.longitude, position.latitude)))) {
                    contained.add(eventMapFeature);
                    break;
                }
            }
        }
        return contained;
    }
}
