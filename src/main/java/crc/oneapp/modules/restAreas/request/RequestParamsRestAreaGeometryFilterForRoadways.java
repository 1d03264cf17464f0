/*
 * Carries a roadway's geometry, padding, route designator and FIPS code as a rest-area request
 * body, converted to a Jackson tree the same way as the route-only request.
 */
package crc.oneapp.modules.restAreas.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * The body of a rest-area request along a roadway: its geometry, name and state.
 */
public class RequestParamsRestAreaGeometryFilterForRoadways {
    @JsonProperty("geometryPadding")
    private Double m_geometryPadding;
    @JsonProperty("geometry")
    private Geometry m_geometry;
    @JsonProperty("routeDesignator")
    private String m_routeDesignator;
    /**
     * This is a primitive int, so the fips key is always present in the tree, as 0 when 0 is
     * passed. The boxed padding can instead come out as null.
     */
    @JsonProperty("fips")
    private int m_fips;

    public RequestParamsRestAreaGeometryFilterForRoadways(Geometry geometry, Double geometryPadding, String routeDesignator, int fips) {
        m_geometry = geometry;
        m_geometryPadding = geometryPadding;
        m_routeDesignator = routeDesignator;
        m_fips = fips;
    }

    @JsonIgnore
    public ObjectNode getQueryParams() {
        return new ObjectMapper().valueToTree(this);
    }
}
