package crc.oneapp.ui.root.view;
import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.CameraPollingTimer;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureOverlayManager;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaPollingTimer;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.PlowCameraMarkerManager;
import crc.oneapp.modules.snowplows.PlowLocationMarkerManager;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.favorites.MyFavoritesActivity;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraAlbumActivity;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.util.CrcLogger;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map fragment that wires layer collections, marker managers and polling timers to the shared map,
 * and routes search and favorites results back onto it. It registers itself as listener on the
 * road sign and snowplow collections it creates.
 */
public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener,
        Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    private RootActivity mRootActivity;
    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;
    private RestAreaMarkerManager mRestAreaMarkerManager;
    private RestAreaPollingTimer.RestAreaPollingTimerListener mRestAreaPollingTimerListener;
    private CameraPollingTimer.CameraPollingTimerListener mCameraPollingTimerListener;
    private FutureEventMapFeatureOverlayManager mFutureEventMapFeatureOverlayManager;
    private OnIdleCameraChangeListener mOnIdleCameraChangeListener;
    private OnIdleCameraSearchEventListener mOnIdleCameraSearchEventListener;
    private Intent mSaveSearchIntent;
    private LatLngBounds viewPort = null;

    private boolean mUserSelectedPlowLocations = false;
    private boolean mUserSelectedPlowCameras = false;

    private boolean mInitialPlowCollectionFetchCompete = false;

    public static String CUSTOM_PLACE_NAME = "";
    private static String PLACE_NAME = "";

    public static String SEARCH_NEARBY = "SearchNearby";
    public static String SEARCH_SCAN_AREA = "SearchScanArea";

    private RoadSignCollection mRoadSignCollection;

    private List<LatLng> placeOrCustomDrawnCoordinateList = null;


    /**
     * Idle listener for normal browsing. It stores the new zoom, resizes icons and refreshes
     * overlays. The scan-area control is offered only when a search result exists and its title
     * does not contain "ROUTE".
     */
    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {

        OnIdleCameraChangeListener() {

        }

        @Override
        public void onCameraIdle() {
            // ZOOM_LEVEL is written before changeIconSize and updateMapOverlays run, so anything
            // they read from it sees the current zoom.
            ZOOM_LEVEL = getMap().getCameraPosition().zoom;
            changeIconSize(ZOOM_LEVEL);
            updateMapOverlays(false);

            if (mRootActivity.isSearchResultAvailable() && mTitleSearchModel.getTitle() != null &&
                    !mTitleSearchModel.getTitle().contains("ROUTE")) {
                mRootActivity.scanLayoutAvailable(true);
            }

            getClusterGroupManager(getMap()).onSetCameraIdle();
        }
    }

    /**
     * Builds the current-event request from the visible region and integer zoom and enqueues it.
     * The method always returns null, and the response body is not stored anywhere.
     */
    private List<EventMapFeature> getCurrentEventMapFeature() {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        GoogleMap map = getMap();
        LatLngBounds mapBounds = map.getProjection().getVisibleRegion().latLngBounds;

        // Classifications come from a string array resource and are sent as one comma-joined
        // value. For example, {"a","b"} is sent as "a,b".
        List<String> currentEventClassifications = Arrays.asList(getResources().getStringArray(R.array.currentEventClassifications)
        );
        Map<String, Double> mapWindow = new HashMap<>();
        mapWindow.put("maxLat", mapBounds.northeast.latitude);
        mapWindow.put("maxLon", mapBounds.northeast.longitude);
        mapWindow.put("minLat", mapBounds.southwest.latitude);
        mapWindow.put("minLon", mapBounds.southwest.longitude);
        // The zoom is truncated, not rounded. For example, 12.9 becomes 12.
        int zoomLevel = (int) map.getCameraPosition().zoom;

        String mIcons = String.join(",",currentEventClassifications);

        apiService.getCurrentEventMapFeatureList(
                getActivity().getResources().getString(R.string.setMaxBeginDateOffset),
                mIcons,
                mapWindow,
                zoomLevel
        ).enqueue(new Callback<List<EventMapFeature>>() {
            @Override
            public void onResponse(Call<List<EventMapFeature>> call, Response<List<EventMapFeature>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        List<EventMapFeature> mEvents = response.body();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<EventMapFeature>> call, Throwable t) {
                CrcLogger.LOG_ERROR("MapManagerFragment", t.getMessage());
            }
        });
        return null;
    }

    /**
     * Created lazily, once. Later calls ignore the map argument and return the first instance,
     * built with the map passed on that first call.
     */
    private FutureEventMapFeatureOverlayManager getFutureEventMapFeatureOverlayManager(GoogleMap map) {
        if (mFutureEventMapFeatureOverlayManager == null) {
            mFutureEventMapFeatureOverlayManager = new FutureEventMapFeatureOverlayManager(mRootActivity, map, getFutureEventMapFeatureCollection(),
                    getClusterGroupManager(map));
        }
        return mFutureEventMapFeatureOverlayManager;
    }

    /**
     * Created lazily. On creation it is also published in SharedDataWrapper under the class name,
     * so other screens read this same instance.
     */
    private RoadSignCollection getRoadSignCollection() {
        if (mRoadSignCollection == null) {
            mRoadSignCollection = new RoadSignCollection();
            mRoadSignCollection.addListener(this);

            SharedDataWrapper.getInstance().setData(mRoadSignCollection, RoadSignCollection.class.getName());
        }
        return mRoadSignCollection;
    }

    private OnIdleCameraChangeListener getOnIdleCameraChangeListener() {
        if (mOnIdleCameraChangeListener == null)
            mOnIdleCameraChangeListener = new OnIdleCameraChangeListener();
        return mOnIdleCameraChangeListener;
    }

    private OnIdleCameraSearchEventListener getOnIdleCameraSearchEventListener() {
        if (mOnIdleCameraSearchEventListener == null)
            mOnIdleCameraSearchEventListener = new OnIdleCameraSearchEventListener();
        return mOnIdleCameraSearchEventListener;
    }

    private SnowplowCollection mSnowplowCollection;
    /**
     * Same lazy and shared pattern as the road sign collection. Both plow marker managers use this
     * one collection.
     */
    private SnowplowCollection getSnowplowCollection() {
        if (mSnowplowCollection == null) {
            mSnowplowCollection = new SnowplowCollection();
            mSnowplowCollection.addListener(this);
            SharedDataWrapper.getInstance().setData(mSnowplowCollection, SnowplowCollection.class.getName());
        }
        return mSnowplowCollection;
    }

    private PlowLocationMarkerManager mPlowLocationMarkerManager;
    /**
     * Both plow managers draw into the cluster group's normal marker collection, not a cluster of
     * their own.
     */
    private PlowLocationMarkerManager getPlowLocationMarkerManager(GoogleMap map) {
        if (mPlowLocationMarkerManager == null) {
            SnowplowCollection snowplowCollection = getSnowplowCollection();
            mPlowLocationMarkerManager = new PlowLocationMarkerManager(mRootActivity, map, snowplowCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mPlowLocationMarkerManager;
    }

    private PlowCameraMarkerManager mPlowCameraMarkerManager;
    private PlowCameraMarkerManager getPlowCameraMarkerManager(GoogleMap map) {
        if (mPlowCameraMarkerManager == null) {
            SnowplowCollection snowplowCollection = getSnowplowCollection();
            mPlowCameraMarkerManager = new PlowCameraMarkerManager(mRootActivity, map, snowplowCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mPlowCameraMarkerManager;
    }

    /**
     * Starts fetching on every call, but the update listener is added only once, guarded by the
     * null check on the field. Nothing is done while the fragment has no RootActivity.
     */
    private void startRestAreaCollectFetchIfNecessary() {
        final RootActivity rootActivity = mRootActivity;
        if (rootActivity != null) {
            RestAreaPollingTimer.getInstance(getRestAreaCollection()).startRestAreaCollectionFetch(rootActivity);

            if (mRestAreaPollingTimerListener == null) {
                mRestAreaPollingTimerListener = new RestAreaPollingTimer.RestAreaPollingTimerListener() {
                    @Override
                    public void onRestAreaCollectionUpdated() {
                        // If the marker manager does not exist yet, the first update creates it
                        // and turns display on instead of refreshing.
                        if (mRestAreaMarkerManager != null) {
                            mRestAreaMarkerManager.refresh(rootActivity, getMap());
                        } else {
                            getRestAreaMarkerManager(getMap()).setShouldDisplayMarkers(true);
                        }
                    }
                };
                RestAreaPollingTimer.getInstance(getRestAreaCollection()).addListener(mRestAreaPollingTimerListener);
            }
        }
    }

    private void stopRestAreaCollectionFetch() {
        RestAreaPollingTimer.getInstance(getRestAreaCollection()).stopRestAreaCollectionFetch();
    }

    /**
     * Same single-registration pattern as for rest areas. The shared polling timer is started on
     * each call.
     */
    private void startCameraCollectionFetchIfNecessary() {
        final RootActivity rootActivity = mRootActivity;
        if (rootActivity != null) {
            CameraPollingTimer.getInstance().startCameraCollectionFetch(mRootActivity);

            if (mCameraPollingTimerListener == null) {
                mCameraPollingTimerListener = new CameraPollingTimer.CameraPollingTimerListener() {
                    @Override
                    public void onCameraCollectionUpdated() {
                        getCameraMarkerManager(getMap()).refresh(rootActivity, getMap());

                        CrcLogger.LOG_DEBUG("MapManagerFragment", "Update CameraCollection on main map");
                        CameraCollection cameraCollection = getCameraCollection();
                        // The local camera collection is emptied and then refilled from the shared
                        // camera collection after the markers refresh. Markers are therefore
                        // refreshed before the local list holds the new models.
                        cameraCollection.getAllModels().clear();

                        cameraCollection.setAllModels(
                                ShareDataHelper.getShareInstance().getCameraCollection().getAllModels()
                        );
                    }
                };
                CameraPollingTimer.getInstance().addListener(mCameraPollingTimerListener);
            }
        }
    }

    private void stopCameraCollectionFetch() {
        CameraPollingTimer.getInstance().stopCameraCollectionFetch();
    }

    private Timer m_snowplowPollingTimer;
    private Timer m_tgDelayPollingTimer;
    /**
     * Only the first call creates the timer. Later calls only re-check whether to notify about
     * missing plow data, and only after the first fetch has completed and the user has just turned
     * on a plow layer.
     */
    private void startSnowplowCollectionFetchIfNecessary() {
        if (m_snowplowPollingTimer == null) {
            m_snowplowPollingTimer = new Timer();
            // Reset so that the no-data check waits for a fresh fetch.
            mInitialPlowCollectionFetchCompete = false;

            // Runs the task at once, then repeats. The period is read from resources in minutes
            // and converted to milliseconds. For example, 5 gives 5 * 60 * 1000 = 300000 ms.
            m_tgDelayPollingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Timer fired. Fetching current snowplow information.");
                    fetchSnowplows();
                }
            }, 0, mRootActivity.getResources().getInteger(R.integer.snowplow_requesting_new_data_in_minute) * 60 * 1000);


        } else {
            CrcLogger.LOG_INFO("MapManagerFragment", "Snowplow Polling timer already running. Not creating a new one");
            if (mInitialPlowCollectionFetchCompete) {
                if (mUserSelectedPlowCameras || mUserSelectedPlowLocations) {
                    // we need to re-sync what the user got as a response with what the user is asking for
                    checkIfNoPlowDataNotificationRequired();
                }
            }
        }
    }

    /**
     * Shows at most one dialog, choosing the combined, locations-only or cameras-only message. A
     * layer counts only if it is selected and also flagged as just selected by the user. Each flag
     * is cleared when checked, so a later poll does not repeat the dialog.
     */
    private void checkIfNoPlowDataNotificationRequired() {
        boolean user_wants_plow_locations = MapLayerCollection.getSharedInstance(mRootActivity).
                isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        boolean sorryUserNoPlowLocations = false;

        if (user_wants_plow_locations && mUserSelectedPlowLocations) {
            mUserSelectedPlowLocations = false; // reset bool

            // check if we had locations in our fetch
            if (getSnowplowCollection().totalPlowLocationInstances() == 0) {
                sorryUserNoPlowLocations = true;
            }
        }

        boolean user_wants_plow_cameras = MapLayerCollection.getSharedInstance(mRootActivity).
                isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);

        boolean sorryUserNoPlowCameras = false;
        if (user_wants_plow_cameras && mUserSelectedPlowCameras) {
            mUserSelectedPlowCameras = false; // reset bool

            // check if we had cameras in our fetch
            if (getSnowplowCollection().totalPlowCameraInstances() == 0) {
                sorryUserNoPlowCameras = true;
            }
        }

        String titleString = null;
        String detailInfoString = null;

        if (sorryUserNoPlowLocations && sorryUserNoPlowCameras) {
            titleString = getString(R.string.no_current_plow_info_title);
            detailInfoString = getString(R.string.no_current_plow_info_body);
        } else if (sorryUserNoPlowLocations) {
            titleString = getString(R.string.no_current_plow_locations_title);
            detailInfoString = getString(R.string.no_current_plow_locations_body);
        } else if (sorryUserNoPlowCameras) {
            titleString = getString(R.string.no_current_plow_cameras_title);
            detailInfoString = getString(R.string.no_current_plow_cameras_body);
        }

        if (titleString != null && detailInfoString != null) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Letting user know about no plow locations or cameras");
            DialogMessageData dialogMessageData = new DialogMessageData();
            dialogMessageData.setTitle(titleString);
            dialogMessageData.setDetailMessage(detailInfoString);

            DialogFragment noDataMessageDialog = UserMessageDialogFragment.newInstance(dialogMessageData);
            noDataMessageDialog.show(getFragmentManager(), "UserMessageDialogFragment");
        } else {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "We have valid plow locations and cameras");
        }
    }

    /**
     * Polling stops only when neither the plow location layer nor the plow camera layer is
     * selected.
     */
    private void stopSnowplowCollectionFetchIfNecessary() {
        // Are there any optional snowplow map layers still active?
        boolean snowplow_layer_active = MapLayerCollection.getSharedInstance(mRootActivity).
                isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        if (!snowplow_layer_active){
            snowplow_layer_active = MapLayerCollection.getSharedInstance(mRootActivity).
                    isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        }

        if (!snowplow_layer_active) {
            // The snowplow layer is not active anymore so kill the polling timer
            stopSnowplowCollectionFetch();
        } else {
            CrcLogger.LOG_INFO("MapManagerFragment", "Either the plow location or plow camera layer is still active. Not stopping snowplow polling.");
        }
    }

    /**
     * Cancels and clears m_snowplowPollingTimer so a later start creates a new one. It is a no-op
     * when the timer is already null.
     */
    private void stopSnowplowCollectionFetch() {
        if (m_snowplowPollingTimer != null) {
            CrcLogger.LOG_INFO("MapManagerFragment", "Stopping the Snowplow Polling timer.");

            m_snowplowPollingTimer.cancel();
            m_snowplowPollingTimer = null;
        }
    }

    /**
     * The search idle listener is installed before the search screen opens, so map moves after
     * returning feed the search. The view model values are sent as Serializable extras, and
     * results return with request code 1.
     */
    public void startSearchScreen() {
        getMap().setOnCameraIdleListener(getOnIdleCameraSearchEventListener());

        Intent intent = new Intent(mRootActivity, SearchMapActivity.class);
        intent.putExtra("SectionLastSearchType", (Serializable) mMapManagerFragmentViewModel.getSectionSearchNumber().getValue());
        intent.putExtra("DeleteSearchParameter", (Serializable) mMapManagerFragmentViewModel.getDeleteSearchParam().getValue());
        startActivityForResult(intent, 1);
    }

     public void setDeleteSearchParam (boolean deleteSearchParam) {
        mMapManagerFragmentViewModel.setDeleteSearchParam(deleteSearchParam);
    }

    /**
     * Any route search result is cleared before favorites open. Results return with request code
     * 9.
     */
    public void openMyFavoriteScreen() {
        clearSearchRouteResult();
        Intent intent = new Intent(mRootActivity, MyFavoritesActivity.class);
        startActivityForResult(intent, 9);
    }

    /**
     * Request codes: 1 is search, 5 and 6 are the plow albums, and 9 is favorites. A cancelled or
     * empty result is ignored, except for code 9, which restores the normal idle listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The intent is kept so that refreshSearchRoute can replay the same search
                    // later.
                    mSaveSearchIntent = data;
                    searchResults(data, false);
                }
                break;
            case 5:
                // reload plow icons if user deletes images
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Boolean refreshRequested = data.getBooleanExtra(PlowAlbumActivity.PLOW_REFRESH_REQUESTED, false);
                    if (refreshRequested) {
                        fetchSnowplows();
                    }
                }
                break;
            case 6:
                // reload plow camera icons if user deletes images
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Boolean refreshRequested = data.getBooleanExtra(PlowCameraAlbumActivity.PLOW_REFRESH_REQUESTED, false);
                    if (refreshRequested) {
                        fetchSnowplows();
                    }
                }
                break;
            case 9:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    OnIdleCameraSearchEventListener cameraSearchEventListener =
                            getOnIdleCameraSearchEventListener();
                    // For favorites, the listener is switched and the result applied only when the
                    // map exists. Otherwise the result is dropped.
                    if (getMap() != null) {
                        getMap().setOnCameraIdleListener(cameraSearchEventListener);
                        mSaveSearchIntent = data;
                        searchResults(data, false);
                    }
                } else {
                    OnIdleCameraChangeListener cameraChangeListener = getOnIdleCameraChangeListener();
                    if (getMap() != null) {
                        getMap().setOnCameraIdleListener(cameraChangeListener);
                    }
                }
        }
    }

    /**
     * Replays the last saved search with the refresh flag set. mSaveSearchIntent is null until a
     * search or favorites result has been received.
     */
    public void refreshSearchRoute() {
        searchResults(mSaveSearchIntent, true);
    }

    private void refreshOverlayManagers() {
        RootActivity rootActivity = mRootActivity;
        getEventMapFeatureOverlayManager(getMap()).refresh(rootActivity, getMap());
        getFutureEventMapFeatureOverlayManager(getMap()).refresh(rootActivity, getMap());
    }

    /**
     * Clears any place or custom-drawn area and viewport, the favorite button color and the
     * previous results, then searches the visible area for the current section.
     */
    public void scanScreenArea() {
        placeOrCustomDrawnCoordinateList = null;
        viewPort = null;
        mRootActivity.changeCustomFavoriteButtonColor(false, 0);

        OnIdleCameraSearchEventListener cameraSearchEventListener = getOnIdleCameraSearchEventListener();
        cameraSearchEventListener.clearResults();
        mRootActivity.closeSearchResultLayout();
        mMapManagerFragmentViewModel.setPlaceSearchResult(null);

        // This assumes the view model always holds a section number, because unboxing a null value
        // would throw.
        int sectionSearchNumber = (Integer) mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
        // section 6 is scanned like a place search under a fixed name
        if (sectionSearchNumber == 6) {
            PLACE_NAME = "Your Selected Area";
            CUSTOM_PLACE_NAME = "";
            // After the rewrite to 1 for section 6, the later check for 6 can never match on this
            // path.
            sectionSearchNumber = 1;
        }

        // Sections 1, 5 and 6 run a scan-area search and section 4 runs a nearby search. Calling
        // onCameraIdle directly starts the search without waiting for a camera move. Any other
        // section only logs an error.
        if (sectionSearchNumber == 1 || sectionSearchNumber == 5 || sectionSearchNumber == 6) {
            cameraSearchEventListener.setTypeSearch(SEARCH_SCAN_AREA);
            cameraSearchEventListener.onCameraIdle();
        } else if (sectionSearchNumber == 4) {
            cameraSearchEventListener.setTypeSearch(SEARCH_NEARBY);
            cameraSearchEventListener.onCameraIdle();
        } else {
            CrcLogger.LOG_ERROR("MapManagerFragment", "Error section search isn't place search or nearby search");
        }
    }
}
