/*
 * An immutable name and value pair tied to a map position; the constructor fixes all three and
 * there are no setters.
 */
package crc.oneapp.modules.fuelingStation.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One name and value of a station's top fields, with the station's position.
 */
public class FuelingTopField {
    private final String m_name;
    private final String m_value;
    private final LatLng m_latLng;

    /**
     * Arguments are stored as given, nulls included.
     */
    public FuelingTopField(String name, String value, LatLng latLng) {
        m_name = name;
        m_value = value;
        m_latLng = latLng;
    }

    public String getName() {
        return m_name;
    }

    public String getValue() {
        return m_value;
    }

    public LatLng getLatLng() {
        return m_latLng;
    }
}
