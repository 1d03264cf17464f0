package crc.oneapp.ui.root.view;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import crc.apikit.Fetchable;
import crc.oneapp.apikit.FetchableService;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideMarkerManager;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomMarkerManager;
import crc.oneapp.modules.rwis.RwisMarkerManager;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.util.CrcLogger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    //region Constants
    private static final String TAG = "MapManagerFragment";
    //endregion

    //region Members
    private RootActivity mRootActivity;
    private TileOverlay moonTiles;
    private boolean mUserSelectedPlowLocations = false;
    private boolean mUserSelectedPlowCameras = false;
    private UrlTileProvider tileProvider;
    private Timer mWeatherRadarTimer;
    private Intent mSaveSearchIntent;
    //endregion

    //region MapLayerCollection.MapLayerCollectionListener
    private void onMapLayerSelectionChange(MapLayerModel mapLayerModel, boolean shouldDisplayTerrainLayer) {
        // Without the hosting activity there is no context for fetches, so a change that arrives
        // while detached is dropped, not queued.
        if (null == mRootActivity) {
            // No context
            return;
        }

        GoogleMap googleMap = getMap();

        // Layers with no type are ignored; switching on a null enum would throw a
        // NullPointerException.
        if (mapLayerModel.getType() == null) {
            return;
        }

        // Each case adjusts only its own marker manager or overlay. Fetches start only when a
        // layer is turned on, so turning a layer off never triggers network work.
        switch (mapLayerModel.getType()) {
            case CAMERA:

                // Camera
                if (!mapLayerModel.isSelected()) {
                    // Visibility comes from the collection's view of the CAMERA type rather than
                    // from this model's flag, so it reflects every camera layer entry, not just
                    // the one toggled. Both branches do the same thing.
                    boolean shouldDisplay = getMapLayerCollection().isLayerTypeSelected(
                            MapLayerModel.LAYER_TYPE.CAMERA);

                    getCameraMarkerManager(googleMap).setShouldDisplayMarkers(shouldDisplay);

                }else{
                    boolean shouldDisplay = getMapLayerCollection().isLayerTypeSelected(
                            MapLayerModel.LAYER_TYPE.CAMERA);

                    getCameraMarkerManager(googleMap).setShouldDisplayMarkers(shouldDisplay);

                }
                // Favorites are refreshed on every camera toggle, whether the layer was turned on
                // or off.
                fetchFavoriteCameras();
                break;

            case TRAFFIC:

                // Traffic
                googleMap.setTrafficEnabled(mapLayerModel.isSelected());
                break;

            case WEATHER_RADAR:
                // Weather Radar
                if (mapLayerModel.isSelected()) {
                    startWeatherRadarLayer();
                } else {
                    hideWeatherRadar();
                }
                break;

            case REST_AREA:

                // Rest Area
                boolean isSelected = mapLayerModel.isSelected();
                if (isSelected) {
                    startRestAreaCollectFetchIfNecessary();
                } else {
                    stopRestAreaCollectionFetch();
                }

                // Marker visibility follows the flag even while the fetch is still running, so
                // markers appear once data arrives.
                getRestAreaMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;

            case REST_AREA_CUSTOM:

                // Custom Rest Area
                RestAreasCustomMarkerManager markerManager = getRestAreasCustomMarkerManager(googleMap);
                if (!mapLayerModel.isSelected()) {
                    markerManager.setShouldDisplayMarkers(false);
                } else {
                    markerManager.setShouldDisplayMarkers(true);
                    // The collection is fetched again every time the layer is turned on.
                    getRestAreasCustomCollection().fetch(mRootActivity);
                }

                break;

            case CHAIN_STATION:

                // Chain Stations
                isSelected = mapLayerModel.isSelected();

                if (isSelected)
                {
                    // The data fetch is only started when the layer is selected. Hiding the
                    // markers below is enough to turn the layer off.
                    chainStationLayerSelection(this);
                }

                getChainStationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;

            case OTHER_STATE_INFO:

                //Other State Info
                isSelected = mapLayerModel.isSelected();

                if (isSelected)
                {
                    otherStateInfoLayerSelection(this);
                }

                getOtherStatesInfoMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);

                break;

            case WINTER_DRIVING_REGIONAL:

                //Winter Driving Regional Info
                isSelected = mapLayerModel.isSelected();

                if(isSelected){
                    regionalWinterDrivingLayerSelection(this);
                }

                getRegionalWinterDrivingMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);

                break;

            case MILE_MARKER:

                //milemarkers point on the map
                isSelected = mapLayerModel.isSelected();
                MilePointLayer milePointLayer = getMilePointLayer();

                if (isSelected) {
                    // Mile points are fetched only when none are loaded. Otherwise the loaded
                    // points are drawn straight away.
                    if (milePointLayer.getMilePoints() == null ||
                            milePointLayer.getMilePoints().size() == 0) {
                        milePointLayer.fetch(mRootActivity);

                        // This listener draws the points once the fetch returns. A failure is only
                        // logged, so the layer stays empty.
                        FetchableService.FetchableServiceListener milePointListener = new FetchableService.FetchableServiceListener() {
                            @Override
                            public void onFetchableUpdate(FetchableService service, Object data) {
                                milePointersOnMap();
                            }

                            @Override
                            public void onFetchableFailure(FetchableService service, int errorCode) {
                                CrcLogger.LOG_ERROR(TAG, "Unable to fetch mile points");
                            }
                        };

                        milePointLayer.addListener(milePointListener);
                    } else {
                        milePointersOnMap();
                    }
                } else {
                    // The deselect path also goes through milePointersOnMap, so the drawing there
                    // must handle the off state as well as the on state.
                    milePointersOnMap();
                }
                break;

            case EXPRESS_LINES:

                //Express Lines
                isSelected = mapLayerModel.isSelected();

                if (isSelected){
                    expressLaneLayerSelection(isSelected, this);
                }

                getExpressLaneMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;

            case SCENIC_BYWAYS:

                //Scenic Byways
                isSelected = mapLayerModel.isSelected();

                if (isSelected){
                    scenicBywayLayerSelection(isSelected, this);
                }

                getScenicBywaysMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;

            case EV_STATION:

                //EV Station
                isSelected = mapLayerModel.isSelected();

                if (isSelected){
                    evStationLayerSelection(this);
                }

                getEVStationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            case FUELING_STATION:

                //Fueling Station
                isSelected = mapLayerModel.isSelected();
                // An EV search takes precedence over the plain selection state. When a search
                // turned EV on, the search markers are shown and no fetch is made.
                boolean searchTurnOnEV = mapLayerModel.isSearchTurnOnEV();
                //fueling station
                FuelingStationsMarkerManager fsMarkerManager =
                        getFuelingStationsMarkerManager();

                if(isSelected && searchTurnOnEV == false){
                    FuelingStationCollection fsCollection = getFuelingStationCollection();

                    fsMarkerManager.setShouldDisplayMarkers(true);
                    fsCollection.fetch(mRootActivity);
                }else if(searchTurnOnEV){
                    fsMarkerManager.displaySearchEVStationMarkers();
                }else{
                    fsMarkerManager.setShouldDisplayMarkers(false);
                }
                break;
            case TRUCK_RAMPS:
                //Truck Ramps
                isSelected = mapLayerModel.isSelected();

                if (isSelected){
                    truckRampsLayerSelection(this);
                }

                getTruckRampsMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;

            case TRUCK_STOPS:
                //Truck Stops
                isSelected = mapLayerModel.isSelected();

                // Unlike the other delayed layers, truck stops fetch on both select and deselect,
                // because the selection flag is passed down instead of being checked here.
                truckStopsLayerSelection(isSelected, this);
                getTruckStopsMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;

            case WEIGH_STATION:

                //Weigh Station
                isSelected = mapLayerModel.isSelected();

                if(isSelected)
                {
                    weighStationLayerSelection(this);
                }

                getWeighStationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;

            case MOUNTAIN_PASS:

                //Mountain Pass
                isSelected = mapLayerModel.isSelected();

                if(isSelected)
                {
                    mountainPassLayerSelection(this);
                }

                getMountainPassMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            case PLOW_LOCATION:

                // Plow Location
                isSelected = mapLayerModel.isSelected();

                if (isSelected) {
                    // When selected, the stored flag takes the terrain value rather than true, so
                    // a selection made without the terrain layer leaves it false.
                    mUserSelectedPlowLocations = shouldDisplayTerrainLayer;
                    startSnowplowCollectionFetchIfNecessary();
                }
                else {
                    mUserSelectedPlowLocations = false;
                    // Both plow layers share one snowplow fetch. The stop call is expected to
                    // check the other plow flag before it actually stops anything.
                    stopSnowplowCollectionFetchIfNecessary();
                }

                getPlowLocationMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;
            case PLOW_CAMERA:

                // Plow Camera
                isSelected = mapLayerModel.isSelected();

                if (isSelected) {
                    mUserSelectedPlowCameras = shouldDisplayTerrainLayer;
                    startSnowplowCollectionFetchIfNecessary();
                }
                else {
                    mUserSelectedPlowCameras = false;
                    stopSnowplowCollectionFetchIfNecessary();
                }

                getPlowCameraMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;

            case SIGNS:
            case ELECTRONIC_SIGNS:

                // Signs & Electronic Signs
                isSelected = mapLayerModel.isSelected();
                // Selecting only starts the fetch and leaves showing the markers to the fetch
                // result. Deselecting hides them at once.
                if (isSelected) {
                    getRoadSignCollection().fetch(mRootActivity);
                }
                else {
                    getRoadSignsMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                }
                break;

            case POSTED_BRIDGES:

                // Posted Bridges
                isSelected = mapLayerModel.isSelected();
                if (isSelected)
                {
                    // Posted bridges come from the same road sign collection as signs, so turning
                    // them on also refetches the sign data.
                    getRoadSignCollection().fetch(mRootActivity);
                }

                getPostedBridgeMarkerManager(googleMap).setShouldDisplayMarkers(isSelected);
                break;

            case PARK_AND_RIDE:

                //Park and Ride
                isSelected = mapLayerModel.isSelected();
                ParkAndRideMarkerManager parkManager = getParkAndRideMarkerManager(googleMap);
                if (isSelected)
                {
                    ParkAndRideLayerCollection collection = getParkAndRideLayerCollection();
                    parkManager.setShouldDisplayMarkers(true);
                    collection.fetch(mRootActivity);
                } else {
                    parkManager.setShouldDisplayMarkers(false);
                }

                break;

            case FUTURE:

                CrcLogger.LOG_DEBUG(TAG, "setShouldDisplayMarkers: " + mapLayerModel.getDisplayName());
                // As with cameras, visibility is read from the collection's state for the type,
                // not from this model.
                boolean isFutureSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
                if (isFutureSelected) {
                    getFutureEventMapFeatureOverlayManager(googleMap).setShouldDisplayMarkers(true);
                    updateFutureEventMapFeatureAndEventReport();
                } else {
                    getFutureEventMapFeatureOverlayManager(googleMap).setShouldDisplayMarkers(false);
                }
                break;

            case EVENT:

                CrcLogger.LOG_DEBUG(TAG, "setShouldDisplayMarkers: " + mapLayerModel.getDisplayName());
                boolean isEventSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
                if (isEventSelected) {
                    getEventMapFeatureOverlayManager(googleMap).setShouldDisplayMarkers(true);
                    updateEventMapFeatureAndEventReport();
                } else {
                    getEventMapFeatureOverlayManager(googleMap).setShouldDisplayMarkers(false);
                }
                break;

            case RWIS:

                // RWIS
                boolean shouldDisplayRwis = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS);
                RwisMarkerManager markerManager1 = getRwisMarkerManager(googleMap);
                RwisCollection collection = getRwisCollection();
                // Plain RWIS fetches only when the collection is empty. Turning it off resets the
                // whole collection, which also drops data used by the alert and no-alert filters.
                if (shouldDisplayRwis && collection.getAllModels().size() == 0) {
                    collection.addListener(this);
                    collection.fetch(mRootActivity);
                } else if (!shouldDisplayRwis) {
                    collection.reset();
                }
                markerManager1.setShouldDisplayMarkers(shouldDisplayRwis);
                break;

            case RWIS_ALERT:

                // RWIS Alert
                boolean shouldDisplayRwisAlert = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT);
                RwisMarkerManager markerManager2 = getRwisMarkerManager(googleMap);
                RwisCollection collection2 = getRwisCollection();
                // The alert filter refetches every time it is turned on. The flag passed to reset
                // and setShouldDisplayMarkers selects the alert subset, and the no-alert case
                // below passes false.
                if (shouldDisplayRwisAlert) {
                    collection2.addListener(this);
                    collection2.fetch(mRootActivity);
                } else if (!shouldDisplayRwisAlert) {
                    collection2.reset(true);
                }
                markerManager2.setShouldDisplayMarkers(shouldDisplayRwisAlert, true);

                break;

            case RWIS_NO_ALERT:

                // RWIS NO Alert
                boolean shouldDisplayRwisNoAlert = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);
                RwisMarkerManager markerManager3 = getRwisMarkerManager(googleMap);
                RwisCollection collection3 = getRwisCollection();
                if (shouldDisplayRwisNoAlert) {
                    collection3.addListener(this);
                    collection3.fetch(mRootActivity);
                } else if (!shouldDisplayRwisNoAlert) {
                    collection3.reset(false);
                }
                markerManager3.setShouldDisplayMarkers(shouldDisplayRwisNoAlert, false);
                break;
        }
    }
    //endregion

    //region Weather Radar

    /*
    Show the Weather Radar Tiles
     */
    public void  showWeatherRadar()
    {
        // Tiles are 256×256 pixels, which matches WIDTH and HEIGHT in the request, so each WMS
        // image fills exactly one map tile.
        tileProvider = new UrlTileProvider(256, 256) {
            @Override
            public synchronized URL getTileUrl(int x, int y, int zoom) {

                // (x, y+1) is the tile's southwest corner and (x+1, y) its northeast corner,
                // because tile y grows southward. The box is written as
                // minLon,minLat,maxLon,maxLat, the axis order WMS 1.1.1 uses with EPSG:4326.
                LatLng ll1 = tileCoordToLatLng(x,y + 1,zoom);
                LatLng ll2 = tileCoordToLatLng(x + 1,y,zoom);

                String bBox = ll1.longitude + "," + ll1.latitude + "," + ll2.longitude + "," + ll2.latitude;

                bBox = Uri.encode(bBox);

                Uri uri = Uri.parse("https://radar-tiles.example/service/wms").buildUpon()
                        .appendQueryParameter("BBOX", bBox)
                        .appendQueryParameter("SERVICE", "WMS")
                        .appendQueryParameter("VERSION", "1.1.1")
                        .appendQueryParameter("REQUEST", "GetMap")
                        .appendQueryParameter("LAYERS", "conus_cref_qcd")
                        .appendQueryParameter("STYLES", "")
                        .appendQueryParameter("WIDTH", "256")
                        .appendQueryParameter("HEIGHT", "256")
                        .appendQueryParameter("FORMAT", "image%2Fpng")
                        .appendQueryParameter("SRS", "EPSG%3A4326")
                        .appendQueryParameter("TRANSPARENT", "TRUE")
                        .build();


                // The URL is built from fixed parts plus numbers, so a MalformedURLException here
                // is treated as impossible and raised as an AssertionError.
                try {
                    return new URL(uri.toString());
                } catch (MalformedURLException e) {
                    throw new AssertionError(e);
                }
            }
        };

        // This method runs on the Timer thread, and GoogleMap may only be touched on the UI
        // thread, so the overlay swap is posted there.
        mRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drop the previous radar overlay so refreshes don't stack up
                if (moonTiles != null) {
                    moonTiles.remove();
                }
                moonTiles = getMap().addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
                // A transparency of 0.70 lets about 30% of the radar image show, so the roads
                // underneath stay readable.
                moonTiles.setTransparency((float) 0.70);

            }
        });
    }

    /*
    Hide the weather radar tiles;
     */
    private void hideWeatherRadar() {
        // If the overlay was never created there is nothing to remove, but the timer is still
        // stopped so no later refresh brings it back.
        if (moonTiles != null) {
            moonTiles.remove();
            moonTiles.clearTileCache();
        }
        stopWeatherRadarTimer();
    }

    /**
     * The timer acts as the "radar on" flag. A second start while it is running is ignored, so
     * there is never more than one refresh loop.
     */
    public void startWeatherRadarLayer(){

        if(mWeatherRadarTimer == null) {
            mWeatherRadarTimer = new Timer();
            TimerTask weatherRadarTimerTask = new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_DEBUG(TAG, "Timer doesn't null, don't create anymore timer");
                    showWeatherRadar();
                }
            };

            // The first run happens at once (delay 0), then every 5 × 60 × 1000 = 300000 ms, which
            // is five minutes. Each run builds a new provider and overlay.
            mWeatherRadarTimer.schedule(weatherRadarTimerTask, 0, 5 * 60 * 1000);
        }else{
            CrcLogger.LOG_DEBUG(TAG, " Timer doesn't null, don't create anymore timer ");
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared to let
     * startWeatherRadarLayer create a fresh one.
     */
    public void stopWeatherRadarTimer(){
        if(mWeatherRadarTimer != null) {
            mWeatherRadarTimer.cancel();
            mWeatherRadarTimer = null;
        }
    }

    /**
     * Spherical Mercator projection: index 0 is the northing from latitude and index 1 is the
     * easting from longitude, truncated to whole meters. For example, lat 0 gives 0, and lon 180
     * gives 20037508.
     */
    private long[] latLonToMeters(double lat, double lon)
    {
        long[] meters = new long[2];

        meters[0] = (long)(((Math.log(Math.tan((90 + lat) * Math.PI / 360)) / (Math.PI / 180)) * 2.003750834E07) / 180);
        meters[1] = (long)((lon * 2.003750834E07) / 180);

        return meters;
    }

    /**
     * Converts the northwest corner of slippy-map tile (x, y) at zoom z to degrees. For z=1, x=0,
     * y=0: n=2, lon=-180 and lat=atan(sinh(π)) ≈ 85.05, the Mercator limit.
     */
    public LatLng tileCoordToLatLng(int x,int y,int z){
        double n = Math.pow(2, z);
        double lon = 2 * Math.PI * x / n - Math.PI;
        // 2 * y / n is computed in double because n is a double, so the division does not
        // truncate.
        double lat = Math.atan(Math.sinh(Math.PI * (1 - 2 * y / n)));

        lat = (180 * (lat / Math.PI));
        lon = (180 * (lon / Math.PI));

        LatLng ll = new LatLng(lat,lon);

        return ll;
    }
    //endregion

    public void changeResultUpdate(boolean scanMap){
        // Nothing happens unless a search result is showing.
        if(mRootActivity.isSearchResultAvailable()) {

            // scanMap reruns the saved search and closes the result panel first. Otherwise the
            // visible area is rescanned, unless the saved intent came back from a route search.
            if(scanMap) {
                mRootActivity.closeSearchResultLayout();
                searchResults(mSaveSearchIntent, true);
            }else{
                if(mSaveSearchIntent != null && mSaveSearchIntent.getParcelableExtra("SearchRouteBack") != null){

                }else{
                    scanScreenArea();
                }
            }

        }
    }

    private void truckRampsLayerSelection(MapManagerFragment fragment){
        TruckRampsLayerCollection truckRampsLayerCollection = getTruckRampsLayerCollection();
        // The fragment registers before the delayed fetch is posted, so the fetch result cannot
        // arrive before a listener exists. The other layer selection helpers below follow the same
        // order.
        truckRampsLayerCollection.addListener(fragment);

        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one. The fetch runs 300 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                truckRampsLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    private void expressLaneLayerSelection(boolean isSelected, MapManagerFragment fragment){
        ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
        expressLanesLayerCollection.addListener(fragment);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                expressLanesLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    private void scenicBywayLayerSelection(boolean isSelected, MapManagerFragment fragment){
        ScenicBywaysLayerCollection scenicBywaysLayerCollection = getScenicBywaysLayerCollection();
        scenicBywaysLayerCollection.addListener(fragment);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scenicBywaysLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    private void truckStopsLayerSelection(boolean isSelected, MapManagerFragment fragment)
    {
        TruckStopsLayerCollection truckStopsLayerCollection = getTruckStopsLayerCollection();
        truckStopsLayerCollection.addListener(fragment);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                truckStopsLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    private void weighStationLayerSelection(MapManagerFragment fragment){
        WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
        weighStationLayerCollection.addListener(fragment);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                weighStationLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    private void mountainPassLayerSelection(MapManagerFragment fragment){
        MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
        mountainPassLayerCollection.addListener(fragment);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mountainPassLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    private void chainStationLayerSelection(MapManagerFragment fragment)
    {
        ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
        chainStationLayerCollection.addListener(fragment);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chainStationLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    private void otherStateInfoLayerSelection(MapManagerFragment fragment){
        OtherStatesInfoLayerCollection otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection();
        otherStatesInfoLayerCollection.addListener(fragment);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                otherStatesInfoLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }
}
