package crc.oneapp.ui.root.view;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;

import crc.apikit.Fetchable;
import crc.oneapp.MyAppInstance;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.direction.models.ViaWaypoint;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.NearbyLocationHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.model.Bounds;
import crc.oneapp.ui.favorites.fragments.model.EndWayPoint;
import crc.oneapp.ui.favorites.fragments.model.Leg;
import crc.oneapp.ui.favorites.fragments.model.StartWayPoint;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.util.CrcLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Map screen fragment. It draws a tinted mask around an area, builds place or trip favorites from
 * the current viewport or route, and gathers layer items into search results.
 */
public class MapManagerFragment extends Fragment
        implements
        RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener,
        Fetchable.FetchableListener,
        MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface,
        CustomSearchClickInterface {

    /**
     * Static, so the value is shared by every instance of this fragment. It picks whether
     * createCustomPlaceFavorite builds a place favorite or a trip favorite.
     */
    private static boolean isPlace;
    /**
     * Static route that trip favorites are built from. Only the first route and its first leg are
     * read.
     */
    private static RouteGoogleDirectionModel staticRouteGoogleDirectionModel;
    private GoogleMap mMap;
    private RootActivity mRootActivity;
    /**
     * Bounds saved as a place favorite. While it is null, asking for a new place favorite does
     * nothing.
     */
    private LatLngBounds viewPort = null;
    /**
     * Outline of the area most recently masked by showMaskedMap(List). removeMaskedMap clears it.
     */
    private List<LatLng> placeOrCustomDrawnCoordinateList = null;
    /**
     * Holds only the polygon added last, so removeMaskedMap removes only that one.
     */
    private Polygon mutablePolygon;
    private ActivityResultLauncher<Intent> startFavoriteScreenAction;
    /**
     * A set, so adding the same string twice keeps a single entry.
     */
    private final Set<String> list = new HashSet<>();

    //region Set Map Masked Area.

    private void showMaskedMap() {
        // The four corners of the current camera view become the clear hole in the mask.
        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
        // The outline stops just short of ±180 longitude and ±90 latitude. Edges exactly on the
        // antimeridian or a pole would be ambiguous for the map.
        float minLong = -179.9f;
        float maxLong = 179.9f;

        // The float literals widen to double, so these hold the nearest float value, not exactly
        // -89.9.
        double minLat = -89.9f;
        double maxLat = 89.9f;
        // Whole world outline; the visible region is cut out of it as a hole
        List<LatLng> boundedWorld = Arrays.asList(
                new LatLng(90, -180),
                new LatLng(minLat, minLong),
                new LatLng(minLat, 0),
                new LatLng(minLat, maxLong),

                new LatLng(0, maxLong),

                new LatLng(maxLat, maxLong),
                new LatLng(maxLat, 0),
                new LatLng(maxLat, minLong),
                new LatLng(0, minLong)
        );

        List<LatLng> visibleMapArea = Arrays.asList(
                new LatLng(visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude),
                new LatLng(visibleRegion.farRight.latitude, visibleRegion.farRight.longitude),
                new LatLng(visibleRegion.nearRight.latitude, visibleRegion.nearRight.longitude),
                new LatLng(visibleRegion.nearLeft.latitude, visibleRegion.nearLeft.longitude)
        );
        // The fill alpha 0x33 gives a light blue tint over everything outside the hole. The
        // outline uses alpha 0x99.
        mutablePolygon = mMap.addPolygon(new PolygonOptions()
                .addAll(boundedWorld)
                .addHole(visibleMapArea)
                .fillColor(Color.parseColor("#330000ff"))
                .strokeWidth(8)
                .strokeColor(Color.parseColor("#994287f5")));
    }

    /**
     * Same mask as above, but the hole is the given outline instead of the camera view. The list
     * is kept for later use until removeMaskedMap clears it.
     */
    private void showMaskedMap(List<LatLng> boundedList) {
        placeOrCustomDrawnCoordinateList = boundedList;
        // The margin here is 0.01 degree instead of 0.1. The reason for the outline points is the
        // same as in the other overload.
        float min = -89.99f;
        float max = 89.99f;
        float minLong = -179.99f;
        float maxLong = 179.99f;
        List<LatLng> boundedWorld = Arrays.asList(
                new LatLng(90, -180),
                new LatLng(min, minLong),
                new LatLng(min, 0),
                new LatLng(min, maxLong),

                new LatLng(0, maxLong),

                new LatLng(max, maxLong),
                new LatLng(max, 0),
                new LatLng(max, minLong),
                new LatLng(0, minLong)
        );

        mutablePolygon = mMap.addPolygon(new PolygonOptions()
                .addAll(boundedWorld)
                .addHole(boundedList)
                .fillColor(Color.parseColor("#330000ff"))
                .strokeWidth(8)
                .strokeColor(Color.parseColor("#994287f5")));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("MapManagerFragment", "onLowMemory()");
    }

    /**
     * A count of 0 starts a new favorite. Any other count is sent to the settings screen as the ID
     * of an existing favorite. If the user is not logged in, only the login screen opens.
     */
    @Override
    public void createCustomPlaceFavorite(String placeName, int count) {
        // With no activity there is no context to read the login state or start a screen, so the
        // call does nothing.
        if (mRootActivity == null)
            return;
        boolean isLogIn = LoginHelper.readLoginState(mRootActivity);
        if (!isLogIn) {
            startActivity(new Intent(mRootActivity, AccountLoginAndRegistration.class));

        } else if (isPlace) {
            // A new place is saved from the viewport bounds. The name, a zero normal duration and
            // a config-defined shape source are serialized to JSON as the payload.
            if (count == 0) {
                UserPlaces userPlaces = new UserPlaces();

                // If no viewport has been set yet, no screen is opened and the request is dropped
                // silently.
                if (viewPort != null) {
                    Bounds bounds = new Bounds();
                    bounds.setMinLat(viewPort.southwest.latitude);
                    bounds.setMinLon(viewPort.southwest.longitude);
                    bounds.setMaxLat(viewPort.northeast.latitude);
                    bounds.setMaxLon(viewPort.northeast.longitude);
                    userPlaces.setBounds(bounds);

                    userPlaces.setName(placeName);
                    userPlaces.setNormalDuration(0);
                    userPlaces.setCustomAreaShapeSource("CONFIG_DEFINED");
                    String jsonBounds = new Gson().toJson(userPlaces);

                    Intent intent = new Intent(mRootActivity, SettingsActivity.class);
                    intent.putExtra("activity", "RootActivity");
                    intent.putExtra("isPlace", true);
                    intent.putExtra("payLoad", jsonBounds);
                    // Opened through the result launcher, not startActivity, so the fragment
                    // receives the result of creating the favorite. Edits to existing favorites at
                    // 189 and 316 use a plain startActivity.
                    startFavoriteScreenAction.launch(intent);
                }


            } else {
                Intent intent = new Intent(mRootActivity, SettingsActivity.class);
                intent.putExtra("ID", count);
                intent.putExtra("isPlace", true);
                intent.putExtra("activity", "NotRootActivity");
                startActivity(intent);
            }


        } else {
            // A new trip is built from the first route and its first leg. Those must exist, or the
            // chained get(0) calls throw.
            if (count == 0) {
                UserTrip userTrip = new UserTrip();
                List<Leg> legs = new ArrayList<>();
                ArrayList<ViaWaypoint> viaWayPoint = new ArrayList<>();
                // Via waypoints split the single Directions leg into several saved legs.
                viaWayPoint = (ArrayList<ViaWaypoint>) staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getViaWaypoint();
                // With n via points the loop makes n legs and one more is added after it, so n+1
                // legs in total. For via points A and B the legs are start→A, A→B and B→end. Only
                // the first leg start and the final end carry addresses.
                if (viaWayPoint != null && viaWayPoint.size() > 0) {
                    Bounds bounds = new Bounds();
                    bounds.setMinLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLat());
                    bounds.setMinLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLng());
                    bounds.setMaxLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLat());
                    bounds.setMaxLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLng());
                    userTrip.setBounds(bounds);
                    for (int i = 0; i < viaWayPoint.size(); i++) {
                        ViaWaypoint viaWay = viaWayPoint.get(i);
                        Leg leg = new Leg();
                        // The first saved leg begins at the route start and ends at the first via
                        // point.
                        if (i == 0) {
                            StartWayPoint startWayPoint = new StartWayPoint();
                            startWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartAddress());
                            startWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLat());
                            startWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLng());
                            startWayPoint.setMajor(true);
                            leg.setStartWayPoint(startWayPoint);
                            EndWayPoint endWayPoint = new EndWayPoint();
                            endWayPoint.setLat(viaWay.getLocation().getLat());
                            endWayPoint.setLon(viaWay.getLocation().getLng());
                            endWayPoint.setMajor(false);
                            leg.setEndWayPoint(endWayPoint);
                        } else {
                            // Later legs run from the previous via point to the current one.
                            ViaWaypoint viaWaypoint = viaWayPoint.get(i - 1);
                            StartWayPoint startWayPoint = new StartWayPoint();
                            startWayPoint.setLat(viaWaypoint.getLocation().getLat());
                            startWayPoint.setLon(viaWaypoint.getLocation().getLng());
                            startWayPoint.setMajor(true);
                            leg.setStartWayPoint(startWayPoint);
                            EndWayPoint endWayPoint = new EndWayPoint();
                            endWayPoint.setLat(viaWay.getLocation().getLat());
                            endWayPoint.setLon(viaWay.getLocation().getLng());
                            endWayPoint.setMajor(false);
                            leg.setEndWayPoint(endWayPoint);
                        }

                        legs.add(leg);
                    }

                    // The closing leg runs from the last via point to the route end. The end point
                    // is marked major, like the start.
                    Leg leg = new Leg();

                    // A non-empty list is already checked above, so size()-1 is at least 0.
                    ViaWaypoint viaWatPoint = viaWayPoint.get(viaWayPoint.size() - 1);
                    StartWayPoint startWayPoint = new StartWayPoint();
                    startWayPoint.setLat(viaWatPoint.getLocation().getLat());
                    startWayPoint.setLon(viaWatPoint.getLocation().getLng());
                    startWayPoint.setMajor(true);
                    leg.setStartWayPoint(startWayPoint);

                    EndWayPoint endWayPoint = new EndWayPoint();
                    endWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndAddress());
                    endWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLat());
                    endWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLng());
                    endWayPoint.setMajor(true);
                    leg.setEndWayPoint(endWayPoint);

                    legs.add(leg);

                    userTrip.setLegs(legs);

                } else {
                    // With no via points, one leg spans the whole route. Only in this branch are
                    // the leg's duration, distance and bounds copied, and the trip bounds reuse
                    // the same Bounds object.
                    Leg leg = new Leg();

                    StartWayPoint startWayPoint = new StartWayPoint();
                    startWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartAddress());
                    startWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLat());
                    startWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartLocation().getLng());
                    startWayPoint.setMajor(true);
                    leg.setStartWayPoint(startWayPoint);

                    EndWayPoint endWayPoint = new EndWayPoint();
                    endWayPoint.setAddress(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndAddress());
                    endWayPoint.setLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLat());
                    endWayPoint.setLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndLocation().getLng());
                    endWayPoint.setMajor(true);
                    leg.setEndWayPoint(endWayPoint);

                    leg.setDurationSeconds(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDuration().getValue());
                    leg.setDistanceMeters(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDistance().getValue());

                    Bounds bounds = new Bounds();
                    bounds.setMinLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLat());
                    bounds.setMinLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getSouthwest().getLng());
                    bounds.setMaxLat(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLat());
                    bounds.setMaxLon(staticRouteGoogleDirectionModel.getRoutes().get(0).getBounds().getNortheast().getLng());
                    leg.setBounds(bounds);

                    legs.add(leg);

                    userTrip.setLegs(legs);
                    userTrip.setBounds(bounds);

                }


                // The name becomes "<start address> to <end address>". Distance and duration use
                // the localized text from Directions, not the raw values.
                userTrip.setName(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getStartAddress() + " to " + staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getEndAddress());
                userTrip.setTravelMode("DRIVING");

                userTrip.setLocalizedDistance(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDistance().getText());

                userTrip.setLocalizedDuration(staticRouteGoogleDirectionModel.getRoutes().get(0).getLegs().get(0).getDuration().getText());

                String jsonBounds = new Gson().toJson(userTrip);

                Intent intent = new Intent(mRootActivity, SettingsActivity.class);
                intent.putExtra("activity", "RootActivity");
                intent.putExtra("isPlace", false);
                intent.putExtra("payLoad", jsonBounds);
                // The full route object is stored on the application instance before launching,
                // instead of being placed in the intent extras.
                MyAppInstance myApp = ((MyAppInstance) mRootActivity.getApplicationContext());
                myApp.setMyData(staticRouteGoogleDirectionModel);
                startFavoriteScreenAction.launch(intent);


            } else {
                Intent intent = new Intent(mRootActivity, SettingsActivity.class);
                intent.putExtra("ID", count);
                intent.putExtra("isPlace", false);
                intent.putExtra("activity", "NotRootActivity");
                startActivity(intent);
            }

        }
    }

    @Override
    public void createCustomRouteFavorite() {

    }


    /**
     * Safe to call when nothing is masked. The coordinate list is cleared either way.
     */
    public void removeMaskedMap() {
        if (mutablePolygon != null)
            mutablePolygon.remove();
        placeOrCustomDrawnCoordinateList = null;
    }


    /**
     * Gathers the selected layer items into one list for search results. Future events are added
     * first, then events, weather stations, rest areas, snowplows and fueling stations, then
     * signs.
     */
    private List<SearchReportModel> addAllLayers(List<crc.oneapp.eventreportskit.models.EventReport> eventReports,
                                                 List<FutureEventReport> futureEventReports,
                                                 List<StationReport> stationReports,
                                                 List<RestArea> restAreas,
                                                 List<RoadSign> roadSigns,
                                                 List<Snowplow> snowplows,
                                                 List<FuelingStation> fuelingStations) {

        // Posted bridges and signs come from the same roadSigns list. Which of the two add calls
        // runs depends on these selections.
        boolean isPostedBridgeSelected = MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);
        boolean isSignSelected = (MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS));
        List<SearchReportModel> searchResults = new ArrayList<>();

        // Only future events are checked for null. The other lists are passed straight to helpers
        // that may iterate them.
        if (futureEventReports != null)
            addFutureEventReportsToSearchResult(futureEventReports, searchResults);
        addEventReportsToSearchResult(eventReports, searchResults);
        addWeatherStationToSearchResult(stationReports, searchResults);
        addRestAreaToSearchResult(restAreas, searchResults);
        addSnowPlowToSearchResult(snowplows, searchResults);
        addFuelingStationToSearchResult(fuelingStations, searchResults);

        // If exactly one of the two kinds is selected, only that kind is added. If both or neither
        // are selected, both helpers run.
        if (isPostedBridgeSelected && !isSignSelected) {
            addPostedBridgeToSearchResult(roadSigns, searchResults);
        } else if (!isPostedBridgeSelected && isSignSelected) {
            addRoadSignToSearchResult(roadSigns, searchResults);
        } else {
            addPostedBridgeToSearchResult(roadSigns, searchResults);
            addRoadSignToSearchResult(roadSigns, searchResults);
        }

        return searchResults;

    }

    /**
     * When the resource flag splits stations into alert and no-alert layers, a station is added
     * only if its group's layer is selected. Otherwise every station is added.
     */
    private void addWeatherStationToSearchResult(List<StationReport> stationReports, List<SearchReportModel> searchResults) {
        //weather stations
        RwisValueConverter converter = new RwisValueConverter();
        for (StationReport stationReport : stationReports) {

            boolean userCanAddTheItem = true;
            if (mRootActivity.getResources().getBoolean(crc.oneapp.R.bool.rwis_separate_with_alert_and_no_alert)) {
                boolean alertState = MapLayerCollection.getSharedInstance(mRootActivity).isWeatherStationAlertSelected();
                boolean noAlertState = MapLayerCollection.getSharedInstance(mRootActivity).isWeatherStationNoAlertSelected();
                userCanAddTheItem = (alertState && stationReport.stationHasAlerts()) || (noAlertState && !stationReport.stationHasAlerts());
            }
            if (userCanAddTheItem) {
                SearchReportModel searchReport = new SearchReportModel();
                searchReport.setType("Station");
                searchReport.setId(String.valueOf(stationReport.getStationId()));
                // The icon is stored as the string form of a resource ID.
                int resourceIdForAnnotationIcon = converter.iconResourceIdForStation(mRootActivity, stationReport);
                searchReport.setIcon(String.valueOf(resourceIdForAnnotationIcon));
                // Stations with alerts and without alerts get their color from different converter
                // methods.
                if (stationReport.stationHasAlerts()) {
                    int color = converter.colorResourceIdForAlertStation(stationReport);
                    searchReport.setResourceColorId(color);
                } else {
                    int color = converter.colorResourceIdForNotAlertStation(mRootActivity, stationReport);
                    searchReport.setResourceColorId(color);
                }

                searchReport.setHeader(stationReport.getName());
                searchReport.setCityReference(stationReport.getLocation().getCityReference());
                searchReport.setRouteDesignator(stationReport.getLocation().getRouteId());
                searchReport.setLinearReference(stationReport.getLocation().getLinearReference());
                searchReport.setModel(stationReport);
                searchResults.add(searchReport);
            }
        }

    }

    /**
     * Saves the camera position and the layer selection. It also turns the saved nearby state off.
     */
    private void saveStateToPreferences() {
        NearbyLocationHelper.saveNearbyState(mRootActivity, false);
        try {
            Context context = mRootActivity;

            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "MapManagerPrefs", Context.MODE_PRIVATE).edit();

            // Camera lat/lon of exactly 0 is treated as unset, so that position is not saved and
            // the previous values stay. The check also skips any real position on the equator or
            // the prime meridian.
            CameraPosition pos = getMap().getCameraPosition();
            double lat = pos.target.latitude;
            double lon = pos.target.longitude;
            float zoom = pos.zoom;
            if (lat != 0.0d && lon != 0.0d) {
                // SharedPreferences has no double type, so each coordinate is saved as its raw
                // long bits. Reading it back needs Double.longBitsToDouble.
                editor.putLong("latitude", Double.doubleToRawLongBits(lat))
                        .putLong("longitude", Double.doubleToRawLongBits(lon))
                        .putFloat("zoom", zoom)
                        .apply();
            }

            MapLayerCollection.getSharedInstance(context).saveToPreferences(context);
        } catch (NullPointerException e) {
            CrcLogger.LOG_ERROR("MapManagerFragment", "Error save state to preferences get null pointer exception/n" + e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Collects the results of several layer requests for one route search. totalRequest counts the
     * outstanding requests, and the flags record which layers were requested.
     */
    private class SearchRoute implements MapManagerFragmentViewModel.FetchableListener {
        private int totalRequest = 0;
        private MultiTaskOfSearchResultHandler multiRequestServerHandler;

        private boolean isEventLayerSelected = false;
        private boolean isFutureEventLayerSelected = false;
        private boolean isCameraSelected = false;
        private boolean isRwisSelected = false;
        private boolean isRestAreaSelected = false;
        private boolean isSignSelected = false;
        private boolean isSnowplowSelected = false;
        private boolean isFuelingStationSelected = false;

        private List<Camera> cameras = new ArrayList<>();
        private List<crc.oneapp.eventreportskit.models.EventReport> eventReports = new ArrayList<>();
        private List<FutureEventReport> futureEventReports = new ArrayList<>();
        private List<StationReport> stationReports = new ArrayList<>();

        private List<EventMapFeature> eventMapFeatures = new ArrayList<>();
        private List<FutureEventMapFeature> futureEventMapFeatures = new ArrayList<>();
        private List<RestArea> restAreas = new ArrayList<>();
        private List<RoadSign> roadSigns = new ArrayList<>();
        /**
         * Kept separate from roadSigns so the two kinds of sign results stay apart.
         */
        private List<RoadSign> roadWaySigns = new ArrayList<>();
        private List<Snowplow> snowplows = new ArrayList<>();

    }
}
