package crc.oneapp.ui.root.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.collections.MarkerManager;
import com.vividsolutions.jts.geom.Coordinate;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.apikit.geometries.GeoJSONGeometryType;
import crc.apikit.geometries.GeometryHelper;
import crc.apikit.geometries.InterpolatedPoint;
import crc.oneapp.MyAppInstance;
import crc.oneapp.R;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.apikit.FetchableService;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.KnowledgeConeSector;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.direction.models.Distance;
import crc.oneapp.googleServices.direction.models.Duration;
import crc.oneapp.googleServices.direction.models.ViaWaypoint;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.helpers.NearbyLocationHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.managers.CameraOverlayManager;
import crc.oneapp.managers.EventReportOverLapManager;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.SearchReportModelCollection;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.CameraMarkerManager;
import crc.oneapp.modules.camera.CameraPollingTimer;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.modules.chainStation.ChainStationDetailsActivity;
import crc.oneapp.modules.chainStation.ChainStationMarkerManager;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.cluster.ClusterCamera;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.evStation.EVStationDetailsActivity;
import crc.oneapp.modules.evStation.EVStationMarkerManager;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.expressLanes.ExpressLaneMarkerManager;
import crc.oneapp.modules.expressLanes.ExpressLanesDetailsActivity;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureOverlayManager;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.milepoints.model.MilePoints;
import crc.oneapp.modules.mountainPass.MountainPassDetailsActivity;
import crc.oneapp.modules.mountainPass.MountainPassMarkerManager;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoActivity;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoMarkerManager;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideActivity;
import crc.oneapp.modules.parkAndRide.ParkAndRideMarkerManager;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.postedBridge.PostedBridgeMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaPollingTimer;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilter;
import crc.oneapp.modules.restAreas.request.RequestParamsRestAreaGeometryFilterForRoadways;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomDetailsActivity;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomMarkerManager;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.rwis.RwisMarkerManager;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.scenicByways.ScenicBywaysDetailsActivity;
import crc.oneapp.modules.scenicByways.ScenicBywaysMarkerManager;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.searching.OverLaySearchResult;
import crc.oneapp.modules.signs.RoadSignsMarkerManager;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.PlowCameraMarkerManager;
import crc.oneapp.modules.snowplows.PlowLocationMarkerManager;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.TruckRampsDetailsActivity;
import crc.oneapp.modules.truckRamps.TruckRampsMarkerManager;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.modules.truckStopsPOE.TruckStopsDetailsActivity;
import crc.oneapp.modules.truckStopsPOE.TruckStopsMarkerManager;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.modules.weighStation.WeighStationMarkerManager;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;
import crc.oneapp.ui.favorites.MyFavoritesActivity;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.model.Bounds;
import crc.oneapp.ui.favorites.fragments.model.EndWayPoint;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.Leg;
import crc.oneapp.ui.favorites.fragments.model.StartWayPoint;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.restAreaAlbum.RestAreaDetailsActivity;
import crc.oneapp.ui.root.LocationClientActivity;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayRouteModel;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.ArrowHead;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;
import crc.oneapp.util.ViewModelFactory;
import crc.publicaccountskit.PublicAccountsController;
import crc.publicaccountskit.models.PublicAccount;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;
import crc.usertripskit.models.Waypoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

