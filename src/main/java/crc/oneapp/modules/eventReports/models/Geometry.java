/*
 * Holds a GeoJSON type and coordinates for geometry-filter requests. Both Jackson and Gson
 * annotations give the same keys, so either serializer writes the same JSON. The coordinates are
 * untyped because line strings and multi-line strings nest to different depths.
 */
package crc.oneapp.modules.eventReports.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A GeoJSON geometry of a geometry-filter request: a LineString or MultiLineString of
 * [longitude, latitude] positions.
 */
public class Geometry {
    @JsonProperty("type")
    @SerializedName("type")
    private String m_type;
    @JsonProperty("coordinates")
    @SerializedName("coordinates")
    private List<Object> m_coordinates;

    public void setType(String type) {
        m_type = type;
    }

    public void setCoordinates(List<Object> coordinates) {
        m_coordinates = coordinates;
    }
}
