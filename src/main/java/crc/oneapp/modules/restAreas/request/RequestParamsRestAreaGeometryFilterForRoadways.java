package crc.oneapp.modules.restAreas.request;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventReports.models.Geometry;

import java.io.IOException;

/**
 * The body of a rest-area request along a roadway: its geometry, name and state.
 */
public class RequestParamsRestAreaGeometryFilterForRoadways {
    @SerializedName("geometryPadding")
    private Double m_geometryPadding;
    @SerializedName("geometry")
    private Geometry m_geometry;
    @SerializedName("routeDesignator")
    private String m_routeDesignator;
    @SerializedName("fips")
    private int m_fips;

    public RequestParamsRestAreaGeometryFilterForRoadways(Geometry geometry, Double geometryPadding, String routeDesignator, int fips) {
        m_geometry = geometry;
        m_geometryPadding = geometryPadding;
        m_routeDesignator = routeDesignator;
        m_fips = fips;
    }

    public ObjectNode getQueryParams() {
        try {
            return (ObjectNode) new ObjectMapper().readTree(new Gson().toJson(this));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
