/*
 * Keeps the map screen's search selections and starts the fetches for items along a searched route
 * or roadway. Route fetches send either a geometry body built by geometryBody or query parameters,
 * to a repository or straight to a service. Most go through fetch, which runs the request on the
 * cached pool and picks update or failure by whether the response is a Success. The two
 * fueling-station fetches use their own collection objects and listeners instead. Several methods
 * share a request name, so a listener can tell kinds of data apart but not which method started a
 * request.
 */
package crc.oneapp.ui.root.viewmodels;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.libraries.places.api.model.Place;

import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.apikit.FetchableService;
import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.datalayer.repository.CameraRepository;
import crc.oneapp.datalayer.repository.EventReportRepository;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.datalayer.repository.SignRoadWayRepository;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.fuelingStation.FuelingStationGeometryCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationRoadwayCollection;
import crc.oneapp.modules.geometry.GeometryCollection;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.snowplows.models.TGSnowplow;
import crc.oneapp.modules.eventReports.models.Geometry;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The map screen's search state, the account's favourite cameras, and the fetches of what lies along a searched route or roadway.
 * Each fetch answers its listener on the main thread under its request name.
 */
public class MapManagerFragmentViewModel extends ViewModel {

    /**
     * The names used are FutureEventReport, Camera, RestArea, RwisGeometry, SignRoadWay,
     * SignGeometry, PlowGeometry and FuelingStationGeometry.
     */
    public interface FetchableListener {
        void onFetchableUpdate(String requestName, ApiResponse response);

        void onFetchableFailure(String requestName, ApiResponse response);
    }

    /**
     * Sent unchanged as geometryPadding in every geometry body.
     */
    private static final double GEOMETRY_PADDING = 0.0010;

    private final Context mContext;
    private final CameraRepository mCameraRepository;
    private final EventReportRepository mEventReportRepository;
    private final RestAreaGeometryRepository mRestAreaGeometryRepository;
    private final SignRoadWayRepository mSignRoadWayRepository;
    /**
     * A cached pool: a fetch that finds no idle thread gets a new one. Fetches therefore run at
     * the same time, and their answers can arrive in any order.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Posts listener calls onto the main thread, where views may be touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final MutableLiveData<Integer> mSectionSearchNumber = new MutableLiveData<>();
    /**
     * Starts as true, so observers receive true before anyone sets it.
     */
    private final MutableLiveData<Boolean> mDeleteSearchParam = new MutableLiveData<>(true);
    /**
     * A plain field, not LiveData, so setting it notifies no one.
     */
    private Place mPlaceSearchResult;

    public MapManagerFragmentViewModel(Context context, CameraRepository cameraRepository, EventReportRepository eventReportRepository,
                                       RestAreaGeometryRepository restAreaGeometryRepository, SignRoadWayRepository signRoadWayRepository) {
        // The application context is kept instead of the one given, so the ViewModel holds no
        // Activity past that Activity's life.
        mContext = context.getApplicationContext();
        mCameraRepository = cameraRepository;
        mEventReportRepository = eventReportRepository;
        mRestAreaGeometryRepository = restAreaGeometryRepository;
        mSignRoadWayRepository = signRoadWayRepository;
    }

    /**
     * The tab of the last search: 0 route, 1 place, 2 roadway, 4 nearby, 5 favourite place, 6 drawn area.
     */
    public LiveData<Integer> getSectionSearchNumber() {
        return mSectionSearchNumber;
    }

    public void setSectionSearchNumber(int sectionSearchNumber) {
        // setValue must be called on the main thread.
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

    public void setPlaceSearchResult(Place placeSearchResult) {
        mPlaceSearchResult = placeSearchResult;
    }

    /**
     * The account's favourite camera views, from the accounts server; an empty list when it cannot
     * be had.
     */
    public LiveData<List<FavCamera>> getFavoriteCameraList(Context context, int accountId, String authTokenId) {
        // A new LiveData per call, set once when the request ends.
        MutableLiveData<List<FavCamera>> favoriteCameras = new MutableLiveData<>();
        RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class).getFavoriteCameraList(accountId, authTokenId)
                .enqueue(new Callback<List<FavCamera>>() {
                    @Override
                    public void onResponse(Call<List<FavCamera>> call, Response<List<FavCamera>> response) {
                        // setValue is allowed here because Retrofit on Android delivers callbacks
                        // on the main thread. An HTTP error or a null body gives an empty list,
                        // just as a network failure does, so observers cannot tell no favourites
                        // from a failed load.
                        favoriteCameras.setValue(response.isSuccessful() && response.body() != null ? response.body() : new ArrayList<>());
                    }

                    @Override
                    public void onFailure(Call<List<FavCamera>> call, Throwable t) {
                        favoriteCameras.setValue(new ArrayList<>());
                    }
                });
        return favoriteCameras;
    }

