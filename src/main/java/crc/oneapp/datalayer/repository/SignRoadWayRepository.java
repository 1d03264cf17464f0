package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiRequest;
import crc.oneapp.datalayer.api.SignDataSource;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel.FetchableListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The signs along a searched route or roadway.
 */
public class SignRoadWayRepository {

    private final SignDataSource mDataSource;

    private SignRoadWayRepository(SignDataSource dataSource) {
        mDataSource = dataSource;
    }

    public static SignRoadWayRepository newInstance(SignDataSource dataSource) {
        return new SignRoadWayRepository(dataSource);
    }

    public void fetchSignAlongRoute(Context context, RouteGoogleDirectionModel route, ArrayList<Object> roadwayCoordinates, FetchableListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("geometry", ApiRequest.geometryOf(route, roadwayCoordinates));
        mDataSource.fetchSignAlongGeometry(context, body, listener);
    }

    public void fetchSignAlongRoadWay(Context context, String roadwayName, int fips, FetchableListener listener) {
        mDataSource.fetchSignAlongRoadWay(context, roadwayName, fips, listener);
    }
}
