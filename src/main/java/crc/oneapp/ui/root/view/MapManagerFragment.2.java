package crc.oneapp.ui.root.view;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.maps.android.clustering.ClusterManager;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.CameraMarkerManager;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.cluster.ClusterCamera;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.expressLanes.ExpressLaneMarkerManager;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.parkAndRide.ParkAndRideMarkerManager;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.postedBridge.PostedBridgeMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomMarkerManager;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.rwis.RwisMarkerManager;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.ScenicBywaysMarkerManager;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.signs.RoadSignsMarkerManager;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.PlowCameraMarkerManager;
import crc.oneapp.modules.snowplows.PlowLocationMarkerManager;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.TruckRampsMarkerManager;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.CrcLogger;
import crc.publicaccountskit.models.PublicAccount;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment implements
        RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener, Fetchable.FetchableListener,
        MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    private SupportMapFragment mMapFragment;

    private boolean mMapNeedsCentering;

    private RootActivity mRootActivity;

    private ClusterGroupManager mClusterGroupManager;

    private final Set<String> list = new HashSet<>();

    private MapLayerCollection mMapLayerCollection;


    private RwisCollection mRwisCollection;

    private RwisMarkerManager mRwisMarkerManager;

    private SnowplowCollection mSnowplowCollection;

    private PlowLocationMarkerManager mPlowLocationMarkerManager;

    private PlowCameraMarkerManager mPlowCameraMarkerManager;

    private CameraCollection mCameraCollection;

    private CameraMarkerManager mCameraMarkerManager;

    private EventReportCollection mEventReportCollection;

    private RestAreaCollection mRestAreaCollection;

    private RestAreaMarkerManager mRestAreaMarkerManager;

    private RestAreasCustomMarkerManager mRestAreasCustomMarkerManager;

    private RoadSignsMarkerManager mRoadSignMarkerManager;

    private ScenicBywaysMarkerManager mScenicBywaysMarkerManager;

    private TruckRampsMarkerManager mTruckRampsMarkerManager;

    private ParkAndRideMarkerManager mParkAndRideMarkerManager;

    private EventMapFeatureCollection mEventMapFeatureCollection;

    private EventMapFeatureOverlayManager mEventMapFeatureOverlayManager;

    private ExpressLaneMarkerManager mExpressLaneMarkerManager;

    private PostedBridgeMarkerManager mPostedBridgeMarkerManager;

    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;

    private Observer<List<FavCamera>> mFavCameraList;

    private MilePointLayer mMilePointLayer;

    private GoogleMap mMap;


    /**
     * Runs after every pan or zoom settles. It records the zoom, resizes icons and refreshes
     * overlays, and tells the cluster manager last so clustering uses the updated state.
     */
    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {

        OnIdleCameraChangeListener() {
        }

        @Override
        public void onCameraIdle() {
            ZOOM_LEVEL = getMap().getCameraPosition().zoom;
            changeIconSize(ZOOM_LEVEL);
            updateMapOverlays(false);
            if (mRootActivity.isSearchResultAvailable()) {
                // The scan layout is shown only for a search result whose title is non-null and
                // does not contain "ROUTE".
                if (mTitleSearchModel.getTitle() != null && !mTitleSearchModel.getTitle().contains("ROUTE")) {
                    mRootActivity.scanLayoutAvailable(true);
                }
            }
            getClusterGroupManager(getMap()).onSetCameraIdle();
        }
    }

    /**
     * Replays every layer already selected in the shared collection onto the freshly loaded map,
     * with false as the second argument. After that it warns if there is no connection.
     */
    private class OnMapLoadedCallBack implements GoogleMap.OnMapLoadedCallback {

        @Override
        public void onMapLoaded() {
            for (MapLayerModel model : getMapLayerCollection().getSelectedLayers())
                onMapLayerSelectionChange(model, false);
            if (!mRootActivity.isInternetAvailable()) {
                mRootActivity.noInternetDialog();
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CrcLogger.LOG_DEBUG("MapManagerFragment", "onViewCreated");
        mMapManagerFragmentViewModel.setSectionSearchNumber(0);
        setImageIconSearchMap();
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                setMapFragment(map);
            }
        });
    }

    public void openSearchScreen() {
        setDeleteSearchParam(true);
        startSearchScreen();
    }

    @Override
    public void onDestroy() {
        // Each collection has its listeners removed before the field is nulled, so a fetch that
        // finishes after destruction cannot call back into this fragment. Marker managers hold no
        // listeners here and are only dropped.
        mEventMapFeatureOverlayManager = null;
        if (mEventMapFeatureCollection != null) {
            mEventMapFeatureCollection.removeAllListeners();
            mEventMapFeatureCollection = null;
        }
        if (mEventReportCollection != null) {
            mEventReportCollection.removeAllListeners();
            mEventReportCollection = null;
        }
        mCameraMarkerManager = null;
        if (mCameraCollection != null) {
            mCameraCollection.removeAllListeners();
            mCameraCollection = null;
        }
        mPlowCameraMarkerManager = null;
        mPlowLocationMarkerManager = null;
        if (mSnowplowCollection != null) {
            mSnowplowCollection.removeAllListeners();
            mSnowplowCollection = null;
        }
        mRwisMarkerManager = null;
        if (mRwisCollection != null) {
            mRwisCollection.removeAllListeners();
            mRwisCollection = null;
        }
        mRestAreaMarkerManager = null;
        if (mRestAreaCollection != null) {
            mRestAreaCollection.removeAllListeners();
            mRestAreaCollection = null;
        }
        if (mMilePointLayer != null) {
            mMilePointLayer.removeAllListeners();
            mMilePointLayer = null;
        }
        // The polling and fetch timers are stopped after the collections are released. The shared
        // layer collection is cleaned up last, just before the superclass call.
        stopDelayPolling();
        stopSnowplowCollectionFetch();
        stopWeatherRadarTimer();
        stopRestAreaCollectionFetch();
        stopCameraCollectionFetch();
        MapLayerCollection.cleanupSharedInstance();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopWeatherRadarTimer();
        saveStateToPreferences();
    }

    /**
     * Favourite cameras are fetched only when the activity is present, the user is logged in and
     * the camera layer is selected.
     */
    public void fetchFavoriteCameras() {
        final RootActivity rootActivity = mRootActivity;
        boolean cameraLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA);
        if (rootActivity != null && rootActivity.getLoginState() && cameraLayerSelected) {
            // The observer is created once and reused, so later calls do not allocate new
            // observers.
            if (mFavCameraList == null) {
                mFavCameraList = new Observer<List<FavCamera>>() {
                    @Override
                    public void onChanged(List<FavCamera> favCameras) {
                        // A null or empty list leaves the saved favourites and markers unchanged.
                        // Otherwise the favourites are stored before the camera markers are
                        // redrawn, so the redraw sees them.
                        if (favCameras != null && favCameras.size() > 0) {
                            CameraHelper.saveFavoriteCameras(rootActivity, favCameras);
                            getCameraMarkerManager(getMap()).refresh(mRootActivity, getMap());
                        }
                    }
                };
            }
            PublicAccount accountDetails = mRootActivity.getAccountDetails();
            // Observation is tied to the activity's lifecycle, not the fragment's.
            mMapManagerFragmentViewModel.getFavoriteCameraList(mRootActivity, accountDetails.getId(),
                    accountDetails.getAuthToken().getId()).observe(mRootActivity, mFavCameraList);
        }
    }

    /**
     * Refetches data only for the layers currently selected. Snowplow data is refetched when
     * either plow layer is on; camera data also refreshes the favourites.
     */
    public void onActivityRestart() {
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS)) {
            getRwisCollection().fetch(mRootActivity);
        }
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA)) {
            startRestAreaCollectFetchIfNecessary();
        }
        boolean plowCameraSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        boolean plowLocationSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);
        if (plowCameraSelected || plowLocationSelected) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Updating snowplow collection in onActivityRestart()");
            startSnowplowCollectionFetchIfNecessary();
        }
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CAMERA)) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Updating Camera collection in onActivityRestart()");
            startCameraCollectionFetchIfNecessary();
            fetchFavoriteCameras();
        }
    }

    /**
     * Enables the my-location layer once a current location is known and the map is ready.
     */
    @Override
    public void onLocationPermissionGranted(LatLng location) {

        // A null location, or a map that is not ready yet, leaves the location layer off.
        // setMapFragment does not enable it on its own.
        if (location == null) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Current Location is null");
            return;
        }
        if (getMap() == null) {
            return;
        }
        setMyLocationEnabled();
    }

    @Override
    public void onLocationPermissionDenied() {
        CrcLogger.LOG_INFO("MapManagerFragment", "User denied to share location");
    }


    /**
     * Recentres the map while keeping the current zoom level.
     */
    public void setCenter(LatLng rollingHillsLowerNE, boolean smoothAnimation) {
        float currentZoom = getMap().getCameraPosition().zoom;
        setCenter(rollingHillsLowerNE, currentZoom, smoothAnimation);
    }

    public void setCenter(LatLng center, float zoom, boolean smoothAnimation) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(center, zoom);
        // animateCamera gives a visible transition; moveCamera jumps to the position at once.
        if (smoothAnimation) {
            getMap().animateCamera(cu);
        } else {
            getMap().moveCamera(cu);
        }
    }

    /**
     * Each guard returns quietly: the fragment must be attached, and the map fragment and map must
     * exist. A location layer that is already enabled is not touched again.
     */
    public void setMyLocationEnabled() {
        if (!this.isAdded()) {
            return;
        }
        if (mMapFragment == null) {
            return;
        }
        GoogleMap map = getMap();
        if (map == null) {
            return;
        }
        // now check if location is already enabled
        if (map.isMyLocationEnabled()) {
            return;
        }
        // Without location permission, enabling the layer throws SecurityException; this is logged
        // and the map stays usable. The built-in location button is hidden.
        try {
            map.setMyLocationEnabled(true);
            UiSettings settings = map.getUiSettings();
            settings.setMyLocationButtonEnabled(false);
        } catch (SecurityException se) {
            CrcLogger.LOG_ERROR("MapManagerFragment",
                    "Unable to display location as permission has not been granted");
        }
    }

    private GoogleMap getMap() {
        return mMap;
    }

    /**
     * Configures the map only once. Calls made after the fragment is detached are ignored, and so
     * are calls made after a map is already set, so listeners and overlay managers are never built
     * twice.
     */
    public void setMapFragment(GoogleMap map) {
        if (!isAdded()) {
            return;
        }
        if (mMap != null) {
            return;
        }
        mMap = map;
        configureGoogleMap(getMap());
        // Masking uiMode leaves only the night bits. Only UI_MODE_NIGHT_YES selects the night
        // style; NO and UNDEFINED both fall to the default style.
        int nightModeFlags =
                getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        RootActivity rootActivity = mRootActivity;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                if (rootActivity != null) {
                    mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(rootActivity, R.raw.map_style));
                }
                break;

            default:
                if (rootActivity != null) {
                    mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(rootActivity, R.raw.main_map_style));
                }
                break;
        }

        // Until the map has been centred, the idle listener fits the default bounds instead of
        // running the normal overlay refresh below.
        if (mMapNeedsCentering) {
            getMap().setOnCameraIdleListener(new FitDefaultBoundsCameraChangeListener());
        } else {
            OnIdleCameraChangeListener onIdleCameraChangeListener =
                    getOnIdleCameraChangeListener();
            getMap().setOnCameraIdleListener(onIdleCameraChangeListener);
        }
        // Selected layers are replayed only once the map has loaded; see OnMapLoadedCallBack.
        getMap().setOnMapLoadedCallback(new OnMapLoadedCallBack());
        // Build all overlay managers for the new map.
        refreshOverlayManagers();
        // Delay polling starts only when the map exists and the delay module is enabled for this
        // app.
        if (rootActivity != null && AppModuleConfigurator.isDelayEnabled(rootActivity)) {
            startDelayPolling();
        }
    }

    /**
     * A null section number changes nothing. Section 1 shows the pin icon; 0 and every other value
     * show the search icon, which is tinted with iconColor.
     */
    private void setImageIconSearchMap() {
        Integer sectionNumber = (Integer) mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
        RootActivity rootActivity = mRootActivity;
        if (sectionNumber == null) {
            return;
        }
        Drawable drawable;
        switch (sectionNumber) {
            case 0:
                drawable = ResourcesCompat.getDrawable(rootActivity.getResources(),
                        R.drawable.root_search_icon_editor, null);
                break;
            case 1:
                drawable = ResourcesCompat.getDrawable(rootActivity.getResources(),
                        R.drawable.ic_icon_pin_fill, null);
                break;
            default:
                drawable = ResourcesCompat.getDrawable(rootActivity.getResources(),
                        R.drawable.root_search_icon_editor, null);
                break;
        }
        if (drawable != null) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(rootActivity, R.color.iconColor));
        }
    }

    /**
     * Created lazily from the first map passed in. Later calls return the same manager whatever
     * map they pass.
     */
    private ClusterGroupManager getClusterGroupManager(GoogleMap map) {

        if (mClusterGroupManager == null) {
            mClusterGroupManager = new ClusterGroupManager(mRootActivity, map);
        }
        return mClusterGroupManager;
    }

    /**
     * Returns null if the activity is absent and no collection was obtained yet. The fragment
     * registers as a listener only once, when the shared instance is first fetched.
     */
    private MapLayerCollection getMapLayerCollection() {
        final RootActivity rootActivity = mRootActivity;
        if (rootActivity != null && mMapLayerCollection == null) {
            mMapLayerCollection = MapLayerCollection.getSharedInstance(rootActivity);
            // receive change callbacks when a layer is selected or deselected
            mMapLayerCollection.addModelChangeListener(MapManagerFragment.this);
        }
        return mMapLayerCollection;
    }

    /**
     * The new collection is also stored in SharedDataWrapper under its class name, so other code
     * can reach the same instance.
     */
    private RwisCollection getRwisCollection() {
        if (mRwisCollection == null) {
            mRwisCollection = new RwisCollection();
            final SharedDataWrapper instance = SharedDataWrapper.getInstance();
            instance.setData(mRwisCollection, RwisCollection.class.getName());
        }
        return mRwisCollection;
    }

    /**
     * Returns null if the activity is absent on first use; a later call will try to create it
     * again.
     */
    private RwisMarkerManager getRwisMarkerManager(GoogleMap map) {
        if (mRwisMarkerManager == null) {
            RwisCollection rwisCollection = getRwisCollection();
            RootActivity rootActivity = mRootActivity;
            if (rootActivity != null) {
                mRwisMarkerManager =
                        new RwisMarkerManager(rootActivity,
                                map, rwisCollection,
                                getClusterGroupManager(map).getNormalMarkerCollection());
            }
        }
        return mRwisMarkerManager;
    }

    /**
     * The camera manager shares the RWIS collection with the RWIS marker manager, and it clusters
     * through the camera-specific cluster manager rather than the normal marker collection.
     */
    private CameraMarkerManager getCameraMarkerManager(GoogleMap map) {
        if (mCameraMarkerManager == null) {
            final CameraCollection cameraCollection = getCameraCollection();
            final RwisCollection rwisCollection = getRwisCollection();
            final RootActivity rootActivity = mRootActivity;
            ClusterManager<ClusterCamera> clusterManagerClusterCamera = getClusterGroupManager(map).getClusterManagerCamera();
            mCameraMarkerManager = new CameraMarkerManager(rootActivity, map,
                     cameraCollection,rwisCollection,clusterManagerClusterCamera);
        }
        return mCameraMarkerManager;
    }

    /**
     * Road signs and posted bridges are built from the same RoadSignCollection, and both draw into
     * the normal marker collection.
     */
    private RoadSignsMarkerManager getRoadSignsMarkerManager(GoogleMap map) {
        if (mRoadSignMarkerManager == null) {
            RoadSignCollection roadSignCollection = getRoadSignCollection();
            mRoadSignMarkerManager =
                    new RoadSignsMarkerManager(mRootActivity,
                            map, roadSignCollection,
                            getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRoadSignMarkerManager;
    }

    private PostedBridgeMarkerManager getPostedBridgeMarkerManager(GoogleMap map) {
        if (mPostedBridgeMarkerManager == null) {
            RoadSignCollection roadSignCollection = getRoadSignCollection();
            mPostedBridgeMarkerManager =
                    new PostedBridgeMarkerManager(mRootActivity,
                            map, roadSignCollection,
                            getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mPostedBridgeMarkerManager;
    }

    /**
     * The express lane, custom rest area, park-and-ride, scenic byway and truck ramp managers
     * follow the same pattern. Each is created on first use and then reused, and each adds markers
     * to the shared normal marker collection.
     */
    private ExpressLaneMarkerManager getExpressLaneMarkerManager(GoogleMap map) {
        if (mExpressLaneMarkerManager == null) {
            ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
            mExpressLaneMarkerManager =
                    new ExpressLaneMarkerManager(mRootActivity,
                            map, expressLanesLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mExpressLaneMarkerManager;
    }

    private RestAreasCustomMarkerManager getRestAreasCustomMarkerManager(GoogleMap map) {
        if (mRestAreasCustomMarkerManager == null) {
            RestAreasCustomCollection restAreasCustomCollection = getRestAreasCustomCollection();
            mRestAreasCustomMarkerManager =
                    new RestAreasCustomMarkerManager(mRootActivity,
                            map, restAreasCustomCollection,
                            getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRestAreasCustomMarkerManager;
    }

    private ParkAndRideMarkerManager getParkAndRideMarkerManager(GoogleMap map) {
        if (mParkAndRideMarkerManager == null) {
            ParkAndRideLayerCollection parkAndRideLayerCollection = getParkAndRideLayerCollection();
            mParkAndRideMarkerManager =
                    new ParkAndRideMarkerManager(mRootActivity,
                            map, parkAndRideLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mParkAndRideMarkerManager;
    }

    private ScenicBywaysMarkerManager getScenicBywaysMarkerManager(GoogleMap map) {
        if (mScenicBywaysMarkerManager == null) {
            ScenicBywaysLayerCollection scenicBywaysLayerCollection = getScenicBywaysLayerCollection();
            mScenicBywaysMarkerManager =
                    new ScenicBywaysMarkerManager(mRootActivity,
                            map, scenicBywaysLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mScenicBywaysMarkerManager;
    }

    private TruckRampsMarkerManager getTruckRampsMarkerManager(GoogleMap map) {
        if (mTruckRampsMarkerManager == null) {
            TruckRampsLayerCollection truckRampsLayerCollection = getTruckRampsLayerCollection();
            mTruckRampsMarkerManager =
                    new TruckRampsMarkerManager(mRootActivity,
                            map, truckRampsLayerCollection, getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mTruckRampsMarkerManager;
    }
}
