// Stand-in for the maker's crc.apikit GeoJSONGeometryType: the GeoJSON geometry types.
package crc.apikit.geometries;

public enum GeoJSONGeometryType {
    POINT, MULTI_POINT, LINE_STRING, MULTI_LINE_STRING, POLYGON, MULTI_POLYGON
}
