package crc.oneapp.managers;

import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.eventReports.models.Geometry;

import java.util.ArrayList;

/**
 * Builds the request objects for fetching cameras along a route or a roadway.
 */
public class CameraOverlayManager {

    private static final Double GEOMETRY_PADDING = 0.0010;
    private static final String TYPE_MULTI = "MultiLineString";

    public RequestParametersCameraGeometryFilter createRequestParametersGeometryFilter(RouteGoogleDirectionModel directionModel) {
        return createFilter(new ArrayList<>(directionModel.getCoordinates()));
    }

    public RequestParametersCameraGeometryFilter createRequestParametersGeometryFilterForRoadWay(ArrayList<Object> coordinates) {
        return createFilter(new ArrayList<>(coordinates));
    }

    private RequestParametersCameraGeometryFilter createFilter(ArrayList<Object> coordinates) {
        Geometry geometry = new Geometry();
        geometry.setType(TYPE_MULTI);
        geometry.setCoordinates(coordinates);
        RequestParametersCameraGeometryFilter filter = new RequestParametersCameraGeometryFilter();
        filter.setGeometryPadding(GEOMETRY_PADDING);
        filter.setGeometry(geometry);
        return filter;
    }
}
