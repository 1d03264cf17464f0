/*
 * Turns a route or a roadway line into request parameters for the rest-area geometry filter,
 * padding both with the same GEOMETRY_PADDING. It also forwards JSON bodies to
 * RestAreaGeometryDataSource. Building the parameters and fetching are separate steps, because the
 * fetch takes an ObjectNode body rather than these parameter objects.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.RestAreaGeometryDataSource;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.eventReports.models.Geometry;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;

import java.util.ArrayList;

/**
 * Where the map screen gets the rest areas along a search from, and the requests for them.
 */
public class RestAreaGeometryRepository {

    private static final Double GEOMETRY_PADDING = 0.0010;

    private final RestAreaGeometryDataSource mDataSource;

    private RestAreaGeometryRepository(RestAreaGeometryDataSource dataSource) {
        mDataSource = dataSource;
    }

    public static RestAreaGeometryRepository newInstance(RestAreaGeometryDataSource dataSource) {
        return new RestAreaGeometryRepository(dataSource);
    }

    public RequestParamsRestAreaGeometryFilter fetchParamRequest(RouteGoogleDirectionModel route) {
        // A route can have several legs, so its coordinates are sent as a MultiLineString. The
        // outer list is copied, so the request doesn't share the route's own list.
        Geometry geometry = new Geometry();
        geometry.setType("MultiLineString");
        geometry.setCoordinates(new ArrayList<>(route.getCoordinates()));
        return new RequestParamsRestAreaGeometryFilter(geometry, GEOMETRY_PADDING);
    }

    /**
     * @param coordinates the roadway's [longitude, latitude] positions
     */
    public RequestParamsRestAreaGeometryFilterForRoadways fetchParamRequestForRoadways(ArrayList<Object> coordinates, String roadwayName, int fips) {
        Geometry geometry = new Geometry();
        // A single roadway is one line, so it is sent as a LineString together with its name and
        // fips.
        geometry.setType("LineString");
        geometry.setCoordinates(new ArrayList<>(coordinates));
        return new RequestParamsRestAreaGeometryFilterForRoadways(geometry, GEOMETRY_PADDING, roadwayName, fips);
    }

    public ApiResponse fetchRestAreasAlongGeometry(Context context, ObjectNode body) {
        return mDataSource.fetchRestAreasAlongGeometry(context, body);
    }
}