import regionalWinterDriving.RegionalWinterDrivingLayerCollection;
import regionalWinterDriving.RegionalWinterDrivingMarkerManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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

    /**
     * Static, so the last zoom value is shared by every instance of this fragment.
     * milePointersOnMap reads it to decide whether mile markers are shown.
     */
    private static float ZOOM_LEVEL;
    // MARK: Private Static Variables
    // Tag used for logging & debugging.
    private static final String LOG_TAG = "MapManagerFragment";
    private static final String TAG = "MapManagerFragment";

    public static final int ALBUM_OPEN_REQUEST_CODE = 10;
    public static boolean flgSearchNearby = false;
    /**
     * Search-type keys compared with typeSearch by equals. Changing a value changes which
     * filtering and result branch a search takes.
     *
     * typeSearch is compared to these values with equals, so a changed value must still match what
     * callers assign.
     */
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

    /**
     * Static route that trip favorites are built from. Only the first route and its first leg are
     * read.
     */
    private static RouteGoogleDirectionModel staticRouteGoogleDirectionModel;

    private RootActivity mRootActivity;
    private static  String PLACE_NAME = "";
    /**
     * Static and mutable. An empty value means no custom name, and the generic label is used.
     */
    public static  String CUSTOM_PLACE_NAME = "";
    /**
     * Static, so the value is shared by every instance of this fragment. It picks whether
     * createCustomPlaceFavorite builds a place favorite or a trip favorite.
     *
     * Static, so the value survives across fragment instances. It is written only in the
     * completion branches of OnIdleCameraSearchEventListener.updateMap.
     */
    private static  boolean isPlace;

    // MARK: Private Member Variables
    private PublicAccountsController controller;
    private PublicAccount publicAccount;
    private GoogleMap mMap;
    /**
     * Must be set up before any mile marker icon is loaded, because loadIconForMarker uses it on
     * every cache miss.
     */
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
    private int roadwayFips;
    private String roadwayName;
    /**
     * Passed unchanged to SearchRoute for route and roadway searches.
     */
    private ArrayList<Object> roadwayCoordinates = new ArrayList<>();

    private RestAreasCustomCollection mRestAreasCustomCollection;
    private RestAreasCustomMarkerManager mRestAreasCustomMarkerManager;

    private RoadSignCollection mRoadSignCollection;
    private RoadSignsMarkerManager mRoadSignMarkerManager;

    // camera listeners
    private OnIdleCameraChangeListener mOnIdleCameraChangeListener;
    private OnIdleCameraSearchEventListener mOnIdleCameraSearchEventListener;
    private WorksitePreferences.EventCheckedInListener mEventCheckedInListener;

    // search and route drawing
    private Marker mStartDestination;
    private Marker mEndDestination;
    private List<Marker> mWaypointsMarker;
    private Polyline mSearchRoutePolyline;
    private ArrayList<Polyline> m_arrowPolylines;
    private Polyline m_directionPolyline;
    /**
     * These map objects are kept so the next cone change or a clear can remove them from the map.
     */
    private Polygon m_knowledgeConePolygon;
    /**
     * Holds only the polygon added last, so removeMaskedMap removes only that one.
     *
     * Its first hole is the area used by custom-drawn filtering. It must be set before a pass that
     * takes that path completes.
     */
    private Polygon mutablePolygon;
    /**
     * Bounds saved as a place favorite. While it is null, asking for a new place favorite does
     * nothing.
     *
     * Null until a search sets a viewport. While it is null, searches fall back to the visible map
     * region and no fuelling-station fetch is made.
     */
    private LatLngBounds viewPort = null;
    private List<Polyline> mPolylineList = new ArrayList<>();
    private boolean isDialogShowing = false;
    /**
     * Outline of the area most recently masked by showMaskedMap(List). removeMaskedMap clears it.
     */
    private List<LatLng> placeOrCustomDrawnCoordinateList = null;
    /**
     * Names of services whose fetch failed, shown together in one alert. Being a set, repeated
     * failures of the same service appear once. It is cleared only when the user presses OK, so
     * failures pile up while the alert is open.
     *
     * A set, so adding the same string twice keeps a single entry.
     */
    private final Set<String> failedServiceNames = new HashSet<>();
    /**
     * Maps the lat+lng+ref key of each mile point to the marker currently on the map for it.
     */
    private final HashMap<String, Marker> mileMarkersList = new HashMap<>();

    // timers and tiles
    private Timer mWeatherRadarTimer;
    private Timer m_snowplowPollingTimer;
    private Timer m_tgDelayPollingTimer;
    private TileOverlay weatherRadarTiles;
    private UrlTileProvider tileProvider;

    private boolean mUserSelectedPlowLocations = false;
    private boolean mUserSelectedPlowCameras = false;
    private boolean mInitialPlowCollectionFetchCompete = false;

    private boolean mMapNeedsCentering;

    private Observer<List<FavCamera>> mFavCameraList;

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
        mEventCheckedInListener = new WorksitePreferences.EventCheckedInListener() {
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
        };
        WorksitePreferences.getSharedInstance().addEventCheckInListener(mEventCheckedInListener);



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
        WorksitePreferences.getSharedInstance().removeEventCheckInListener(mEventCheckedInListener);
        if (mRestAreaPollingTimerListener != null) {
            RestAreaPollingTimer.getInstance(getRestAreaCollection()).removeListener(mRestAreaPollingTimerListener);
        }
        CameraPollingTimer.getInstance().removeListener(mCameraPollingTimerListener);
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
        getEventDelayCollection().removeListener(this);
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
    public void setCenter(LatLng center, boolean smoothAnimation) {
        float currentZoom = getMap().getCameraPosition().zoom;
        setCenter(center, currentZoom, smoothAnimation);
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
        Integer sectionNumber = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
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

    /**
     * The call is skipped while mRootActivity is null, so the color change is silently lost.
     */
    private void changeFavoriteButtonColor(int color) {
        if (mRootActivity != null) {
            mRootActivity.changeCustomFavoriteButtonColor(true, color);
        }
    }

    /**
     * The map is used only on the first call. Later calls return the cached manager even if a
     * different map is passed. Its markers go into the cluster group's normal marker collection,
     * which the other managers share.
     */
    private TruckStopsMarkerManager getTruckStopsMarkerManager(GoogleMap map) {
        if (mTruckStopsMarkerManager == null) {
            TruckStopsLayerCollection truckStopsLayerCollection = getTruckStopsLayerCollection();
            mTruckStopsMarkerManager = new TruckStopsMarkerManager(mRootActivity,
                    map, truckStopsLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mTruckStopsMarkerManager;
    }

    /**
     * Same caching rule as the truck stops manager: the manager is bound to the map and marker
     * collection from the first call.
     */
    private WeighStationMarkerManager getWeighStationMarkerManager(GoogleMap map) {
        if (mWeighStationMarkerManager == null) {
            WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
            mWeighStationMarkerManager = new WeighStationMarkerManager(mRootActivity, map, weighStationLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mWeighStationMarkerManager;
    }

    /**
     * This getter reads the map itself instead of taking it as a parameter, so it needs getMap to
     * be ready on first use. After that the cached manager is returned without touching the map.
     */
    private FuelingStationsMarkerManager getFuelingStationsMarkerManager() {
        if (mFuelingStationsMarkerManager == null) {
            GoogleMap map = getMap();
            FuelingStationCollection fuelingStationCollection = getFuelingStationCollection();
            MarkerManager.Collection markerCollection = getClusterGroupManager(map).getNormalMarkerCollection();
            mFuelingStationsMarkerManager = new FuelingStationsMarkerManager(mRootActivity, map, fuelingStationCollection, markerCollection);

        }
        return mFuelingStationsMarkerManager;
    }

    private RestAreaCollection getRestAreaCollection() {
        if (mRestAreaCollection == null) {
            mRestAreaCollection = new RestAreaCollection();
            // The collection is published to SharedDataWrapper under its class name once, on
            // creation. Other screens reading that key see this same instance.
            SharedDataWrapper.getInstance().setData(mRestAreaCollection, RestAreaCollection.class.getName());
        }
        return mRestAreaCollection;
    }

    /**
     * The manager is built over the lazily created mountain pass collection, so the collection
     * exists before the manager that reads it.
     */
    private MountainPassMarkerManager getMountainPassMarkerManager(GoogleMap map) {
        if (mMountainPassMarkerManager == null) {
            MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
            mMountainPassMarkerManager = new MountainPassMarkerManager(mRootActivity,
                    map, mountainPassLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());

        }
        return mMountainPassMarkerManager;
    }

    /**
     * The manager and getChainStationLayerCollection share one collection instance.
     */
    private ChainStationMarkerManager getChainStationMarkerManager(GoogleMap map) {
        if (mChainStationMarkerManager == null) {
            ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
            mChainStationMarkerManager = new ChainStationMarkerManager(mRootActivity,
                    map, chainStationLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mChainStationMarkerManager;
    }

    /**
     * The map is used only when the manager is first created.
     */
    private OtherStatesInfoMarkerManager getOtherStatesInfoMarkerManager(GoogleMap map) {
        if (mOtherStatesInfoMarkerManager == null) {
            OtherStatesInfoLayerCollection otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection();
            mOtherStatesInfoMarkerManager = new OtherStatesInfoMarkerManager(mRootActivity,
                    map, otherStatesInfoLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mOtherStatesInfoMarkerManager;
    }

    /**
     * The manager is bound to the map and normal marker collection from the first call only.
     */
    private RegionalWinterDrivingMarkerManager getRegionalWinterDrivingMarkerManager(GoogleMap map) {
        if (mRegionalWinterDrivingMarkerManager == null) {
            RegionalWinterDrivingLayerCollection regionalWinterDrivingLayerCollection = getRegionalWinterDrivingLayerCollection();
            mRegionalWinterDrivingMarkerManager = new RegionalWinterDrivingMarkerManager(mRootActivity,
                    map, regionalWinterDrivingLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRegionalWinterDrivingMarkerManager;
    }

    /**
     * The manager is bound to the map and normal marker collection from the first call only.
     */
    private EVStationMarkerManager getEVStationMarkerManager(GoogleMap map) {
        if (mEVStationMarkerManager == null) {
            EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection();
            mEVStationMarkerManager = new EVStationMarkerManager(mRootActivity,
                    map, evStationLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mEVStationMarkerManager;
    }

    private WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            mWeighStationLayerCollection = new WeighStationLayerCollection();
        }
        return mWeighStationLayerCollection;
    }

    private ChainStationLayerCollection getChainStationLayerCollection() {
        if (mChainStationLayerCollection == null) {
            mChainStationLayerCollection = new ChainStationLayerCollection();
        }
        return mChainStationLayerCollection;
    }

    private OtherStatesInfoLayerCollection getOtherStatesInfoLayerCollection() {
        if (mOtherStatesInfoLayerCollection == null) {
            mOtherStatesInfoLayerCollection = new OtherStatesInfoLayerCollection();
        }
        return mOtherStatesInfoLayerCollection;
    }

    private RegionalWinterDrivingLayerCollection getRegionalWinterDrivingLayerCollection() {
        if (mRegionalWinterDrivingLayerCollection == null) {
            mRegionalWinterDrivingLayerCollection = new RegionalWinterDrivingLayerCollection();
        }
        return mRegionalWinterDrivingLayerCollection;
    }

    private EVStationLayerCollection getEVStationLayerCollection() {
        if (mEvStationLayerCollection == null) {
            mEvStationLayerCollection = new EVStationLayerCollection();
        }
        return mEvStationLayerCollection;
    }

    private FuelingStationCollection getFuelingStationCollection() {
        if (mFuelingStationCollection == null) {
            mFuelingStationCollection = new FuelingStationCollection();
            SharedDataWrapper.getInstance().setData(mFuelingStationCollection, FuelingStationCollection.class.getName());
        }
        return mFuelingStationCollection;
    }

    private FuelingStationCollection getFuelingStationSearchCollection() {
        if (mFuelingStationSearchCollection == null) {
            mFuelingStationSearchCollection = new FuelingStationCollection();
            // This search collection is registered under the same key as the main fueling
            // collection. Whichever getter runs last owns that key in SharedDataWrapper.
            SharedDataWrapper.getInstance().setData(mFuelingStationSearchCollection, FuelingStationCollection.class.getName());
        }
        return mFuelingStationSearchCollection;
    }

    private MilePointLayer getMilePointLayer() {
        if (mMilePointLayer == null) {
            mMilePointLayer = new MilePointLayer();
        }

        return mMilePointLayer;
    }

    private TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsLayerCollection == null) {
            mTruckRampsLayerCollection = new TruckRampsLayerCollection();
        }
        return mTruckRampsLayerCollection;
    }

    private ScenicBywaysLayerCollection getScenicBywaysLayerCollection() {
        if (mScenicBywaysLayerCollection == null) {
            mScenicBywaysLayerCollection = new ScenicBywaysLayerCollection();
        }
        return mScenicBywaysLayerCollection;
    }

    private RestAreasCustomCollection getRestAreasCustomCollection() {
        if (mRestAreasCustomCollection == null) {
            mRestAreasCustomCollection = new RestAreasCustomCollection();
        }
        return mRestAreasCustomCollection;
    }

    private ExpressLanesLayerCollection getExpressLanesLayerCollection()

    {
        if (mExpressLanesLayerCollection == null) {
            mExpressLanesLayerCollection = new ExpressLanesLayerCollection();
        }
        return mExpressLanesLayerCollection;
    }

    /**
     * Park-and-ride is registered in SharedDataWrapper on creation. Truck ramps, scenic byways and
     * express lanes are not.
     */
    private ParkAndRideLayerCollection getParkAndRideLayerCollection() {
        if (mParkAndRideLayerCollection == null) {
            mParkAndRideLayerCollection = new ParkAndRideLayerCollection();
            SharedDataWrapper.getInstance().setData(mParkAndRideLayerCollection, ParkAndRideLayerCollection.class.getName());
        }
        return mParkAndRideLayerCollection;
    }

    private TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            mTruckStopsLayerCollection = new TruckStopsLayerCollection();
        }
        return mTruckStopsLayerCollection;
    }

    private MountainPassLayerCollection getMountainPassLayerCollection() {
        if (mMountainPassLayerCollection == null) {
            mMountainPassLayerCollection = new MountainPassLayerCollection();
        }
        return mMountainPassLayerCollection;
    }

    /**
     * The rest area collection is created first, which also registers it in SharedDataWrapper.
     */
    private RestAreaMarkerManager getRestAreaMarkerManager(GoogleMap map) {
        if (mRestAreaMarkerManager == null) {
            RestAreaCollection restAreaCollection = getRestAreaCollection();
            mRestAreaMarkerManager = new RestAreaMarkerManager(mRootActivity,
                    map, restAreaCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRestAreaMarkerManager;
    }

    private CameraCollection getCameraCollection() {
        if (mCameraCollection == null) {
            mCameraCollection = new CameraCollection();
            // When cameras are disabled, the collection is created but never fetched, never gets
            // this fragment as listener and is not registered in SharedDataWrapper. Later calls
            // return that same empty instance, because the null check above no longer passes.
            if (AppModuleConfigurator.areCamerasEnabled(mRootActivity)) {
                boolean rwisEnabled = mRootActivity.getResources().getBoolean(crc.oneapp.R.bool.rwis_enabled);
                boolean severeWeatherCamsEnabled = mRootActivity.getResources().getBoolean(crc.oneapp.R.bool.severe_weather_cameras_enabled);
                // The second fetch argument is true only when both RWIS and severe-weather cameras
                // are enabled. If either flag is off, it is false.
                if (severeWeatherCamsEnabled && rwisEnabled)
                    mCameraCollection.fetch(mRootActivity, true);
                else
                    mCameraCollection.fetch(mRootActivity, false);
                // The listener is added after fetch is started. Callbacks depend on the
                // collection's own threading to arrive after this line.
                mCameraCollection.addListener(this);
                // This collection is registered under its runtime class name. The other
                // collections use a class literal.
                SharedDataWrapper.getInstance().setData(mCameraCollection, mCameraCollection.getClass().getName());
            }
        }
        return mCameraCollection;
    }

    private EventMapFeatureCollection getEventMapFeatureCollection() {
        if (mEventMapFeatureCollection == null) {
            // This collection is constructed with the activity, so mRootActivity must be set
            // before the first call.
            mEventMapFeatureCollection = new EventMapFeatureCollection(mRootActivity);
            SharedDataWrapper.getInstance().setData(mEventMapFeatureCollection, EventMapFeatureCollection.class.getName());
        }
        return mEventMapFeatureCollection;
    }

    private FutureEventMapFeatureCollection getFutureEventMapFeatureCollection() {
        if (mFutureEventMapFeatureCollection == null) {
            // This collection is constructed with the activity, so mRootActivity must be set
            // before the first call.
            mFutureEventMapFeatureCollection = new FutureEventMapFeatureCollection(mRootActivity);
            SharedDataWrapper.getInstance().setData(mFutureEventMapFeatureCollection, FutureEventMapFeatureCollection.class.getName());
        }
        return mFutureEventMapFeatureCollection;
    }

    private EventReportCollection getEventReportCollection() {
        if (mEventReportCollection == null) {
            mEventReportCollection = new EventReportCollection();
            SharedDataWrapper.getInstance().setData(mEventReportCollection, EventReportCollection.class.getName());
        }
        return mEventReportCollection;
    }

    private FutureEventReportCollection getFutureEventReportCollection() {
        if (mFutureEventReportCollection == null) {
            mFutureEventReportCollection = new FutureEventReportCollection();
            SharedDataWrapper.getInstance().setData(mFutureEventReportCollection, FutureEventReportCollection.class.getName());
        }
        return mFutureEventReportCollection;
    }

    private EventDelayCollection getEventDelayCollection() {
        if (m_eventDelayCollection == null) {
            // The process-wide shared instance is cached here. Clearing the field does not create
            // a new collection; it only re-fetches the same shared one.
            m_eventDelayCollection = EventDelayCollection.getSharedInstance();
        }
        return m_eventDelayCollection;
    }

    /**
     * This manager receives the whole cluster group manager, not only its normal marker
     * collection. It also creates and registers the event map feature collection if that does not
     * exist yet.
     */
    private EventMapFeatureOverlayManager getEventMapFeatureOverlayManager(GoogleMap map) {
        if (mEventMapFeatureOverlayManager == null) {
            mEventMapFeatureOverlayManager = new EventMapFeatureOverlayManager(mRootActivity,
                    map, getEventMapFeatureCollection(), getClusterGroupManager(map));
        }
        return mEventMapFeatureOverlayManager;
    }

    /**
     * Builds a Single that runs two nearby-event queries for the visible map region on the io
     * scheduler and delivers the combined list on the main thread. Nothing is sent until the
     * caller subscribes.
     */
    private Single<List<EventReport>> getEventReportList() {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        List<EventReport> eventReportList = new ArrayList<>();
        // The bounds are read when this method is called, not when the Single is subscribed to. A
        // later subscription still queries the region visible at creation time. This must run on
        // the main thread because it reads the map projection.
        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        //Visible map bounds as [southwest longitude, southwest latitude, northeast longitude, northeast latitude].
        String eventLocation = "[" + latLngBounds.southwest.longitude + "," + latLngBounds.southwest.latitude + "," + latLngBounds.northeast.longitude + "," + latLngBounds.northeast.latitude + "]";
        //Fetching the selected event classifications.
        MapLayerCollection mapLayerCollection = getMapLayerCollection();
        ArrayList<String> selectedEventClassifications = mapLayerCollection.getSelectedEventClassifications();
        //Keeping only the selected Current and Future event classifications.
        String[] eventClassifications = getResources().getStringArray(crc.oneapp.R.array.currentAndFutureEventClassifications);
        List<String> currentAndFutureEventList = new ArrayList<>(Arrays.asList(eventClassifications));
        // retainAll keeps the order of the resource array, not the user's selection order.
        // Classifications the user selected that are not in this array are dropped. For example,
        // an array of [A, B, C] with selection [C, A, X] gives "A,C".
        currentAndFutureEventList.retainAll(selectedEventClassifications);
        String eventTypes = String.join(",", currentAndFutureEventList);
        // flatMapIterable followed by toList collapses everything the service emits into a single
        // list. An empty response still yields one empty list, so the zip below is never starved.
        Observable<List<EventReport>> currentAndFutureEventLists = apiService.getNearByEventList(getActivity().getResources().getString(crc.oneapp.R.string.setMaxBeginDateOffset), eventTypes, eventLocation)
                .subscribeOn(Schedulers.io())
                .flatMapIterable(eventReports -> eventReports)
                .toList()
                .toObservable();

        //Keeping only the selected Current event classifications.
        String[] currentEventClassification = getResources().getStringArray(crc.oneapp.R.array.currentEventClassifications);
        List<String> currentEventList = new ArrayList<>(Arrays.asList(currentEventClassification));
        // Same filtering as above, against the current-only array, so the two queries can ask for
        // different type lists.
        currentEventList.retainAll(selectedEventClassifications);
        eventTypes = String.join(",", currentEventList);
        // This query uses the same bounds as the first but a different date offset resource, and
        // only the current classifications.
        Observable<List<EventReport>> currentEventLists = apiService.getNearByEventList(getActivity().getResources().getString(crc.oneapp.R.string.futureOffsetUntilIconChange), eventTypes, eventLocation)
                .subscribeOn(Schedulers.io())
                .flatMapIterable(eventReports -> eventReports)
                .toList()
                .toObservable();
        // Each source emits exactly one list because of toList, so zip emits once and
        // singleOrError always has one item. The result holds the first query's reports followed
        // by the second's. Reports returned by both queries are not de-duplicated.
        return Observable.zip(currentAndFutureEventLists, currentEventLists, (events, futureEvents) -> {
            List<EventReport> futureAndCurrentEvents = new ArrayList<EventReport>();
            futureAndCurrentEvents.addAll(events);
            futureAndCurrentEvents.addAll(futureEvents);
            return futureAndCurrentEvents;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).singleOrError();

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
            m_snowplowPollingTimer.schedule(new TimerTask() {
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
        int sectionSearchNumber = mMapManagerFragmentViewModel.getSectionSearchNumber().getValue();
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
                            public void onFetchableSuccess(Place place) {
                                HashMap <String, Integer> screenSizeOfDevice = Common.getScreenSizeOfDevice();
                                int width = screenSizeOfDevice.get("width");
                                // The bounds box is 120% of the screen height with 1% of the width
                                // as padding; on a 1080 x 1920 screen that is 1080 x 2304 with 10
                                // px padding.
                                int height = (int) (screenSizeOfDevice.get("height")*1.20);
                                mMapManagerFragmentViewModel.setPlaceSearchResult(place);
                                    viewPort = place.getViewport();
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
            roadwayFips=data.getIntExtra("FIPS",Integer.parseInt(mRootActivity.getString(R.string.fips)));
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
                LatLngBounds mapBoundsByRadius = MapHelper.sharedInstance().getMapBoundsByRadius(latLng, RADIUS_NEARBY);
                // moveCamera without animation makes the idle event fire right away; zero padding
                // keeps the exact radius box.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mapBoundsByRadius, 0));
            } else {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Current Location was null");
            }
        }
    }

    /**
     * Refreshes each selected overlay type (events, future events, mile markers) and always
     * refreshes the fueling station icons. When useTimeInterval is true and follow-me is on, event
     * fetches are held back unless 30 seconds have passed since the last recorded update.
     */
    public void updateMapOverlays(boolean useTimeInterval) {
        MapLayerCollection mapLayerCollection = getMapLayerCollection();

        boolean showEventMapFeatures = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
        boolean showFutureEvent = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
        boolean showMilePointers = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MILE_MARKER);


        if (showEventMapFeatures) {



            boolean shouldUpdate = true;
            // The 30-second throttle applies only when both the caller asks for it and follow-me
            // is enabled. Otherwise every call fetches.
            if (useTimeInterval && AppModuleConfigurator.getSharedInstance().followMe() == true) {
               Date now = new Date();
                if (mLastEventMapFeatureUpdateTime == null || (now.getTime() - mLastEventMapFeatureUpdateTime.getTime() < MIN_EVENT_REPORT_UPDATE_TIME)) {
                    shouldUpdate = false;
                    CrcLogger.LOG_INFO("MapManagerFragment", "Time interval is too short. Not updating event map features");
                }
            }
            if (shouldUpdate == true ) {
                // The timestamp is recorded when the fetch is scheduled, not when it runs or
                // finishes. The fetch itself starts 500 ms later.
                mLastEventMapFeatureUpdateTime = new Date();
                updateEventMapFeatureAndEventReport();
            }
        }

        // This branch reads and writes the same timestamp as the event branch above. A fetch
        // scheduled there counts toward this branch's 30-second window in the same call.
        if (showFutureEvent) {
            boolean shouldUpdate = true;
            if (useTimeInterval && AppModuleConfigurator.getSharedInstance().followMe() == true) {
                Date now = new Date();
                //throttle to one fetch every 30 seconds
                if (mLastEventMapFeatureUpdateTime == null || (now.getTime() - mLastEventMapFeatureUpdateTime.getTime() < MIN_EVENT_REPORT_UPDATE_TIME)) {
                    shouldUpdate = false;
                    CrcLogger.LOG_INFO("MapManagerFragment", "Time interval is too short. Not updating event map features");
                }
            }
            if (shouldUpdate == true ) {
                mLastEventMapFeatureUpdateTime = new Date();
                updateFutureEventMapFeatureAndEventReport();
            }

        }
        // This runs on every call, whatever layers are selected.
        getFuelingStationsMarkerManager().updateMarkerIcon();

        if (showMilePointers) {
            milePointersOnMap();
        }
    }

    /**
     * Fetches event map features and event reports after a short delay.
     */
    private void updateEventMapFeatureAndEventReport() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is passed with registration off. The results reach only listeners
                // that were already registered on the collections.
                fetchEventMapFeatures(MapManagerFragment.this, false);
                fetchEventReport(MapManagerFragment.this, false);
            }
        }, 500);
    }

    /**
     * Fetches future event map features and future event reports after a short delay.
     */
    private void updateFutureEventMapFeatureAndEventReport() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchFutureEventMapFeatures(MapManagerFragment.this, false, true);
                fetchFutureEventReport(MapManagerFragment.this, false, true);
            }
        }, 500);
    }

    private void fetchEventMapFeatures(Fetchable.FetchableListener listener, boolean shouldRegisterListener) {
        List<String> selectedEventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();

        //Make sure there are classification selected and this activity context isn't destroyed.
        if ((selectedEventClassifications.size() > 0) && (false == Common.isContextDestroyed(getActivity()))) {
            GoogleMap map = getMap();
            LatLngBounds latLngBounds = map.getProjection()
                    .getVisibleRegion().latLngBounds;

            EventMapFeatureCollection.FetchParamsBuilder fetchParamsBuilder = new EventMapFeatureCollection.FetchParamsBuilder()
                    .setEventClassifications(selectedEventClassifications)
                    .setBounds(latLngBounds)
                    .setZoom((int) map.getCameraPosition().zoom)
                    .setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));

            try {
                if ((null != listener) && shouldRegisterListener) {
                    eventMapFeatureCollection.addListener(listener);
                }

                eventMapFeatureCollection.fetch(fetchParamsBuilder.toJSON());

            } catch (JSONException exception) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + exception);
            }
        }
        else {
            // This clears any earlier results, so turning every classification off empties the
            // layer.
            eventMapFeatureCollection.reset();
        }
    }

    private void fetchFutureEventMapFeatures(Fetchable.FetchableListener listener, boolean shouldRegisterListener, boolean useMaxOffset) {
        boolean showFuturePlanedEvent = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
        List<String> selectedEventClassifications = new ArrayList<>();
        // Future events ignore per-classification selection. Either every classification in the
        // resource array is requested, or none are.
        if (showFuturePlanedEvent == true) {

            // we only show all future events at once.
            selectedEventClassifications.addAll(Arrays.asList(getResources().getStringArray(R.array.futureEventClassifications)));
        }


        FutureEventMapFeatureCollection eventMapFeatureCollection = getFutureEventMapFeatureCollection();

        //Make sure there are classification selected and this activity context isn't destroyed.
        if ((selectedEventClassifications.size() > 0) && (!Common.isContextDestroyed(getActivity()))) {
            GoogleMap map = getMap();
            LatLngBounds latLngBounds = map.getProjection()
                    .getVisibleRegion().latLngBounds;

            FutureEventMapFeatureCollection.FetchParamsBuilder fetchParamsBuilder = new FutureEventMapFeatureCollection.FetchParamsBuilder()
                    .setEventClassifications(selectedEventClassifications)
                    .setBounds(latLngBounds)
                    .setZoom((int) map.getCameraPosition().zoom);

            // The window for future features uses two string resources as its outer and inner
            // begin-date offsets.
            fetchParamsBuilder.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));
            fetchParamsBuilder.setMinBeginDateOffset(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));

            try {
                if ((null != listener) && shouldRegisterListener) {
                    eventMapFeatureCollection.addListener(listener);
                }

                // Only JSON building failures are caught here. Other exceptions from fetch
                // propagate to the caller.
                eventMapFeatureCollection.fetch(fetchParamsBuilder.toJSON());

            } catch (JSONException exception) {

                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + exception);

            }
        }
        else {
            eventMapFeatureCollection.reset();
        }
    }

    private void fetchEventReport(Fetchable.FetchableListener listener, boolean shouldRegisterListener) {
        List<String> selectedEventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        EventReportCollection eventReportCollection = getEventReportCollection();

        //Make sure there are classification selected and the activity is available.
        if ((selectedEventClassifications.size() > 0) && (null != getActivity())) {
            GoogleMap map = getMap();
            LatLngBounds latLngBounds;
            //use the saved viewport when there is one, otherwise the visible region.
            if (viewPort != null) {
                latLngBounds = viewPort;
            }
            else {
                latLngBounds = map.getProjection()
                        .getVisibleRegion().latLngBounds;

            }
            EventReportCollection.FetchParamsBuilder fetchParamsBuilder = new EventReportCollection.FetchParamsBuilder()
                    .setEventClassifications(selectedEventClassifications)
                    .setBounds(latLngBounds)
                    .setZoom((int) map.getCameraPosition().zoom)
                    .setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));

            try {
                if ((null != listener) && shouldRegisterListener) {
                    eventReportCollection.addListener(listener);
                }

                // Every exception is caught here, not only JSON errors, so a failing fetch is
                // logged and the previous reports stay in place.
                eventReportCollection.fetch(getActivity(), fetchParamsBuilder.toMap());

            } catch (Exception exception) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + exception);
            }
        }
        else {
            eventReportCollection.reset();
        }
    }

    /**
     * useMaxOffset selects between the configured begin-date window and zero offsets.
     */
    private void fetchFutureEventReport(Fetchable.FetchableListener listener, boolean shouldRegisterListener, boolean useMaxOffset) {
        List<String> selectedEventClassifications = new ArrayList<>();

        // The classifications always come from resources and never from the layer selection. This
        // list is empty only if that array is empty.
        selectedEventClassifications.addAll(Arrays.asList(getResources().getStringArray(R.array.futureEventClassifications)));


        FutureEventReportCollection eventReportCollection = getFutureEventReportCollection();

        //Make sure there are classification selected.
        if (selectedEventClassifications.size() > 0) {
            GoogleMap map = getMap();
            LatLngBounds latLngBounds;
            //use the saved viewport when there is one, otherwise the visible region.
            if (viewPort != null) {
                latLngBounds = viewPort;
            }
            else {
                latLngBounds = map.getProjection()
                        .getVisibleRegion().latLngBounds;

            }
            FutureEventReportCollection.FetchParamsBuilder fetchParamsBuilder = new FutureEventReportCollection.FetchParamsBuilder()
                    .setEventClassifications(selectedEventClassifications)
                    .setBounds(latLngBounds)
                    .setZoom((int) map.getCameraPosition().zoom);
            if (useMaxOffset) {
                fetchParamsBuilder.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));
                fetchParamsBuilder.setMinBeginDateOffset(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
            } else {
                // With useMaxOffset false, both offsets are sent as "0" instead of the configured
                // window.
                fetchParamsBuilder.setMaxBeginDateOffset("0");
                fetchParamsBuilder.setMinBeginDateOffset("0");
            }


            try {
                if ((null != listener) && shouldRegisterListener) {
                    eventReportCollection.addListener(listener);
                }

                // This fetch passes getContext(), while the event report fetch passes
                // getActivity().
                eventReportCollection.fetch(getContext(), fetchParamsBuilder.toMap());

            } catch (Exception exception) {

                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + exception);

            }
        }
        else {
            eventReportCollection.reset();
        }
    }

    /**
     * Requests snowplows with two age thresholds taken from the module configuration.
     */
    private void fetchSnowplows() {
        SnowplowCollection snowplowCollection = getSnowplowCollection();

        // Offsets are the configured thresholds converted from minutes to milliseconds.
        HashMap<String, String> params = new HashMap<String, String>(2);
        // Minutes are converted to milliseconds in int arithmetic. For example, 15 minutes becomes
        // 15 * 60 * 1000 = 900000. Values above about 35791 minutes overflow an int.
        int currentImagePlowOffset = AppModuleConfigurator.getSharedInstance().getSnowplowCurrentImageThresholdInMinutes() * 60 * 1000;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        params.put("lastUpdatedImagePlowOffset", String.format(Locale.US, "%d", currentImagePlowOffset));
        int currentLocationPlowOffset =  AppModuleConfigurator.getSharedInstance().getSnowplowCurrentLocationThresholdInMinutes() * 60 * 1000;
        params.put("lastUpdatedLocationPlowOffset", String.format(Locale.US, "%d", currentLocationPlowOffset));

        snowplowCollection.fetch(mRootActivity, params);
    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayers, MapLayerModel model) {
        // The no-internet dialog is only informational. The selection change below is still
        // applied.
        if ((null != mRootActivity) && (false ==  mRootActivity.isInternetAvailable())) {
            mRootActivity.noInternetDialog();
        }
        onMapLayerSelectionChange(model, true);
    }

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
                if (weatherRadarTiles != null) {
                    weatherRadarTiles.remove();
                }
                weatherRadarTiles = getMap().addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));
                // A transparency of 0.70 lets about 30% of the radar image show, so the roads
                // underneath stay readable.
                weatherRadarTiles.setTransparency((float) 0.70);

            }
        });
    }

    /*
    Hide the weather radar tiles;
     */
    private void hideWeatherRadar() {
        // If the overlay was never created there is nothing to remove, but the timer is still
        // stopped so no later refresh brings it back.
        if (weatherRadarTiles != null) {
            weatherRadarTiles.remove();
            weatherRadarTiles.clearTileCache();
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

    /**
     * Registers this fragment for updates before the fetch starts, so the first result is not
     * missed. The fetch then runs 300 ms later.
     */
    private void regionalWinterDrivingLayerSelection(final MapManagerFragment fragment) {
        final RegionalWinterDrivingLayerCollection regionalWinterDrivingLayerCollection = getRegionalWinterDrivingLayerCollection();
        regionalWinterDrivingLayerCollection.addListener(fragment);
        // Wait 300ms, then fetch
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                regionalWinterDrivingLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    /**
     * Same pattern as the winter driving layer: listen first, then fetch after 300 ms.
     */
    private void evStationLayerSelection(final MapManagerFragment fragment) {
        final EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection();
        evStationLayerCollection.addListener(fragment);
        // Wait 300ms, then fetch
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                evStationLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    /*
    When data gets fetched
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object object) {
        // Icon sizes are recomputed from the current zoom on every fetch result, before any
        // collection is stored.
        changeIconSize(getMap().getCameraPosition().zoom);
        ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();

        if (fetchable instanceof EventMapFeatureCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "EventMapFeatureCollection");
        }

        if (fetchable instanceof EventReportCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "EventReportCollection");
        }

        if (fetchable instanceof RegionalWinterDrivingLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "RegionalWinterDrivingLayerCollection");
        }

        if (fetchable instanceof FutureEventMapFeatureCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "FutureEventMapFeatureCollection");
        }

        if (fetchable instanceof FutureEventReportCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "FutureEventReportCollection");
        }

        // Each branch below stores the fetched collection in the shared holder, so other screens
        // can read the latest data. A fetchable matches at most one type here.
        if (fetchable instanceof CameraCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Camera");
            shareDataHelper.setCameraCollection((CameraCollection) fetchable);
            // set the camera Loading state disabled
            CameraHelper.saveCameraLoadingState(mRootActivity, false);
        }


        if (fetchable instanceof RwisCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Rwis ");
            shareDataHelper.setRwisCollection((RwisCollection) fetchable);
        }

        if (fetchable instanceof RestAreaCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Rest Area");
            shareDataHelper.setRestAreaCollection((RestAreaCollection) fetchable);
        }

        if (fetchable instanceof ChainStationLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Chain station");
            shareDataHelper.setChainStationLayerCollection((ChainStationLayerCollection) fetchable);
        }

        if (fetchable instanceof WeighStationLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Weigh station");
            shareDataHelper.setWeighStationLayerCollection((WeighStationLayerCollection) fetchable);
        }

        if (fetchable instanceof TruckStopsLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Truck station");
            shareDataHelper.setTruckStopsLayerCollection((TruckStopsLayerCollection) fetchable);
        }

        if (fetchable instanceof TruckRampsLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Truck Ramps");
            shareDataHelper.setTruckRampsLayerCollection((TruckRampsLayerCollection) fetchable);
        }
        if (fetchable instanceof MountainPassLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Mountain Pass");
            shareDataHelper.setMountainPassLayerCollection((MountainPassLayerCollection) fetchable);
        }

        if (fetchable instanceof ScenicBywaysLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Scenic Byways");
            shareDataHelper.setScenicBywaysLayerCollection((ScenicBywaysLayerCollection) fetchable);
        }

        if (fetchable instanceof ExpressLanesLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Express lanes");
            shareDataHelper.setExpressLanesLayerCollection((ExpressLanesLayerCollection) fetchable);
        }

        // Delay information is consumed once. The listener is removed after the first result so
        // later delay fetches do not refresh event icons again. Icons are refreshed only while the
        // event layer is on.
        if (fetchable instanceof EventDelayCollection) {
            if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                refreshEventMapFeatures();
            }
            getEventDelayCollection().removeListener(this);
        }

        // Markers are switched on only when either sign layer is selected. Nothing here switches
        // them off.
        if (fetchable instanceof RoadSignCollection) {
            ShareDataHelper.getShareInstance().setRoadSignCollection((RoadSignCollection) fetchable);
            MapLayerCollection mapLayerCol = getMapLayerCollection();
            boolean shouldDisplayRoadMarkers = mapLayerCol.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                    mapLayerCol.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);
            if (shouldDisplayRoadMarkers) {
                getRoadSignsMarkerManager(getMap()).setShouldDisplayMarkers(shouldDisplayRoadMarkers);
            }
        }

        if (fetchable instanceof SnowplowCollection) {
            ShareDataHelper.getShareInstance().setSnowplowCollection((SnowplowCollection) fetchable);
        }
    }

    private void refreshEventMapFeatures() {
        final RootActivity activity = mRootActivity;
        CrcLogger.LOG_INFO("MapManagerFragment", "Refreshing event icons with current delay information");
        getEventMapFeatureOverlayManager(getMap()).refresh(activity, getMap());
    }

    /**
     * A custom listener method which is invoked when the Fetchable fails
     *
     * @param fetchable       the collection that fired the event
     * @param requestHashCode the error code of the failed fetch
     */

    @Override
    public void onFetchableFailure(final Fetchable fetchable, final int requestHashCode) {
        // An error has occurred while fetching information from the
        // respective endpoint.

        if ((fetchable instanceof EventMapFeatureCollection) || (fetchable instanceof EventReportCollection)) {

            // Event failures are logged here and added to the alert list further down.
            Log.d("MapManagerFragment", "Error - Events");
        }

        // Camera and event-delay failures exclude each other because one object is one type.
        if (fetchable instanceof CameraCollection) {
            Log.d("MapManagerFragment", "Error - Camera");
            failedServiceNames.add("Camera");
        } else if (fetchable instanceof EventDelayCollection) {
            // Removing the listener makes a failed delay fetch final, just like a successful one.
            getEventDelayCollection().removeListener(this);
            CrcLogger.LOG_ERROR("MapManagerFragment", "Fetch of event delay information failed. Error code is " + requestHashCode);

        }

        // Both event collections report under the single name "Event", so the alert shows it once.
        if ((fetchable instanceof EventMapFeatureCollection) || (fetchable instanceof EventReportCollection)) {
            failedServiceNames.add("Event");
        }

        if (fetchable instanceof RestAreaCollection) {
            failedServiceNames.add("Rest Area");
        }

        if (fetchable instanceof ChainStationLayerCollection) {
            failedServiceNames.add("Chain station");
        }

        if (fetchable instanceof WeighStationLayerCollection) {
            failedServiceNames.add("Weigh station");
        }

        if (fetchable instanceof TruckStopsLayerCollection) {
            failedServiceNames.add("Truck station");
        }

        if (fetchable instanceof TruckRampsLayerCollection) {
            failedServiceNames.add("Truck Ramps");
        }
        if (fetchable instanceof MountainPassLayerCollection) {
            failedServiceNames.add("Mountain Pass");
        }

        // Example: a camera failure and a rest area failure give "Camera,Rest Area" (in set
        // order), followed by the unavailable text.
        String result = StringUtils.join(failedServiceNames, ',');
        String alertText = result + "\n services are temporarily unavailable.";

        // While an alert is on screen, no second alert opens. New failures only add to the set.
        if (!isDialogShowing) {
            showDialog(alertText);
        }
    }

    /**
     * Builds the alert from a custom layout. Its OK button is the path that resets the flag and
     * empties the failure set.
     */
    public void showDialog(final String alert) {
        // Fetch callbacks may arrive off the main thread, and dialogs must be created on it.
        mRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = new AlertDialog.Builder(mRootActivity).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alertdialog, null);
                TextView txtMsg = dialogLayout.findViewById(R.id.alertMessage);
                txtMsg.setText(alert);
                Button button = dialogLayout.findViewById(R.id.ok_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset before dismissing so the next failure can open a fresh alert with
                        // only new names.
                        isDialogShowing = false;
                        dialog.dismiss();
                        failedServiceNames.clear();

                    }
                });
                dialog.setView(dialogLayout);
                // A transparent window background lets the custom layout's own shape show without
                // the default dialog frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                // The flag is set only after the dialog is actually shown, inside the posted task.
                isDialogShowing = true;
            }
        });
    }

    // Listener fired from knowledge cone.
    @Override
    public void knowledgeConeChanged(KnowledgeConeSector knowledgeConeSector) {

        final GoogleMap googleMap = getMap();
        // Removes the previous cone, direction line and arrows first. Without this, every change
        // would leave old shapes on the map.
        clearKnowledgeConePolygon();
        // display a straight polyline representing the direction of the knowledge
        // cone inside of the knowledge cone
        drawKnowledgeConePolyline(knowledgeConeSector, googleMap);

        // display the polygon of the current knowledge cone
        final Coordinate[] points = knowledgeConeSector.getPolygon().getCoordinates();
        PolygonOptions pOptions = new PolygonOptions();
        for (Coordinate currentPoint : points) {

            // JTS coordinates hold longitude in x and latitude in y, while LatLng takes latitude
            // first.
            pOptions.add(new LatLng(currentPoint.y, currentPoint.x));
        }
        // The width scales with the text scale factor. Example: a factor of 2 gives 6 px.
        pOptions.strokeWidth(3 * mRootActivity.getResources().getDisplayMetrics().scaledDensity);
        pOptions.strokeColor(ContextCompat.getColor(mRootActivity, R.color.knowledge_cone_color));
        pOptions.fillColor(ContextCompat.getColor(mRootActivity, R.color.knowledge_cone_color));
        m_knowledgeConePolygon = googleMap.addPolygon(pOptions);
    }

    /**
     * The direction line is drawn only when both end coordinates exist. Otherwise only the polygon
     * is shown.
     */
    private void drawKnowledgeConePolyline(KnowledgeConeSector knowledgeConeSector, GoogleMap googleMap) {

        if (knowledgeConeSector.getFirstCoordinate() != null
                && knowledgeConeSector.getSecondCoordinate() != null) {

            // draw polyline representing the direction of the arc of the polygon
            PolylineOptions slopePolyOptions = new PolylineOptions();
            ArrayList<LatLng> newPoints = new ArrayList<LatLng>(2);
            newPoints.add(knowledgeConeSector.getFirstCoordinate());
            newPoints.add(knowledgeConeSector.getSecondCoordinate());
            slopePolyOptions.addAll(newPoints);
            slopePolyOptions.width(3 * mRootActivity.getResources().getDisplayMetrics().scaledDensity);
            slopePolyOptions.color(ContextCompat.getColor(mRootActivity, R.color.knowledge_cone_color));
            m_directionPolyline = googleMap.addPolyline(slopePolyOptions);

            // Arrows are computed from the points of the line just added, so they follow its
            // direction.
            drawArrows(m_directionPolyline, googleMap);
        }
    }

    /**
     * The arrows are placed at intervals along the line. Here the arrow angle is 30 and the
     * interval and arrow line length are 20, in the units GeometryHelper uses.
     */
    private void drawArrows(Polyline polyline, GoogleMap googleMap) {
        double arrowAngle = 30.0;
        double intervalWidth = 20.0;
        double arrowLineWidth = 20.0;
        ArrayList<InterpolatedPoint> intermediatePoints = GeometryHelper.getDirectionPoints(
                (ArrayList<LatLng>) polyline.getPoints(), googleMap, intervalWidth, arrowLineWidth,
                arrowAngle, true);
        // The list is created lazily because clearKnowledgeConePolygon sets it to null.
        if (m_arrowPolylines == null) {
            m_arrowPolylines = new ArrayList<Polyline>();
        }
        for (InterpolatedPoint currentPoint : intermediatePoints) {
            ArrayList<Polyline> headLines = ArrowHead.buildOpenArrowWithPoint(currentPoint,
                    googleMap, false, mRootActivity);
            // Every arrow segment is kept so it can be removed individually later.
            m_arrowPolylines.addAll(headLines);
        }
    }

    /**
     * Each field is nulled after its shapes are removed, so calling this twice does nothing the
     * second time.
     */
    public void clearKnowledgeConePolygon() {
        if (m_knowledgeConePolygon != null) {
            m_knowledgeConePolygon.remove();
            m_knowledgeConePolygon = null;
        }

        if (m_directionPolyline != null) {

            m_directionPolyline.remove();
            m_directionPolyline = null;
        }

        if (m_arrowPolylines != null) {
            for (Polyline current : m_arrowPolylines) {
                current.remove();
            }
            m_arrowPolylines = null;
        }
    }

    private void configureGoogleMap(GoogleMap googleMap) {
        final Resources resources = getResources();
        final float scaledDensity = resources.getDisplayMetrics().scaledDensity;

        // Marker clicks are handled on the cluster manager's normal collection, not set on the map
        // directly.
        getClusterGroupManager(googleMap).getNormalMarkerCollection().setOnMarkerClickListener(new MapManagerOnMarkerClickListener());

        googleMap.setOnPolylineClickListener(new MapManagerOnPolylineClickListener());
        // Enabling the location layer throws SecurityException without location permission. The
        // error is only logged, and the rest of the setup still runs.
        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            CrcLogger.LOG_ERROR("MapManagerFragment", "Unable to display location as permission has not been granted");
        }
        // Example: a scale factor of 3 gives 12 px of padding on the left and right. The top and
        // bottom padding stay at 0.
        int leftMargin = (int) (4 * scaledDensity);
        int padding = (int) (0 * scaledDensity);

        googleMap.setPadding(leftMargin, padding, leftMargin, padding);
        UiSettings uiSettings = googleMap.getUiSettings();
        // Rotation and tilt are turned off, which keeps the map flat and north-up for the arrow
        // and cone drawing.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        // Caps zoom at level 16, whatever the tile source allows.
        googleMap.setMaxZoomPreference(16.0f);
    }

    public void zoomOut() {
        getMap().animateCamera(CameraUpdateFactory.zoomOut());
    }

    public void zoomIn() {
        getMap().animateCamera(CameraUpdateFactory.zoomIn());
    }

    // Marker click handlers for map item overlays

    private boolean onRwisMarkerClick(Marker marker, GoogleMap googleMap) {
        boolean markerTypeSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS);
        boolean rwisAlertSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT);
        boolean rwisNoAlertSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);
        if (markerTypeSelected || rwisAlertSelected || rwisNoAlertSelected) {
            Integer selectedId = (Integer) getRwisMarkerManager(googleMap).getIdForOverlay(marker);
            if (selectedId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + selectedId + " handled as a weather station marker.");
                startRwisAlbum(selectedId);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the plow layer is off or the marker is not a plow location, so other
     * handlers can try it.
     */
    private boolean onPlowLocationMarkerClick(Marker marker, GoogleMap googleMap) {
        PlowLocationMarkerManager plowLocationMarkerManager = getPlowLocationMarkerManager(googleMap);
        boolean plowSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);
        if (plowSelected) {
            String selectedId = (String) plowLocationMarkerManager.getIdForOverlay(marker);
            if (selectedId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + selectedId + " handled as a plow location marker.");
                Intent intent = new Intent(mRootActivity, PlowAlbumActivity.class);
                intent.putExtra(PlowAlbumActivity.PLOW_SELECTED_ID, selectedId);
                // The request codes 5, 6, 3 and 10 identify which screen returned in the activity
                // result.
                startActivityForResult(intent, 5);
                return true;
            }
        }
        return false;
    }

    private boolean onPlowCameraMarkerClick(Marker marker, GoogleMap googleMap) {
        final PlowCameraMarkerManager plowCameraMarkerManager = getPlowCameraMarkerManager(googleMap);
        final boolean plowSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        if (plowSelected) {
            String selectedId = (String) plowCameraMarkerManager.getIdForOverlay(marker);
            if (selectedId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + selectedId + " handled as a plow camera marker.");
                Intent intent = new Intent(mRootActivity, PlowCameraModalActivity.class);
                intent.putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, selectedId);
                startActivityForResult(intent, 6);
                return true;
            }
        }
        return false;
    }

    /**
     * Both the current and the future event layers are checked, so one marker could open both
     * screens. The result is always false, so the map's default marker behavior still runs
     * afterwards.
     */
    private boolean onEventMarkerClick(Marker marker, GoogleMap googleMap) {
        boolean eventSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
        boolean futureEventSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);

        if (eventSelected) {
            String eventFeatureId = (String) getEventMapFeatureOverlayManager(googleMap).getIdForOverlay(marker);
            if (eventFeatureId != null) {
                Intent eventActivityIntent = new Intent(mRootActivity, EventActivity.class);
                eventActivityIntent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventFeatureId);
                final MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(mRootActivity);

                // Passes the currently selected event classifications so the event screen can use
                // the same filter as the map.
                eventActivityIntent.putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, mapLayerCollection.getSelectedEventClassifications());
                startActivityForResult(eventActivityIntent, 3);
            }
        }

        if (futureEventSelected) {
            String eventFeatureId = (String) getFutureEventMapFeatureOverlayManager(googleMap).getIdForOverlay(marker);
            if (eventFeatureId != null) {
                Intent eventActivityIntent = new Intent(mRootActivity, FutureEventActivity.class);
                eventActivityIntent.putExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventFeatureId);
                startActivityForResult(eventActivityIntent, 3);
            }
        }
        return false;
    }

    /**
     * The id is sent under the literal key "selectedId", which the album screen must read under
     * the same name.
     */
    public void startRwisAlbum(Integer selectedId) {
        Intent intent = new Intent(mRootActivity, RwisAlbumActivity.class);
        intent.putExtra("selectedId", selectedId);
        startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
    }

	/**
	 * Handles taps on both the SIGNS and ELECTRONIC_SIGNS layers, since either selection makes
	 * sign markers count. An id with no matching sign returns false without showing anything.
	 */
	private boolean onSignsMarkerClick(final Marker marker, GoogleMap map) {

		boolean handled = false;

		final boolean signsVisible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS)
				|| getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);

		if (signsVisible) {

			// The sign manager's overlay ids are Strings; a marker from another layer gives null
			// here and falls through unhandled.
			final String identifier = (String) getRoadSignsMarkerManager(map).getIdForOverlay(marker);

			if (identifier != null) {
				final RoadSign sign = getRoadSignCollection().getSignWithId(identifier);
				// Read before the null check on the sign, so the configurator is consulted even
				// when the sign is not found.
				final boolean hideInActiveSigns = AppModuleConfigurator.getSharedInstance().getHideInActiveSign(mRootActivity);

				if (sign != null) {
					// Check to see if the sign is active. If it not and
					// we're limiting inactive signs we should show the info
					// window and not open the activity.
					final boolean isSignActive = sign.isActive();
					// Inactive signs open the modal only when the hide setting is off. When it is
					// on, the info window is shown and false is returned, so the caller may still
					// treat the click as unhandled.
					if (isSignActive || !hideInActiveSigns) {
						handled = true;

						final Intent signModalIntent = new Intent(mRootActivity, RoadSignModalActivity.class);
						signModalIntent.putExtra(RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY, identifier);
						// Request code 7 marks results coming back from the sign modal.
						startActivityForResult(signModalIntent, 7);
					} else {
						marker.showInfoWindow();
					}
				}
			}
		}

		return handled;
	}

	/**
	 * Posted bridges are looked up in the road sign collection, so bridge ids must be sign ids
	 * there. Unlike signs, an inactive bridge always shows only the info window, whatever the hide
	 * setting.
	 */
	private boolean onPostedBridgesMarkerClick(final Marker marker, GoogleMap map) {

		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);

		if (visible) {

			final String identifier = (String) getPostedBridgeMarkerManager(map).getIdForOverlay(marker);

			if (identifier != null) {
				final RoadSign sign = getRoadSignCollection().getSignWithId(identifier);
				if (sign != null) {
					final boolean active = sign.isActive();
					if (active) {
						handled = true;

						final Intent signAlbumDetailIntent = new Intent(mRootActivity, SignAlbumDetailActivity.class);
						// This screen takes its selection under the literal key "signSelected",
						// not a constant of the activity.
						signAlbumDetailIntent.putExtra("signSelected", identifier);
						// Request code 8 marks results from the sign album detail screen.
						startActivityForResult(signAlbumDetailIntent, 8);
					} else {
						marker.showInfoWindow();
					}
				}
			}
		}

		return handled;
	}

	private boolean onFuelingStationMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION);
		// The id is looked up before the visibility check and with no map argument. The click is
		// handled only when both the layer is selected and the id is non-null.
		final String identifier = (String) getFuelingStationsMarkerManager().getIdForOverlay(marker);

		if (visible && identifier != null) {
			handled = true;
			// The whole fueling station collection is shared, not a bounds-filtered subset. The
			// receiving activity reads it back under the FuelingStationCollection class name.
			SharedDataWrapper.getInstance().setData(getFuelingStationCollection(),
					FuelingStationCollection.class.getName());
			final Intent intentElectric = new Intent(mRootActivity, ElectricVehicleActivity.class);
			intentElectric.putExtra(ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID, identifier);
			// Started without a request code, so no result comes back to this fragment.
			startActivity(intentElectric);
		}

		return handled;
	}

	/**
	 * Each album launcher follows the same pattern. It snapshots the items inside the camera's
	 * visible region, shares them under the target activity's class name, then starts the activity
	 * with "selectedId". The selected item is only in the shared set if it lies inside that
	 * region.
	 */
	@Override
	public void startExpressLaneDetailsScreen(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
		final ExpressLanesLayerCollection layerObjectsInBounds = expressLanesLayerCollection
				.getExpressLaneInBounds(mapViewRegion);
		// Must be set before startActivityForResult, because the details screen reads the shared
		// data when it starts.
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, ExpressLanesDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, ExpressLanesDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		// Request code 10 is shared by every layer album, so results cannot tell which layer they
		// came from.
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

	private boolean onTruckStopMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS);
		if (visible) {
			final String identifier = (String) getTruckStopsMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a truck stops marker.");
				startTruckStopsAlbum(identifier);
			}
		}
		return handled;
	}

	@Override
	public void startTruckStopsAlbum(String selectedId) {
		// Needs a ready map: getMap() is dereferenced with no null check.
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final TruckStopsLayerCollection truckStopsLayerCollection = getTruckStopsLayerCollection();
		final TruckStopsLayerCollection layerObjectsInBounds = truckStopsLayerCollection
				.getTruckStopsInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds,
				TruckStopsDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, TruckStopsDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

	private boolean onTruckRampMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS);
		if (visible) {
			final String identifier = (String) getTruckRampsMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a truck ramp marker.");
				startTruckRampAlbum(identifier);
			}
		}
		return handled;
	}

	@Override
	public void startTruckRampAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final TruckRampsLayerCollection truckRampsLayerCollection = getTruckRampsLayerCollection();
		final TruckRampsLayerCollection layerObjectsInBounds = truckRampsLayerCollection
				.getTruckRampsInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds,
				TruckRampsDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, TruckRampsDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

	/**
	 * The log text says "rest area" although this handler is for weigh stations; it is not used
	 * for routing.
	 */
	private boolean onWeighStationMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION);
		if (visible) {
			final String identifier = (String) getWeighStationMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a rest area marker.");
				startWeighStationAlbum(identifier);
			}
		}
		return handled;
	}

	@Override
	public void startWeighStationAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
		final WeighStationLayerCollection layerObjectsInBounds = weighStationLayerCollection
				.getWeighStationInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, WeighStationDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, WeighStationDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

	/**
	 * The log text says "rest area" although this handler is for mountain passes.
	 */
	private boolean onMountainPassMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS);
		if (visible) {
			final String identifier = (String) getMountainPassMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a rest area marker.");
				startMountainPassAlbum(identifier);
			}
		}
		return handled;
	}

	@Override
	public void startMountainPassAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
		final MountainPassLayerCollection layerObjectsInBounds = mountainPassLayerCollection
				.getMountainPassesInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, MountainPassDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, MountainPassDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

	/**
	 * A fetch is started on every tap, before the visibility check, so even unhandled taps trigger
	 * a refresh. The album is built from the data the collection already holds, not from that
	 * fetch.
	 */
	private boolean onChainStationMarkerClick(Marker marker, GoogleMap map) {
		getChainStationLayerCollection().fetch(mRootActivity);
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION);
		if (visible) {
			final String identifier = (String) getChainStationMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a chain station marker.");
				startChainStationAlbum(identifier);
			}
		}
		return handled;
	}

	/**
	 * Like the chain station handler, this fetches on every tap before any check.
	 */
	private boolean onOtherStatesInfoMarkerClick(Marker marker, GoogleMap map) {
		getOtherStatesInfoLayerCollection().fetch(mRootActivity);
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO);
		if (visible) {
			final String identifier = (String) getOtherStatesInfoMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a Other states info marker.");
				startOtherStatesInfoAlbum(identifier);
			}
		}
		return handled;
	}

	/**
	 * Like the chain station handler, this fetches on every tap before any check.
	 */
	private boolean onEVStationMarkerClick(Marker marker, GoogleMap map) {
		getEVStationLayerCollection().fetch(mRootActivity);
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EV_STATION);
		if (visible) {
			final String identifier = (String) getEVStationMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a EV station marker.");
				startEVStationAlbum(identifier);
			}
		}
		return handled;
	}

	/**
	 * Filters the EV station collection to the visible region before sharing it.
	 */
	private void startEVStationAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final EVStationLayerCollection collectionInBounds = getEVStationLayerCollection()
				.getEVStationInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(collectionInBounds, EVStationDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, EVStationDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

	/**
	 * Filters the other-states info collection to the visible region before sharing it.
	 */
	private void startOtherStatesInfoAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final OtherStatesInfoLayerCollection collectionInBounds = getOtherStatesInfoLayerCollection()
				.getOtherStatesInfoInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(collectionInBounds, OtherStatesInfoActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, OtherStatesInfoActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

	@Override
	public void startChainStationAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
		final ChainStationLayerCollection layerObjectsInBounds = chainStationLayerCollection
				.getChainStationInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds,
				ChainStationDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, ChainStationDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

	/**
	 * The layer type is EXPRESS_LINES. The log text reuses the chain station wording.
	 */
	private boolean onExpressLaneMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES);
		if (visible) {
			final String identifier = (String) getExpressLaneMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;

				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a chain station marker.");
				startExpressLaneDetailsScreen(identifier);
			}
		}
		return handled;
	}

	/**
	 * The log text reuses the chain station wording.
	 */
	private boolean onParkAndRideMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PARK_AND_RIDE);
		if (visible) {
			final String identifier = (String) getParkAndRideMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a chain station marker.");
				startParkAndRideDetailsScreen(identifier);
			}
		}
		return handled;
	}

	private boolean onRestAreasCustomMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA_CUSTOM);
		if (visible) {
			final String identifier = (String) getRestAreasCustomMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a rest areas custom marker.");
				startRestAreasCustomScreen(identifier);
			}
		}
		return handled;
	}

	/**
	 * Started with plain startActivity, so no result returns here, unlike the request-code-10
	 * albums.
	 */
	private void startParkAndRideDetailsScreen(String selectedId) {
		final RootActivity rootActivity = mRootActivity;
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final ParkAndRideLayerCollection parkAndRideLayerCollection = getParkAndRideLayerCollection();
		final ParkAndRideLayerCollection layerObjectsInBounds = parkAndRideLayerCollection
				.getParkAndRideInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, ParkAndRideActivity.class.getName());
		final Intent intent = new Intent(rootActivity, ParkAndRideActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivity(intent);
	}

	/**
	 * Started with plain startActivity, so no result returns here.
	 */
	private void startRestAreasCustomScreen(String selectedId) {
		final RootActivity rootActivity = mRootActivity;
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final RestAreasCustomCollection restAreasCustomCollection = getRestAreasCustomCollection();
		final RestAreasCustomCollection layerObjectsInBounds = restAreasCustomCollection
				.getRestAreasCustomInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, RestAreasCustomDetailsActivity.class.getName());
		final Intent intent = new Intent(rootActivity, RestAreasCustomDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivity(intent);
	}

	/**
	 * The log text reuses the chain station wording.
	 */
	private boolean onScenicBywaysMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS);
		if (visible) {
			final String identifier = (String) getScenicBywaysMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a chain station marker.");
				startScenicBywaysDetailsScreen(identifier);
			}
		}
		return handled;
	}

	/**
	 * Unlike the other launchers, this shares the single byway found by id rather than a bounds
	 * subset. The projection and region are computed but not used. If no byway has this id,
	 * whatever getScenicByway returns is what gets shared.
	 */
	@Override
	public void startScenicBywaysDetailsScreen(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final ScenicBywayLayerObject scenicByway = getScenicBywaysLayerCollection().getScenicByway(selectedId);
		SharedDataWrapper.getInstance().setData(scenicByway, ScenicBywaysDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, ScenicBywaysDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

	private boolean onRestAreaMarkerClick(Marker marker, GoogleMap map) {
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA);
		if (visible) {
			// Rest area overlay ids are Integers, not Strings; casting them to String as the other
			// layers do would throw ClassCastException.
			final Integer identifier = (Integer) getRestAreaMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a rest area marker.");

				// The Integer is passed on unchanged, so RestAreaDetailsActivity receives a
				// Serializable/int extra rather than a String.
				startRestAreaAlbum(identifier);

				return true;
			}
		}

		return false;
	}

	public void startRestAreaAlbum(Integer selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final RestAreaCollection restAreaCollection = getRestAreaCollection();
		final RestAreaCollection layerObjectsInBounds = restAreaCollection
				.getRestAreasInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds,
				RestAreaDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, RestAreaDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, ALBUM_OPEN_REQUEST_CODE);
	}

    /**
     * Rescales the icons of every selected layer to match the zoom. Below the event cluster max
     * zoom, bitmap icons are drawn at 75 percent, otherwise at full size. Nothing happens when the
     * activity is gone or when icon resizing is switched off for this activity.
     */
    private void changeIconSize(float zoom) {
        try {
            if (!Common.isContextDestroyed(getActivity())
                    && AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(getActivity())) {
                // Example: with a cluster max zoom of 10, zoom 9.5 gives 0.75 and zoom 10 gives
                // 1.0.
                float size = zoom < AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(getActivity())
                        ? 0.75f
                        : 1.0f;
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS)
                        || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT)
                        || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT)) {
                    // Road weather markers are resized by a zoom-based helper, not by the 0.75 or
                    // 1.0 factor used for the other layers.
                    for (GoogleMapsMarkerWrapper marker : getRwisMarkerManager(getMap()).getAllMarkers()) {
                        marker.setIcon(BitmapDescriptorFactory
                                .fromBitmap(Common.getResizedBitmap(marker, getMap().getCameraPosition().zoom, getActivity())));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION)) {
                    for (GoogleMapsMarkerWrapper marker : getWeighStationMarkerManager(getMap()).getAllMarkers()) {
                        // Markers without a stored source bitmap are left alone, since there is
                        // nothing to scale. Scaling always starts from the stored bitmap, so
                        // repeated zoom changes do not shrink icons cumulatively.
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA)) {
                    for (GoogleMapsMarkerWrapper marker : getRestAreaMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION)) {
                    for (GoogleMapsMarkerWrapper marker : getChainStationMarkerManager(getMap()).getAllMarkers()) {
                        // Vector-based layers are re-rendered from their drawable against the
                        // current map rather than scaled from a bitmap.
                        marker.setIcon(
                                Common.resizedBitmapDescriptorFromVector(getActivity(), R.drawable.ic_chain_station, getMap()));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS)) {
                    for (GoogleMapsMarkerWrapper marker : getMountainPassMarkerManager(getMap()).getAllMarkers()) {
                        marker.setIcon(
                                Common.resizedBitmapDescriptorFromVector(getActivity(), R.drawable.ic_mountain_pass, getMap()));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS)) {
                    for (GoogleMapsMarkerWrapper marker : getTruckRampsMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS)) {
                    for (GoogleMapsMarkerWrapper marker : getTruckStopsMarkerManager(getMap()).getAllMarkers()) {
                        marker.setIcon(
                                Common.resizedBitmapDescriptorFromVector(getActivity(), R.drawable.ic_truck_stops, getMap()));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA)) {
                    for (GoogleMapsMarkerWrapper marker : getPlowCameraMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION)) {
                    for (GoogleMapsMarkerWrapper marker : getPlowLocationMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION)) {
                    for (GoogleMapsMarkerWrapper marker : getFuelingStationsMarkerManager().getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS)
                        || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS)) {
                    for (GoogleMapsMarkerWrapper marker : getRoadSignsMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO)) {
                    for (GoogleMapsMarkerWrapper marker : getOtherStatesInfoMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES)) {
                    for (GoogleMapsMarkerWrapper marker : getExpressLaneMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS)) {
                    for (GoogleMapsMarkerWrapper marker : getScenicBywaysMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EV_STATION)) {
                    for (GoogleMapsMarkerWrapper marker : getEVStationMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getEventMapFeatureOverlayManager(getMap())
                            .getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null) {
                            googleMapsMarkerWrapper.setIcon(
                                    BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)) {
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :
                            getFutureEventMapFeatureOverlayManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null) {
                            googleMapsMarkerWrapper.setIcon(
                                    BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(), size)));
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available yet when we set the icon");
        }
    }

    /**
     * Uses nearest-neighbour scaling (filter false). Sizes are truncated, so a 25-pixel-wide icon
     * at 0.75 becomes 18 pixels wide. A source bitmap under 2 pixels becomes 0 pixels wide, and
     * createScaledBitmap throws.
     */
    private Bitmap getResizedBitmap(Bitmap bitmap, float size) {
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * size), (int) (bitmap.getHeight() * size), false);
    }

    private void milePointersOnMap() {
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MILE_MARKER)
                && ZOOM_LEVEL >= 12.0f) {
            showMileMarkersOnMap(true);
        } else {
            showMileMarkersOnMap(false);
        }
    }

    private void showMileMarkersOnMap(boolean shouldAdd) {
        if (shouldAdd) {
            List<MilePoints> models = getMilePointLayer().getMilePoints();
            List<MilePoints> visibleList = new ArrayList<>();
            // Only points inside the current visible region get markers, which keeps the marker
            // count bounded when zoomed in. Points that drift off-screen keep their markers until
            // removeMilePoints runs.
            if (models != null && models.size() > 0) {
                for (MilePoints milePoint : models) {
                    LatLng latLng = new LatLng(milePoint.getLat(), milePoint.getLng());
                    if (mMap.getProjection().getVisibleRegion().latLngBounds.contains(latLng)) {
                        visibleList.add(milePoint);
                    }
                }
                if (visibleList.size() > 0) {
                    for (MilePoints milePoint : visibleList) {
                        // The key joins latitude, longitude and ref so that markers with the same
                        // ref at different positions stay separate. removeMilePoints must build
                        // the key the same way, or markers will be left behind.
                        String markerName = milePoint.getLat() + milePoint.getLng() + milePoint.getRef();
                        Marker mileMarker = mileMarkersList.get(markerName);
                        LatLng latLng = new LatLng(milePoint.getLat(), milePoint.getLng());

                        // An existing marker for the same key is removed and recreated on every
                        // refresh, so each mile point has at most one marker on the map.
                        if (mileMarker != null) {
                            try {
                                mileMarker.remove();
                                mileMarkersList.remove(markerName);
                            } catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(
                                        "MapManagerFragment", "Marker haven't available yet when we set the icon");
                            }
                        }

                        MarkerOptions markerOptions =
                                new MarkerOptions().position(latLng).zIndex(0.0f).anchor(0.5f, 0.5f);
                        Marker marker = mMap.addMarker(markerOptions);
                        // The marker starts hidden and is shown only once its icon is set in
                        // loadIconForMarker.
                        marker.setVisible(false);
                        mileMarkersList.put(markerName, marker);
                        loadIconForMarker(milePoint.getRef(), marker);
                    }
                } else {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Mile markers are empty");
                }
            } else {
                CrcLogger.LOG_INFO("MapManagerFragment", "Mile points are empty");
            }
        } else {
            removeMilePoints();
        }
    }

    private void loadIconForMarker(String refPt, Marker marker) {
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.tg_event_icon_api_base));

        // These deployments serve mile-marker icons under a shorter path. All others use
        // /mile-marker/. Both forms end in the ref value plus .svg.
        if (!Common.isThisMassDOT()
                && !Common.isThisKansas()
                && !Common.isThisSpokane()
                && !Common.isThisPGC()) {
            sb.append("/mile-marker/");
            sb.append(refPt);
            sb.append(".svg");
        } else {
            sb.append("/mm/");
            sb.append(refPt);
            sb.append(".svg");
        }

        // A cache hit shows the marker at once. Otherwise the marker stays hidden until the
        // download completes, so no default pin ever flashes on the map.
        Bitmap bitmap = ImageCache.getSharedInstance().getImage(refPt);
        if (bitmap != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            marker.setVisible(true);
        } else {
            Uri uri = Uri.parse(sb.toString());
            mRequestBuilder.load(uri).into(new SimpleTarget<PictureDrawable>() {
                @Override
                public void onResourceReady(
                        PictureDrawable resource,
                        Transition<? super PictureDrawable> transition) {
                    // The SVG is drawn at its intrinsic size first, then scaled to a fixed
                    // on-screen size. A drawable with no intrinsic size (zero or -1) makes
                    // createBitmap throw.
                    Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawPicture(resource.getPicture());

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    float dpi = 20;

                    // The icon is a square of 20 scaled-density units. For example, with a
                    // scaledDensity of 3.0 the bitmap is 60 by 60 pixels, whatever the SVG's own
                    // aspect ratio.
                    Bitmap subSample = Bitmap.createScaledBitmap(bitmap, (int) (metrics.scaledDensity * dpi), (int) (dpi * metrics.scaledDensity), true);
                    // The scaled bitmap is cached under the ref value alone, so the next marker
                    // with the same ref skips the download, whatever its position.
                    ImageCache.getSharedInstance().setImage(refPt, subSample);

                    // The image can arrive after the marker has already been removed by a later
                    // refresh. Setting an icon then throws, so the failure is only logged.
                    try {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(subSample));
                        marker.setVisible(true);
                    } catch (IllegalArgumentException e) {
                        CrcLogger.LOG_ERROR(
                                "MapManagerFragment", "Marker haven't available yet when we set the icon");
                    }
                }
            });
        }
    }

    /**
     * Removes markers only for points still present in the current mile-point list, looked up by
     * the same lat+lng+ref key. Entries with any null part are skipped, because they cannot form a
     * key.
     */
    public void removeMilePoints() {
        List<MilePoints> models = getMilePointLayer().getMilePoints();

        if (models != null && models.size() > 0) {
            for (MilePoints milePoint : models) {
                if (milePoint != null &&
                        milePoint.getLat() != null &&
                        milePoint.getLng() != null &&
                        milePoint.getRef() != null) {
                    String markerName = milePoint.getLat() + milePoint.getLng() + milePoint.getRef();
                    Marker mileMarker = mileMarkersList.get(markerName);
                    if (mileMarker != null) {
                        // Removing a marker whose map has gone throws IllegalArgumentException,
                        // which is logged. The map entry is then kept, because remove() fails
                        // before it is reached.
                        try {
                            mileMarker.remove();
                            mileMarkersList.remove(markerName);
                        } catch (IllegalArgumentException e) {
                            CrcLogger.LOG_ERROR(
                                    "MapManagerFragment", "Marker haven't available to remove.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the subset of eventReports that relate to the drawn polygon, in input order. The
     * inner loop checks every feature, so a report whose id matches several features can be added
     * more than once.
     */
    private List<crc.oneapp.eventreportskit.models.EventReport> filterEventForCustomDrawnEvents(
            List<crc.oneapp.eventreportskit.models.EventReport> eventReports, EventMapFeatureCollection models,
            Polygon mPolygon) {
        List<crc.oneapp.eventreportskit.models.EventReport> events = new ArrayList<>();

        for (crc.oneapp.eventreportskit.models.EventReport event : eventReports) {
            for (EventMapFeature eventFeature : models.getAllModels()) {
                // Each report is matched to its map feature by id so the feature's geometry type
                // can decide which containment rule applies. A report with no matching feature is
                // never added.
                if (eventFeature.getTGEventMapFeature().getId().equals(event.getId())) {
                    Log.d("MapManagerFragment", "Geometry: " + eventFeature.getGeometryType());
                    if (eventFeature.getGeometryType().compareTo(GeoJSONGeometryType.POINT) == 0
                            || eventFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_POINT) == 0) {
                        // The primary point takes precedence: the secondary point is consulted
                        // only when there is no primary point, not when the primary point falls
                        // outside.
                        if (event.getPrimaryPoint() != null) {
                            // The drawn shape's first hole is the area tested here, so the caller
                            // must supply a polygon with at least one hole, or get(0) throws. The
                            // final false asks for rhumb-line rather than geodesic edges.
                            if (PolyUtil.containsLocation(event.getPrimaryPoint(), mPolygon.getHoles().get(0), false)) {
                                events.add(event);
                            }
                        } else if (event.getSecondaryPoint() != null) {
                            if (PolyUtil.containsLocation(event.getSecondaryPoint(), mPolygon.getHoles().get(0), false)) {
                                events.add(event);
                            }
                        }
                    } else if (eventFeature.getGeometryType().compareTo(GeoJSONGeometryType.LINE_STRING) == 0
                            || eventFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_LINE_STRING) == 0) {
                        // Line events are also kept when both end points lie outside the drawn area.
                        if (event.getPrimaryPoint() != null
                                && !PolyUtil.containsLocation(event.getPrimaryPoint(), mPolygon.getHoles().get(0), false)) {
                            // With the primary point outside, the event is kept whenever a
                            // secondary point exists, whether that point is inside or outside. It
                            // is dropped only when the secondary point is null.
                            if (event.getSecondaryPoint() != null
                                    && !PolyUtil.containsLocation(event.getSecondaryPoint(), mPolygon.getHoles().get(0), false)) {
                                events.add(event);
                            } else if (event.getSecondaryPoint() != null
                                    && PolyUtil.containsLocation(event.getSecondaryPoint(), mPolygon.getHoles().get(0), false)) {
                                events.add(event);
                            }
                        } else if (event.getPrimaryPoint() != null
                                && PolyUtil.containsLocation(event.getPrimaryPoint(), mPolygon.getHoles().get(0), false)) {
                            events.add(event);
                        } else if (event.getSecondaryPoint() != null
                                && PolyUtil.containsLocation(event.getSecondaryPoint(), mPolygon.getHoles().get(0), false)) {
                            events.add(event);
                        } else if (event.getPrimaryPoint() != null
                                && PolyUtil.containsLocation(event.getPrimaryPoint(), mPolygon.getHoles().get(0), false)) {
                            events.add(event);
                        }
                    }
                }
            }
        }

        return events;
    }

    /**
     * Keeps the reports whose matching map feature falls in the drawn area, tested against the
     * polygon's first hole. The polygon must have at least one hole, or get(0) throws. A report is
     * compared with every feature in the collection, so each feature sharing its id can add it
     * again.
     */
    private List<FutureEventReport> filterFutureEventForCustomDrawnEvents(List<FutureEventReport> data,
                                                                          FutureEventMapFeatureCollection futureEventMapFeatureCollection,
                                                                          Polygon polygon){
        List<FutureEventReport> filteredReports = new ArrayList<>();
        for (FutureEventReport eventReport: data) {
            for (FutureEventMapFeature futureEventMapFeature: futureEventMapFeatureCollection.getAllModels()) {
                // Features are linked to reports by id only; reports with no matching feature are
                // never added.
                if ((futureEventMapFeature.getTGEventMapFeature().getId().equals(eventReport.getId()))) {
                    Log.d("MapManagerFragment","Geometry: "+futureEventMapFeature.getGeometryType());
                    // Point and multi-point features are judged by one point: the primary point
                    // when present, and the secondary point only when the primary is null. A
                    // report with neither point is dropped.
                    if ((futureEventMapFeature.getGeometryType().compareTo(GeoJSONGeometryType.POINT) == 0)
                            || (futureEventMapFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_POINT) == 0)) {
                        if (eventReport.getPrimaryPoint() != null){
                            if (PolyUtil.containsLocation(eventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)) {
                                filteredReports.add(eventReport);
                            }
                        } else {
                            if (eventReport.getSecondaryPoint() != null){
                                if (PolyUtil.containsLocation(eventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)){
                                    filteredReports.add(eventReport);

                                }
                            }
                        }
                    } else if ((futureEventMapFeature.getGeometryType().compareTo(GeoJSONGeometryType.LINE_STRING) == 0)
                            || (futureEventMapFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_LINE_STRING) == 0)) {
                        // Lines are kept when both ends lie outside the drawn area or either end lies inside it
                        if (eventReport.getPrimaryPoint() != null && !PolyUtil.containsLocation(eventReport.getPrimaryPoint(), polygon.getHoles().get(0), false) &&
                                eventReport.getSecondaryPoint() != null && !PolyUtil.containsLocation(eventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)){
                            // The same report is added here when both ends are present and
                            // outside. If one end is null and the other lies outside, no branch
                            // matches and the report is dropped.
                            filteredReports.add(eventReport);

                        } else if ((eventReport.getPrimaryPoint() != null)
                                && (PolyUtil.containsLocation(eventReport.getPrimaryPoint(), polygon.getHoles().get(0), false))){
                            filteredReports.add(eventReport);

                        } else if ((eventReport.getSecondaryPoint() != null)
                                && (PolyUtil.containsLocation(eventReport.getSecondaryPoint(), polygon.getHoles().get(0), false))){
                            filteredReports.add(eventReport);

                        }
                    }
                }
            }
        }

        return filteredReports;
    }

    /**
     * Builds the result title. A non-empty PLACE_NAME overrides the argument and is then cleared,
     * so it applies to one call only. A non-zero count wins over success: count 3 gives "3 REPORTS
     * AROUND \n<place>", count 0 with success gives "RESULTS AROUND \n<place>", and otherwise "NO
     * RESULTS AROUND \n<place>".
     */
    private String getCustomTitle(boolean success, int count, String place_name) {
        String title = "";
        if (!PLACE_NAME.equals("")) {
            place_name = PLACE_NAME;
            PLACE_NAME = "";
        }
        if (count != 0) {
            String reportAround = " REPORTS AROUND \n";
            reportAround = reportAround + place_name;
            title = count + reportAround;
        } else if (success) {
            String resultsAround = "RESULTS AROUND \n";
            resultsAround = resultsAround+ place_name;
            title = resultsAround;
        } else {
            String noResultsAround = "NO RESULTS AROUND \n";
            noResultsAround = noResultsAround + place_name;
            title = noResultsAround;
        }

        return title;

    }

    /**
     * Flattens every layer list into one list of search rows, in the order the steps below run.
     * Only futureEventReportList may be null. The other lists are iterated directly and must be
     * non-null, though they may be empty.
     */
    private List<SearchReportModel> addAllLayers(List<crc.oneapp.eventreportskit.models.EventReport> eventReportList,
                                                 List<FutureEventReport> futureEventReportList, List<StationReport> stationReportList,
                                                 List<RestArea> restAreaList, List<RoadSign> roadSignList, List<ChainStationLayerObject> chainStations,
                                                 List<TruckRampsLayerObject> truckRamps, List<TruckStopsLayerObject> truckStops,
                                                 List<MountainPassLayerObject> mountainPasses, List<WeighStationLayerObject> weighStations,
                                                 List<Snowplow> snowplowList, List<FuelingStation> fuelingStations,
                                                 List<ScenicBywayLayerObject> scenicByways, List<ExpressLaneLayerObject> expressLanes) {

        boolean postedBridgesLayerSelected = MapLayerCollection.getSharedInstance(mRootActivity)
                .isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);

        boolean signLayerSelected;
        if ((MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS)) ||
                (MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS))) {
            signLayerSelected = true;
        } else {
            signLayerSelected = false;
        }

        List<SearchReportModel> searchModels = new ArrayList<>();

        if (futureEventReportList != null) {
            addFutureEventReportsToSearchResult(futureEventReportList, searchModels);
        }
        addEventReportsToSearchResult(eventReportList, searchModels);
        addWeatherStationToSearchResult(stationReportList, searchModels);
        addRestAreaToSearchResult(restAreaList, searchModels);
        addSnowPlowToSearchResult(snowplowList, searchModels);
        addFuelingStationToSearchResult(fuelingStations, searchModels);

        // Posted bridges and other signs share roadSignList. Only one group is added when only its
        // layer is selected. When both layers or neither are selected, both groups are added.
        if (postedBridgesLayerSelected && (!signLayerSelected)) {
            addPostedBridgeToSearchResult(roadSignList, searchModels);
        } else if (!postedBridgesLayerSelected && (signLayerSelected)) {
            addRoadSignToSearchResult(roadSignList, searchModels);
        } else {
            addPostedBridgeToSearchResult(roadSignList, searchModels);
            addRoadSignToSearchResult(roadSignList, searchModels);
        }


//CHAIN STATIONS
        for (ChainStationLayerObject chainStation : chainStations) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ChainStation");
            searchReportModel.setId(chainStation.getId());
            searchReportModel.setIcon(chainStation.getMarker().getIcon());
            searchReportModel.setHeader(chainStation.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = chainStation.getDisplay().getBorderColor();
            // In these regions the border colour is read as "rgb(r g b)" with space-separated
            // parts; "rgb(12 34 56)" gives Color.rgb(12, 34, 56). A string with no parentheses, or
            // with fewer than three parts, throws. Other regions pass the string to
            // Color.parseColor, which takes forms such as "#RRGGBB".
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(chainStation.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }
        }

//TRUCK STOPS
        for (TruckStopsLayerObject truckStop : truckStops) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TruckStop");
            searchReportModel.setId(truckStop.getId());
            searchReportModel.setIcon(truckStop.getMarker().getIcon());
            searchReportModel.setHeader(truckStop.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = truckStop.getDisplay().getBorderColor();
            // Same colour rule as the chain stations above: "rgb(r g b)" in these regions,
            // Color.parseColor elsewhere.
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(truckStop.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }
        }

//TRUCK RAMPS
        for (TruckRampsLayerObject truckRamp : truckRamps) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TruckRamp");
            searchReportModel.setId(truckRamp.getId());
            searchReportModel.setIcon(truckRamp.getMarker().getIcon());
            searchReportModel.setHeader(truckRamp.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = truckRamp.getDisplay().getBorderColor();
            // Same colour rule as the chain stations above.
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(truckRamp.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }
        }

//MOUNTAIN PASSES
        for (MountainPassLayerObject mountainPass : mountainPasses) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("MountainPass");
            searchReportModel.setId(mountainPass.getId());
            searchReportModel.setIcon(mountainPass.getMarker().getIcon());
            searchReportModel.setHeader(mountainPass.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = mountainPass.getDisplay().getBorderColor();
            // Same colour rule as the chain stations above.
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(mountainPass.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }
        }

//SCENIC BYWAYS
        for (ScenicBywayLayerObject scenicBywayLayerObject : scenicByways) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("scenicByways");
            searchReportModel.setId(scenicBywayLayerObject.getId());
            searchReportModel.setIcon(scenicBywayLayerObject.getMarker().getIcon());
            searchReportModel.setHeader(scenicBywayLayerObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            // Scenic byways always use Color.parseColor, whatever the region, so their border
            // colour must be in a form parseColor accepts.
            searchReportModel.setResourceColorId(Color.parseColor(scenicBywayLayerObject.getDisplay().getBorderColor()));
            searchModels.add(searchReportModel);

        }

//EXPRESS LANES
        for (ExpressLaneLayerObject expressLane : expressLanes) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ExpressLane");
            searchReportModel.setId(expressLane.getId());
            searchReportModel.setIcon(expressLane.getMarker().getIcon());
            searchReportModel.setHeader(expressLane.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            // Only borders naming "--dark-blue" get a colour; any other express lane is added with
            // no colour set. substring(4, 12) of "rgb(4 84 165)" is "4 84 165", which gives
            // Color.rgb(4, 84, 165).
            if (expressLane.getDisplay().getBorderColor().contains("--dark-blue")) {
                String color = "rgb(4 84 165)";
                color = color.substring(4, 12);
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));

            }
            searchModels.add(searchReportModel);

        }


