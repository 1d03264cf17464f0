// Stand-in for the maker's crc.usertripskit Waypoint: a place on a trip, here the user's location.
package crc.usertripskit.models;

import com.google.android.gms.maps.model.LatLng;

public class Waypoint {

    private final LatLng m_coordinate;

    public Waypoint(LatLng coordinate) {
        m_coordinate = coordinate;
    }

    public LatLng getCoordinate() {
        return m_coordinate;
    }
}
