package crc.oneapp.ui.root.view;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.libraries.places.api.model.Place;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.direction.models.Distance;
import crc.oneapp.googleServices.direction.models.Duration;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.helpers.NearbyLocationHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.searching.OverLaySearchResult;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayRouteModel;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.usertripskit.models.Waypoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment that manages map in root view,
 * like add map layers and behaviors
 */
public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener,
                                        Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener,
                                        SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    public static String SEARCH_ROUTE= "SearchRoute" ;
    public static String SEARCH_PLACE= "SearchPlace" ;
    public static String SEARCH_ROADWAY= "SearchRoadway" ;
    public static String SEARCH_NEARBY= "SearchNearby" ;
    private GoogleMap mMap;

    // Search Custom Drawn
    public static String SEARCH_CUSTOM_DRAWN = "SearchCustomDrawn";
    private static String PLACE_NAME = "";
    public static String CUSTOM_PLACE_NAME = "";
    private LatLngBounds viewPort = null;

    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;

    private RootActivity mRootActivity;

    private PermissionManager mPermissionManager;

    private Polyline mSearchRoutePolyline;

    private List<Polyline> mPolylineList = new ArrayList<>();

    private Marker mStartDestination, mEndDestination;

    public static boolean flgSearchNearby = false;

    private static RouteGoogleDirectionModel staticRouteGoogleDirectionModel;

    private TitleSearchModel mTitleSearchModel;
    private final Set<String> list = new HashSet<>();
    private int roadwayFPS;
    private String roadwayName;
    private ArrayList<Object> roadwayCoordinates = new ArrayList<>();
    private List<Marker> mWaypointsMarker;

    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {
        OnIdleCameraChangeListener() {
        }
        @Override
        public void onCameraIdle() {

            // The zoom is stored in ZOOM_LEVEL before resizing icons so later icon work uses the
            // zoom of the settled camera, not of the gesture in progress.
            float currentZoom = getMap().getCameraPosition().zoom;
            ZOOM_LEVEL = currentZoom;
            changeIconSize(ZOOM_LEVEL);

            updateMapOverlays(false);

            // The route check is skipped for route searches so the scan layout is only offered for
            // place, roadway, nearby and drawn-area results; a null title skips it entirely.
            if (mRootActivity.isSearchResultAvailable() && !(mTitleSearchModel.getTitle()==null)){
                if (!mTitleSearchModel.getTitle().contains("ROUTE")) {
                    mRootActivity.scanLayoutAvailable(true);
                }
            }
            // Cluster handling is told last, after overlays were refreshed for the new camera
            // position.
            getClusterGroupManager(getMap()).onSetCameraIdle();
        }
    }

    private void searchResults(@Nullable Intent data, boolean fromLayerChange) {
            // This will get called after User perform search
            OnIdleCameraSearchEventListener onIdleCameraSearchEventListener = getOnIdleCameraSearchEventListener();
            Integer  sectionNumber = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
            // Section 4 with no intent data repeats the nearby search around the current location;
            // any other section with null data only refreshes the search icon below.
            if (sectionNumber != null && sectionNumber == 4 && data==null) {
                onNearby();
            }
            else if (data != null) {
                // The intent value wins over the stored section and is written back, so a later
                // call with null data repeats this search type.
                sectionNumber = data.getIntExtra("SectionSearchNumber", -1);
                mMapManagerFragmentViewModel.setSectionSearchNumber(sectionNumber);

                if (sectionNumber == 1) {
                    PlaceAutoCompleteModel searchPlaceAutoCompleteModel = data.getParcelableExtra("SearchPlaceAutoComplete");
                    if (searchPlaceAutoCompleteModel != null) {
                        onIdleCameraSearchEventListener.setTypeSearch(SEARCH_PLACE);

                        PlaceDetail placeDetail = new PlaceDetail(mRootActivity, new PlaceDetail.PlaceDetailListener() {
                            @Override
                            public void onFetchableSuccess(Place r) {
                                HashMap <String, Integer> screenSizeOfDevice = Common.getScreenSizeOfDevice();
                                int width = screenSizeOfDevice.get("width");
                                // The bounds box is 120% of the screen height with 1% of the width
                                // as padding; on a 1080 x 1920 screen that is 1080 x 2304 with 10
                                // px padding.
                                int height = (int) (screenSizeOfDevice.get("height")*1.20);
                                mMapManagerFragmentViewModel.setPlaceSearchResult(r);
                                    viewPort = r.getViewport();
                                    // The four corners are listed in order NE, NW, SW, SE so the
                                    // masked outline traces the viewport rectangle without
                                    // crossing itself.
                                    List coordList = new ArrayList<LatLng>();
                                    coordList.add(viewPort.northeast);
                                    coordList.add(new LatLng(viewPort.northeast.latitude, viewPort.southwest.longitude));
                                    coordList.add(viewPort.southwest);
                                    coordList.add(new LatLng(viewPort.southwest.latitude, viewPort.northeast.longitude));
                                    CrcLogger.LOG_INFO("MapManagerFragment", "Moving map Custom place search");
                                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(viewPort, width, height, (int) (width * 0.01)),
                                            new GoogleMap.CancelableCallback() {
                                                @Override
                                                public void onFinish() {
                                                    // The old mask is removed before the new one is
                                                    // drawn so only one search area stays visible; this
                                                    // runs only after the camera has finished moving.
                                                    removeMaskedMap();
                                                    showMaskedMap(coordList);

                                                    // On a layer change the search results are cleared
                                                    // and fetched again at once, because no camera move
                                                    // follows to trigger the idle listener.
                                                    if (fromLayerChange) {
                                                        onIdleCameraSearchEventListener.clearResults();
                                                        onIdleCameraSearchEventListener.onCameraIdle();
                                                    }
                                                }
                                                @Override
                                                public void onCancel() {
                                                    CrcLogger.LOG_INFO("MapManagerFragment", "Moving map to cancel");
                                                }
                                            });
                                }
                            @Override
                            public void onFetchableFailure(String message) {
                                CrcLogger.LOG_ERROR("MapManagerFragment", "Error when get place search");
                            }
                        });
                        placeDetail.getSelectedPlace(searchPlaceAutoCompleteModel.getPlaceId());
                    }
                } else if (sectionNumber == 0){
                    // Any earlier route, roadway lines and markers are removed before a new route
                    // is drawn, otherwise both would stay on the map.
                    clearSearchRouteResult();
                    // The route result is handed over through the shared data store under this
                    // key, not through the intent; nothing is drawn or moved when it is absent.
                    Object map = SharedDataWrapper.getInstance().getData("ShareRouteSearchResult");
                    if (map != null) {

                        RouteGoogleDirectionModel routeModel = (RouteGoogleDirectionModel) map;
                        // Kept in a static field so the last route is still reachable after this
                        // fragment is recreated.
                        staticRouteGoogleDirectionModel = routeModel;
                        onIdleCameraSearchEventListener.setTypeSearch(SEARCH_ROUTE);
                        onIdleCameraSearchEventListener.setRouteGoogleDirectionModel(routeModel);
                        if (mMap != null) {
                            mSearchRoutePolyline = MapHelper.sharedInstance().drawRouteSearchLine(mRootActivity, routeModel, mMap);
                            mStartDestination = MapHelper.sharedInstance().addMarkerStartSearchRoute(mRootActivity, routeModel, mMap);
                            mEndDestination = MapHelper.sharedInstance().addMarkerEndSearchRoute(mRootActivity, routeModel, mMap);
                            mWaypointsMarker=MapHelper.sharedInstance().addMarkerWayPointSearchRoute(mRootActivity, routeModel, mMap);
                        }

                        // This runs even when mMap is null, so moveMap must cope with a missing
                        // map.
                        MapHelper.sharedInstance().moveMap(routeModel, mMap);
                        if (fromLayerChange) {
                            onIdleCameraSearchEventListener.clearResults();
                            onIdleCameraSearchEventListener.onCameraIdle();
                        }
                    }
                }
                else if (sectionNumber == 2) {
            onIdleCameraSearchEventListener.setTypeSearch(SEARCH_ROADWAY);

            if (fromLayerChange) {
                onIdleCameraSearchEventListener.clearResults();
                onIdleCameraSearchEventListener.onCameraIdle();
            }
            // The route fields are reset to null so a roadway title never shows duration, distance
            // or end address left over from a route search.
            mTitleSearchModel.clear();
            mTitleSearchModel.setDuration(null);
            mTitleSearchModel.setDistance(null);
            mTitleSearchModel.setEndAddress(null);
            roadwayName= data.getStringExtra("RoadwayName");
            // The FIPS extra falls back to the value in the fips string resource, which must parse
            // as an integer or this throws.
            roadwayFPS=data.getIntExtra("FIPS",Integer.parseInt(mRootActivity.getString(R.string.fips)));
            mTitleSearchModel.setStartAddress(data.getStringExtra("RoadwayName"));
            mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROAD_WAY);
            mTitleSearchModel.setTitle(data.getStringExtra("RoadwayName"));
            // The name with FIPS is what the roadway service is queried with; the plain name is
            // only for display.
            makeRoadwayFetchApi(data.getStringExtra("RoadwayNameWithFPS"),mMap);
        }

                else if (sectionNumber == 5) {
                    onIdleCameraSearchEventListener.setTypeSearch(SEARCH_PLACE);
                    HashMap <String, Integer> screenSizeOfDevice = Common.getScreenSizeOfDevice();
                    int width = screenSizeOfDevice.get("width");
                    int height = (int) (screenSizeOfDevice.get("height")*1.20);

                    // Favorite places arrive with their own bounds and outline in the intent, so
                    // no place lookup is needed here.
                    viewPort = data.getParcelableExtra("FavoritePlaceBounds");
                    PLACE_NAME = data.getStringExtra("PlaceName");
                    CrcLogger.LOG_INFO("MapManagerFragment", "Moving map place search");
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(viewPort, width, height, (int) (width * 0.01)),
                            new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {

                                    removeMaskedMap();
                                    showMaskedMap(data.getParcelableArrayListExtra("CustomDrawnPayload"));

                                    if (fromLayerChange) {
                                        onIdleCameraSearchEventListener.clearResults();
                                        onIdleCameraSearchEventListener.onCameraIdle();
                                    }
                                }
                                @Override
                                public void onCancel() {
                                    CrcLogger.LOG_INFO("MapManagerFragment", "Moving map to cancel");
                                }
                            });
                }
                else if (sectionNumber == 6) {
                    onIdleCameraSearchEventListener.setTypeSearch(SEARCH_CUSTOM_DRAWN);
                    HashMap <String, Integer> screenSizeOfDevice = Common.getScreenSizeOfDevice();
                    int width = screenSizeOfDevice.get("width");
                    int height = (int) (screenSizeOfDevice.get("height")*1.20);
                    viewPort = data.getParcelableExtra("FavoritePlaceBounds");
                    // Stored in a static field so the drawn area name outlives this fragment
                    // instance.
                    CUSTOM_PLACE_NAME = data.getStringExtra("PlaceName");
                    CrcLogger.LOG_INFO("MapManagerFragment", "Moving map custom drawn");

                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(viewPort, width, height, (int) (width * 0.01)),
                            new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {

                                    removeMaskedMap();
                                    showMaskedMap(data.getParcelableArrayListExtra("CustomDrawnPayload"));
                                    if (fromLayerChange) {
                                        onIdleCameraSearchEventListener.clearResults();
                                        onIdleCameraSearchEventListener.onCameraIdle();
                                    }
                                }
                                @Override
                                public void onCancel() {
                                    CrcLogger.LOG_INFO("MapManagerFragment", "Moving map to cancel");
                                }
                            });
                } else {
                    // For an unknown section the plain idle listener is restored so the map leaves
                    // search mode.
                    OnIdleCameraChangeListener onIdleCameraChangeListener = getOnIdleCameraChangeListener();
                    getMap().setOnCameraIdleListener(onIdleCameraChangeListener);
                }
            }
            setImageIconSearchMap();
    }

    /**
     * Draws the roadway returned by the service and fits the camera to its bounds; the response
     * arrives asynchronously, after the user may have left the search.
     */
    private void makeRoadwayFetchApi(String name,GoogleMap googleMap) {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        apiService.getRoadWayRoute(name).enqueue(new Callback<RoadwayRouteModel>() {
            @Override
            public void onResponse(Call<RoadwayRouteModel> call, Response<RoadwayRouteModel> response) {
                if (response.isSuccessful() && response.body()!=null){
                    roadwayCoordinates.clear();
                    // A LineString is one list of coordinates and gets one polyline; any other
                    // geometry type is treated as a list of lines, each drawn as a separate
                    // polyline kept in mPolylineList.
                    if(response.body().getGeometry().getType().equals("LineString")){
                        if (mMap != null) {
                           mSearchRoutePolyline= MapHelper.sharedInstance().drawRoadWaySearchLine(mRootActivity,response.body().getGeometry().getCoordinates(), mMap);
                        }
                        roadwayCoordinates.addAll(response.body().getGeometry().getCoordinates());
                    }
                    else{
                        // Only the list is emptied here; earlier polylines must already have been
                        // removed from the map by clearSearchRouteResult.
                        mPolylineList.clear();
                        ArrayList<Object> listArrayList = response.body().getGeometry().getCoordinates();

                        for (int i = 0; i < listArrayList.size(); i++) {
                            ArrayList latLng = (ArrayList) listArrayList.get(i);
                            if (mMap != null) {
                                Polyline polyline = MapHelper.sharedInstance().drawRoadWaySearchLine(mRootActivity,latLng, mMap);
                                mPolylineList.add(polyline);
                            }
                            // All parts are flattened into roadwayCoordinates so later code sees
                            // the roadway as one coordinate list.
                            roadwayCoordinates.addAll(latLng);
                        }
                    }
                    RoadwayRouteModel roadwayRouteModel=response.body();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // The box is built from the min and max corners returned by the service, not
                    // from the drawn points.
                    builder.include(new LatLng(roadwayRouteModel.getBounds().getMinLat(), roadwayRouteModel.getBounds().getMinLon()));
                    builder.include(new LatLng(roadwayRouteModel.getBounds().getMaxLat(), roadwayRouteModel.getBounds().getMaxLon()));
                    HashMap<String, Integer> screenSizeOfDevice = Common.getScreenSizeOfDevice();
                    int width = screenSizeOfDevice.get("width");
                    // Height is 85% of the screen with a quarter of the width as padding, leaving
                    // room for UI over the map; on a 1080 x 1920 screen that is 1080 x 1632 with
                    // 270 px padding.
                    int height = (int) (screenSizeOfDevice.get("height") * 0.85);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, (int) (width * 0.25)));
                }
            }
            @Override
            public void onFailure(Call<RoadwayRouteModel> call, Throwable t) {
                CrcLogger.LOG_DEBUG("RegisterViewModel","API error");
            }
        });
    }


    /**
     * Fills the title model for a route result, creating it on first use and clearing any previous
     * search first.
     */
    private void setSearchMapRouteResult (RouteGoogleDirectionModel routeGoogleDirectionModel)  {

        if (mTitleSearchModel != null) {
            mTitleSearchModel.clear();
        } else {
            mTitleSearchModel = new TitleSearchModel();
        }

        Duration duration = routeGoogleDirectionModel.getDuration();
        Distance distance = routeGoogleDirectionModel.getDistance();
        String startAddress = routeGoogleDirectionModel.getStartAddress();
        String endAddress = routeGoogleDirectionModel.getEndAddress();

        mTitleSearchModel.setDuration(duration);
        mTitleSearchModel.setDistance(distance);
        mTitleSearchModel.setEndAddress(endAddress);
        mTitleSearchModel.setStartAddress(startAddress);
        mTitleSearchModel.setType(OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE);
    }

    /**
     * Removes everything drawn for a route or roadway search; the loading dots are hidden too
     * since a pending search no longer applies.
     */
    private void clearSearchRouteResult() {

        mRootActivity.showLoadingDots(false);

        // The references are not set to null, so removing an already removed item again must be
        // harmless.
        if (mSearchRoutePolyline != null) {
            mSearchRoutePolyline.remove();
        }

        if (mStartDestination != null) {
            mStartDestination.remove();
        }

        if (mEndDestination != null) {
            mEndDestination.remove();
        }

        if (mPolylineList.size()>0){
            for (Polyline polyline : mPolylineList) {
                polyline.remove();
            }
        }

        if (mWaypointsMarker != null && mWaypointsMarker.size() > 0) {
            for (Marker marker : mWaypointsMarker) {
                marker.remove();
            }
        }
    }

    /**
     * Leaves search mode: clears drawn results, restores the normal idle listener and rebuilds all
     * layers.
     */
    public void clearSearchMap() {
        Integer  sectionNumberObject = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
        // Unboxing throws if no section was ever stored, so this must only be called after a
        // search set one.
        int sectionNumber = sectionNumberObject;

        // Only route (0) and roadway (2) searches draw lines and markers that need removing here.
        if ((sectionNumber == 0) || (sectionNumber == 2)){
            clearSearchRouteResult();
        }

        OnIdleCameraSearchEventListener onIdleCameraSearchEventListener = getOnIdleCameraSearchEventListener();
        OnIdleCameraChangeListener onIdleCameraChangeListener = getOnIdleCameraChangeListener();
        // The normal listener is set before results are cleared so later camera moves no longer
        // run search queries.
        getMap().setOnCameraIdleListener(onIdleCameraChangeListener);
        onIdleCameraSearchEventListener.clearResults();
        onIdleCameraSearchEventListener.setTypeSearch(null);
        removeMaskedMap();
        setDeleteSearchParam(true);
        updateLayersAfterCloseSearch();
    }

    /**
     * Wipes every shape from the map and redraws each layer manager, since getMap().clear() also
     * removes markers the managers own.
     */
    private  void updateLayersAfterCloseSearch() {
        getMap().clear();
        getEventMapFeatureOverlayManager(getMap()).refresh(mRootActivity, getMap());
        getFutureEventMapFeatureOverlayManager(getMap()).refresh(mRootActivity, getMap());
        getCameraMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getRwisMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getRestAreaMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getRoadSignsMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getPostedBridgeMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getChainStationMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getWeighStationMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getMountainPassMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getTruckRampsMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getTruckStopsMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getPlowLocationMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getPlowCameraMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getScenicBywaysMarkerManager(getMap()).refresh(mRootActivity, getMap());
        getExpressLaneMarkerManager(getMap()).refresh(mRootActivity, getMap());

        // Update Map layer
        MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(mRootActivity);
        // EV charging is skipped here because its layer needs the search-specific handling below.
        mapLayerCollection.turnOnSelectedLayersExceptEVCharging(true);
        if (AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(mRootActivity)) {
            ArrayList<MapLayerModel> filteredModels = mapLayerCollection
                    .getLayersByType(MapLayerModel.LAYER_TYPE.FUELING_STATION, true);
            // Assumes the fueling station layer is always present in the collection when EV
            // charging is enabled; an empty list would throw.
            MapLayerModel fuelingStationLayer = filteredModels.get(0);
            FuelingStationsMarkerManager fuelingStationsMarkerManager = getFuelingStationsMarkerManager();
            // getActivity() is checked because refresh needs a live activity context.
            if (fuelingStationLayer.isSelected() && getActivity() != null) {
                fuelingStationsMarkerManager.removeSearchResultFuelingStation();
                fuelingStationsMarkerManager.refresh(getActivity(), getMap());
            } else {
                // When the layer is off, the search flag is reset so EV stations turned on by a
                // search do not stay on.
                fuelingStationLayer.setSearchTurnOnEV(false);
                fuelingStationsMarkerManager.removeSearchResultFuelingStation();
            }
        }
    }
    @Override
    public void onNearby() {
        // The nearby state is saved even when location is off or unknown, so it is restored later.
        NearbyLocationHelper.saveNearbyState(mRootActivity,true);
        // Clearing the viewport stops place search bounds from being reused for the nearby search.
        viewPort = null;
        GoogleMap googleMap = getMap();
        if (mPermissionManager.isLocationEnable(mRootActivity)) {
            flgSearchNearby = true;
            Waypoint currentLocation = mRootActivity.getCurrentLocation();
            if (currentLocation != null) {
                com.google.android.gms.maps.model.LatLng latLng = currentLocation.getCoordinate();
                OnIdleCameraSearchEventListener onIdleCameraSearchEventListener = getOnIdleCameraSearchEventListener();
                // The search listener must be installed before the camera moves so the idle event
                // that follows runs the nearby query.
                googleMap.setOnCameraIdleListener(onIdleCameraSearchEventListener);
                onIdleCameraSearchEventListener.clearResults();
                onIdleCameraSearchEventListener.setTypeSearch(SEARCH_NEARBY);
                mMapManagerFragmentViewModel.setSectionSearchNumber(4);
                // The radius is in meters around the current location.
                LatLngBounds mapBoundsByRadius = MapHelper.sharedInstance().getMapBoundsByRadius(latLng, 3218.69);
                // moveCamera without animation makes the idle event fire right away; zero padding
                // keeps the exact radius box.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBoundsByRadius, 0));
            } else {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Current Location was null");
            }
        }
    }
}
