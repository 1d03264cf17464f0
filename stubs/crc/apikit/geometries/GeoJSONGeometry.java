// Stand-in for the maker's crc.apikit GeoJSONGeometry: a GeoJSON geometry as the server sends it,
// {"type": "LineString", "coordinates": [[lon, lat], ...]}.
package crc.apikit.geometries;

import com.google.gson.annotations.SerializedName;

public class GeoJSONGeometry {

    @SerializedName("type")
    private String m_type;

    /**
     * Nested lists of numbers, as deep as the type needs.
     */
    @SerializedName("coordinates")
    private Object m_coordinates;

    /**
     * @return the type named by "type" ("MultiLineString" gives MULTI_LINE_STRING), or null
     */
    public GeoJSONGeometryType getGeometryType() {
        if (m_type == null) {
            return null;
        }
        return GeoJSONGeometryType.valueOf(m_type.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(java.util.Locale.US));
    }

    public Object getCoordinates() {
        return m_coordinates;
    }
}
