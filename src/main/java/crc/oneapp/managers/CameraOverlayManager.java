/*
 * Wraps a route or roadway geometry, plus a fixed padding, into the camera filter request. The
 * roadway becomes a GeoJSON LineString and the route a MultiLineString, matching the shape of
 * their coordinates. Both kinds of request send the same padding.
 */
package crc.oneapp.managers;

import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.eventReports.models.Geometry;

import java.util.ArrayList;

/**
 * Builds the requests for the cameras along a searched route or roadway.
 */
public class CameraOverlayManager {

    private static final Double GEOMETRY_PADDING = 0.0010;

    /**
     * @param coordinates the roadway's [longitude, latitude] positions
     */
    public RequestParametersCameraGeometryFilter createRequestParametersGeometryFilterForRoadWay(ArrayList<Object> coordinates) {
        Geometry geometry = new Geometry();
        geometry.setType("LineString");
        // Makes a new outer list, so later changes to the caller's list don't alter the request.
        // The inner positions are still shared.
        geometry.setCoordinates(new ArrayList<>(coordinates));
        return new RequestParametersCameraGeometryFilter(geometry, GEOMETRY_PADDING);
    }

    public RequestParametersCameraGeometryFilter createRequestParametersGeometryFilter(RouteGoogleDirectionModel route) {
        Geometry geometry = new Geometry();
        geometry.setType("MultiLineString");
        geometry.setCoordinates(new ArrayList<>(route.getCoordinates()));
        return new RequestParametersCameraGeometryFilter(geometry, GEOMETRY_PADDING);
    }
}
