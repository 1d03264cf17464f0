// Stand-in for the maker's crc.apikit InterpolatedPoint: an arrow head along a line on the map, its
// tip and the ends of its two wings.
package crc.apikit.geometries;

import com.google.android.gms.maps.model.LatLng;

public class InterpolatedPoint {

    private final LatLng m_point;
    private final LatLng m_leftWingPoint;
    private final LatLng m_rightWingPoint;

    public InterpolatedPoint(LatLng point, LatLng leftWingPoint, LatLng rightWingPoint) {
        m_point = point;
        m_leftWingPoint = leftWingPoint;
        m_rightWingPoint = rightWingPoint;
    }

    /**
     * @return the tip of the arrow, on the line
     */
    public LatLng getPoint() {
        return m_point;
    }

    public LatLng getLeftWingPoint() {
        return m_leftWingPoint;
    }

    public LatLng getRightWingPoint() {
        return m_rightWingPoint;
    }
}
