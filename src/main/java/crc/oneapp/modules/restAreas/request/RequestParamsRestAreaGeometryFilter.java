/*
 * Carries a route geometry and its padding as the body of a rest-area request, turned into a
 * Jackson tree on demand.
 */
package crc.oneapp.modules.restAreas.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * The body of a rest-area request along a route.
 */
public class RequestParamsRestAreaGeometryFilter {
    @JsonProperty("geometryPadding")
    private Double m_geometryPadding;
    @JsonProperty("geometry")
    private Geometry m_geometry;

    public RequestParamsRestAreaGeometryFilter(Geometry geometry, Double geometryPadding) {
        m_geometry = geometry;
        m_geometryPadding = geometryPadding;
    }

    @JsonIgnore
    public ObjectNode getQueryParams() {
        // Jackson reads the annotated private fields, giving the keys geometryPadding and
        // geometry. The @JsonIgnore keeps this getter out of the tree; without it, the getter
        // would be serialized as a property and recurse into itself.
        return new ObjectMapper().valueToTree(this);
    }
}
