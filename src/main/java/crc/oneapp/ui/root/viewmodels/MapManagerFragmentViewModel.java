package crc.oneapp.ui.root.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.R;
import crc.oneapp.datalayer.api.ApiRequest;
import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.repository.CameraRepository;
import crc.oneapp.datalayer.repository.EventReportRepository;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.datalayer.repository.SignRoadWayRepository;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.snowplows.models.TGSnowplow;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of the map screen that outlives its views (the search section, the searched place)
 * and the requests it makes through the repositories.
 */
public class MapManagerFragmentViewModel extends ViewModel {

    /** Told the outcome of a request by its name ("Camera", "RestArea", …). */
    public interface FetchableListener {
        void onFetchableUpdate(String requestName, ApiResponse response);

        void onFetchableFailure(String requestName, ApiResponse response);
    }

    private final Context mContext;
    private final CameraRepository mCameraRepository;
    private final EventReportRepository mEventReportRepository;
    private final RestAreaGeometryRepository mRestAreaGeometryRepository;
    private final SignRoadWayRepository mSignRoadWayRepository;
    private final MutableLiveData<Integer> mSectionSearchNumber = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> mDeleteSearchParam = new MutableLiveData<>(false);
    private Place mPlaceSearchResult;

    public MapManagerFragmentViewModel(Context context, CameraRepository cameraRepository,
                                       EventReportRepository eventReportRepository,
                                       RestAreaGeometryRepository restAreaGeometryRepository,
                                       SignRoadWayRepository signRoadWayRepository) {
        mContext = context.getApplicationContext();
        mCameraRepository = cameraRepository;
        mEventReportRepository = eventReportRepository;
        mRestAreaGeometryRepository = restAreaGeometryRepository;
        mSignRoadWayRepository = signRoadWayRepository;
    }

    public LiveData<Integer> getSectionSearchNumber() {
        return mSectionSearchNumber;
    }

    public void setSectionSearchNumber(int sectionSearchNumber) {
        mSectionSearchNumber.setValue(sectionSearchNumber);
    }

    public LiveData<Boolean> getDeleteSearchParam() {
        return mDeleteSearchParam;
    }

    public void setDeleteSearchParam(boolean deleteSearchParam) {
        mDeleteSearchParam.setValue(deleteSearchParam);
    }

    public Place getPlaceSearchResult() {
        return mPlaceSearchResult;
    }

    public void setPlaceSearchResult(Place place) {
        mPlaceSearchResult = place;
    }

    public LiveData<List<FavCamera>> getFavoriteCameraList(Context context, int accountId, String authTokenId) {
        return mCameraRepository.getFavoriteCameraList(accountId, authTokenId);
    }

    public RestAreaGeometryRepository getRestAreaGeometryRepository() {
        return mRestAreaGeometryRepository;
    }

    public void fetchFutureEventReportSearchRoute(RequestParamsEventReportGeometryFilter request, FetchableListener listener) {
        mEventReportRepository.fetchFutureEventReportSearchRoute(mContext, request, listener);
    }

    public void fetchFutureEventReportSearchRouteForRoadways(EventReportObjectForRoadways request, FetchableListener listener) {
        mEventReportRepository.fetchFutureEventReportSearchRouteForRoadways(mContext, request, listener);
    }

    public void fetchCamerasSearchRoute(RequestParametersCameraGeometryFilter request, FetchableListener listener) {
        mCameraRepository.fetchCamerasSearchRoute(request, listener);
    }

    public void fetchRestAreaAlongRoute(RequestParamsRestAreaGeometryFilter request, FetchableListener listener) {
        mRestAreaGeometryRepository.fetchRestAreaAlongRoute(mContext, request, listener);
    }

    public void fetchRestAreaAlongRouteForRoadways(RequestParamsRestAreaGeometryFilterForRoadways request, FetchableListener listener) {
        mRestAreaGeometryRepository.fetchRestAreaAlongRoute(mContext, request, listener);
    }

    public void fetchSignAlongRoute(RouteGoogleDirectionModel route, boolean isRoadway, ArrayList<Object> roadwayCoordinates, FetchableListener listener) {
        mSignRoadWayRepository.fetchSignAlongRoute(mContext, route, isRoadway ? roadwayCoordinates : null, listener);
    }

    public void fetchSignAlongRoadWay(String roadwayName, int fips, FetchableListener listener) {
        mSignRoadWayRepository.fetchSignAlongRoadWay(mContext, roadwayName, fips, listener);
    }

    /** The weather stations along the route, or along the roadway's lines when isRoadway, as "RwisGeometry". */
    public void fetchRwisAlongRoute(RouteGoogleDirectionModel route, boolean isRoadway, ArrayList<Object> roadwayCoordinates, FetchableListener listener) {
        ApiRequest.enqueue(ApiRequest.service().post(mContext.getString(R.string.tgrwis_api_base) + "/stationReports/geometryFilter",
                geometryBody(route, isRoadway, roadwayCoordinates)), StationReport.class, report -> report, "RwisGeometry", listener);
    }

    /** The snowplows along the route, or along the roadway's lines when isRoadway, as "PlowGeometry". */
    public void fetchPlowAlongRoute(RouteGoogleDirectionModel route, boolean isRoadway, ArrayList<Object> roadwayCoordinates, FetchableListener listener) {
        ApiRequest.enqueue(ApiRequest.service().post(mContext.getString(R.string.tgsnowplow_api_base) + "/snowplows/geometryFilter",
                geometryBody(route, isRoadway, roadwayCoordinates)), TGSnowplow.class, Snowplow::new, "PlowGeometry", listener);
    }

    /** The fueling stations along the route, as "FuelingStationGeometry". */
    public void fetchFuelingStationAlongRoute(RouteGoogleDirectionModel route, FetchableListener listener) {
        ApiRequest.enqueue(ApiRequest.service().post(mContext.getString(R.string.tgfueling_station_api_base) + "/fueling-stations/geometryFilter",
                geometryBody(route, false, null)), TGFuelingStation.class, FuelingStation::new, "FuelingStationGeometry", listener);
    }

    /** The fueling stations of one roadway, as "FuelingStationGeometry". */
    public void fetchFuelingStationAlongRouteWay(Context context, int fips, String roadwayName, FetchableListener listener) {
        Map<String, String> query = new HashMap<>();
        query.put("fips", String.valueOf(fips));
        query.put("routeDesignator", roadwayName);
        ApiRequest.enqueue(ApiRequest.service().get(context.getString(R.string.tgfueling_station_api_base) + "/fueling-stations", query),
                TGFuelingStation.class, FuelingStation::new, "FuelingStationGeometry", listener);
    }

    private static Map<String, Object> geometryBody(RouteGoogleDirectionModel route, boolean isRoadway, ArrayList<Object> roadwayCoordinates) {
        Map<String, Object> body = new HashMap<>();
        body.put("geometry", ApiRequest.geometryOf(route, isRoadway ? roadwayCoordinates : null));
        return body;
    }
}