    public RestAreaGeometryRepository getRestAreaGeometryRepository() {
        return mRestAreaGeometryRepository;
    }

    public void fetchFutureEventReportSearchRouteForRoadways(EventReportObjectForRoadways params, FetchableListener listener) {
        // Uses the same request name as fetchFutureEventReportSearchRoute, so the listener gets
        // both as FutureEventReport.
        fetch("FutureEventReport", () -> mEventReportRepository.fetchFutureEventReportsForRoadways(mContext, params), listener);
    }

    public void fetchFutureEventReportSearchRoute(RequestParamsEventReportGeometryFilter params, FetchableListener listener) {
        fetch("FutureEventReport", () -> mEventReportRepository.fetchFutureEventReports(mContext, params), listener);
    }

    public void fetchCamerasSearchRoute(RequestParametersCameraGeometryFilter params, FetchableListener listener) {
        fetch("Camera", () -> mCameraRepository.fetchCamerasAlongGeometry(params), listener);
    }

    public void fetchRestAreaAlongRouteForRoadways(RequestParamsRestAreaGeometryFilterForRoadways params, FetchableListener listener) {
        // Shares the RestArea name with fetchRestAreaAlongRoute, and both pass only the
        // parameters' query map to the repository.
        fetch("RestArea", () -> mRestAreaGeometryRepository.fetchRestAreasAlongGeometry(mContext, params.getQueryParams()), listener);
    }

    public void fetchRestAreaAlongRoute(RequestParamsRestAreaGeometryFilter params, FetchableListener listener) {
        fetch("RestArea", () -> mRestAreaGeometryRepository.fetchRestAreasAlongGeometry(mContext, params.getQueryParams()), listener);
    }

    /**
     * @param isRoadway     whether the search is along the roadway's coordinates instead of the route
     * @param coordinates   the roadway's [longitude, latitude] positions
     */
    public void fetchRwisAlongRoute(RouteGoogleDirectionModel route, boolean isRoadway, ArrayList<Object> coordinates, FetchableListener listener) {
        // The URL is the RWIS base string resource plus a fixed geometry-filter path.
        String url = mContext.getString(R.string.tgrwis_api_base) + "/stationReports/geometryFilter";
        // Built now, on the caller's thread, so later changes to the caller's coordinate list do
        // not reach this request.
        ObjectNode body = geometryBody(route, isRoadway, coordinates);
        // The mapping function keeps each StationReport as it is; the plow fetch instead turns
        // each TGSnowplow into a Snowplow.
        fetch("RwisGeometry", () -> ApiResponse.<StationReport, StationReport>of(
                NetworkingHelper.jsonPOSTRequest(url, body, StationReport.class), station -> station), listener);
    }

    public void fetchSignAlongRoadWay(String roadwayName, int fips, FetchableListener listener) {
        // Looks signs up by roadway name and FIPS code and sends no geometry body.
        fetch("SignRoadWay", () -> mSignRoadWayRepository.fetchSignsOnRoadway(mContext, roadwayName, fips), listener);
    }

    public void fetchSignAlongRoute(RouteGoogleDirectionModel route, boolean isRoadway, ArrayList<Object> coordinates, FetchableListener listener) {
        ObjectNode body = geometryBody(route, isRoadway, coordinates);
        fetch("SignGeometry", () -> mSignRoadWayRepository.fetchSignsAlongGeometry(mContext, body), listener);
    }

    public void fetchPlowAlongRoute(RouteGoogleDirectionModel route, boolean isRoadway, ArrayList<Object> coordinates, FetchableListener listener) {
        String url = mContext.getString(R.string.tgsnowplow_api_base) + "/snowplows/geometryFilter";
        ObjectNode body = geometryBody(route, isRoadway, coordinates);
        fetch("PlowGeometry", () -> ApiResponse.<TGSnowplow, Snowplow>of(
                NetworkingHelper.jsonPOSTRequest(url, body, TGSnowplow.class), Snowplow::new), listener);
    }

