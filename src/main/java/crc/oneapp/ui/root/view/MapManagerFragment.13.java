package crc.oneapp.ui.root.view;
import androidx.fragment.app.Fragment;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.managers.CameraOverlayManager;
import crc.oneapp.managers.EventReportOverLapManager;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.SearchReportModelCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment
    implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener,
    Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener,
    TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

  public static String SEARCH_ROADWAY = "SearchRoadway";
  private final Set<String> list = new HashSet<>();
  private RootActivity mRootActivity;
  private int roadwayFPS;
  private String roadwayName;
  private ArrayList<Object> roadwayCoordinates = new ArrayList<>();
  private MapManagerFragmentViewModel mMapManagerFragmentViewModel;
  private EventReportOverLapManager mEventReportOverLapManager;
  private CameraOverlayManager mCameraOverlayManager;

  /**
   * Runs the searches of all selected layers along a route or a roadway
   */
  private class SearchRoute implements MapManagerFragmentViewModel.FetchableListener {

    private int totalRequest = 0;
    private boolean isEventLayerSelected = false;
    private boolean isFutureEventLayerSelected = false;
    private boolean isCameraSelected = false;
    private boolean isRwisSelected = false;
    private boolean isRestAreaSelected = false;
    private boolean isSignSelected = false;
    private boolean isSnowplowSelected = false;
    private boolean isFuelingStationSelected = false;

    private MultiTaskOfSearchResultHandler multiRequestServerHandler;
    private RouteGoogleDirectionModel routeGoogleDirectionModel;
    private List<FutureEventReport> futureEventReports = new ArrayList<>();
    private List<StationReport> stationReports = new ArrayList<>();
    private List<EventMapFeature> eventMapFeatures = new ArrayList<>();
    private List<FutureEventMapFeature> futureEventMapFeatures = new ArrayList<>();
    private List<RestArea> restAreas = new ArrayList<>();
    private List<RoadSign> roadSigns = new ArrayList<>();
    private List<Snowplow> snowplows = new ArrayList<>();
    private List<FuelingStation> fuelingStations = new ArrayList<>();
    private ArrayList<Object> roadWayCoordinates;
    private String typeSearch;

    List<EventReport> roadWayEventReports = new ArrayList<>();
    List<EventReport> allEventReports = new ArrayList<>();
    List<crc.oneapp.eventreportskit.models.EventReport> transferredEventReports = new ArrayList<>();

    /**
     * Creates a search with the given features, route, roadway coordinates and search type
     *
     * @param eventMapFeatures       EventMapFeatures model object
     * @param futureEventMapFeatures FutureEventMapFeatures model object
     */
    public SearchRoute(List<EventMapFeature> eventMapFeatures,
        List<FutureEventMapFeature> futureEventMapFeatures,
        RouteGoogleDirectionModel routeDirectionModel, ArrayList<Object> roadWayCoordinates,
        String typeSearch) {
      this.eventMapFeatures = eventMapFeatures;
      this.futureEventMapFeatures = futureEventMapFeatures;
      this.routeGoogleDirectionModel = routeDirectionModel;
      this.roadWayCoordinates = roadWayCoordinates;
      this.typeSearch = typeSearch;
    }

    /**
     * Start search task
     */
    public void startSearchRoute() {

      MapLayerCollection mapLayerCollection = getMapLayerCollection();
      isEventLayerSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
      isFutureEventLayerSelected = mapLayerCollection
          .isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
      isCameraSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA);
      // Any of the three RWIS layer types selects the one RWIS request, so it adds one to
      // totalRequest.
      isRwisSelected =
          mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS) ||
              mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT) ||
              mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);
      isRestAreaSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA);
      // Signs, electronic signs and posted bridges share one sign request and count once.
      isSignSelected =
          mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
              mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS) ||
              mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);
      isFuelingStationSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION);

      boolean isPlowLocationLayerSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);
      boolean isPlowCameraLayerSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
      // Either plow layer triggers a single snowplow request, so it adds one to totalRequest, not
      // two.
      if (isPlowLocationLayerSelected || isPlowCameraLayerSelected) {
        isSnowplowSelected = true;
      }

      mRootActivity.showLoadingDots(true);
      // A roadway search has no route geometry to show, so only route searches publish the route
      // result before fetching.
      if (!typeSearch.equals(SEARCH_ROADWAY)) {
        setSearchMapRouteResult(routeGoogleDirectionModel);
      }

      if (isEventLayerSelected) {
        totalRequest++;
      }

      if (isFutureEventLayerSelected) {
        totalRequest++;
      }

      if (isCameraSelected) {
        totalRequest++;
      }

      if (isRestAreaSelected) {
        totalRequest++;
      }

      if (isRwisSelected) {
        totalRequest++;
      }

      if (isSignSelected) {
        totalRequest++;
      }

      if (isSnowplowSelected) {
        totalRequest++;
      }

      // Fueling stations are counted by the EV charging module flag, not by
      // isFuelingStationSelected, matching the fetch guard at the end of this method; the two
      // conditions must stay the same.
      if (AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(getActivity())) {
        totalRequest++;
      }

      // The handler is sized once from totalRequest, so every branch below that issues a fetch
      // must be counted here first; a fetch that is counted but never reports completion leaves
      // onAllTasksCompleted unreached, and an extra completion fires it early.
      multiRequestServerHandler = new MultiTaskOfSearchResultHandler(totalRequest) {
        @Override
        protected void onAllTasksCompleted() {

          EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();
          // The feature list is re-read from the shared collection here, replacing the list passed
          // to the constructor, and future event features are then appended to that same list.
          eventMapFeatures = eventMapFeatureCollection.getAllModels();

          FutureEventMapFeatureCollection futureEventMapFeatureCollection = getFutureEventMapFeatureCollection();
          futureEventMapFeatures = futureEventMapFeatureCollection.getAllModels();
          for (FutureEventMapFeature mapFeature : futureEventMapFeatures) {
            EventMapFeature eventMapFeature = new EventMapFeature(mapFeature.getTGEventMapFeature());
            eventMapFeatures.add(eventMapFeature);
          }

          // Reports are converted into the older event report model because addAllLayers takes
          // that type.
          for (EventReport eventReport : roadWayEventReports) {
            crc.oneapp.eventreportskit.models.EventReport eventReportTransferred = Common
                .convertNewEventReportToOldEventReport(eventReport);
            transferredEventReports.add(eventReportTransferred);
          }

          List<SearchReportModel> searchReportModelList = addAllLayers(transferredEventReports,
              futureEventReports, stationReports, restAreas, roadSigns, snowplows,
              fuelingStations);

          SearchReportModelCollection searchReportModelCollection = new SearchReportModelCollection(
              searchReportModelList);
          // The combined results are stored under the collection's class name, so readers must
          // look them up with the same key.
          SharedDataWrapper.getInstance()
              .setData(searchReportModelCollection, SearchReportModelCollection.class.getName());

          if (mRootActivity != null && !mRootActivity.isDestroyed()) {
            boolean isEVChargingStationEnabled = AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(mRootActivity);
            if (isEVChargingStationEnabled) {
              MapLayerCollection mapLayerCollection = MapLayerCollection
                  .getSharedInstance(mRootActivity);
              List mapLayerModelList = mapLayerCollection
                  .getLayersByType(MapLayerModel.LAYER_TYPE.FUELING_STATION, true);
              // This assumes at least one fueling station layer exists when the EV module is
              // enabled; an empty list would throw here.
              MapLayerModel mapLayerModel = (MapLayerModel) mapLayerModelList.get(0);
              FuelingStationsMarkerManager fuelingStationsMarkerManager = getFuelingStationsMarkerManager();
              fuelingStationsMarkerManager.addSearchResultFuelingStation(fuelingStations);
              FuelingStationCollection fuelingStationCollection = new FuelingStationCollection();
              fuelingStationCollection.setAllModels(fuelingStations);
              SharedDataWrapper.getInstance().setData(fuelingStationCollection, FuelingStationCollection.class.getName());
              // Markers are drawn only when the fueling station layer is selected and the activity
              // is still alive, and drawing is posted to the UI thread because this callback may
              // run off it.
              if (mapLayerModel.isSelected() && getActivity() != null && !getActivity().isDestroyed()) {
                getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    fuelingStationsMarkerManager.displaySearchEVStationMarkers();
                  }
                });
              }
            }
          }

          processSearchRouteData(eventMapFeatures, searchReportModelList);
          // Resetting the count lets this SearchRoute start another search without carrying over
          // the previous total.
          totalRequest = 0;
        }
      };

      if (isEventLayerSelected) {
        if (typeSearch.equals(SEARCH_ROADWAY)) {
          getNewRoadWayEventReportList(roadwayFPS, roadwayName).subscribe(
              eventReports -> {
                // A null result clears the list instead of adding, and the task is still marked
                // complete so the handler count stays balanced.
                if (eventReports != null) {
                  roadWayEventReports.addAll(eventReports);
                } else {
                  roadWayEventReports.clear();
                }
                multiRequestServerHandler.taskComplete();
              }, throwable -> {
              });
        } else {
          List<String> selectedEventClassifications = getMapLayerCollection()
              .getSelectedEventClassifications();
          // Classifications in currentAndFutureEventClassifications that the user selected go into
          // the first filter; the array and variable names are crossed with the next block, so
          // check the resource ids, not the names, when changing this.
          String[] futureEventClassificationsArray = getResources()
              .getStringArray(R.array.currentAndFutureEventClassifications);
          List<String> futureEventClassfifications = new ArrayList<>(
              Arrays.asList(futureEventClassificationsArray));
          // retainAll keeps only the selected entries, so an empty selection leaves the list empty
          // and the matching filter becomes null.
          futureEventClassfifications.retainAll(selectedEventClassifications);
          String[] currentAndFutureEventClassificationsArray = getResources()
              .getStringArray(R.array.currentEventClassifications);
          List<String> currentEventClassfifications = new ArrayList<>(
              Arrays.asList(currentAndFutureEventClassificationsArray));
          currentEventClassfifications.retainAll(selectedEventClassifications);
          RequestParamsEventReportGeometryFilter currentsAndFuturesEventReportGeometryFilter;
          RequestParamsEventReportGeometryFilter futureEventReportGeometryFilter;
          RequestParamsEventReportGeometryFilter currentEventReportGeometryFilter;
          if (futureEventClassfifications.size() > 0) {
            currentsAndFuturesEventReportGeometryFilter = mEventReportOverLapManager.createRequestParametersGeometryFilter(
                mRootActivity, routeGoogleDirectionModel, futureEventClassfifications,
                getActivity().getResources().getString(R.string.setMaxBeginDateOffset), null);

          } else {
            currentsAndFuturesEventReportGeometryFilter = null;
          }
          if (currentEventClassfifications.size() > 0) {
            // This filter is built from the current classifications with the icon change offset,
            // despite its name.
            futureEventReportGeometryFilter = mEventReportOverLapManager.createRequestParametersGeometryFilter(
                mRootActivity, routeGoogleDirectionModel, currentEventClassfifications,
                getActivity().getResources()
                    .getString(R.string.futureOffsetUntilIconChange), // offsetUntilIconChange type
                null);
          } else {
            futureEventReportGeometryFilter = null;
          }
          // This filter always uses every selected classification, even when none are selected.
          currentEventReportGeometryFilter = mEventReportOverLapManager.createRequestParametersGeometryFilter(
              mRootActivity, routeGoogleDirectionModel, selectedEventClassifications,
              getActivity().getResources().getString(R.string.setMaxBeginDateOffset), null);
          getCustomRouteEventReportList(
              currentsAndFuturesEventReportGeometryFilter,
              futureEventReportGeometryFilter,
              currentEventReportGeometryFilter).subscribeOn(Schedulers.io()).observeOn(
              AndroidSchedulers.mainThread()).subscribe(
              eventReports -> {
                roadWayEventReports.addAll(eventReports);
                // One route can return the same event from more than one filter, so reports are
                // kept by first occurrence of their id; for example ids 4, 7, 4 become 4, 7.
                Set<Object> set = new HashSet<>();
                List<EventReport> newList = new ArrayList<>();
                for (EventReport event : roadWayEventReports) {
                  if (set.add(event.getId())) { // add() returns true if the element was not already in the set
                    newList.add(event);
                  }
                }
                roadWayEventReports = newList;
                multiRequestServerHandler.taskComplete();
              }, throwable -> roadWayEventReports.clear());
        }
      }

      if (isFutureEventLayerSelected) {
        if (typeSearch.equals(SEARCH_ROADWAY)) {
          EventReportObjectForRoadways eventReportObjectForRoadways = mEventReportOverLapManager.createFutureEventReportObjectForRoadways(
              mRootActivity, roadwayFPS, roadwayName,
              getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
              getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
          // This listener receives the result, and the callback is expected to mark the task
          // complete on the shared handler.
          mMapManagerFragmentViewModel
              .fetchFutureEventReportSearchRouteForRoadways(eventReportObjectForRoadways, this);
        } else {
          RequestParamsEventReportGeometryFilter futureEventFilterRequest = mEventReportOverLapManager.createRequestParametersGeometryFilterForFutureEvent(
              mRootActivity, routeGoogleDirectionModel,
              getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
              getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
          mMapManagerFragmentViewModel
              .fetchFutureEventReportSearchRoute(futureEventFilterRequest, this);
        }
      }

      if (isCameraSelected) {
        RequestParametersCameraGeometryFilter requestCameraRequestParams = null;
        if (typeSearch.equals(SEARCH_ROADWAY)) {
          // The roadway branch reads the fragment's roadwayCoordinates field, not the coordinates
          // passed to the constructor.
          requestCameraRequestParams = mCameraOverlayManager.createRequestParametersGeometryFilterForRoadWay(roadwayCoordinates);
        } else {
          requestCameraRequestParams = mCameraOverlayManager
              .createRequestParametersGeometryFilter(routeGoogleDirectionModel);
        }
        mMapManagerFragmentViewModel
            .fetchCamerasSearchRoute(requestCameraRequestParams, this);
      }

      if (isRestAreaSelected) {
        RestAreaGeometryRepository restAreaRepository = mMapManagerFragmentViewModel
            .getRestAreaGeometryRepository();
        if (typeSearch.equals(SEARCH_ROADWAY)) {
          RequestParamsRestAreaGeometryFilterForRoadways requestParamsRestAreaGeometryFilterForRoadways = restAreaRepository.fetchParamRequestForRoadways(roadwayCoordinates, roadwayName, roadwayFPS);
          mMapManagerFragmentViewModel.fetchRestAreaAlongRouteForRoadways(requestParamsRestAreaGeometryFilterForRoadways, this);
        } else {
          RequestParamsRestAreaGeometryFilter restAreaRequestParams = restAreaRepository
              .fetchParamRequest(routeGoogleDirectionModel);
          mMapManagerFragmentViewModel
              .fetchRestAreaAlongRoute(restAreaRequestParams, this);
        }
      }

      if (isRwisSelected) {
        if (typeSearch.equals(SEARCH_ROADWAY)) {
          // The flag tells the view model that roadway coordinates are supplied; route searches
          // pass false and null.
          mMapManagerFragmentViewModel
              .fetchRwisAlongRoute(routeGoogleDirectionModel, true, roadwayCoordinates, this);
        } else {
          mMapManagerFragmentViewModel
              .fetchRwisAlongRoute(routeGoogleDirectionModel, false, null, this);
        }
      }

      if (isSignSelected) {
        if (typeSearch.equals(SEARCH_ROADWAY)) {
          mMapManagerFragmentViewModel
              .fetchSignAlongRoadWay(roadwayName, roadwayFPS, this);
        } else {
          mMapManagerFragmentViewModel
              .fetchSignAlongRoute(routeGoogleDirectionModel, false, null, this);
        }
      }

      if (isSnowplowSelected) {
        if (typeSearch.equals(SEARCH_ROADWAY)) {
          // Unlike the camera, rest area and RWIS branches, this passes the coordinates given to
          // the constructor rather than the fragment's field.
          mMapManagerFragmentViewModel
              .fetchPlowAlongRoute(routeGoogleDirectionModel, true, roadWayCoordinates, this);
        } else {
          mMapManagerFragmentViewModel
              .fetchPlowAlongRoute(routeGoogleDirectionModel, false, null, this);
        }
      }

      // This must use the same condition as the count above, or the handler total and the number
      // of fetches diverge.
      if (AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(getActivity())) {
        if (typeSearch.equals(SEARCH_ROADWAY)) {
          mMapManagerFragmentViewModel
              .fetchFuelingStationAlongRouteWay(mRootActivity, roadwayFPS, roadwayName, this);
        } else {
          mMapManagerFragmentViewModel
              .fetchFuelingStationAlongRoute(routeGoogleDirectionModel, this);
        }
      }
    }
  }
}
