package crc.oneapp.ui.root.view;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.UrlTileProvider;

import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.managers.CameraOverlayManager;
import crc.oneapp.managers.EventReportOverLapManager;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.modules.camera.CameraMarkerManager;
import crc.oneapp.modules.camera.CameraPollingTimer;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.ChainStationMarkerManager;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.evStation.EVStationMarkerManager;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.expressLanes.ExpressLaneMarkerManager;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureOverlayManager;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.mountainPass.MountainPassMarkerManager;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoMarkerManager;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideMarkerManager;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.postedBridge.PostedBridgeMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaPollingTimer;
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
import crc.oneapp.modules.truckStopsPOE.TruckStopsMarkerManager;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.WeighStationMarkerManager;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.ViewModelFactory;
import crc.publicaccountskit.PublicAccountsController;
import crc.publicaccountskit.models.PublicAccount;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import regionalWinterDriving.RegionalWinterDrivingLayerCollection;
import regionalWinterDriving.RegionalWinterDrivingMarkerManager;

/*
 * MapManagerFragment displays the main map of the app
 */
public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    // MARK: Private Static Constants
    private static final String SHARED_PREFERENCE_FILENAME = "MapManagerPrefs" ;
    private static final String SHARED_PREFERENCE_ZOOM_KEY = "zoom" ;
    private static final String SHARED_PREFERENCE_LATITUDE_KEY = "latitude" ;
    private static final String SHARED_PREFERENCE_LONGITUDE_KEY = "longitude" ;

    private static float ZOOM_LEVEL;
    // MARK: Private Static Variables
    // Tag used for logging & debugging.
    private static final String LOG_TAG = "MapManagerFragment";

    public static final int ALBUM_OPEN_REQUEST_CODE = 10;
    public static boolean flgSearchNearby = false;
    public static String SEARCH_NEARBY = "SearchNearby";
    public static String SEARCH_PLACE = "SearchPlace";
    public static String SEARCH_ROADWAY = "SearchRoadway";
    public static String SEARCH_ROUTE = "SearchRoute";
    public static String SEARCH_CUSTOM_DRAWN = "SearchCustomDrawn";
    public static String SEARCH_SCAN_AREA = "SearchScanArea";

    /**
     * 30 * 1000 gives 30000 ms.
     */
    public static final int MIN_EVENT_REPORT_UPDATE_TIME = 30 * 1000; // 30 seconds

    private static final double RADIUS_NEARBY = 3218.69;

    private static final int MAP_SIDE_PADDING = 4;
    private static final int MAP_TOP_BOTTOM_PADDING = 0;

    // webserver URL for weather radar tiles
    private static final String WEATHER_RADAR_MAP_URL_FORMAT = "https://gwc.radar-tiles.example/service/wms";

    private static RouteGoogleDirectionModel staticRouteGoogleDirectionModel;

    private RootActivity mRootActivity;
    private static  String PLACE_NAME = "";
    public static  String CUSTOM_PLACE_NAME = "";
    private static  boolean isPlace;

    // MARK: Private Member Variables
    private PublicAccountsController controller;
    private PublicAccount publicAccount;
    private GoogleMap mMap;
    private RequestBuilder<PictureDrawable> mRequestBuilder;
    private SupportMapFragment mMapFragment;
    private MapManagerFragmentViewModel mMapManagerFragmentViewModel;

    private CameraCollection mCameraCollection;
    private FuelingStationCollection mFuelingStationCollection;
    private FuelingStationCollection mFuelingStationSearchCollection;
    private RwisCollection mRwisCollection;
    private SnowplowCollection mSnowplowCollection;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventReportCollection mEventReportCollection;
    private FutureEventMapFeatureCollection mFutureEventMapFeatureCollection;
    private FutureEventReportCollection mFutureEventReportCollection;
    private EventDelayCollection m_eventDelayCollection;
    private Date mLastEventMapFeatureUpdateTime;

    private CameraPollingTimer.CameraPollingTimerListener mCameraPollingTimerListener;

    // overlay types
    private ClusterGroupManager mClusterGroupManager;
    private CameraOverlayManager mCameraOverlayManager;
    private CameraMarkerManager mCameraMarkerManager;
    private FuelingStationsMarkerManager mFuelingStationsMarkerManager;
    private EVStationMarkerManager mEVStationMarkerManager;
    private RwisMarkerManager mRwisMarkerManager;
    private PostedBridgeMarkerManager mPostedBridgeMarkerManager;
    private PlowLocationMarkerManager mPlowLocationMarkerManager;
    private PlowCameraMarkerManager mPlowCameraMarkerManager;
    private EventMapFeatureOverlayManager mEventMapFeatureOverlayManager;
    private FutureEventMapFeatureOverlayManager mFutureEventMapFeatureOverlayManager;
    private WeighStationMarkerManager mWeighStationMarkerManager;
    private ChainStationMarkerManager mChainStationMarkerManager;
    private TruckStopsMarkerManager mTruckStopsMarkerManager;
    private MountainPassMarkerManager mMountainPassMarkerManager;
    private MilePointLayer mMilePointLayer;

    // map overlay collections
    private EVStationLayerCollection mEvStationLayerCollection;
    private ParkAndRideLayerCollection mParkAndRideLayerCollection;
    private RegionalWinterDrivingLayerCollection mRegionalWinterDrivingLayerCollection;

    private RegionalWinterDrivingMarkerManager mRegionalWinterDrivingMarkerManager;
    private ParkAndRideMarkerManager mParkAndRideMarkerManager;

    private MapLayerCollection mMapLayerCollection;
    private PermissionManager mPermissionManager;
    private EventReportOverLapManager mEventReportOverLapManager;

    private MountainPassLayerCollection mMountainPassLayerCollection;

    private WeighStationLayerCollection mWeighStationLayerCollection;

    private ChainStationLayerCollection mChainStationLayerCollection;

    private TruckStopsLayerCollection mTruckStopsLayerCollection;

    private ExpressLanesLayerCollection mExpressLanesLayerCollection;
    private OtherStatesInfoLayerCollection mOtherStatesInfoLayerCollection;
    private TruckRampsLayerCollection mTruckRampsLayerCollection;
    private ScenicBywaysLayerCollection mScenicBywaysLayerCollection;

    private ExpressLaneMarkerManager mExpressLaneMarkerManager;
    private OtherStatesInfoMarkerManager mOtherStatesInfoMarkerManager;
    private TruckRampsMarkerManager mTruckRampsMarkerManager;
    private ScenicBywaysMarkerManager mScenicBywaysMarkerManager;

    private RestAreaCollection mRestAreaCollection;
    private RestAreaMarkerManager mRestAreaMarkerManager;
    private RestAreaPollingTimer.RestAreaPollingTimerListener mRestAreaPollingTimerListener;
    private TitleSearchModel mTitleSearchModel;
    private Intent mSaveSearchIntent;

    private ActivityResultLauncher<Intent> startFavoriteScreenAction;
    private int roadwayFPS;
    private String roadwayName;
    private ArrayList<Object> roadwayCoordinates = new ArrayList<>();

    private RestAreasCustomCollection mRestAreasCustomCollection;
    private RestAreasCustomMarkerManager mRestAreasCustomMarkerManager;

    private RoadSignCollection mRoadSignCollection;
    private RoadSignsMarkerManager mRoadSignMarkerManager;

    // camera listeners
    private OnIdleCameraChangeListener mOnIdleCameraChangeListener;
    private OnIdleCameraSearchEventListener mOnIdleCameraSearchEventListener;

    // search and route drawing
    private Marker mStartDestination;
    private Marker mEndDestination;
    private List<Marker> mWaypointsMarker;
    private Polyline mSearchRoutePolyline;
    private ArrayList<Polyline> m_arrowPolylines;
    private Polyline m_directionPolyline;
    private Polygon m_knowledgeConePolygon;
    private Polygon mutablePolygon;
    private LatLngBounds viewPort = null;
    private List<Polyline> mPolylineList = new ArrayList<>();
    private boolean isDialogShowing = false;
    private List<LatLng> placeOrCustomDrawnCoordinateList = null;
    private final Set<String> list = new HashSet<>();
    private final HashMap<String, Marker> mileMarkersList = new HashMap<>();

    // timers and tiles
    private Timer mWeatherRadarTimer;
    private Timer m_snowplowPollingTimer;
    private Timer m_tgDelayPollingTimer;
    private TileOverlay moonTiles;
    private UrlTileProvider tileProvider;

    private boolean mUserSelectedPlowLocations = false;
    private boolean mUserSelectedPlowCameras = false;
    private boolean mInitialPlowCollectionFetchCompete = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a RootActivity host is accepted, because the fragment registers itself there for
        // location-permission and nearby callbacks. Any other host fails fast here instead of
        // failing later on a null mRootActivity.
        if (context instanceof RootActivity) {
            mRootActivity = (RootActivity) context;
            mRootActivity.addLocationPermissionListener(this);
            mRootActivity.addNearbyListener(this);
        } else {
            // The message is the context's toString with the text appended directly and no
            // separator between them.
            throw new RuntimeException(context + "Unable to load main map");
        }
    }

    // MANAGER: Lifecycle Functions
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Indicate that the map should be centered once it is displayed or reloaded.
        mMapNeedsCentering = true;

        // Get a reference to the ViewModel.
        mMapManagerFragmentViewModel = ViewModelProviders.of(this, new ViewModelFactory(
                mRootActivity)).get(MapManagerFragmentViewModel.class);
        // registerForActivityResult must be called before the fragment is created, which is why
        // the launcher is set up in onCreate instead of when it is used.
        startFavoriteScreenAction = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK is handled, and the extras are read from
                        // result.getData(). An "id" extra that is absent is read as 0 before being
                        // passed on.
                        if (result.getResultCode() == Activity.RESULT_OK)
                        {
                            Intent i = result.getData();
                            int id = i.getIntExtra("id", 0);
                            changeFavoriteButtonColor(id);
                        }
                    }
                }
        );
        initialization();
        // With a retained instance, the fragment object survives configuration changes, so
        // onCreate and initialization run once, not on each rotation. The check-in listener
        // registered in initialization is therefore added only once per instance.
        setRetainInstance(true);
    }

    /**
     * The order matters: the accounts controller must exist before getPublicAccount is read from
     * it.
     */
    private void initialization()
    {
        mTitleSearchModel = new TitleSearchModel();
        mPermissionManager = new PermissionManager();
        controller = AppModuleConfigurator.getSharedInstance().getPublicAccountsController(mRootActivity);
        publicAccount = controller.getPublicAccount();

        // Glide is bound to this fragment, so its loads follow the fragment's lifecycle. Images
        // are decoded as PictureDrawable and fade in with a cross-fade.
        mRequestBuilder = Glide.with(this)
                .as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade());
        mEventReportOverLapManager = new EventReportOverLapManager();
        mCameraOverlayManager = new CameraOverlayManager();

        /**
         *
         * GUI Part will Change on worksite checkin
         */
        WorksitePreferences.getSharedInstance().addEventCheckInListener(new WorksitePreferences.EventCheckedInListener() {
            @Override
            public void onEventCheckedInChange(WorkerPresenceCheckIn workerPresenceCheckIn, boolean checkedIn) {
                // The icon is updated for the check-in's situation id before the check-in banner
                // and status bar are changed.
                getEventMapFeatureOverlayManager(getMap()).worksiteUpdateIconOfMarker(workerPresenceCheckIn.getSituationId());
                LinearLayout ll_worksite = mRootActivity.findViewById(R.id.linear_worksite);
                RelativeLayout layout_notification_check_in = mRootActivity.findViewById(R.id.layout_notification_check_in);

                // When checked in, the screen shows a green circle, the notification banner and a
                // green status bar. Otherwise it shows the default circle, hides the banner and
                // restores the default status-bar color.
                if(checkedIn) {

                    ll_worksite.setBackground(ContextCompat.getDrawable(mRootActivity, R.drawable.circle_shape_green));
                    layout_notification_check_in.setVisibility(View.VISIBLE);
                    Window window = mRootActivity.getWindow();
                    // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, the setStatusBarColor call that
                    // follows has no visible effect.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(mRootActivity, R.color.worksite_currently_green));
                }else {
                    ll_worksite.setBackground(ContextCompat.getDrawable(mRootActivity, R.drawable.circle_shape));
                    layout_notification_check_in.setVisibility(View.GONE);
                    Window window = mRootActivity.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(mRootActivity, R.color.status_color));
                }
            }
        });



    }

    /**
     * This asks for all existing check-ins and applies the checked-in appearance if there is at
     * least one. A null or empty list leaves the UI unchanged, so this call never switches the UI
     * back to the not-checked-in look.
     */
    public void startToGetAllEventCheckedIn(){

        WorksitePreferences.getSharedInstance().getAllCheckins(mRootActivity, new WorksitePreferences.OnWorkerPresenceGetAllCheckins() {
            @Override
            public void onGetAllCheckinsSuccess(List<WorkerPresenceCheckIn> workerPresenceCheckInList) {
                if(workerPresenceCheckInList!=null && workerPresenceCheckInList.size()>0){
                    LinearLayout ll_worksite = mRootActivity.findViewById(R.id.linear_worksite);
                    RelativeLayout layout_notification_check_in = mRootActivity.findViewById(R.id.layout_notification_check_in);
                    // Every check-in updates its own marker icon, but the banner and status-bar
                    // changes are repeated on each pass with the same result.
                    for (WorkerPresenceCheckIn workerPresenceCheckIn : workerPresenceCheckInList) {
                        getEventMapFeatureOverlayManager(getMap()).worksiteUpdateIconOfMarker(workerPresenceCheckIn.getSituationId());
                        ll_worksite.setBackground(ContextCompat.getDrawable(mRootActivity, R.drawable.circle_shape_green));
                        layout_notification_check_in.setVisibility(View.VISIBLE);

                        Window window = mRootActivity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(ContextCompat.getColor(mRootActivity, R.color.worksite_currently_green));
                    }
                }
            }

            @Override
            public void onGetAllCheckinsError(String error) {
                // The server's error text is shown directly as the dialog message.
                Common.showDialogFailed(mRootActivity, "Error", error);
            }
        });
    }



    /**
     * Polling only happens when the delay module is enabled for this app build. Calling this while
     * a timer is already running only logs a message.
     */
    private void startDelayPolling() {
        if (AppModuleConfigurator.isDelayEnabled(mRootActivity)) {
            // Check to see if the timer is already started
            if (m_tgDelayPollingTimer == null) {
                CrcLogger.LOG_INFO(LOG_TAG, "Creating a new tg-delay polling timer");

                int pollingFrequencyInSeconds = mRootActivity.getResources().getInteger(R.integer.delay_polling_threshold_in_seconds);
                m_tgDelayPollingTimer = new Timer();
                // Period is pollingFrequencyInSeconds * 1000 in milliseconds, with an initial
                // delay of 0, so the first fetch runs at once; for example, a value of 60 gives a
                // fetch every 60000 ms. Timer.schedule throws if the period is not positive, so
                // the integer resource must be at least 1.
                m_tgDelayPollingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        CrcLogger.LOG_INFO(LOG_TAG, "Timer fired. Fetching current event delay information.");
                        // This runs on the Timer's background thread, not the main thread. The
                        // listener is added after the fetch has started, and it is added again on
                        // every tick.
                        getEventDelayCollection().fetch(mRootActivity);
                        getEventDelayCollection().addListener(MapManagerFragment.this);
                    }
                }, 0, pollingFrequencyInSeconds * 1000);
            } else {
                CrcLogger.LOG_INFO(LOG_TAG, "TG Delay Polling timer already running. Not creating a new one");
            }
        } else {
            CrcLogger.LOG_INFO(LOG_TAG, "Delay is not configured for this version of the app");
        }
    }

    private void stopDelayPolling() {
        if (m_tgDelayPollingTimer != null) {
            CrcLogger.LOG_INFO(LOG_TAG, "Stopping the TG Delay Polling timer.");
            // A cancelled Timer cannot be scheduled again, so the field is cleared and a new Timer
            // is built on the next start.
            m_tgDelayPollingTimer.cancel();
            m_tgDelayPollingTimer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map layout is inflated without attaching it to the container, because the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_main_map, container, false);
        
        return view;
    }

    private boolean mMapNeedsCentering;

    /**
     * This runs when the map camera stops moving. The new zoom is stored first, because icon
     * sizing and overlay refresh both depend on it.
     */
    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {
        OnIdleCameraChangeListener() {
        }

        @Override
        public void onCameraIdle() {
            // ZOOM_LEVEL is static, so the last zoom value is shared across instances and outlives
            // this fragment.
            ZOOM_LEVEL = getMap().getCameraPosition().zoom;
            changeIconSize(ZOOM_LEVEL);
            updateMapOverlays(false);

            // The scan-area option is offered only when a search result exists, its title is
            // non-null and the title does not contain "ROUTE". The match is case-sensitive, so
            // route searches never get it.
            if ((mRootActivity.isSearchResultAvailable())
                    && (mTitleSearchModel.getTitle() != null)
                    && (!mTitleSearchModel.getTitle().contains("ROUTE"))
            ) {
                mRootActivity.scanLayoutAvailable(true);
            }
            // The cluster manager is told last, after icons and overlays have been updated for the
            // new zoom.
            getClusterGroupManager(getMap()).onSetCameraIdle();
        }
    }
    private Observer<List<FavCamera>> mFavCameraList;

}
