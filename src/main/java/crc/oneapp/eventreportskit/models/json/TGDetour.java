/*
 * Decoded by Gson from the keys named in the annotations; it has no setters.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.gson.annotations.SerializedName;

import crc.apikit.geometries.GeoJSONGeometry;

/**
 * A detour around an event: its line and whether it runs one way only.
 */
public class TGDetour {

    @SerializedName("geometry")
    private GeoJSONGeometry m_geometry;
    /**
     * False when the key is absent.
     */
    @SerializedName("isOneWay")
    private boolean m_isOneWay;

    public GeoJSONGeometry getGeometry() {
        return m_geometry;
    }

    public boolean isOneWay() {
        return m_isOneWay;
    }
}
