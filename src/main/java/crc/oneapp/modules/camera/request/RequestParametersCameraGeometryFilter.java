/*
 * Builds the request body for cameras along a geometry, holding the geometry and its padding, and
 * turns itself into a Jackson tree for the request.
 */
package crc.oneapp.modules.camera.request;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.modules.eventReports.models.Geometry;

import java.io.IOException;

/**
 * The body of a camera request along a geometry.
 */
public class RequestParametersCameraGeometryFilter {
    @SerializedName("geometryPadding")
    private Double m_geometryPadding;
    @SerializedName("geometry")
    private Geometry m_geometry;

    public RequestParametersCameraGeometryFilter(Geometry geometry, Double geometryPadding) {
        m_geometry = geometry;
        m_geometryPadding = geometryPadding;
    }

    public ObjectNode getQueryParams() {
        try {
            // Gson writes the JSON, so the @SerializedName keys are used and a null padding or
            // geometry is left out; Jackson then reads it back as a tree.
            return (ObjectNode) new ObjectMapper().readTree(new Gson().toJson(this));
        } catch (IOException e) {
            // The text comes straight from Gson, so a parse failure means a broken state and is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
