package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiRequest;
import crc.oneapp.datalayer.api.RestAreaGeometryDataSource;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel.FetchableListener;

import java.util.ArrayList;

/**
 * The rest areas along a searched route or roadway.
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
        RequestParamsRestAreaGeometryFilter request = new RequestParamsRestAreaGeometryFilter();
        request.setGeometryPadding(GEOMETRY_PADDING);
        request.setGeometry(ApiRequest.geometryOf(route, null));
        return request;
    }

    public RequestParamsRestAreaGeometryFilterForRoadways fetchParamRequestForRoadways(ArrayList<Object> coordinates, String roadwayName, int fips) {
        RequestParamsRestAreaGeometryFilterForRoadways request = new RequestParamsRestAreaGeometryFilterForRoadways();
        request.setGeometryPadding(GEOMETRY_PADDING);
        request.setGeometry(ApiRequest.geometryOf(null, coordinates));
        request.setRouteDesignator(roadwayName);
        request.setFips(fips);
        return request;
    }

    public void fetchRestAreaAlongRoute(Context context, Object request, FetchableListener listener) {
        mDataSource.fetchRestAreaAlongGeometry(context, request, listener);
    }
}
