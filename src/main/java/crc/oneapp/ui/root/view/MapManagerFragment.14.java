package crc.oneapp.ui.root.view;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;

import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.searching.OverLaySearchResult;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class MapManagerFragment extends Fragment implements
        RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener,
        Fetchable.FetchableListener,
        MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface,
        CustomSearchClickInterface {

    // Variables--------------------------------------------------------------------------->
    public static String SEARCH_ROADWAY = "SearchRoadway";
    public static String SEARCH_ROUTE = "SearchRoute";
    private RootActivity             mRootActivity;
    private TitleSearchModel         mTitleSearchModel;
    private final Set<String> list = new HashSet<>();


    //	Class Implementations-------------------------------------------------------------->
    private class OnMapLoadedCallBack implements GoogleMap.OnMapLoadedCallback{

        /**
         * Replays every already-selected layer once the map is ready, so layers chosen before
         * loading are drawn. The false argument is passed through to onMapLayerSelectionChange for
         * each replayed layer.
         */
        @Override
        public void onMapLoaded() {
            for (MapLayerModel model : getMapLayerCollection().getSelectedLayers()) {
                onMapLayerSelectionChange(model, false);
            }
            // The offline dialog is shown only after the layers have been replayed.
            if(!mRootActivity.isInternetAvailable()){
                mRootActivity.noInternetDialog();
            }
        }
    }

    public class OnIdleCameraSearchEventListener implements
            GoogleMap.OnCameraIdleListener,
            Fetchable.FetchableListener {
        private boolean isEventLayerSelected, isFutureEventLayerSelected, isCameraSelected, isRwisSelected,
                isRestAreaSelected, isSignSelected,  isChainStationSelected, isWeighStationSelected,
                isTruckRampSelected, isTruckStopSelected, isMountainPassesSelected, isScenicBywaysSelected,
                isExpressLanesSelected, isSnowplowsSelected, isFuelingStationSelected, isSearching;

        private int totalRequestServer;
        private List<Camera> cameras;
        private List<StationReport> stationReports;
        private List<EventMapFeature> eventMapFeatures;
        private List<FutureEventMapFeature> futureEventMapFeatures;
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports;
        private List<RestArea> restAreas;
        private List<RoadSign> roadSigns;
        private List<Snowplow> snowplows;
        private List<FutureEventReport> futureEventReports;
        private List<FuelingStation> fuelingStations;

        private MultiTaskOfSearchResultHandler multiRequestServerHandler;
        public  String typeSearch;
        private RouteGoogleDirectionModel routeGoogleDirectionModel;

        private List<ChainStationLayerObject> chainStationLayerObjects;
        private List<TruckStopsLayerObject> truckStopsLayerObjects;
        private List<TruckRampsLayerObject> truckRampsLayerObjects;
        private List<MountainPassLayerObject> mountainPassLayerObjects;
        private List<ScenicBywayLayerObject> scenicBywayList;
        private List<ExpressLaneLayerObject> expressLaneList;
        private List<WeighStationLayerObject> weighStationLayerObjects;

        /**
         * All flags start false and all result lists start empty, so readers never see null before
         * the first search.
         */
        OnIdleCameraSearchEventListener() {
            isEventLayerSelected = false;
            isFutureEventLayerSelected = false;
            isCameraSelected = false;
            isRwisSelected = false;
            isRestAreaSelected = false;
            isSignSelected = false;
            isChainStationSelected = false;
            isWeighStationSelected = false;
            isTruckRampSelected = false;
            isTruckStopSelected = false;
            isMountainPassesSelected =false;
            isScenicBywaysSelected = false;
            isExpressLanesSelected = false;
            isSnowplowsSelected = false;
            isFuelingStationSelected = false;
            isSearching = false;
            cameras = new ArrayList<>();
            stationReports = new ArrayList<>();
            eventMapFeatures = new ArrayList<>();
            futureEventMapFeatures = new ArrayList<>();
            futureEventReports = new ArrayList<>();
            eventReports = new ArrayList<>();
            restAreas = new ArrayList<>();
            roadSigns = new ArrayList<>();
            snowplows = new ArrayList<>();
            fuelingStations = new ArrayList<>();
            chainStationLayerObjects = new ArrayList<>();
            truckStopsLayerObjects = new ArrayList<>();
            truckRampsLayerObjects = new ArrayList<>();
            mountainPassLayerObjects = new ArrayList<>();
            scenicBywayList = new ArrayList<>();
            expressLaneList = new ArrayList<>();
            weighStationLayerObjects = new ArrayList<>();
        }

        public void setTypeSearch(String typeSearch) {
            this.typeSearch = typeSearch;
        }

        public void setRouteGoogleDirectionModel(RouteGoogleDirectionModel routeGoogleDirectionModel) {
            this.routeGoogleDirectionModel = routeGoogleDirectionModel;
        }

        /**
         * Fresh empty lists replace the results, so no earlier search data remains. Clearing
         * isSearching lets camera-idle refreshes run again.
         */
        public void clearResults() {

            cameras = null;
            stationReports = null;
            eventMapFeatures = null;
            futureEventMapFeatures = null;
            futureEventReports =null;
            eventReports = null;
            restAreas = null;
            roadSigns = null;
            snowplows = null;
            fuelingStations = null;
            weighStationLayerObjects = null;
            truckStopsLayerObjects = null;
            mountainPassLayerObjects = null;
            scenicBywayList = null;
            expressLaneList = null;
            truckRampsLayerObjects = null;
            chainStationLayerObjects = null;

            cameras = new ArrayList<>();
            stationReports = new ArrayList<>();
            eventMapFeatures = new ArrayList<>();
            futureEventMapFeatures = new ArrayList<>();
            futureEventReports = new ArrayList<>();
            eventReports = new ArrayList<>();
            restAreas = new ArrayList<>();
            roadSigns = new ArrayList<>();
            snowplows = new ArrayList<>();
            fuelingStations = new ArrayList<>();
            chainStationLayerObjects = new ArrayList<>();
            truckStopsLayerObjects = new ArrayList<>();
            truckRampsLayerObjects = new ArrayList<>();
            mountainPassLayerObjects = new ArrayList<>();
            scenicBywayList = new ArrayList<>();
            expressLaneList = new ArrayList<>();
            weighStationLayerObjects = new ArrayList<>();
            isSearching = false;

        }


        @Override
        public void onCameraIdle() {

            // Nothing to do while a search is in progress
            if(isSearching) return;

            // Mile points are removed before updateMap redraws the layers, and clustering is told
            // about the idle camera last so it works on the refreshed map.
            removeMilePoints();
            updateMap();
            getClusterGroupManager(getMap()).onSetCameraIdle();

        }


    }

    private class SearchRoute implements MapManagerFragmentViewModel.FetchableListener {

        private List<Camera> cameras = new ArrayList<>();
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports = new ArrayList<>();
        private List<FutureEventReport> futureEventReports = new ArrayList<>();
        private List<StationReport> stationReports = new ArrayList<>();
        private List<RestArea> restAreas = new ArrayList<>();
        private List<RoadSign> roadSigns = new ArrayList<>();
        private List<Snowplow> snowplows = new ArrayList<>();
        private List<FuelingStation> fuelingStations = new ArrayList<>();
        List<crc.oneapp.eventreportskit.models.EventReport> transferredEventReports = new ArrayList<>();
        private MultiTaskOfSearchResultHandler multiRequestServerHandler;
        private String typeSearch;

        private Single<List<EventReport>> getNewRoadWayEventReportList(int radiusDginLa, String geometry) {
            ApiService apiService = RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
            List<String> eventClassifications = getMapLayerCollection().getSelectedEventClassifications();
            Observable<List<EventReport>> currentAndFutureEventReportResponse = null;
            Observable<List<EventReport>> currentEventReportResponse = null;
            Observable<List<EventReport>> mainRoadObservable = null;

            // Resource arrays define which classifications each request covers. Changing them
            // changes which requests are built below.
            String[] completeCurrentAndFutureEventClassificationArray = getResources().getStringArray(R.array.currentAndFutureEventClassifications);
            List<String> classifications = new ArrayList<>(Arrays.asList(completeCurrentAndFutureEventClassificationArray));
            // Narrows the full current-and-future classification list to those the user has
            // selected; the request below goes out only when at least one of them is selected.
            classifications.retainAll(eventClassifications);
            if (!classifications.isEmpty()) {
                String classificationsString = String.join(",", completeCurrentAndFutureEventClassificationArray);
                currentAndFutureEventReportResponse = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset), classificationsString, radiusDginLa, geometry)
                        .subscribeOn(Schedulers.io()).flatMapIterable(eventReports -> eventReports)
                        .toList().toObservable();
            }

            String[] completeCurrentEventClassificationArray = getResources().getStringArray(R.array.currentEventClassifications);
            List<String> currentClassifications = new ArrayList<>(Arrays.asList(completeCurrentEventClassificationArray));

            // Same narrowing for current-only classifications; if none of the selected layers are
            // current classifications, no current-only request is made.
            currentClassifications.retainAll(eventClassifications);
            if (!currentClassifications.isEmpty()) {
                String currentClassificationsString = String.join(",", currentClassifications);
                currentEventReportResponse = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange), currentClassificationsString, radiusDginLa, geometry)
                        .subscribeOn(Schedulers.io()).flatMapIterable(eventReports -> eventReports)
                        .toList().toObservable();
            }

            // Uses every selected classification, so this request is made whenever any event layer
            // is selected, and its results act as the filter in the merges below.
            if (!eventClassifications.isEmpty()) {
                String classificationsString = String.join(",", eventClassifications);
                mainRoadObservable = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset), classificationsString, radiusDginLa, geometry)
                        .subscribeOn(Schedulers.io()).flatMapIterable(eventReports -> eventReports)
                        .toList().toObservable();
            }

            // Which merge runs depends on which requests were built. When no event classification
            // is selected, none of the branches match and the method returns null, so callers must
            // handle a null Single.
            if (currentAndFutureEventReportResponse != null && currentEventReportResponse != null && mainRoadObservable != null) {
                // zip waits until all three requests emit once. Any single failure fails the
                // combined stream.
                return Observable.zip(currentAndFutureEventReportResponse, currentEventReportResponse, mainRoadObservable, (eventReports1, eventReports2, eventReports3) -> {
                    List<EventReport> result = new ArrayList<>();
                    List<EventReport> result1 = new ArrayList<>();

                    // Every current-and-future report is kept. A current-only report is added only
                    // if its id is not already present, so a report returned by both requests
                    // appears once. Example: ids [1,2] and [2,3] give [1,2,3].
                    result.addAll(eventReports1);
                    for (EventReport eventReport2 : eventReports2) {
                        boolean isEqualFound = false;
                        for (EventReport eventReport1 : eventReports1) {
                            if (eventReport1.getId().equals(eventReport2.getId())) {
                                isEqualFound = true;
                                break;
                            }
                        }
                        if (!isEqualFound) {
                            result.add(eventReport2);
                        }
                    }
                    // Keeps only merged reports whose id also appears in the all-selected
                    // response, in merged order. Example: merged [1,2,3] and main [3,1] give
                    // [1,3]. A repeated id in the main list adds the report once per match.
                    for (EventReport eventReport3 : result) {
                        for (EventReport mainEventReport : eventReports3) {
                            if (eventReport3.getId().equals(mainEventReport.getId())) {
                                result1.add(eventReport3);
                            }
                        }
                    }
                    return result1;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                // Timeouts are passed on like any other error
                            }
                            return Single.error(throwable);
                        });
            } else if (currentAndFutureEventReportResponse != null && currentEventReportResponse != null) {
                return Observable.zip(currentAndFutureEventReportResponse, currentEventReportResponse, (eventReports1, eventReports2) -> {
                    List<EventReport> result = new ArrayList<>();
                    return result;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                // Timeouts are passed on like any other error
                            }
                            return Single.error(throwable);
                        });
            } else if (currentAndFutureEventReportResponse != null && mainRoadObservable != null) {
                // Keeps current-and-future reports whose id also appears in the all-selected
                // response, in the current-and-future order.
                return Observable.zip(currentAndFutureEventReportResponse, mainRoadObservable, (eventReports1, eventReports3) -> {
                    List<EventReport> result = new ArrayList<>();
                    for (EventReport eventReport3 : eventReports1) {
                        for (EventReport mainEventReport : eventReports3) {
                            if (eventReport3.getId().equals(mainEventReport.getId())) {
                                result.add(eventReport3);
                            }
                        }
                    }
                    return result;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                // Timeouts are passed on like any other error
                            }
                            return Single.error(throwable);
                        });
            } else if (currentEventReportResponse != null && mainRoadObservable != null) {
                // Keeps current-only reports whose id also appears in the all-selected response,
                // in the current-only order.
                return Observable.zip(currentEventReportResponse, mainRoadObservable, (eventReports1, eventReports3) -> {
                    List<EventReport> result = new ArrayList<>();
                    for (EventReport eventReport3 : eventReports1) {
                        for (EventReport mainEventReport : eventReports3) {
                            if (eventReport3.getId().equals(mainEventReport.getId())) {
                                result.add(eventReport3);
                            }
                        }
                    }
                    return result;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                // Timeouts are passed on like any other error
                            }
                            return Single.error(throwable);
                        });
            }
            return null;
        }

        /**
         * Each parameter object is optional. A null parameter skips that request, and the non-null
         * combination chooses which merge below is used.
         */
        private Single<List<EventReport>> getCustomRouteEventReportList(
                RequestParamsEventReportGeometryFilter currentAndFutureEventReportParam,
                RequestParamsEventReportGeometryFilter currentEventReportParam,
                RequestParamsEventReportGeometryFilter futureEventReportParam) {

            ApiService apiService = RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
            Observable<List<EventReport>> currentAndFutureEventReportResponse = null;
            Observable<List<EventReport>> currentEventReportResponse = null;
            Observable<List<EventReport>> futureEventReportResponse = null;
            if (currentAndFutureEventReportParam != null) {
                currentAndFutureEventReportResponse = apiService.getCustomRouteEventList(currentAndFutureEventReportParam)
                        .subscribeOn(Schedulers.io()).flatMapIterable(eventReports -> eventReports).toList().toObservable();
            }
            if (currentEventReportParam != null) {
                currentEventReportResponse = apiService.getCustomRouteEventList(currentEventReportParam)
                        .subscribeOn(Schedulers.io()).flatMapIterable(eventReports -> eventReports).toList().toObservable();
            }

            if (futureEventReportParam != null) {
                futureEventReportResponse = apiService.getCustomRouteEventList(futureEventReportParam)
                        .subscribeOn(Schedulers.io()).flatMapIterable(eventReports -> eventReports).toList().toObservable();
            }
            // The future response is copied to a final local so the flatMap lambda can capture it;
            // the original variable is reassigned above and so cannot be captured.
            if (currentAndFutureEventReportResponse != null && currentEventReportResponse != null && futureEventReportResponse != null) {
                Observable<List<EventReport>> finalFutureEventReportResponse = futureEventReportResponse;
                return Observable.zip(currentAndFutureEventReportResponse, currentEventReportResponse, (eventReports1, eventReports2) -> {
                            List<EventReport> result = new ArrayList<>();
                            result.addAll(eventReports1);
                            result.addAll(eventReports2);
                            // Remove duplicates by using a Set for exact match
                            Set<EventReport> eventReportSet = new HashSet<>(result);
                            result.clear();
                            result.addAll(eventReportSet);
                            return result;
                        }).flatMap(eventReports1 -> finalFutureEventReportResponse.map(eventReports -> eventReports.stream()
                                        .filter(eventReport -> eventReports1.stream()
                                                .anyMatch(report -> Objects.equals(report.getId(), eventReport.getId()))
                                        )
                                        .collect(Collectors.toList())
                                )
                        ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                // Timeouts are passed on like any other error
                            }
                            return Single.error(throwable);
                        });
            } else if (currentAndFutureEventReportResponse != null && currentEventReportResponse != null) {
                return Observable.zip(currentAndFutureEventReportResponse, currentEventReportResponse, (eventReports1, eventReports2) -> {
                            List<EventReport> result = new ArrayList<>();
                            return result;
                        }
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                // Timeouts are passed on like any other error
                            }
                            return Single.error(throwable);
                        });
            } else if (currentEventReportResponse != null && futureEventReportResponse != null) {
                // Keeps current reports that also have an id in the future response. One report is
                // added per matching future entry.
                return Observable.zip(currentEventReportResponse, futureEventReportResponse, (eventReports1, eventReports2) -> {
                    List<EventReport> result = new ArrayList<>();
                    for (EventReport eventReport1 : eventReports1) {
                        for (EventReport eventReport3 : eventReports2) {
                            if (eventReport1.getId().equals(eventReport3.getId())) {
                                result.add(eventReport1);
                            }
                        }
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                // Timeouts are passed on like any other error
                            }
                            return Single.error(throwable);
                        });
            } else if (futureEventReportResponse != null && currentAndFutureEventReportResponse != null) {
                // Keeps current-and-future reports that also have an id in the future response, in
                // the current-and-future order.
                return Observable.zip(currentAndFutureEventReportResponse, futureEventReportResponse, (eventReports1, eventReports2) -> {
                    List<EventReport> result = new ArrayList<>();
                    for (EventReport eventReport1 : eventReports1) {
                        for (EventReport eventReport2 : eventReports2) {
                            if (eventReport1.getId().equals(eventReport2.getId())) {
                                result.add(eventReport1);
                            }
                        }
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).singleOrError()
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof SocketTimeoutException) {
                                // Timeouts are passed on like any other error
                            }
                            return Single.error(throwable);
                        });
            } else if (currentAndFutureEventReportResponse != null) {
                return currentAndFutureEventReportResponse.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).singleOrError();
            } else if (currentEventReportResponse != null) {
                return currentEventReportResponse.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).singleOrError();
            } else if (futureEventReportResponse != null) {
                return futureEventReportResponse.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).singleOrError();
            } else {
                // With no parameters at all, the result is an empty list, not null, unlike the
                // roadway variant.
                return Single.just(new ArrayList<>());
            }
        }
        /**
         * Counts unique ids across transferred event reports and future event reports. An id
         * present in both lists is counted once. Example: ids {A,B} and {B,C} give "3 REPORT ALONG
         * ROUTE". Device lists only decide between the two no-event titles. Snowplows and fueling
         * stations are not checked, so results of only those kinds give "NO RESULTS ALONG ROUTE".
         */
        private String createSearchRouteTitle() {
            Set<String> finalEventReport = new HashSet<>();
            int numberOfEventsAndDevices = 0;
            List<crc.oneapp.eventreportskit.models.EventReport> eventReportsT = transferredEventReports;
            if (eventReportsT != null && eventReportsT.size() > 0) {
                for (crc.oneapp.eventreportskit.models.EventReport eventReport : eventReportsT) {
                    finalEventReport.add(eventReport.getId());
                }
            }
            List<FutureEventReport> futureEventReportsT = futureEventReports;
            if (futureEventReportsT != null && futureEventReportsT.size() > 0) {
                for (FutureEventReport eventReport : futureEventReportsT) {
                    finalEventReport.add(eventReport.getId());
                }
            }
            numberOfEventsAndDevices = finalEventReport.size();
            String searchRouteTitle;
            if (numberOfEventsAndDevices != 0) {
                searchRouteTitle = numberOfEventsAndDevices + " REPORT ALONG ROUTE";
            } else {
                if ((cameras != null) && (cameras.size() > 0)) {
                    searchRouteTitle = "RESULTS ALONG ROUTE";
                } else if ((stationReports != null) && (stationReports.size() > 0)) {
                    searchRouteTitle = "RESULTS ALONG ROUTE";
                } else if ((restAreas != null) && (restAreas.size() > 0)) {
                    searchRouteTitle = "RESULTS ALONG ROUTE";
                } else if ((roadSigns != null) && (roadSigns.size() > 0)) {
                    searchRouteTitle = "RESULTS ALONG ROUTE";
                } else {
                    searchRouteTitle = "NO RESULTS ALONG ROUTE";
                }
            }
            return searchRouteTitle;
        }
        /**
         * The title is set before the results are sent. The title callback is posted to the UI
         * thread, but the two result callbacks run on the calling thread.
         */
        private void processSearchRouteData(List<EventMapFeature> filteredEvents, List<SearchReportModel> processedData) {
            String searchRouteTitle = createSearchRouteTitle();
            mTitleSearchModel.setTitle(searchRouteTitle);
            mRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRootActivity.OnSearchTitleResult
                            (mTitleSearchModel);
                }
            });
            mRootActivity.OnSearchCamerasResult(cameras);
            // Any typeSearch other than SEARCH_ROADWAY is reported as a route search. A null
            // typeSearch throws here.
            if (typeSearch.equals(SEARCH_ROADWAY)) {
                mRootActivity.OnSearchEventsAndDevicesResult
                        (OverLaySearchResult.SEARCH_TYPE.SEARCH_ROAD_WAY, filteredEvents, processedData);
            } else {
                mRootActivity.OnSearchEventsAndDevicesResult
                        (OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE, filteredEvents, processedData);
            }
        }

        /**
         * Each response is cast to Success, so this must only be called with success responses.
         * The cast to the list type is unchecked. Both sign request names write the same field, so
         * the later response wins.
         */
        @Override
        public void onFetchableUpdate(String requestName, ApiResponse response) {
            if (requestName.equals("Camera")) {
                cameras = (List<Camera>) ((ApiResponse.Success<?>) response).getData();
            } else if (requestName.equals("FutureEventReport")) {
                futureEventReports = (List<FutureEventReport>) ((ApiResponse.Success<?>) response).getData();
            } else if (requestName.equals("EventReport")) {
                eventReports = (List<crc.oneapp.eventreportskit.models.EventReport>) ((ApiResponse.Success<?>) response).getData();
            } else if (requestName.equals("RestArea")) {
                restAreas = (List<RestArea>) ((ApiResponse.Success<?>) response).getData();
            } else if (requestName.equals("RwisGeometry")) {
                stationReports = (List<StationReport>) ((ApiResponse.Success<?>) response).getData();
            } else if (requestName.equals("SignGeometry")) {
                roadSigns = (List<RoadSign>) ((ApiResponse.Success<?>) response).getData();
            } else if (requestName.equals("SignRoadWay")) {
                roadSigns = (List<RoadSign>) ((ApiResponse.Success<?>) response).getData();
            } else if (requestName.equals("PlowGeometry")) {
                snowplows = (List<Snowplow>) ((ApiResponse.Success<?>) response).getData();
            } else if (requestName.equals("FuelingStationGeometry")) {
                fuelingStations = (List<FuelingStation>) ((ApiResponse.Success<?>) response).getData();
            }
            // Runs for every request name, known or not, so the handler counts every update toward
            // completion.
            multiRequestServerHandler.taskComplete();
        }

        @Override
        public void onFetchableFailure(String requestName, ApiResponse response) {
            // Only listed request names count as complete on failure. A failure under any other
            // name never calls taskComplete, so the handler would keep waiting. The failed field
            // keeps its previous list.
            if (requestName.equals("Camera") ||
                    requestName.equals("EventReport") || requestName.equals("FutureEventReport") ||
                    requestName.equals("RestArea") || requestName.equals("RwisGeometry") ||
                    requestName.equals("SignGeometry") || requestName.equals("PlowGeometry") ||
                    requestName.equals("SignRoadWay") ||
                    requestName.equals("FuelingStationGeometry")) {
                multiRequestServerHandler.taskComplete();
            }
        }
    }



}
