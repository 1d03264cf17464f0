package crc.oneapp.modules.restAreas.request;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * The body of a request for the rest areas along a searched roadway.
 */
public class RequestParamsRestAreaGeometryFilterForRoadways {

    private Double geometryPadding;
    private Geometry geometry;
    private String routeDesignator;
    private int fips;

    public void setRouteDesignator(String routeDesignator) {
        this.routeDesignator = routeDesignator;
    }

    public void setFips(int fips) {
        this.fips = fips;
    }

    public void setGeometryPadding(Double geometryPadding) {
        this.geometryPadding = geometryPadding;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
