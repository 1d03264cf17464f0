package crc.oneapp.eventreportskit.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

/**
 * The area ahead of the traveller: the sector from the origin between its two outer corners.
 */
public class KnowledgeConeSector {

    private Location mOriginLocation;
    private LatLng mFirstCoordinate;
    private LatLng mSecondCoordinate;

    public Location getOriginLocation() {
        return mOriginLocation;
    }

    public void setOriginLocation(Location originLocation) {
        mOriginLocation = originLocation;
    }

    public LatLng getFirstCoordinate() {
        return mFirstCoordinate;
    }

    public void setFirstCoordinate(LatLng firstCoordinate) {
        mFirstCoordinate = firstCoordinate;
    }

    public LatLng getSecondCoordinate() {
        return mSecondCoordinate;
    }

    public void setSecondCoordinate(LatLng secondCoordinate) {
        mSecondCoordinate = secondCoordinate;
    }

    /** The closed ring origin, first corner, second corner (x = longitude, y = latitude). */
    public Polygon getPolygon() {
        Coordinate origin = new Coordinate(mOriginLocation.getLongitude(), mOriginLocation.getLatitude());
        return new GeometryFactory().createPolygon(new Coordinate[]{origin,
                new Coordinate(mFirstCoordinate.longitude, mFirstCoordinate.latitude),
                new Coordinate(mSecondCoordinate.longitude, mSecondCoordinate.latitude), origin});
    }
}
