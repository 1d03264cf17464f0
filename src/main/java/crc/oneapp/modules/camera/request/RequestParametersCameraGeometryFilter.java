package crc.oneapp.modules.camera.request;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * The body of a request for the cameras along a geometry.
 */
public class RequestParametersCameraGeometryFilter {

    private Double geometryPadding;
    private Geometry geometry;

    public void setGeometryPadding(Double geometryPadding) {
        this.geometryPadding = geometryPadding;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
