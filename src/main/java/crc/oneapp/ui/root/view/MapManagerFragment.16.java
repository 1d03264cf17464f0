package crc.oneapp.ui.root.view;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.SearchReportModelCollection;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.searching.OverLaySearchResult;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.util.CrcLogger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    /**
     * typeSearch is compared to these values with equals, so a changed value must still match what
     * callers assign.
     */
    public static String SEARCH_PLACE = "SearchPlace";
    public static String SEARCH_NEARBY = "SearchNearby";
    public static String SEARCH_CUSTOM_DRAWN = "SearchCustomDrawn";
    public static String SEARCH_SCAN_AREA = "SearchScanArea";
    private TitleSearchModel mTitleSearchModel;
    private List<LatLng> placeOrCustomDrawnCoordinateList = null;
    private final Set<String> list = new HashSet<>();
    private static float ZOOM_LEVEL;

    private RootActivity mRootActivity;

    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;
    /**
     * Static and mutable. An empty value means no custom name, and the generic label is used.
     */
    public static String CUSTOM_PLACE_NAME = "";
    /**
     * Listens for the fetches of one search and builds its result. Each collection it was attached
     * to reports once, through success or failure, and that report counts one task done on
     * multiRequestServerHandler.
     */
    public class OnIdleCameraSearchEventListener implements GoogleMap.OnCameraIdleListener, Fetchable.FetchableListener {

        public String typeSearch;
        private List<Camera> cameras = new ArrayList<>();
        private MultiTaskOfSearchResultHandler multiRequestServerHandler;

        /**
         * Detaches from the collection that answered before counting the task. Later refreshes of
         * that collection then no longer reach this listener, so one collection cannot complete
         * the handler twice.
         */
        @Override
        public void onFetchableUpdate(Fetchable fetchable, Object o) {
            if (fetchable instanceof EventMapFeatureCollection) {
                getEventMapFeatureCollection().removeListener(this);
            }

            if (fetchable instanceof FutureEventMapFeatureCollection) {
                getFutureEventMapFeatureCollection().removeListener(this);
            }

            if (fetchable instanceof EventReportCollection) {
                getEventReportCollection().removeListener(this);
            }

            if (fetchable instanceof FutureEventReportCollection) {
                getFutureEventReportCollection().removeListener(this);
            }

            if (fetchable instanceof CameraCollection) {
                getCameraCollection().removeListener(this);
            }

            if (fetchable instanceof RwisCollection) {
                getRwisCollection().removeListener(this);
            }
            if (fetchable instanceof RestAreaCollection) {
                getRestAreaCollection().removeListener(this);
            }
            if (fetchable instanceof ChainStationLayerCollection) {
                getChainStationLayerCollection().removeListener(this);
            }
            if (fetchable instanceof TruckStopsLayerCollection) {
                getTruckStopsLayerCollection().removeListener(this);
            }
            if (fetchable instanceof TruckRampsLayerCollection) {
                getTruckRampsLayerCollection().removeListener(this);
            }
            if (fetchable instanceof WeighStationLayerCollection) {
                getWeighStationLayerCollection().removeListener(this);
            }
            if (fetchable instanceof MountainPassLayerCollection) {
                getMountainPassLayerCollection().removeListener(this);
            }
            if(fetchable instanceof SnowplowCollection) {
                getSnowplowCollection().removeListener(this);
            }
            if(fetchable instanceof FuelingStationCollection) {
                getFuelingStationCollection().removeListener(this);
            }

            // Runs for any fetchable that reports here, matched or not, so each update marks one
            // task complete.
            multiRequestServerHandler.taskComplete();

        }

        /**
         * On failure, only the collection types in the outer condition detach and count a task.
         * Any other fetchable that fails is ignored here.
         */
        @Override
        public void onFetchableFailure(Fetchable fetchable, int i) {

            CrcLogger.LOG_INFO("MapManagerFragment", "Complete");

            if (fetchable instanceof EventMapFeatureCollection
                    || fetchable instanceof FutureEventMapFeatureCollection
                    || fetchable instanceof EventReportCollection
                    || fetchable instanceof FutureEventReportCollection
                    || fetchable instanceof CameraCollection
                    || fetchable instanceof RwisCollection
                    || fetchable instanceof RestAreaCollection
                    || fetchable instanceof ChainStationLayerCollection
                    || fetchable instanceof TruckStopsLayerCollection
                    || fetchable instanceof TruckRampsLayerCollection
                    || fetchable instanceof WeighStationLayerCollection
                    || fetchable instanceof MountainPassLayerCollection
                    || fetchable instanceof SnowplowCollection
            ) {

                if (fetchable instanceof EventMapFeatureCollection) {
                    getEventMapFeatureCollection().removeListener(this);
                }

                if (fetchable instanceof EventReportCollection) {
                    getEventReportCollection().removeListener(this);
                }

                if (fetchable instanceof FutureEventMapFeatureCollection) {
                    getFutureEventMapFeatureCollection().removeListener(this);
                }

                if (fetchable instanceof FutureEventReportCollection) {
                    getFutureEventReportCollection().removeListener(this);
                }

                if (fetchable instanceof CameraCollection) {
                    getCameraCollection().removeListener(this);
                }

                if (fetchable instanceof RwisCollection) {
                    getRwisCollection().removeListener(this);
                }

                if (fetchable instanceof RestAreaCollection) {
                    getRestAreaCollection().removeListener(this);
                }
                if (fetchable instanceof ChainStationLayerCollection) {
                    getChainStationLayerCollection().removeListener(this);
                }
                if (fetchable instanceof TruckStopsLayerCollection) {
                    getTruckStopsLayerCollection().removeListener(this);
                }
                if (fetchable instanceof TruckRampsLayerCollection) {
                    getTruckRampsLayerCollection().removeListener(this);
                }
                if (fetchable instanceof WeighStationLayerCollection) {
                    getWeighStationLayerCollection().removeListener(this);
                }

                if (fetchable instanceof MountainPassLayerCollection) {
                    getMountainPassLayerCollection().removeListener(this);
                }
                if(fetchable instanceof SnowplowCollection) {
                    getSnowplowCollection().removeListener(this);
                }
                if(fetchable instanceof FuelingStationCollection) {
                    getFuelingStationCollection().removeListener(this);
                }
                // Completes the task even though the fetch failed, so the handler is not left
                // waiting for a result that will not come.
                multiRequestServerHandler.taskComplete();

            }

        }

        /**
         * Builds the heading for the result overlay. Event and future reports are merged by id, so
         * a report listed in both, or listed twice, counts once. For example, ids {a, b} plus
         * future ids {b, c} give a count of 3.
         */
        private String createPlaceSearchTitle(List<crc.oneapp.eventreportskit.models.EventReport> eventReport, List<FutureEventReport> futureEventReports, boolean isSearchResult, boolean isSearchNearBy) {
            String titleSearch = "";
            Set<String> set = new HashSet<>();
            Place title = mMapManagerFragmentViewModel.getPlaceSearchResult();
            if (eventReport != null && eventReport.size() > 0) {
                for (crc.oneapp.eventreportskit.models.EventReport tempRep : eventReport) {
                    set.add(tempRep.getId());
                }
            }
            if (futureEventReports != null && futureEventReports.size() > 0) {
                for (FutureEventReport tempFRep : futureEventReports)
                    set.add(tempFRep.getId());
            }
            int sizeOfReport = set.size();
            // Nearby searches use fixed wording. With 3 distinct reports the title is "3 REPORTS
            // NEAR ME \n". With none it depends on whether other layers returned anything.
            if (isSearchNearBy) {
                if (sizeOfReport == 0) {
                    if (isSearchResult) {
                        titleSearch = "RESULTS AROUND \n";
                    } else {
                        titleSearch = "NO RESULTS AROUND \n";
                    }
                } else {
                    titleSearch = sizeOfReport + " REPORTS " + "NEAR ME \n";
                }
            } else {
                // For other searches the place address is used first, then CUSTOM_PLACE_NAME if it
                // is non-empty, then the generic area label.
                if (title != null) {
                    String titleTemp = title.getAddress();
                    titleSearch = getCustomTitle(isSearchResult, sizeOfReport, titleTemp);
                } else {
                    if (!CUSTOM_PLACE_NAME.equals("")) {
                        titleSearch = getCustomTitle(isSearchResult, sizeOfReport, CUSTOM_PLACE_NAME);
                    } else {
                        titleSearch = getCustomTitle(isSearchResult, sizeOfReport, "Your Selected Area");
                    }
                }
            }
            // Hides the scan-area control every time a title is built. OnIdleCameraChangeListener
            // shows it again on a later camera idle.
            mRootActivity.scanLayoutAvailable(false);
            return titleSearch;
        }

        /**
         * Narrows the event reports to those whose id also appears in the list from
         * getEventReportList(). The rest of the processing waits for that subscription, so results
         * are delivered asynchronously when event reports are present.
         */
        private void searchPlace(List<EventMapFeature> arrayList, List<crc.oneapp.eventreportskit.models.EventReport> eventReport, List<FutureEventMapFeature> futureEventMapFeature, List<FutureEventReport> futureEventReportList, List<Camera> cameras, List<StationReport> rwisMapFeatureList,
                                 List<RestArea> restAreas, List<RoadSign> roadSignList, List<ChainStationLayerObject> chainStations,
                                 List<TruckStopsLayerObject> truckStops, List<TruckRampsLayerObject> truckRamps, List<MountainPassLayerObject> mountainPassLayerObjects, List<WeighStationLayerObject> weighStations , List<Snowplow> snowplows, List<FuelingStation> fuelingStations, List<ScenicBywayLayerObject> scenicByways, List<ExpressLaneLayerObject> expressLanes) {
            List<crc.oneapp.eventreportskit.models.EventReport> placeEventReports = new ArrayList<>();
            if (eventReport != null && eventReport.size() > 0) {
                // processSearchPlaceResult runs inside the callbacks. Code placed after this call
                // runs before the result is built.
                getEventReportList().subscribe(tgEventReportList -> {
                    Set<String> uniqueRecords = new HashSet<>();
                    List<EventReport> tempEventFiltered = new ArrayList<>();
                    // Keep only the search results whose id is in the fetched event report list, skipping duplicate ids
                    for (EventReport tempReport : tgEventReportList)
                        if (uniqueRecords.add(tempReport.getId()))
                            tempEventFiltered.add(tempReport);

                    for (EventReport tempEventReport : tempEventFiltered) {
                        for (crc.oneapp.eventreportskit.models.EventReport report : eventReport) {
                            if (tempEventReport.getId().equals(report.getId())) {
                                placeEventReports.add(report);
                            }
                        }
                    }
                    // A null title is passed on purpose, because processSearchPlaceResult computes
                    // it from the filtered reports.
                    processSearchPlaceResult(arrayList, placeEventReports, futureEventMapFeature, futureEventReportList, cameras, rwisMapFeatureList,
                            restAreas, roadSignList, chainStations, truckStops, truckRamps, mountainPassLayerObjects, weighStations, snowplows, fuelingStations, null, scenicByways, expressLanes);
                }, throwable -> {
                    // If the list cannot be loaded, the unfiltered reports are used, so the search
                    // still completes.
                    processSearchPlaceResult(arrayList, eventReport, futureEventMapFeature, futureEventReportList, cameras, rwisMapFeatureList,
                            restAreas, roadSignList, chainStations, truckStops, truckRamps, mountainPassLayerObjects, weighStations, snowplows, fuelingStations, null, scenicByways, expressLanes);
                });
            } else {
                processSearchPlaceResult(arrayList, eventReport, futureEventMapFeature, futureEventReportList, cameras, rwisMapFeatureList,
                        restAreas, roadSignList, chainStations, truckStops, truckRamps, mountainPassLayerObjects, weighStations, snowplows, fuelingStations, null, scenicByways, expressLanes);
            }
        }

        /**
         * isSearchResult is true only when some non-event layer has items. Event and future
         * reports alone do not count, because they are counted separately in the title.
         */
        private void processSearchPlaceResult(List<EventMapFeature> arrayList, List<crc.oneapp.eventreportskit.models.EventReport> placeEventReports, List<FutureEventMapFeature> futureEventMapFeature, List<FutureEventReport> futureEventReportList, List<Camera> cameras, List<StationReport> rwisMapFeatureList,
                                              List<RestArea> restAreas, List<RoadSign> roadSignList, List<ChainStationLayerObject> chainStations,
                                              List<TruckStopsLayerObject> truckStops, List<TruckRampsLayerObject> truckRamps, List<MountainPassLayerObject> mountainPassLayerObjects,
                                              List<WeighStationLayerObject> weighStations, List<Snowplow> snowplows, List<FuelingStation> fuelingStations, String titleSearch, List<ScenicBywayLayerObject> scenicByways, List<ExpressLaneLayerObject> expressLanes) {
            if ((cameras != null && cameras.size() > 0) || (rwisMapFeatureList != null && rwisMapFeatureList.size() > 0)
                    || (restAreas != null && restAreas.size() > 0) || (roadSignList != null && roadSignList.size() > 0) ||
                    (chainStations != null && chainStations.size() > 0) || (truckStops != null && truckStops.size() > 0) ||
                    (truckRamps != null && truckRamps.size() > 0) || (mountainPassLayerObjects != null && mountainPassLayerObjects.size() > 0) || (scenicByways != null && scenicByways.size() > 0)
                    || (expressLanes != null && expressLanes.size() > 0) || (weighStations != null && weighStations.size() > 0) || (snowplows != null && snowplows.size() > 0) || (fuelingStations != null && fuelingStations.size() > 0)) {

                // If typeSearch matches none of the four constants, titleSearch keeps the value
                // passed in, which is null from searchPlace. typeSearch must be set before this
                // runs, or equals throws.
                if (typeSearch.equals(SEARCH_PLACE)) {
                    titleSearch = createPlaceSearchTitle(placeEventReports, futureEventReportList, true, false);
                } else if (typeSearch.equals(SEARCH_NEARBY)) {
                    titleSearch = createPlaceSearchTitle(placeEventReports, futureEventReportList, true, true);
                } else if (typeSearch.equals(SEARCH_CUSTOM_DRAWN)) {
                    titleSearch = createPlaceSearchTitle(placeEventReports, futureEventReportList, true, false);
                } else if (typeSearch.equals(SEARCH_SCAN_AREA)) {
                    titleSearch = createPlaceSearchTitle(placeEventReports, futureEventReportList, true, false);
                }

            } else {

                if (typeSearch.equals(SEARCH_PLACE)) {
                    titleSearch = createPlaceSearchTitle(placeEventReports, futureEventReportList, false, false);
                } else if (typeSearch.equals(SEARCH_NEARBY)) {
                    titleSearch = createPlaceSearchTitle(placeEventReports, futureEventReportList, false, true);
                } else if (typeSearch.equals(SEARCH_CUSTOM_DRAWN)) {
                    titleSearch = createPlaceSearchTitle(placeEventReports, futureEventReportList, false, false);
                } else if (typeSearch.equals(SEARCH_SCAN_AREA)) {
                    titleSearch = createPlaceSearchTitle(placeEventReports, futureEventReportList, false, false);
                }
            }

            // The map mask is removed and later shown only when there is no place or drawn shape.
            // When coordinates exist, the mask is left as it is.
            if (placeOrCustomDrawnCoordinateList == null)
                removeMaskedMap();

            // Future features are converted and appended to the caller's arrayList, so that list
            // holds both kinds when it reaches RootActivity.
            if (futureEventMapFeature != null) {
                for (FutureEventMapFeature futureEventMapFeature1 : futureEventMapFeature) {
                    EventMapFeature eventMapFeature = new EventMapFeature(futureEventMapFeature1.getTGEventMapFeature());
                    arrayList.add(eventMapFeature);
                }
            }

            // Cameras are not passed here. They are delivered separately through
            // OnSearchCamerasResult.
            List<SearchReportModel> searchReportModels = addAllLayers(placeEventReports, futureEventReportList, rwisMapFeatureList, restAreas,
                    roadSignList, chainStations, truckRamps, truckStops, mountainPassLayerObjects, weighStations, snowplows, fuelingStations, scenicByways, expressLanes);

            SearchReportModelCollection searchReportModelCollection = new SearchReportModelCollection(searchReportModels);
            // Published under the collection's class name so other screens can read the same
            // result list by that key.
            SharedDataWrapper.getInstance().setData(searchReportModelCollection, SearchReportModelCollection.class.getName());
            processSearchPlaceData(titleSearch, arrayList, searchReportModels);
        }

        private void processSearchPlaceData(String titleSearch, List<EventMapFeature> arrayList, List<SearchReportModel> searchReportModels) {
            mTitleSearchModel.setTitle(titleSearch);

            // Every type other than a custom drawn search, including nearby and scan-area, is
            // reported to the activity as SEARCH_PLACE.
            if (!typeSearch.equals(SEARCH_CUSTOM_DRAWN)) {
                mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_PLACE);
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_PLACE, arrayList, searchReportModels);
            } else {
                mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_CUSTOM_DRAWN);
                mRootActivity.OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE.SEARCH_CUSTOM_DRAWN, arrayList, searchReportModels);
            }

            // The title is set on the shared mTitleSearchModel before this call. onCameraIdle
            // later reads the same model to decide whether the scan control shows.
            mRootActivity.OnSearchTitleResult(mTitleSearchModel);
            // Uses this listener's cameras field, not a parameter of the search.
            mRootActivity.OnSearchCamerasResult(cameras);
            if (placeOrCustomDrawnCoordinateList == null)
                showMaskedMap();
        }

    }

    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {

        OnIdleCameraChangeListener() {

        }

        @Override
        public void onCameraIdle() {
            // ZOOM_LEVEL is static, so every fragment instance shares the last idle zoom.
            ZOOM_LEVEL = getMap().getCameraPosition().zoom;
            changeIconSize(ZOOM_LEVEL);
            // Icon sizes are updated before the overlays are refreshed, so redrawn overlays use
            // the new zoom's size.
            updateMapOverlays(false);
            // Re-shows the scan control only while a search result is displayed and its title is
            // not a route result. A null title keeps it hidden.
            if (mRootActivity.isSearchResultAvailable() && mTitleSearchModel.getTitle() != null && !mTitleSearchModel.getTitle().contains("ROUTE"))
                mRootActivity.scanLayoutAvailable(true);
            // The cluster manager is told about the idle last, after overlays are refreshed for
            // the new camera position.
            getClusterGroupManager(getMap()).onSetCameraIdle();
        }
    }

}
