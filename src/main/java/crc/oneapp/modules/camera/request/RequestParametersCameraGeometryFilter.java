package crc.oneapp.modules.camera.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * The body of a camera request along a geometry.
 */
public class RequestParametersCameraGeometryFilter {
    @JsonProperty("geometryPadding")
    private Double m_geometryPadding;
    @JsonProperty("geometry")
    private Geometry m_geometry;

    public RequestParametersCameraGeometryFilter(Geometry geometry, Double geometryPadding) {
        m_geometry = geometry;
        m_geometryPadding = geometryPadding;
    }

    public ObjectNode getQueryParams() {
        return new ObjectMapper().valueToTree(this);
    }
}
