package crc.oneapp.modules.restAreas.request;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * The body of a request for the rest areas along a searched route.
 */
public class RequestParamsRestAreaGeometryFilter {

    private Double geometryPadding;
    private Geometry geometry;

    public void setGeometryPadding(Double geometryPadding) {
        this.geometryPadding = geometryPadding;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