    public void fetchFuelingStationAlongRouteWay(Context context, int fips, String roadwayName, FetchableListener listener) {
        // A fresh collection for each call, and its listener is added before the fetch starts.
        FuelingStationRoadwayCollection collection = new FuelingStationRoadwayCollection();
        collection.addListener(new FetchableService.FetchableServiceListener() {
            @Override
            public void onFetchableUpdate(FetchableService sender, Object data) {
                // Passes every model the collection holds, not the data argument of this callback.
                listener.onFetchableUpdate("FuelingStationGeometry", new ApiResponse.Success<>(collection.getAllModels()));
            }

            @Override
            public void onFetchableFailure(FetchableService service, int errorCode) {
                // The failure carries the service's error code and no message.
                listener.onFetchableFailure("FuelingStationGeometry", new ApiResponse.Failure(errorCode, null));
            }
        });
        Map<String, String> query = new HashMap<>();
        // The roadway name is sent under routeDesignator exactly as given.
        query.put("fips", String.valueOf(fips));
        query.put("routeDesignator", roadwayName);
        collection.fetch(context, query);
    }

    public void fetchFuelingStationAlongRoute(RouteGoogleDirectionModel route, FetchableListener listener) {
        FuelingStationGeometryCollection collection = new FuelingStationGeometryCollection(mContext);
        collection.addListener(new GeometryCollection.GeometryCollectionListener() {
            @Override
            public void onGeometryCollectionUpdate(GeometryCollection<?> updated) {
                // Built before posting, so it holds the models present when the update came in.
                ApiResponse response = new ApiResponse.Success<>(collection.getAllModels());
                mMainHandler.post(() -> listener.onFetchableUpdate("FuelingStationGeometry", response));
            }

            @Override
            public void onGeometryCollectionFailure(GeometryCollection<?> failed, String errorMessage) {
                // Code 0, because this failure carries only a message.
                ApiResponse response = new ApiResponse.Failure(0, errorMessage);
                mMainHandler.post(() -> listener.onFetchableFailure("FuelingStationGeometry", response));
            }
        });
        // The collection builds the filter from the route itself, so GEOMETRY_PADDING is not
        // applied here.
        collection.fetchAlongGeometry(collection.createGeometryFilter(route));
    }

    /**
     * Runs the request off the main thread and hands its answer to the listener on the main thread.
     */
    private void fetch(String requestName, Supplier<ApiResponse> request, FetchableListener listener) {
        mExecutor.execute(() -> {
            // Runs on a pool thread, where the supplier makes its blocking network call.
            ApiResponse response = request.get();
            mMainHandler.post(() -> {
                // Anything that is not a Success, null included, goes to onFetchableFailure.
                if (response instanceof ApiResponse.Success) {
                    listener.onFetchableUpdate(requestName, response);
                } else {
                    listener.onFetchableFailure(requestName, response);
                }
            });
        });
    }

    /**
     * {"geometry": the roadway as a LineString or the route as a MultiLineString, "geometryPadding"}.
     */
    private static ObjectNode geometryBody(RouteGoogleDirectionModel route, boolean isRoadway, ArrayList<Object> coordinates) {
        Geometry geometry = new Geometry();
        // Example: a roadway search with coordinates [[-105.0, 39.7], [-105.1, 39.8]] gives a
        // LineString of those two positions. A route search ignores coordinates and sends the
        // route's lines as a MultiLineString. So route may be null when isRoadway is true, and
        // coordinates may be null when it is false.
        geometry.setType(isRoadway ? "LineString" : "MultiLineString");
        // Copies into a new outer list, so the Geometry does not share the caller's list; the
        // inner positions are still shared.
        geometry.setCoordinates(isRoadway ? new ArrayList<>(coordinates) : new ArrayList<>(route.getCoordinates()));
        ObjectNode body = new ObjectMapper().createObjectNode();
        // valueToTree turns the Geometry into JSON nodes through its getters.
        body.set("geometry", new ObjectMapper().valueToTree(geometry));
        body.put("geometryPadding", GEOMETRY_PADDING);
        return body;
    }
}