//WEIGH STATIONS
        for (WeighStationLayerObject weighStation : weighStations) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("WeighStation");
            searchReportModel.setId(weighStation.getId());
            searchReportModel.setIcon(weighStation.getMarker().getIcon());
            searchReportModel.setHeader(weighStation.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = weighStation.getDisplay().getBorderColor();
            // Same colour rule as the chain stations above.
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(weighStation.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }

        }


        return searchModels;
    }

    /**
     * A plow is listed only when its display type matches a selected plow layer. A plow that is
     * neither a location under a selected location layer nor a camera under a selected camera
     * layer is skipped.
     */
    private void addSnowPlowToSearchResult(List<Snowplow> snowplowList, List<SearchReportModel> searchModels) {
        boolean cameraLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        boolean locationLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        if (snowplowList != null && snowplowList.size() > 0) {
            for (Snowplow snowplow : snowplowList) {
                SearchReportModel model = new SearchReportModel();
                if (snowplow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.LOCATION
                        && locationLayerSelected) {
                    String locationIconName = snowplow.getLocationIconName();
                    // Swaps the extension for ".svg" at the first dot: "a.b.png" becomes "a.svg".
                    // A name with no dot throws.
                    String newName = locationIconName.substring(0, locationIconName.indexOf('.'));
                    newName = newName + ".svg";
                    model.setIcon(newName);
                    model.setType("PlowLocation");
                    model.setHeader(snowplow.getTitle(mRootActivity));
                    model.setDescription(snowplow.getLocationDescription());
                    model.setId(snowplow.getId());
                    model.setLinearReference(snowplow.getPrimaryPointLinearReference());
                    model.setRouteDesignator(snowplow.getRouteDesignator());
                    model.setModel(snowplow);
                    searchModels.add(model);
                } else if (snowplow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA
                        && cameraLayerSelected) {
                    model.setIcon("icon-camera-plow-fill-solid.svg");
                    model.setType("PlowCamera");
                    model.setHeader(snowplow.getRouteDesignator() + ": " + "Snow Plow Camera");
                    model.setDescription(null);
                    model.setId(snowplow.getId());
                    model.setLinearReference(snowplow.getPrimaryPointLinearReference());
                    model.setRouteDesignator(snowplow.getRouteDesignator());
                    model.setModel(snowplow);
                    searchModels.add(model);
                }
            }
        }
    }

    /**
     * Adds event reports to the search results.
     */
    private void addEventReportsToSearchResult(List<crc.oneapp.eventreportskit.models.EventReport> eventReportList,
                                               List<SearchReportModel> searchModels) {
        for (crc.oneapp.eventreportskit.models.EventReport eventReport : eventReportList) {
            SearchReportModel model = new SearchReportModel();
            model.setType("Event");
            model.setId(eventReport.getId());
            model.setIcon(EventReportViewHelper.getIconNameForEventReport(getActivity(), eventReport));

            // The first letter is upper-cased, so the short description must be non-empty, or
            // substring(0, 1) throws.
            String subType = Html.fromHtml(eventReport.getShortDescription()).toString();
            String capsSubType = subType.substring(0, 1).toUpperCase() + subType.substring(1);
            subType = capsSubType;
            // The time status is added only for events starting beyond the future offset. The Waze
            // checks below replace the whole header, time status included.
            if (Constant.isBeyondFutureOffset(getActivity(), eventReport.m_tgEventReport.getBeginTime().getTime())) {
                subType = Constant.getTimeStatus(getActivity(), eventReport.m_tgEventReport.getBeginTime().getTime(), subType);
            }
            // In Colorado, alerts are labelled as Waze reports; elsewhere they are labelled as
            // citizen updates.
            if (eventReport.getId().contains("WazeAlerts")) {
                if (Common.isThisColorado()) {
                    subType = "Waze Report: " + eventReport.getDescriptionHeader();
                } else {
                    subType = "Citizen Update: " + eventReport.getDescriptionHeader();
                }
            }
            if (eventReport.getId().contains("WazeJams")) {
                subType = "Waze Traffic Report: " + eventReport.getDescriptionHeader();
            }

            model.setHeader(subType);
            model.setCityReference(eventReport.m_tgEventReport.getEventDescription().getDescriptionBrief());
            model.setRouteDesignator(eventReport.m_tgEventReport.getLocation().getRouteDesignator());

            // The linear reference is left unset when the event has no primary point.
            if (eventReport.m_tgEventReport.getLocation().getPrimaryPoint() != null) {
                model.setLinearReference(eventReport.m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference());
            }

            model.setLocation(eventReport.m_tgEventReport.getLocation());
            model.setModel(eventReport);
            searchModels.add(model);
        }
    }

    /**
     * Adds future event reports to the search results.
     */
    private void addFutureEventReportsToSearchResult(List<FutureEventReport> eventReportList,
                                                     List<SearchReportModel> searchModels) {
        for (FutureEventReport FutureEventReport : eventReportList) {
            // Wrapped as an EventReport only so the shared icon helper can be used.
            crc.oneapp.eventreportskit.models.EventReport eventReport = new crc.oneapp.eventreportskit.models.EventReport(FutureEventReport.m_tgEventReport);
            SearchReportModel model = new SearchReportModel();
            model.setType("FutureEvent");
            model.setId(FutureEventReport.getId());
            model.setIcon(EventReportViewHelper.getIconNameForEventReport(getActivity(), eventReport));

            String subType = Html.fromHtml(FutureEventReport.getShortDescription()).toString();
            // The short description must be non-empty, or substring(0, 1) throws.
            String capsSubType = subType.substring(0, 1).toUpperCase() + subType.substring(1);
            subType = capsSubType;
            // Unlike current events, future events always get the time status. A Waze id below
            // replaces it.
            subType = Constant.getTimeStatus(getActivity(), FutureEventReport.m_tgEventReport.getBeginTime().getTime(), subType);
            if (FutureEventReport.getId().contains("WazeAlerts")) {
                if (Common.isThisColorado()) {
                    subType = "Waze Report: " + FutureEventReport.getDescriptionHeader();
                } else {
                    subType = "Citizen Update: " + FutureEventReport.getDescriptionHeader();
                }
            }
            if (FutureEventReport.getId().contains("WazeJams")) {
                subType = "Waze Traffic Report: " + FutureEventReport.getDescriptionHeader();
            }
            model.setHeader(subType);
            model.setCityReference(FutureEventReport.m_tgEventReport.getEventDescription().getDescriptionBrief());
            model.setRouteDesignator(FutureEventReport.m_tgEventReport.getLocation().getRouteDesignator());

            if (FutureEventReport.m_tgEventReport.getLocation().getPrimaryPoint() != null) {
                model.setLinearReference(FutureEventReport.m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference());
            }

            model.setLocation(FutureEventReport.m_tgEventReport.getLocation());
            model.setModel(FutureEventReport);
            searchModels.add(model);
        }
    }

    /**
     * Adds rest areas to the search results.
     */
    private void addRestAreaToSearchResult(final List<RestArea> restAreaList,
                                           final List<SearchReportModel> searchModels) {
        for (RestArea restArea : restAreaList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("RestArea");
            searchReportModel.setId(String.valueOf(restArea.getId()));
            searchReportModel.setIcon(restArea.getIconName(mRootActivity));
            // In these regions the rest area uses its TPIMS icon colour instead of the regular
            // colour.
            if (Common.isThisIowa() || Common.isThisMinnesota()) {
                searchReportModel.setColor(restArea.geTPIMSIconColor(mRootActivity));
            } else {
                searchReportModel.setColor(restArea.getColor(mRootActivity));
            }

            searchReportModel.setHeader(restArea.getTitle());
            searchReportModel.setCityReference(restArea.getNearbyCity());
            searchReportModel.setRouteDesignator(restArea.getRouteDesignator());
            searchReportModel.setLinearReference(restArea.getDotMiles());
            searchReportModel.setModel(restArea);
            searchModels.add(searchReportModel);
        }
    }

    /**
     * Adds road signs, except posted bridges, to the search results.
     */
    private void addRoadSignToSearchResult(final List<RoadSign> roadSignList,
                                           final List<SearchReportModel> searchModels) {
        for (RoadSign roadSign : roadSignList) {
            // Blank and failed signs are never listed. The sign-type test makes this list and the
            // posted-bridge list disjoint.
            if (roadSign.getStatus() != RoadSign.RoadSignStatus.BLANK &&
                    roadSign.getStatus() != RoadSign.RoadSignStatus.ERROR_OR_FAILURE &&
                    !roadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                SearchReportModel searchReportModel = new SearchReportModel();
                searchReportModel.setType("Signs");
                searchReportModel.setId(roadSign.getId());
                searchReportModel.setIcon(roadSign.getIconName(mRootActivity));
                searchReportModel.setResourceColorId(R.color.sign_side_color);
                searchReportModel.setHeader(roadSign.getName());
                searchReportModel.setCityReference(roadSign.getCityReference());
                searchReportModel.setRouteDesignator(roadSign.getRouteId());
                searchReportModel.setLinearReference(roadSign.getLinearReference());
                searchReportModel.setModel(roadSign);
                searchModels.add(searchReportModel);
            }
        }
    }

    /**
     * Adds posted bridge signs to the search results.
     */
    private void addPostedBridgeToSearchResult(final List<RoadSign> roadSignList,
                                               final List<SearchReportModel> searchModels) {
        for (RoadSign roadSign : roadSignList) {
            // This is the complement of the road-sign filter: only working signs whose type is
            // POSTED_BRIDGE_WEIGHT_LIMIT.
            if (roadSign.getStatus() != RoadSign.RoadSignStatus.BLANK &&
                    roadSign.getStatus() != RoadSign.RoadSignStatus.ERROR_OR_FAILURE &&
                    roadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                SearchReportModel searchReportModel = new SearchReportModel();
                searchReportModel.setType("PostedBridge");
                searchReportModel.setId(roadSign.getId());
                searchReportModel.setIcon(roadSign.getIconName(mRootActivity));
                searchReportModel.setResourceColorId(R.color.sign_side_color);
                searchReportModel.setHeader(roadSign.getName());
                searchReportModel.setCityReference(roadSign.getCityReference());
                searchReportModel.setRouteDesignator(roadSign.getRouteId());
                searchReportModel.setLinearReference(roadSign.getLinearReference());
                searchReportModel.setModel(roadSign);
                searchModels.add(searchReportModel);
            }
        }
    }

    /**
     * Fueling stations carry only type, id and model; no icon, header or colour is set here.
     */
    private void addFuelingStationToSearchResult(final List<FuelingStation> fuelingStations,
        final List<SearchReportModel> searchModels) {
            for (FuelingStation fuelingStation : fuelingStations) {
                SearchReportModel searchReportModel = new SearchReportModel();
                searchReportModel.setType("FuelingStation");
                searchReportModel.setId(fuelingStation.getId());
                searchReportModel.setModel(fuelingStation);
                searchModels.add(searchReportModel);
            }
    }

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
                    ViaWaypoint lastViaWaypoint = viaWayPoint.get(viaWayPoint.size() - 1);
                    StartWayPoint startWayPoint = new StartWayPoint();
                    startWayPoint.setLat(lastViaWaypoint.getLocation().getLat());
                    startWayPoint.setLon(lastViaWaypoint.getLocation().getLng());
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

    /**
     * Collects the results of several layer requests for one route search. totalRequest counts the
     * outstanding requests, and the flags record which layers were requested.
     *
     * Runs the searches of all selected layers along a route or a roadway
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
    private RouteGoogleDirectionModel routeGoogleDirectionModel;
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
          getNewRoadWayEventReportList(roadwayFips, roadwayName).subscribe(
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
              mRootActivity, roadwayFips, roadwayName,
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
          RequestParamsRestAreaGeometryFilterForRoadways requestParamsRestAreaGeometryFilterForRoadways = restAreaRepository.fetchParamRequestForRoadways(roadwayCoordinates, roadwayName, roadwayFips);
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
              .fetchSignAlongRoadWay(roadwayName, roadwayFips, this);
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
              .fetchFuelingStationAlongRouteWay(mRootActivity, roadwayFips, roadwayName, this);
        } else {
          mMapManagerFragmentViewModel
              .fetchFuelingStationAlongRoute(routeGoogleDirectionModel, this);
        }
      }
    }

        private Single<List<EventReport>> getNewRoadWayEventReportList(int fips, String routeDesignator) {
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
                currentAndFutureEventReportResponse = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset), classificationsString, fips, routeDesignator)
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
                currentEventReportResponse = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange), currentClassificationsString, fips, routeDesignator)
                        .subscribeOn(Schedulers.io()).flatMapIterable(eventReports -> eventReports)
                        .toList().toObservable();
            }

            // Uses every selected classification, so this request is made whenever any event layer
            // is selected, and its results act as the filter in the merges below.
            if (!eventClassifications.isEmpty()) {
                String classificationsString = String.join(",", eventClassifications);
                mainRoadObservable = apiService.getRoadwayEventList(getActivity().getResources().getString(R.string.setMaxBeginDateOffset), classificationsString, fips, routeDesignator)
                        .subscribeOn(Schedulers.io()).flatMapIterable(eventReports -> eventReports)
                        .toList().toObservable();
            }

            // Which merge runs depends on which requests were built. When no event classification
            // is selected, none of the branches match and the method returns null, so callers must
            // handle a null Single.
            if (currentAndFutureEventReportResponse != null && currentEventReportResponse != null && mainRoadObservable != null) {
                // zip waits until all three requests emit once. Any single failure fails the
                // combined stream.
                return Observable.zip(currentAndFutureEventReportResponse, currentEventReportResponse, mainRoadObservable, (currentAndFuture, currentOnly, mainRoad) -> {
                    List<EventReport> merged = new ArrayList<>();
                    List<EventReport> kept = new ArrayList<>();

                    // Every current-and-future report is kept. A current-only report is added only
                    // if its id is not already present, so a report returned by both requests
                    // appears once. Example: ids [1,2] and [2,3] give [1,2,3].
                    merged.addAll(currentAndFuture);
                    for (EventReport currentOnlyReport : currentOnly) {
                        boolean isEqualFound = false;
                        for (EventReport currentAndFutureReport : currentAndFuture) {
                            if (currentAndFutureReport.getId().equals(currentOnlyReport.getId())) {
                                isEqualFound = true;
                                break;
                            }
                        }
                        if (!isEqualFound) {
                            merged.add(currentOnlyReport);
                        }
                    }
                    // Keeps only merged reports whose id also appears in the all-selected
                    // response, in merged order. Example: merged [1,2,3] and main [3,1] give
                    // [1,3]. A repeated id in the main list adds the report once per match.
                    for (EventReport mergedReport : merged) {
                        for (EventReport mainEventReport : mainRoad) {
                            if (mergedReport.getId().equals(mainEventReport.getId())) {
                                kept.add(mergedReport);
                            }
                        }
                    }
                    return kept;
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
                return Observable.zip(currentAndFutureEventReportResponse, currentEventReportResponse, (currentAndFuture, currentOnly) -> {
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
                return Observable.zip(currentAndFutureEventReportResponse, mainRoadObservable, (currentAndFuture, mainRoad) -> {
                    List<EventReport> result = new ArrayList<>();
                    for (EventReport currentAndFutureReport : currentAndFuture) {
                        for (EventReport mainEventReport : mainRoad) {
                            if (currentAndFutureReport.getId().equals(mainEventReport.getId())) {
                                result.add(currentAndFutureReport);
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
                return Observable.zip(currentEventReportResponse, mainRoadObservable, (currentOnly, mainRoad) -> {
                    List<EventReport> result = new ArrayList<>();
                    for (EventReport currentOnlyReport : currentOnly) {
                        for (EventReport mainEventReport : mainRoad) {
                            if (currentOnlyReport.getId().equals(mainEventReport.getId())) {
                                result.add(currentOnlyReport);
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
                return Observable.zip(currentAndFutureEventReportResponse, currentEventReportResponse, (currentAndFuture, currentOnly) -> {
                            List<EventReport> result = new ArrayList<>();
                            result.addAll(currentAndFuture);
                            result.addAll(currentOnly);
                            // Remove duplicates by using a Set for exact match
                            Set<EventReport> eventReportSet = new HashSet<>(result);
                            result.clear();
                            result.addAll(eventReportSet);
                            return result;
                        }).flatMap(merged -> finalFutureEventReportResponse.map(eventReports -> eventReports.stream()
                                        .filter(eventReport -> merged.stream()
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
                return Observable.zip(currentAndFutureEventReportResponse, currentEventReportResponse, (currentAndFuture, currentOnly) -> {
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
                return Observable.zip(currentEventReportResponse, futureEventReportResponse, (currentOnly, future) -> {
                    List<EventReport> result = new ArrayList<>();
                    for (EventReport currentOnlyReport : currentOnly) {
                        for (EventReport futureReport : future) {
                            if (currentOnlyReport.getId().equals(futureReport.getId())) {
                                result.add(currentOnlyReport);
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
                return Observable.zip(currentAndFutureEventReportResponse, futureEventReportResponse, (currentAndFuture, future) -> {
                    List<EventReport> result = new ArrayList<>();
                    for (EventReport currentAndFutureReport : currentAndFuture) {
                        for (EventReport futureReport : future) {
                            if (currentAndFutureReport.getId().equals(futureReport.getId())) {
                                result.add(currentAndFutureReport);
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

    /**
     * Runs one search pass over the selected map layers. It starts a fetch for every layer whose
     * data is not yet loaded, counts those fetches, and hands the count to a
     * MultiTaskOfSearchResultHandler whose onAllTasksCompleted filters each layer to the search
     * area and passes the results on to the matching search routine.
     *
     * Listens for the fetches of one search and builds its result. Each collection it was attached
     * to reports once, through success or failure, and that report counts one task done on
     * multiRequestServerHandler.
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
                isWeighStationSelected = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION);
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
                            MapLayerModel fuelingLayer = mapLayerCollection.getLayersByType(MapLayerModel.LAYER_TYPE.FUELING_STATION, true).get(0);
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

        /**
         * Error path of the event report lookup in searchPlace, for IdleCameraSearchErrorConsumer:
         * the lists are handed on unfiltered to processSearchPlaceResult of the given listener, so
         * the search still completes. The error itself is not used.
         */
        static void onSearchError(OnIdleCameraSearchEventListener listener, List<EventMapFeature> arrayList, List<crc.oneapp.eventreportskit.models.EventReport> eventReport, List<FutureEventMapFeature> futureEventMapFeature, List<FutureEventReport> futureEventReportList, List<Camera> cameras, List<StationReport> rwisMapFeatureList,
                                  List<RestArea> restAreas, List<RoadSign> roadSignList, List<ChainStationLayerObject> chainStations,
                                  List<TruckStopsLayerObject> truckStops, List<TruckRampsLayerObject> truckRamps, List<MountainPassLayerObject> mountainPassLayerObjects,
                                  List<WeighStationLayerObject> weighStations, List<Snowplow> snowplows, List<FuelingStation> fuelingStations, String titleSearch, List<ScenicBywayLayerObject> scenicByways, List<ExpressLaneLayerObject> expressLanes,
                                  Throwable throwable) {
            listener.processSearchPlaceResult(arrayList, eventReport, futureEventMapFeature, futureEventReportList, cameras, rwisMapFeatureList,
                    restAreas, roadSignList, chainStations, truckStops, truckRamps, mountainPassLayerObjects, weighStations, snowplows, fuelingStations, titleSearch, scenicByways, expressLanes);
        }
    }

    /**
     * Called when marker is clicked
     */
    private class MapManagerOnMarkerClickListener implements GoogleMap.OnMarkerClickListener
    {
        public boolean onMarkerClick(Marker marker)
        {
            // The handlers are tried in this fixed order and the first one that claims the marker
            // stops the chain. A marker known to two managers goes only to the earlier one, so
            // reordering changes which screen opens.
            boolean marker_click_handled = false;

            GoogleMap map = getMap();

            marker_click_handled = onRwisMarkerClick(marker, map);
            if(!marker_click_handled)
            {
                marker_click_handled = onEventMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onRestAreaMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onTruckRampMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onTruckStopMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onWeighStationMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onMountainPassMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onChainStationMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onEVStationMarkerClick(marker, map);
            }

            if(!marker_click_handled)
            {
                marker_click_handled = onOtherStatesInfoMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onExpressLaneMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onScenicBywaysMarkerClick(marker, map);
            }


            if(!marker_click_handled)
            {
                marker_click_handled = onPlowLocationMarkerClick(marker, map);
            }

            if(!marker_click_handled)
            {
                marker_click_handled = onPlowCameraMarkerClick(marker, map);
            }

            if(!marker_click_handled)
            {
                marker_click_handled = onSignsMarkerClick(marker, map);
            }

            if(!marker_click_handled)
            {
                marker_click_handled = onPostedBridgesMarkerClick(marker, map);
            }


            if (!marker_click_handled) {
                marker_click_handled = onFuelingStationMarkerClick(marker, map);
            }

            if (!marker_click_handled) {
                marker_click_handled = onParkAndRideMarkerClick(marker, map);
            }

            if (!marker_click_handled) {
                marker_click_handled = onRestAreasCustomMarkerClick(marker, map);
            }
            return false;
        }
    }

    /**
     * Called when polyline is clicked.
     */
    private class MapManagerOnPolylineClickListener implements GoogleMap.OnPolylineClickListener
    {
        public void onPolylineClick(Polyline p)
        {
            GoogleMap map = getMap();

            // Handle event click
            String eid = (String)getEventMapFeatureOverlayManager(map).getIdForOverlay(p);
            // Event overlays are checked before the other polyline managers. A polyline that has
            // an event id never reaches the express lane, winter driving or scenic byway branches.
            if(eid != null)
            {
                Intent i_event = new Intent(mRootActivity, EventActivity.class);
                i_event.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eid);

                MapLayerCollection layerCollection = MapLayerCollection.getSharedInstance(mRootActivity);
                ArrayList<String> eventClassifications = layerCollection.getSelectedEventClassifications();
                // Passes the currently selected event classifications so the event screen shows
                // the same filter as the map.
                i_event.putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, eventClassifications);
                startActivity(i_event);
            }
            else if(getExpressLaneMarkerManager(map).getIdForOverlay(p) != null)
            {
                String expressLaneId = (String)getExpressLaneMarkerManager(map).getIdForOverlay(p);
                if (expressLaneId != null) {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + expressLaneId + " handled as a chain station marker.");
                    startExpressLaneDetailsScreen(expressLaneId);
                }
            }
            else if(getRegionalWinterDrivingMarkerManager(map).getIdForOverlay(p) != null)
            {
                Integer regionalWinterDrivingId = (Integer)getRegionalWinterDrivingMarkerManager(map).getIdForOverlay(p);
                if (regionalWinterDrivingId != null)
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + regionalWinterDrivingId + " handled as a chain station marker.");
            }
            else if (getScenicBywaysMarkerManager(map).getIdForOverlay(p) != null)
            {
                String scenicByway = (String)getScenicBywaysMarkerManager(map).getIdForOverlay(p);
                if (scenicByway != null) {
                    // Drops everything from the first "Scenic" onward to get the id passed to the
                    // details screen. For example "12Scenic Loop" becomes "12", and an id without
                    // "Scenic" passes through unchanged.
                    String scenicBywayId = scenicByway.replaceAll("Scenic.*","");
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + scenicBywayId + " handled as a chain station marker.");
                    startScenicBywaysDetailsScreen(scenicBywayId);
                }
            }
        }
    }

    /**
     * Positions the map on its initial view once the camera is idle.
     */
    private class FitDefaultBoundsCameraChangeListener implements GoogleMap.OnCameraIdleListener
    {
        FitDefaultBoundsCameraChangeListener() {}

        /**
         * Uses the user's location when the nearby state is on and a location is known, otherwise the
         * saved map view, and if there is none, the application default bounds.
         */
        public void onCameraIdle()
        {
            GoogleMap map = getMap();
            // Stored in a static field, so the zoom from the latest idle camera is shared by every
            // instance of this fragment.
            ZOOM_LEVEL = map.getCameraPosition().zoom;
            LocationClientActivity activity = mRootActivity;
            // isAdded() guards the getResources() call further down, which needs the fragment to
            // be attached to an activity.
            if(activity != null && isAdded())
            {
                // Get the location client
                GoogleApiClient mGoogleApiClient = activity.getLocationClient();
                if (mGoogleApiClient == null) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Null location client. Cannot process camera change");
                }

                Location lastLocation = null;
                try {
                    // Throws SecurityException when location permission is not granted. In that
                    // case lastLocation stays null and the saved view or the default bounds are
                    // used instead.
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                }
                catch (SecurityException e) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Unable to get last known location as user has not granted permission");
                }

                // The user's location is used only when the nearby setting is on and a last
                // location exists. A known location with the setting off still falls back to the
                // saved view.
                if (NearbyLocationHelper.readNearbyState(mRootActivity) && lastLocation != null) {
                    LatLng loc_ll = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    CrcLogger.LOG_INFO("MapManagerFragment", "Using user location and moving to (" + loc_ll.latitude + "," + loc_ll.longitude + ")");

                    // Centers on the user at a fixed zoom of 12, ignoring any saved zoom.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc_ll, 12.f));
                }
                else
                {
                    // Read the previously saved map view
                    SharedPreferences settings = mRootActivity.getSharedPreferences("MapManagerPrefs", 0);
                    boolean stored_prev_location = true;
                    // Coordinates are saved as the raw bit patterns of doubles in long
                    // preferences. -1000 is the marker meaning "never saved", so any stored value
                    // equal to it is treated as missing.
                    long latitude = settings.getLong("latitude", -1000l);
                    long longitude = settings.getLong("longitude", -1000l);
                    float zoom = settings.getFloat("zoom", -1.f);

                    // The negated comparison also rejects a NaN zoom, which a plain "zoom <= -1"
                    // test would let through. Any missing coordinate or zoom sends the map to the
                    // default bounds.
                    if (latitude == -1000l || longitude == -1000l || !(zoom > -1.f))
                    {
                        stored_prev_location = false;
                    }

                    if (stored_prev_location)
                    {
                        // Turns the saved bit patterns back into doubles. Writing these keys any
                        // other way, such as casting the degrees to long, would give unrelated
                        // coordinates here.
                        double doubleLat = Double.longBitsToDouble(latitude);
                        double doubleLong = Double.longBitsToDouble(longitude);
                        LatLng loc_ll = new LatLng(doubleLat, doubleLong);
                        CrcLogger.LOG_INFO("MapManagerFragment", "Using stored previous location and moving to (" + loc_ll.latitude + "," + loc_ll.longitude + ")");
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc_ll, zoom));
                    }
                    else
                    {
                        // otherwise just take the default bounds
                        LatLngBounds defaultBounds = AppModuleConfigurator.getSharedInstance().defaultMapBounds(mRootActivity);
                        Resources resources = getResources();
                        DisplayMetrics metrics = resources.getDisplayMetrics();
                        CrcLogger.LOG_INFO("MapManagerFragment", "Using stored default bounds and moving to (" + defaultBounds.southwest.latitude + "," + defaultBounds.southwest.longitude + "), (" + defaultBounds.northeast.latitude + "," + defaultBounds.northeast.longitude + ")");
                        // Padding is always 0 pixels because the density is multiplied by 0. The
                        // bounds fill the map view edge to edge.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(defaultBounds, (int) (0 * metrics.scaledDensity)));
                        // Outside the Spokane and PGC builds, the fitted bounds are overridden by
                        // a fixed zoom of 6 around the same center.
                        if (!Common.isThisSpokane() && !Common.isThisPGC())
                            map.moveCamera(CameraUpdateFactory.zoomTo(6.0f));
                    }
                }
            }
            else
            {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Root Activity no longer valid, returning");
                return;
            }

            // Runs only after one of the three positioning paths above. The early return for a
            // missing activity leaves the map still flagged as needing centering.
            mMapNeedsCentering = false;
            // Replaces this listener with the one returned by getOnIdleCameraChangeListener, so
            // later camera idles do not re-run the initial positioning.
            map.setOnCameraIdleListener(getOnIdleCameraChangeListener());

            // Turn on the available map layers
            updateMapOverlays(false);

            // Lets the cluster manager react to the camera only after the overlays have been
            // turned on above.
            getClusterGroupManager(map).onSetCameraIdle();
        }
    }

}
