package crc.oneapp.ui.root.view;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;

import crc.apikit.Fetchable;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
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
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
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
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.CrcLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    /**
     * Runs one search pass over the selected map layers. It starts a fetch for every layer whose
     * data is not yet loaded, counts those fetches, and hands the count to a
     * MultiTaskOfSearchResultHandler whose onAllTasksCompleted filters each layer to the search
     * area and passes the results on to the matching search routine.
     */
    public class OnIdleCameraSearchEventListener implements GoogleMap.OnCameraIdleListener, Fetchable.FetchableListener {

        private MultiTaskOfSearchResultHandler multiRequestServerHandler;
        public String typeSearch;
        private boolean isEventLayerSelected = false;
        private boolean isFutureEventLayerSelected = false;
        private boolean isCameraSelected = false;
        private boolean isRwisSelected = false;
        private boolean isRestAreaSelected = false;
        private boolean isSignSelected = false;
        private boolean isChainStationSelected = false;
        private boolean isWeighStationSelected = false;
        private boolean isTruckRampSelected = false;
        private boolean isTruckStopSelected = false;
        private boolean isMountainPassesSelected = false;
        private boolean isScenicBywaysSelected = false;
        private boolean isExpressLanesSelected = false;
        private boolean isSnowplowsSelected = false;
        private boolean isFuelingStationSelected = false;

        private boolean isSearching = false;

        /**
         * Number of server fetches started in the current pass. It is the task count given to
         * MultiTaskOfSearchResultHandler, so every increment must be matched by exactly one fetch
         * that reports back to this listener. It goes back to 0 when the pass completes.
         */
        private int totalRequestServer = 0;

        private List<Camera> cameras = new ArrayList<>();
        private List<StationReport> stationReports = new ArrayList<>();
        private List<EventMapFeature> eventMapFeatures = new ArrayList<>();
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports = new ArrayList<>();
        private List<RestArea> restAreas = new ArrayList<>();
        private List<RoadSign> roadSigns = new ArrayList<>();
        private List<Snowplow> snowplows = new ArrayList<>();
        private List<FutureEventReport> futureEventReports = new ArrayList<>();
        private List<FuelingStation> fuelingStations = new ArrayList<>();
        private List<ChainStationLayerObject> chainStationLayerObjects = new ArrayList<>();
        private List<TruckStopsLayerObject> truckStopsLayerObjects = new ArrayList<>();
        private List<TruckRampsLayerObject> truckRampsLayerObjects = new ArrayList<>();
        private List<MountainPassLayerObject> mountainPassLayerObjects = new ArrayList<>();
        private List<ScenicBywayLayerObject> scenicBywayList = new ArrayList<>();
        private List<ExpressLaneLayerObject> expressLaneList = new ArrayList<>();
        private List<WeighStationLayerObject> weighStationLayerObjects = new ArrayList<>();
        private RouteGoogleDirectionModel routeGoogleDirectionModel;
        private List<FutureEventMapFeature> futureEventMapFeatures;

        private void updateMap() {
            // Set at the start of every call, even when typeSearch is null and nothing else is
            // done.
            isSearching = true;
            // With no search type there is nothing to search: no loading indicator, no fetches,
            // and no handler.
            if (typeSearch != null) {
                // Turned off again in onAllTasksCompleted once every counted fetch has reported
                // back.
                mRootActivity.showLoadingDots(true);
                GoogleMap googleMap = getMap();
                MapLayerCollection mapLayerCollection = getMapLayerCollection();

                isEventLayerSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
                isFutureEventLayerSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
                isCameraSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA);

                // RWIS data is needed when any of its three layer variants is on. All three are
                // drawn from one collection.
                isRwisSelected = (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS)
                        || mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT)
                        || mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT));
                isRestAreaSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA);
                // Signs, electronic signs and posted bridges all come from RoadSignCollection, so
                // any one of them turns on the sign fetch.
                isSignSelected = (mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS)
                        || mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS)
                        || mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES));
                isFuelingStationSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION);
                isChainStationSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION);
                isMountainPassesSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS);
                isScenicBywaysSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS);
                isExpressLanesSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES);
                isTruckRampSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS);
                isTruckStopSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS);
                boolean isPlowLocationSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);
                boolean isPlowCameraSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
                // Plow locations and plow cameras share one snowplow collection. This flag is only
                // ever set to true here, never reset.
                if(isPlowLocationSelected || isPlowCameraSelected){ isSnowplowsSelected = true;}

                if (isCameraSelected) {
                    CameraCollection cameraCollection = getCameraCollection();
                    // An empty collection is taken to mean not yet loaded. A non-empty one is
                    // reused without a request and without counting a task.
                    if (cameraCollection.getAllModels().size() == 0) {   //Avoid a new request to server
                        totalRequestServer++;
                        cameraCollection.fetch(mRootActivity);
                        cameraCollection.addListener(this);
                    }
                }

                if (isRwisSelected) {
                    RwisCollection rwisCollection = getRwisCollection();
                    if (rwisCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        rwisCollection.fetch(mRootActivity);
                        rwisCollection.addListener(this);
                    }
                }

                if (isRestAreaSelected) {
                    RestAreaCollection restAreaCollection = getRestAreaCollection();
                    if (isRestAreaSelected && restAreaCollection.getAllModels().size() == 0) {
                        totalRequestServer++;
                        restAreaCollection.fetch(mRootActivity);
                        restAreaCollection.addListener(this);
                    }
                }

                // Events are fetched again on every pass, with no cached-data check. The counter
                // goes up twice because two separate fetches are started, one for map features and
                // one for reports, and each reports completion separately.
                if (isEventLayerSelected) {
                    totalRequestServer++;
                    totalRequestServer++;
                    fetchEventMapFeatures(this, true);
                    fetchEventReport(this, true);
                }

                // Future events are always refetched, as events are, and need two counted fetches:
                // features and reports.
                if (isFutureEventLayerSelected) {
                    totalRequestServer++;
                    totalRequestServer++;
                    fetchFutureEventMapFeatures(this, true, true);
                    fetchFutureEventReport(this, true, true);
                }

                if (isSignSelected) {
                    RoadSignCollection roadSignCollection = getRoadSignCollection();
                    if (roadSignCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        roadSignCollection.fetch(mRootActivity);
                        roadSignCollection.addListener(this);
                    }
                }

                if (isChainStationSelected) {
                    ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
                    if (chainStationLayerCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        chainStationLayerCollection.fetch(mRootActivity);
                        chainStationLayerCollection.addListener(this);
                    }
                }

                if (isMountainPassesSelected) {
                    MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
                    if (mountainPassLayerCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        mountainPassLayerCollection.fetch(mRootActivity);
                        mountainPassLayerCollection.addListener(this);
                    }
                }

                if (isScenicBywaysSelected) {
                    ScenicBywaysLayerCollection scenicBywaysLayerCollection = getScenicBywaysLayerCollection();
                    if (scenicBywaysLayerCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        scenicBywaysLayerCollection.fetch(mRootActivity);
                        scenicBywaysLayerCollection.addListener(this);
                    }
                }

                if (isExpressLanesSelected) {
                    ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
                    if (expressLanesLayerCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        expressLanesLayerCollection.fetch(mRootActivity);
                        expressLanesLayerCollection.addListener(this);
                    }
                }

                if (isTruckStopSelected) {
                    TruckStopsLayerCollection truckStopsLayerCollection = getTruckStopsLayerCollection();
                    if (truckStopsLayerCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        truckStopsLayerCollection.fetch(mRootActivity);
                        truckStopsLayerCollection.addListener(this);
                    }
                }

                if (isTruckRampSelected) {
                    TruckRampsLayerCollection truckRampsLayerCollection = getTruckRampsLayerCollection();
                    if (truckRampsLayerCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        truckRampsLayerCollection.fetch(mRootActivity);
                        truckRampsLayerCollection.addListener(this);
                    }
                }

                if (isWeighStationSelected) {
                    WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
                    if (weighStationLayerCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        weighStationLayerCollection.fetch(mRootActivity);
                        weighStationLayerCollection.addListener(this);
                    }
                }

                if (isSnowplowsSelected) {
                    SnowplowCollection snowplowCollection = getSnowplowCollection();
                    // getSnowplowCollection may return null. In that case no fetch is started and
                    // nothing is counted.
                    if (snowplowCollection != null && snowplowCollection.getAllModels().size() == 0) {     //Avoid a new request to server
                        totalRequestServer++;
                        snowplowCollection.fetch(mRootActivity);
                        snowplowCollection.addListener(this);
                    }
                }

                if (AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(mRootActivity)) {
                    FuelingStationCollection fuelingStationCollection = getFuelingStationSearchCollection();
                    Map<String, String> params = new HashMap<>();
                    // The fuelling-station fetch is counted only when a viewport exists, because
                    // the request needs bounds. It is repeated on every pass and is not cached
                    // like the other layers.
                    if (viewPort != null) {
                        totalRequestServer++;
                        double minLat = viewPort.southwest.latitude;
                        double maxLat = viewPort.northeast.latitude;
                        // The bounds parameter is longitude first: [swLng,swLat,neLng,neLat].
                        // Example: sw (39.0, -105.5) and ne (40.0, -104.5) give
                        // "[-105.5,39.0,-104.5,40.0]".
                        params.put("bounds", "[" + viewPort.southwest.longitude + "," + minLat + "," + viewPort.northeast.longitude + "," + maxLat + "]");
                        fuelingStationCollection.fetch(mRootActivity, params);
                        fuelingStationCollection.addListener(this);
                    }
                }
                // The handler is built after all fetch branches above have run, so
                // totalRequestServer holds the full count for this pass. A layer whose collection
                // was already loaded adds nothing and is read straight from its cached collection
                // when the pass completes.
                multiRequestServerHandler = new MultiTaskOfSearchResultHandler(totalRequestServer) {
                    @Override
                    protected void onAllTasksCompleted() {
                        mRootActivity.showLoadingDots(false);
                        CrcLogger.LOG_INFO("MapManagerFragment", "Complete");
                        // The visible map region is the default search area. A non-null viewPort
                        // replaces it, so place and nearby results follow the searched viewport
                        // rather than whatever the camera currently shows.
                        LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                        if (viewPort != null) {
                            double minLat = viewPort.southwest.latitude;
                            double maxLat = viewPort.northeast.latitude;
                            double minLong = viewPort.southwest.longitude;
                            double maxLong = viewPort.northeast.longitude;
                            LatLng sw = new LatLng(minLat, minLong);
                            LatLng ne = new LatLng(maxLat, maxLong);
                            latLngBounds = new LatLngBounds(sw, ne);
                        }
                        if (isEventLayerSelected) {
                            EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();
                            eventMapFeatures = eventMapFeatureCollection.getAllModels();
                            EventReportCollection eventReportCollection = getEventReportCollection();
                            // Only search types outside the five listed ones, such as a
                            // custom-drawn search, narrow events to the drawn polygon. Every
                            // listed type keeps the full event report list.
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_PLACE) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY)) {
                                eventReports = eventReportCollection.getAllModels();
                                eventReports = filterEventForCustomDrawnEvents(eventReports, eventMapFeatureCollection, mutablePolygon);
                            } else
                                eventReports = eventReportCollection.getAllModels();
                        }
                        if (isFutureEventLayerSelected) {
                            FutureEventMapFeatureCollection futureEventMapFeatureCollection = getFutureEventMapFeatureCollection();
                            futureEventMapFeatures = futureEventMapFeatureCollection.getAllModels();
                            FutureEventReportCollection futureEventReportCollection = getFutureEventReportCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_PLACE) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY)) {
                                futureEventReports = futureEventReportCollection.getAllModels();
                                futureEventReports = filterFutureEventForCustomDrawnEvents(futureEventReports, futureEventMapFeatureCollection, mutablePolygon);
                            } else
                                futureEventReports = futureEventReportCollection.getAllModels();
                        }
                        if (isCameraSelected) {
                            CameraCollection cameraCollection = getCameraCollection();

                            // For non-event layers SEARCH_PLACE is not in the exclusion list. Any
                            // type other than scan-area, nearby, route or roadway filters to the
                            // first hole of mutablePolygon, so that polygon must exist and have at
                            // least one hole. The other types use latLngBounds.
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                cameraCollection = cameraCollection.filterCollectionToCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                cameraCollection = cameraCollection.filterCollectionToBounds(latLngBounds);
                            cameras = cameraCollection.getAllModels();
                        }

                        if (isRwisSelected) {
                            RwisCollection rwisCollection = getRwisCollection();

                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                rwisCollection = rwisCollection.getStationsInCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                rwisCollection = rwisCollection.getStationsInBounds(latLngBounds);
                            stationReports = rwisCollection.getAllModels();
                        }

                        if (isRestAreaSelected) {
                            RestAreaCollection restAreaCollection = getRestAreaCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                restAreaCollection = restAreaCollection.getRestAreasInCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                restAreaCollection = restAreaCollection.getRestAreasInBounds(latLngBounds);
                            restAreas = restAreaCollection.getAllModels();
                        }

                        if (isSignSelected) {
                            RoadSignCollection roadSignCollection = getRoadSignCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                roadSignCollection = roadSignCollection.getSignsWithDisplayAndInCustomDrawnBoundsExcept(mRootActivity, mutablePolygon.getHoles().get(0));
                            else
                                roadSignCollection = roadSignCollection.getSignsWithDisplayAndInBoundsExcept(mRootActivity, latLngBounds);
                            roadSigns = roadSignCollection.getAllModels();
                        }

                        if (isChainStationSelected) {
                            ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                chainStationLayerCollection = chainStationLayerCollection.getChainStationInCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                chainStationLayerCollection = chainStationLayerCollection.getChainStationInBounds(latLngBounds);
                            chainStationLayerObjects = chainStationLayerCollection.getAllModels();
                        }

                        if (isTruckStopSelected) {
                            TruckStopsLayerCollection truckStopsLayerCollection = getTruckStopsLayerCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                truckStopsLayerCollection = truckStopsLayerCollection.getTruckStopsInCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                truckStopsLayerCollection = truckStopsLayerCollection.getTruckStopsInBounds(latLngBounds);
                            truckStopsLayerObjects = truckStopsLayerCollection.getAllModels();
                        }

                        if (isTruckRampSelected) {
                            TruckRampsLayerCollection truckRampsLayerCollection = getTruckRampsLayerCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                truckRampsLayerCollection = truckRampsLayerCollection.getTruckRampsInCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                truckRampsLayerCollection = truckRampsLayerCollection.getTruckRampsInBounds(latLngBounds);
                            truckRampsLayerObjects = truckRampsLayerCollection.getAllModels();
                        }

                        if (isWeighStationSelected) {
                            WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                weighStationLayerCollection = weighStationLayerCollection.getWeighStationInCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                weighStationLayerCollection = weighStationLayerCollection.getWeighStationInBounds(latLngBounds);
                            weighStationLayerObjects = weighStationLayerCollection.getAllModels();
                        }

                        if (isMountainPassesSelected) {
                            MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                mountainPassLayerCollection = mountainPassLayerCollection.getMountainPassesInCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                mountainPassLayerCollection = mountainPassLayerCollection.getMountainPassesInBounds(latLngBounds);
                            mountainPassLayerObjects = mountainPassLayerCollection.getAllModels();
                        }

                        if (isScenicBywaysSelected) {
                            ScenicBywaysLayerCollection scenicBywaysLayerCollection = getScenicBywaysLayerCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                scenicBywaysLayerCollection = scenicBywaysLayerCollection.getScenicBywaysInCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                scenicBywaysLayerCollection = scenicBywaysLayerCollection.getScenicBywaysInBounds(latLngBounds);
                            scenicBywayList = scenicBywaysLayerCollection.getAllModels();
                        }

                        if (isExpressLanesSelected) {
                            ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                expressLanesLayerCollection = expressLanesLayerCollection.getExpressLaneInCustomDrawnBounds(mutablePolygon.getHoles().get(0));
                            else
                                expressLanesLayerCollection = expressLanesLayerCollection.getExpressLaneInBounds(latLngBounds);
                            expressLaneList = expressLanesLayerCollection.getAllModels();
                        }

                        if (isSnowplowsSelected) {
                            SnowplowCollection snowplowCollection = getSnowplowCollection();
                            if (typeSearch != null && !typeSearch.equals(SEARCH_SCAN_AREA) && !typeSearch.equals(SEARCH_NEARBY) && !typeSearch.equals(SEARCH_ROUTE) && !typeSearch.equals(SEARCH_ROADWAY))
                                snowplowCollection = snowplowCollection.filterCollectionToCustomDrawnBounds(mRootActivity, mutablePolygon.getHoles().get(0));
                            else
                                snowplowCollection = snowplowCollection.filterCollectionToBounds(mRootActivity, latLngBounds);
                            snowplows = snowplowCollection.getAllModels();
                        }

                        // Uses the same feature switch as the fetch step, so filtering only
                        // happens when a fuelling fetch could have been started.
                        if (AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(getActivity())) {
                            FuelingStationCollection fuelingStationCollection = getFuelingStationSearchCollection();
                            fuelingStationCollection = fuelingStationCollection.filterCollectionBounds(mRootActivity, latLngBounds);
                            fuelingStations = fuelingStationCollection.getAllModels();
                            getFuelingStationsMarkerManager().addSearchResultFuelingStation(fuelingStations);
                            MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(mRootActivity);
                            // Assumes the layer list holds at least one fuelling-station layer.
                            // get(0) throws if the list is empty.
                            MapLayerModel fuelingLayer = (MapLayerModel) mapLayerCollection.getLayersByType(MapLayerModel.LAYER_TYPE.FUELING_STATION, true).get(0);
                            // The EV station search markers are shown only for place and nearby
                            // searches, and only while the fuelling layer is selected. For other
                            // search types the results are still stored in the marker manager.
                            if (fuelingLayer.isSelected() && (typeSearch.equals(SEARCH_PLACE) || typeSearch.equals(SEARCH_NEARBY)))
                                getFuelingStationsMarkerManager().displaySearchEVStationMarkers();
                        }
                        if (typeSearch != null) {
                            if (typeSearch.equals(SEARCH_PLACE) || typeSearch.equals(SEARCH_NEARBY)) {
                                // isPlace is static, so its value is shared by every instance of
                                // this fragment and tells later code whether the last search was
                                // place-like or route-like.
                                isPlace = true;
                                // Mile points from an earlier search are cleared before each kind
                                // of result is drawn.
                                removeMilePoints();
                                searchPlace(eventMapFeatures, eventReports, futureEventMapFeatures, futureEventReports, cameras, stationReports, restAreas, roadSigns, chainStationLayerObjects, truckStopsLayerObjects, truckRampsLayerObjects, mountainPassLayerObjects, weighStationLayerObjects, snowplows, fuelingStations, scenicBywayList, expressLaneList);
                            } else if (typeSearch.equals(SEARCH_ROUTE) || typeSearch.equals(SEARCH_ROADWAY)) {
                                isPlace = false;
                                removeMilePoints();
                                // Route and roadway searches match only the event and future-event
                                // map features along the path. The other layer lists collected
                                // above are not passed on.
                                new SearchRoute(eventMapFeatures, futureEventMapFeatures, routeGoogleDirectionModel, roadwayCoordinates, typeSearch).startSearchRoute();
                            } else if (typeSearch.equals(SEARCH_CUSTOM_DRAWN)) {
                                isPlace = true;
                                removeMilePoints();
                                searchPlace(eventMapFeatures, eventReports, futureEventMapFeatures, futureEventReports, cameras, stationReports, restAreas, roadSigns, chainStationLayerObjects, truckStopsLayerObjects, truckRampsLayerObjects, mountainPassLayerObjects, weighStationLayerObjects, snowplows, fuelingStations, scenicBywayList, expressLaneList);
                            } else if (typeSearch.equals(SEARCH_SCAN_AREA)) {
                                isPlace = true;
                                removeMilePoints();
                                searchPlace(eventMapFeatures, eventReports, futureEventMapFeatures, futureEventReports, cameras, stationReports, restAreas, roadSigns, chainStationLayerObjects, truckStopsLayerObjects, truckRampsLayerObjects, mountainPassLayerObjects, weighStationLayerObjects, snowplows, fuelingStations, scenicBywayList, expressLaneList);
                            }
                        }
                        // Resets the count so the next pass starts from zero. This must happen
                        // after the handler has finished using this pass's results.
                        totalRequestServer = 0;
                    }
                };

                // Re-registers the idle-camera listener on the map once the pass is set up, so
                // later camera moves can start another search.
                googleMap.setOnCameraIdleListener(getOnIdleCameraChangeListener());
            }
        }
    }

    /**
     * Search-type keys compared with typeSearch by equals. Changing a value changes which
     * filtering and result branch a search takes.
     */
    public static String SEARCH_PLACE = "SearchPlace";
    public static String SEARCH_NEARBY = "SearchNearby";
    public static String SEARCH_ROUTE = "SearchRoute";
    public static String SEARCH_ROADWAY = "SearchRoadway";
    public static String SEARCH_CUSTOM_DRAWN = "SearchCustomDrawn";
    public static String SEARCH_SCAN_AREA = "SearchScanArea";

    /**
     * Static, so the value survives across fragment instances. It is written only in the
     * completion branches above.
     */
    private static boolean isPlace;
    private RootActivity mRootActivity;
    /**
     * Null until a search sets a viewport. While it is null, searches fall back to the visible map
     * region and no fuelling-station fetch is made.
     */
    private LatLngBounds viewPort = null;
    /**
     * Its first hole is the area used by custom-drawn filtering. It must be set before a pass that
     * takes that path completes.
     */
    private Polygon mutablePolygon;
    /**
     * Passed unchanged to SearchRoute for route and roadway searches.
     */
    private ArrayList<Object> roadwayCoordinates = new ArrayList<>();
}
