/*
 * Shows one traffic event in detail: a map with pan and pinch turned off, carrying the event's
 * overlays, detour lines and direction arrows, plus nearby camera and plow-image markers, an image
 * carousel, descriptive text and an optional worker check-in card. The event id arrives as an
 * intent extra. loadData either uses the ServerEvent result as is (when a purpose extra is
 * present) or merges it with cached collections from SharedDataWrapper, and both paths end in
 * fetchAllDetails, which sets up the map and layout and starts the camera and plow fetches. Camera
 * and plow results come back through the Fetchable callbacks and are combined only after both have
 * reported. Most map changes are queued through getMapAsync, and marker selection state is kept
 * both in a position list and in a key map.
 */
package crc.oneapp.ui.eventAlbum;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.apikit.geometries.GeoJSONGeometry;
import crc.apikit.geometries.GeoUtils;
import crc.apikit.geometries.GeometryHelper;
import crc.apikit.geometries.InterpolatedPoint;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.DetourInfo;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.firebase.NotificationClickReceiver;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.models.eventTile.TileRow;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.imageWithLocation.collections.CollectionFilter;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.modules.serverEvent.ServerEventOverlayManager;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.snowplows.models.PlowStatusEntity;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;
import crc.oneapp.ui.adapters.EventTileAdapter;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.ui.eventAlbum.fragment.CameraAndPlowCarouselFragment;
import crc.oneapp.ui.root.MainActivity;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.ArrowHead;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.ImageCache;
import crc.oneapp.util.asyncTask.LoadEventDelayIconSvg;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;
import crc.uikit.TransparentWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/*
 * EventActivity shows the event report on a map, give user detailed information about an event.
 * Displays all cameras and certain plow status images, allow user to set worksite.
 */
@SuppressWarnings({"WeakerAccess", "ResultOfMethodCallIgnored", "UnusedAssignment", "ConstantConditions"})
public class EventActivity extends AlbumActivity 
		implements View.OnClickListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener
{
    /**
     * Properties
     */
	private EventReport mEventReport;
	// Set from the loaded ServerEvent or the cached collection and null until loading finishes;
	// fetchAllDetails refuses to build the screen while it or mEventReport is null.
	private EventMapFeature mEventMapFeature;
	// Event id read from the EVENT_MAP_FEATURE_SELECTED_ID extra; it is the key for cached lookups
	// and saved check-in state, and it is passed to the nearby-reports fragment.
	private String mIdEvent;
	// Full camera fetch result and the subset that passes CollectionFilter for this event; only
	// the subset is drawn, and setCurrentCameraIcon maps camera ids to marker slots through it.
	private CameraCollection mCamerasCollection, mCamerasToInclude;
    private SnowplowCollection mSnowplowCollection;

	private CollapsingToolbarLayout mCollapsingToolbar;

	// Repeating delay-fetch timer; null when not running, which startDelayPolling checks to avoid
	// creating a second timer.
	private Timer m_tgDelayPollingTimer;
	private static final String LOG_TAG = "EventActivity";

	private UpdateZoomLevel mUpdateZoomLevel;
	private OnIdleCameraChangeListener mOnIdleCameraChangeListener;
	// Slot in mMarkersList of the camera marker last shown as selected. Because it is static, its
	// value carries over to later instances of this activity in the same process, so it is checked
	// against the list size before use.
	private static int oldCameraPosition;

	// Width in meters handed to GeoUtils.getZoomForMetersWide to compute the zoom used for point
	// events.
	public static final double MAP_MINIMUM_METER_SPAN = 25749.5;
	private EventDelayCollection m_eventDelayCollection;
	private EventMapFeatureOverlayManager mEventMapFeatureOverlayManager;
	private EventMapFeatureCollection mEventMapFeatureCollection;
	private ServerEventOverlayManager mServerEventOverlayManager;
	private ServerEvent mServerEvent;
	private MapLayerCollection mMapLayerCollection;

	// Check-in duration added to the current time to form the check-out time; it starts at 8 hours
	// 0 minutes and returns to that whenever the picker opens or the worksite screen refreshes.
	private int mCheckInHours = 8, mCheckInMinutes = 0;
	// Non-null only when the launching intent has a purpose extra; it selects the loadData path
	// that skips cache merging and sends the user to MainActivity on failure.
	private String mPurpose = null;
	// Each flag is set when its collection reports, by success or by failure, and
	// updateCamerasLayout does nothing until both are true.
	private boolean mPlowLoaded = false, mCameraLoaded = false;

	// SharedPreferences file name, paired with the EVENT_EXPIRED boolean key that is written as
	// true when a purpose-driven load fails.
	public static String PUSH_NOTIFICATION = "PushNotification";
	public static String EVENT_EXPIRED = "EventExpired";

	// Intent extra key holding the event id read in receiveIntent.
	public static String EVENT_MAP_FEATURE_SELECTED_ID = "SelectedEventKey";
	public static String EVENT_CLASSIFICATIONS_KEY = "eventClassifications";
	private ArrayList<TileRow> tileRowArrayList;
	private RecyclerView recyclerView;

	//ContextMenuItem EventIcon
	private View mViewBorderToolbar,mViewBorderListImage, mViewBorderReport;
	private TextView mtvTitleToolBar, mtvLocationToolBar;
	private TransparentWebView mTextDescription;
	private ImageView mImgIconEvent;
	private TextView mTextLastUpdate, mTextEventDelay;
	private TextView mAppToolBarTitle, mAppToolBarLocation;
    // Camera and plow markers in the order they were appended; setCurrentCameraIcon reads it by
    // camera-list position, and changeActiveCameraMarker replaces slots in place.
    private final ArrayList<Marker> mMarkersList = new ArrayList<>();

    // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
    // unregistering a receiver that was never registered throws.
    private final BroadcastReceiver notificationClickReceiver = new NotificationClickReceiver();
    // Markers keyed as "Camera_" plus the camera id, or "Plow_" plus the plow id and image
    // timestamp. setCurrentCameraIconWithMarkerKey looks up the previous and the current carousel
    // item through these keys.
    private final HashMap<String, Marker> markerMap = new HashMap<>();
    //End ContextMenuItem
    private static final float DEFAULT_ARROW_SIZE = 30.0f;
    private static final float ARROW_HEAD_MAX_SIZE = 100.0f;
    private static final float ARROW_HEAD_MIN_SIZE = 10.0f;
    private static final float MAX_MAP_ZOOM_SIZE = 21.0f;
    private static final float DETOUR_POLYLINE_WIDTH = 3.0f;
    // Arrow polylines drawn on detours, kept so that clearExistingDetourArrows can remove them
    // before each redraw; the list is created when the first arrow is drawn.
    private ArrayList<Polyline> mArrowPolylinesOnDetourSet;
    // Arrows are drawn only when the arrow size is at most this fraction of the detour's on-screen
    // length: with a size of 30, the detour must span at least 600 pixels, since 30 <= 0.05 * 600.
    private static final float MAX_PERCENTAGE_OF_ARROW_SIZE_VERSUS_DETOUR_SIZE = 0.05F;
    
    @SuppressWarnings("FieldCanBeLocal") private static final boolean SHOW_FIXED_ARROW_SIZE = true;
    
    // Views are bound and the app bar listener is attached before receiveIntent starts loading,
    // because the load callbacks write into those views. The map fragment reference taken here is
    // the one every later getMapAsync call goes through.
    @Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_event );

		final IntentFilter filter = new IntentFilter("OneAppNotificationClicked");
		// RECEIVER_NOT_EXPORTED limits delivery of the notification-click broadcast to senders
		// inside this app; the receiver stays registered for the activity's whole life.
		ContextCompat.registerReceiver(this, notificationClickReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        mMapFragment = ( SupportMapFragment ) getSupportFragmentManager().findFragmentById( R.id.event_location_map );
        settingViews();
        receiveIntent();

	}
    //////////////////LIFE CYCLE///////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onPostResume()
	{
		super.onPostResume();

	}

	// Detaches the ServerEvent listener when the activity leaves the foreground; mServerEvent
	// stays null until fetchAllDetails succeeds, hence the check.
	@Override
	public void onPause()
	{
		super.onPause();

        if (mServerEvent != null) {
            mServerEvent.removeListener();
        }

	}

	// Reads the event id and the optional purpose from the launching intent and starts loading;
	// with neither an id nor a purpose, loadData starts no request.
	private void receiveIntent(){
        Intent intentGetActivity = getIntent();
        mIdEvent = intentGetActivity.getStringExtra(EVENT_MAP_FEATURE_SELECTED_ID);
        if (intentGetActivity.hasExtra("purpose")) {
            mPurpose = intentGetActivity.getStringExtra("purpose");
        }
        CrcLogger.LOG_INFO(LOG_TAG, "EventActivity receiveIntent: " + mIdEvent);

        loadData();
    }

	// Starts a new camera fetch whose result reaches onFetchableUpdate or onFetchableFailure
	// through this activity as listener.
	private void fetchCameras() {
		mCamerasCollection = new CameraCollection();
		mCamerasCollection.fetch(this);
		mCamerasCollection.addListener(this);
	}

	// Same pattern as fetchCameras, for plows; its result feeds the same combined layout step.
	private void fetchPlow() {
		mSnowplowCollection = new SnowplowCollection();
		mSnowplowCollection.fetch(this);
		mSnowplowCollection.addListener(this);
	}


    // Chooses between two load paths. With a purpose extra, the ServerEvent result is used
    // directly, and a failure marks the event expired and opens MainActivity rather than showing a
    // dialog. Without one, fetchServerEvent merges the result with cached collections and shows
    // the error dialog on failure.
    private void loadData() {
        if (mPurpose != null) {
            CrcLogger.LOG_INFO(LOG_TAG, "loadData ServerEvent");
            ServerEvent serverEvent = new ServerEvent(mIdEvent);
            serverEvent.addListener(new ServerEvent.ServerEventLoadListener() {
                @Override
                public void onServerEventLoaded() {
                    CrcLogger.LOG_INFO(LOG_TAG, "loadData onServerEventLoaded eventReport: ");
                    CrcLogger.LOG_INFO(LOG_TAG, "loadData onServerEventLoaded eventMapFeature: ");
                    EventActivity.this.mEventReport = serverEvent.getEventReport();
                    // Both models come straight from the server response here, with no cache
                    // merging.
                    EventActivity.this.mEventMapFeature = serverEvent.getEventMapFeature();
                    fetchAllDetails();
                }

                @Override
                public void onLoadFailure() {
                    CrcLogger.LOG_INFO(LOG_TAG, "loadData onLoadFailure");
                    EventActivity.this.mEventMapFeature = null;
                    EventActivity.this.mEventReport = null;
                    // apply updates the in-memory preferences at once, so MainActivity can read
                    // the expired flag even before the disk write completes.
                    SharedPreferences.Editor editor = getSharedPreferences(PUSH_NOTIFICATION, MODE_PRIVATE).edit();
                    editor.putBoolean(EVENT_EXPIRED, true);
                    editor.apply();
                    Intent intent = new Intent(EventActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            serverEvent.fetch(this);
        } else if (mIdEvent != null) {
            fetchServerEvent(mIdEvent);
        }
    }

    // Prefers models already held in the shared cache and fills them from the server response. The
    // cached map feature receives the server geometry, and the cached report is put back into
    // serverEvent. On failure both fields become null, and fetchAllDetails then shows the
    // no-longer-active dialog.
    public void fetchServerEvent(String idEvent) {
		ServerEvent serverEvent = new ServerEvent(idEvent);
		serverEvent.fetch(this);
		serverEvent.addListener(new ServerEvent.ServerEventLoadListener() {
			@Override
			public void onServerEventLoaded() {
				EventMapFeatureCollection eventMapFeatureCollection =
						(EventMapFeatureCollection) SharedDataWrapper.getInstance().getData(EventMapFeatureCollection.class
								.getName());
				if (eventMapFeatureCollection != null) {
					// The cached feature is looked up by the activity's event id, not by the
					// argument, so the two are expected to match.
					EventMapFeature eventMapFeature = eventMapFeatureCollection.getEventMapFeatureById(mIdEvent);
					GeoJSONGeometry jsonGeometry =
							serverEvent.getEventMapFeature().getTGEventMapFeature().getGeometry();
					// The cached feature is used only when it and the server geometry both exist;
					// otherwise the server's own feature is taken whole.
					if (eventMapFeature != null && jsonGeometry != null) {
						eventMapFeature.getTGEventMapFeature().setJSONGeometry(jsonGeometry);
						mEventMapFeature = eventMapFeature;
						serverEvent.setEventMapFeature(mEventMapFeature);
					} else {
						mEventMapFeature = serverEvent.getEventMapFeature();
					}
				} else {
					mEventMapFeature = serverEvent.getEventMapFeature();
				}

				EventReportCollection eventReportCollection =
						(EventReportCollection) SharedDataWrapper.getInstance().getData(EventReportCollection.class
								.getName());
				if (eventReportCollection != null) {
					// A cached report wins over the server one and replaces it inside serverEvent;
					// if the cache lacks this id, the server report is used.
					mEventReport = eventReportCollection.getEventReportById(mIdEvent);
					if (mEventReport != null) {
						serverEvent.setEventReport(mEventReport);
					} else {
						mEventReport = serverEvent.getEventReport();
					}
				} else {
					mEventReport = serverEvent.getEventReport();
				}
				fetchAllDetails();
			}

			@Override
			public void onLoadFailure() {
				mEventMapFeature = null;
				mEventReport = null;
				fetchAllDetails();
			}
		});

	}

	// Single continuation after every load path. It returns early if the activity is already
	// destroyed, because load callbacks can arrive after the user has left. configureMap is called
	// before updateMap, so its map-ready callback, which clears the map, is queued ahead of the
	// one that adds the event overlays.
	private void fetchAllDetails() {

    	if (Common.isContextDestroyed(this)) {
    		return;
    	}
    	if (mEventMapFeature == null || mEventReport == null) {
			showEventActivityLoadingError("Error", "This event is no longer active.");
			return;
		}
		// Rebuilt from the final feature and report, so the overlay manager and onPause work with
		// the merged models.
		mServerEvent = new ServerEvent(mEventMapFeature, mEventReport);
		configureMap();
		updateMap();
		updateLayout(mEventMapFeature, mEventReport);
		buildNearByEventList();
		configureWorksite();
	}

	// Shows a modal alert whose only button runs onBackPressed, so acknowledging the error leaves
	// the screen; the icon view is looked up after show, once the dialog's views exist, and tinted
	// yellow.
	private void showEventActivityLoadingError(String title, String content) {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which)
					{
						onBackPressed();
					}
				})
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();

		// this code to change dialog icon color
		ImageView imageView = alertDialog.findViewById(android.R.id.icon);
		if (imageView != null)
			imageView.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
	}

	////////////////SETTING VIEWS///////////////////////////////////////////////////////////////////////////////////////////////////////

	public EventMapFeature getEventMapFeature() {
        return mEventMapFeature;
    }

    public EventReport getEventReport() {
		return mEventReport;
	}

    private ServerEventOverlayManager getServerEventOverlayManager( GoogleMap map )
    {
		// Created once, bound to the first map and server event it sees; it returns null while
		// mServerEvent is not yet built, which updateMap checks.
		if(mServerEventOverlayManager == null && mServerEvent!=null) {
			mServerEventOverlayManager= new ServerEventOverlayManager(this,map,mServerEvent);
		}
		return mServerEventOverlayManager;

	}

	// Binds views and click handlers once, from onCreate. The close, toolbar-close and zoom
	// buttons all route to onClick, while each help icon opens context help anchored to itself.
	private void initializeViews() {
		( ( ImageView ) findViewById( R.id.img_close ) ).setOnClickListener( this );
		( ( ImageView ) findViewById( R.id.apptoolbar_img_close ) ).setOnClickListener( this );
		( ( ImageView ) findViewById( R.id.img_event_group_email ) ).setOnClickListener( this );

		//ContextMenuItem EventIcon
		mImgIconEvent = findViewById(R.id.img_icon);
		mAppToolBarTitle =  findViewById(R.id.apptoolbar_title);
		mAppToolBarLocation =  findViewById(R.id.apptoolbar_subtitle);
		mtvTitleToolBar = findViewById( R.id.tv_title );
		mtvLocationToolBar = findViewById( R.id.tv_location);

		mTextDescription = findViewById( R.id.tv_description );
		mTextEventDelay = findViewById(R.id.delayText);

		mTextLastUpdate = findViewById( R.id.tv_last_update );

		mViewBorderToolbar = findViewById(R.id.view_toolbar_border);
		mViewBorderListImage = findViewById(R.id.view_left_side_list_image);
		mViewBorderReport = findViewById(R.id.view_left_side);
		//End ContextMenuItem

		mCollapsingToolbar = findViewById( R.id.toolbar_layout );

		recyclerView = findViewById(R.id.delayRecyclerView);
		
		ImageView imgHelp = findViewById(R.id.img_context_help);
		ImageView imgVerifiedHelp = findViewById(R.id.img_context_help_verified);

		( ( ImageView ) findViewById( R.id.map_zoom_in_btn ) ).setOnClickListener( this );
		( ( ImageView ) findViewById( R.id.map_zoom_out_btn ) ).setOnClickListener( this );

		// The two help popups differ only in text and alignment: the time-stamp help aligns to the
		// top and the verified help to the bottom of its icon.
		imgHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String text = getResources().getString(R.string.help_camera_detail_time_stamp);
				ContextSensitiveHelp helpQuickAction = new ContextSensitiveHelp(EventActivity.this, text);
				helpQuickAction.createQuickAction("AlignTop", imgHelp);
			}
		});

		imgVerifiedHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String text = getResources().getString(R.string.verified_by_smart_device_context_help);
				ContextSensitiveHelp helpQuickAction = new ContextSensitiveHelp(EventActivity.this, text);
				helpQuickAction.createQuickAction("AlignBottom", imgVerifiedHelp);
			}
		});


	}

    // Runs before any data loads, so every field written by the later load callbacks already
    // points at its view.
    private void settingViews(){
        initializeViews();
        setAppBarViews();
    }
//////////////// MAP SETTING ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private void configureMap()
    {
    	// Shows an error dialog and stops when the layout has no map fragment; the rest of
    	// fetchAllDetails still runs.
    	if ( null == mMapFragment)
        {
			CrcLogger.LOG_ERROR(LOG_TAG,"Map is null");
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle("Error")
		    .setMessage("Unable to load map, pleased try again")
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
		    {
		        public void onClick( DialogInterface dialog, int which ) 
		        {
		        	onBackPressed();
		        }
		     })
		     .setIcon(android.R.drawable.ic_dialog_alert)		    
		     .show();  
			
			// this code to change dialog icon color
				ImageView imageView = alertDialog.findViewById(android.R.id.icon);
				if(imageView !=null)
					imageView.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);  
		}
        else 
		{
			mMapFragment.getMapAsync( new OnMapReadyCallback()
			{
				@Override
				public void onMapReady( final GoogleMap map)
				{
					// Starts from an empty map, so overlays from an earlier run are removed before
					// the camera and the detours are set up.
					map.clear();
                    final DisplayMetrics metrics = getResources().getDisplayMetrics();
					View mapView = findViewById(R.id.mapview_container);
					// Map container size in pixels at callback time; it is used to fit bounds and,
					// divided by scaledDensity, to compute the point-event zoom.
					final int width = mapView.getWidth();
					final int height = mapView.getHeight();


                    int uiMode = getResources().getConfiguration().uiMode;
                    // Night mode picks the dark map style resource and day mode the main style.
                    boolean isDarkMode = (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

                    if (isDarkMode) {
                        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(EventActivity.this, R.raw.map_style));
                    } else {
                        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(EventActivity.this, R.raw.main_map_style));
                    }

                    map.getUiSettings().setMapToolbarEnabled(false);

					///disable map gestures
					map.getUiSettings().setZoomGesturesEnabled(false);
					// With pan and pinch off, the camera moves only through the zoom buttons and
					// through code; the idle listener set next redraws detour arrows after each
					// move.
					map.getUiSettings().setScrollGesturesEnabled(false);

					mOnIdleCameraChangeListener = new OnIdleCameraChangeListener();
					map.setOnCameraIdleListener(mOnIdleCameraChangeListener);

                    // With delays enabled, one fetch starts here and startDelayPolling adds a
                    // timer whose first run is immediate, so two fetches begin close together.
                    if (AppModuleConfigurator.isDelayEnabled(EventActivity.this)) {
                        getEventDelayCollection().fetch(EventActivity.this);
                        startDelayPolling();
                    }

					final EventMapFeature eventMapFeatures = getEventMapFeature();

					try {

						final List<LatLng> coordinates = eventMapFeatures.getPrimaryCoordinates();
						CrcLogger.LOG_INFO(LOG_TAG, "configureMap coordinates: " + coordinates);
						// Zoom at which MAP_MINIMUM_METER_SPAN fills the map width at the first
						// coordinate's latitude, with the width converted from pixels by
						// scaledDensity.
						final float minimumZoom = (float) (GeoUtils.getZoomForMetersWide(MAP_MINIMUM_METER_SPAN, width / metrics.scaledDensity, coordinates.get(0).latitude));
						CameraUpdate cu;
						// Point events center on the bounds' southwest corner at the computed
						// zoom; other geometries fit their bounds with padding of one eighth of
						// the width, for example 135 px on a 1080 px wide map.
						if (eventMapFeatures.isPointGeometry()) {
							LatLngBounds bounds = eventMapFeatures.getBounds();
							if (null == bounds) {
								CrcLogger.LOG_ERROR(LOG_TAG, "Trying to render an event map feature with null bounds");
								// A point feature with no bounds leaves the camera unmoved and
								// skips drawing the detours.
								return;
							}
							cu = CameraUpdateFactory.newLatLngZoom(bounds.southwest, minimumZoom);
						} else {
							cu = CameraUpdateFactory
									.newLatLngBounds(Objects
											.requireNonNull(eventMapFeatures
													.getBounds()), width, height, width / 8 );
						}
						map.moveCamera(cu);
						// Zooms out half a level past the fitted view, for example from 14.0 to
						// 13.5.
						map.moveCamera(CameraUpdateFactory.zoomTo((float) (map.getCameraPosition().zoom - 0.5)));
						// Draws the detours and, since resizeBounds is true, may move the camera
						// again so that they fit.
						mOnIdleCameraChangeListener.addDetourLinesToMap(true);
					}
					catch ( NullPointerException e )
					{
					    CrcLogger.LOG_ERROR(LOG_TAG, "Event(" + eventMapFeatures.getId() + ") Error configuring event album item fragment with Null Pointer Exception\n" + e);
					}
					catch ( IllegalStateException e )
					{
					    CrcLogger.LOG_ERROR(LOG_TAG, "Event(" + mIdEvent + ") Error configuring event album item fragment with Illegal State Exception\n" + e);
					}
					catch ( IllegalArgumentException e )
					{
					    CrcLogger.LOG_ERROR(LOG_TAG, "Event(" + mIdEvent + ") Error configuring event album item fragment with Illegal Argument Exception\n" + e);
					}
				}
			});

		}
    }

	// Creates the UpdateZoomLevel listener on first request and returns that same instance
	// afterwards.
	public UpdateZoomLevel getUpdateZoomLevel(){
		if (null == mUpdateZoomLevel) {
			mUpdateZoomLevel = new UpdateZoomLevel();
		}
		return mUpdateZoomLevel;
	}

	// On camera idle it installs mOnIdleCameraChangeListener as the map's idle listener, replacing
	// itself.
	private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener{


		@Override
		public void onCameraIdle() {
			mMapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
                    googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
				}
			});
				}
	}

	// Animates one zoom level in and sets the idle listener again, so arrows are redrawn for the
	// new zoom once the animation stops.
	public void zoomInButtonClick(){
		mMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				googleMap.animateCamera( CameraUpdateFactory.zoomIn() );
				googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
			}
		});
	}

	// Mirror of zoomInButtonClick, one level out.
	public void zoomOutButtonClick(){
		mMapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				googleMap.animateCamera( CameraUpdateFactory.zoomOut() );
				googleMap.setOnCameraIdleListener(mOnIdleCameraChangeListener);
			}
		});


	}

	// Shows the compact toolbar unless the app bar is fully expanded. An offset of 0 counts as
	// expanded and hides it, an offset whose magnitude reaches the total scroll range counts as
	// collapsed and shows it, and anything between shows it if hidden. state starts null, so the
	// first callback always sets a visibility.
	private void setAppBarViews()
    {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((AppBarLayout) findViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener(){
            private Common.State state;

            @Override
            public void onOffsetChanged( AppBarLayout appBarLayout, int i )
            {
                if (i == 0) {
                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    if (state != Common.State.IDLE) {
                        if(toolbar.getVisibility() == View.GONE){
                            toolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

	// Fills the header, border colors and verified banner from the event and starts the camera and
	// plow fetches. When a report exists, it also fills the tile list, the delay text, the HTML
	// description and the last-updated line.
	private void updateLayout(EventMapFeature eventMapFeature, EventReport eventReport)
    {

		setToolbar(eventReport);
		setColorBorderAndHeader(eventMapFeature);
		showTextVerified();

    	fetchCameras();
    	fetchPlow();

		// setToolbar and fetchCameras run even without a report; only the detail views below
		// depend on it.
		if (eventReport != null) {
			String description = eventReport.getDescriptionFull();
			long lastUpdateTimestamp = eventReport.getLastUpdatedTimestamp();
			String appliedTimeZoneId = eventReport.getTimeZoneId();
			tileRowArrayList = EventReportViewHelper.buildCommercialVehicleTiles(this, eventReport);

			int textColor = EventReportViewHelper.getTextColorDelay(this, eventReport);
			recyclerView.setAdapter(new EventTileAdapter(this, tileRowArrayList, textColor));

			String delayInformation = EventReportViewHelper.getDelayString(eventReport, eventReport.getTimeZoneId(), this);
			// An empty delay string hides the delay view; the text is set either way.
			if (delayInformation.isEmpty()) {
				mTextEventDelay.setVisibility(View.GONE);
			}
			mTextEventDelay.setText(delayInformation);


            boolean isDarkMode = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

            String summaryWithStyle;

            // The description is wrapped in a small HTML page whose text color follows night mode,
            // white on dark and black on light; only the dark page restyles links.
            if (isDarkMode) {
                summaryWithStyle = "<html><head>"
                        + "<style type='text/css'>"
                        + "body{color: #FFFFFF; font-size: 16px;}"
                        + "a{color:pink}"
                        + "</style></head>"
                        + "<body>"
                        + description
                        + "</body></html>";
            }else{
                summaryWithStyle = "<html><head>"
                        + "<style type='text/css'>"
                        + "body{color: #000000; font-size: 16px;}"
                        + "</style></head>"
                        + "<body>"
                        + description
                        + "</body></html>";
            }

			// Loaded with no base URL and UTF-8 encoding; the description is placed in the body as
			// received.
			mTextDescription.loadDataWithBaseURL(null, summaryWithStyle,
					"text/html", "UTF-8", null);

			// With several time zones the report's own zone id formats the timestamp; otherwise
			// the app's origin time zone resource does.
			boolean hasMultipleTimeZones =
					AppModuleConfigurator.getSharedInstance().hasMultipleTimeZones(this);
			String text = "Last updated: ";
			// Ids containing the alerts marker tested here get a reporter line in place of the
			// "Last updated: " prefix; the timestamp is formatted the same way in both branches.
			if (eventReport.getId().contains("WazeAlerts")) {
				if (hasMultipleTimeZones) {
					text = "Reported by Waze App ";

					text += EventReportViewHelper.getStringForDate(lastUpdateTimestamp, appliedTimeZoneId, true, true);
				} else {
					text = "Reported by Waze App ";

					text += EventReportViewHelper.getStringForDate(lastUpdateTimestamp,
							getString(R.string.events_origintimezone), true, true);
				}
			} else {
				if (hasMultipleTimeZones) {
					text +=
							EventReportViewHelper.getStringForDate(lastUpdateTimestamp, appliedTimeZoneId, true, true);
				} else {
					text +=
							EventReportViewHelper.getStringForDate(lastUpdateTimestamp,
									getString(R.string.events_origintimezone), true,
									true);

				}
			}

			mTextLastUpdate.setText(text);
		}


    }

	// Narrows cameras and plow images to those relevant to this event, adds their markers, then
	// builds the carousel. Plows are rebuilt holding only their in-range statuses, and a plow left
	// with no such status is dropped.
	private void updateCamerasLayout() {
		// Markers are added once, after both collections have reported.
		if (!mCameraLoaded || !mPlowLoaded) {
			return;
		}
		if (mCamerasCollection != null && mCamerasCollection.getAllModels().size() > 0) {
			CollectionFilter collectionFilter = new CollectionFilter(mEventReport);
			// mCamerasToInclude is kept so that setCurrentCameraIcon can later map a selected
			// camera id to its marker slot.
			mCamerasToInclude  = mCamerasCollection.filterCollection(collectionFilter);
			List<Camera> cameras = mCamerasToInclude.getAllModels();
			addCameraToMap(cameras);
		}

		List<Snowplow> toReturnSnowplows = new ArrayList<>();
		if (mSnowplowCollection != null && mSnowplowCollection.getAllModels().size() > 0) {
			CollectionFilter collectionFilter =
					new CollectionFilter(mEventReport);
			SnowplowCollection toIncludeSnowplowCollection =
					mSnowplowCollection.filterCollection(collectionFilter);
			List<Snowplow> includePlowList = toIncludeSnowplowCollection.getAllModels();
			for (Snowplow includePlow : includePlowList) {
				ArrayList<PlowStatusEntity> statuses = includePlow.getAllViewByTimestamp();
				ArrayList<PlowStatusEntity> toIncludeStatuses = new ArrayList<>();
				for (PlowStatusEntity status : statuses) {
					// Each status is one plow image; the range test runs on every image, not once
					// per plow.
					if (collectionFilter.isPlowImageItemInRange(status, this)) {
						toIncludeStatuses.add(status);
					}
				}
				if (!toIncludeStatuses.isEmpty()) {
					// Each kept plow is rebuilt around its m_TGSnowplow, with the filtered
					// statuses set on it.
					Snowplow toReturnPlow = new Snowplow(includePlow.m_TGSnowplow);
					toReturnPlow.m_TGSnowplow.setStatuses(toIncludeStatuses);
					toReturnSnowplows.add(toReturnPlow);
				}
			}
		}
		addPlowToMap(toReturnSnowplows);
		// Like the markers, the carousel is built only after both collections have reported,
		// whether they succeeded or failed, so it is built once with cameras and plows sorted together.
		ArrayList<ImageWithLocation> imageWithLocations = new ArrayList<>();
		// Cameras may be missing after a failed or empty fetch, in which case the carousel holds
		// plows only.
		if (this.mCamerasToInclude != null) {
			imageWithLocations.addAll(this.mCamerasToInclude.getAllModels());
		}
		imageWithLocations.addAll(toReturnSnowplows);
		// Cameras and plows are ordered together by ImageWithLocation's natural ordering.
		Collections.sort(imageWithLocations);
		updateImageCarouselLayout(imageWithLocations);

	}

	// Replaces the carousel fragment only when there are items and the fragment manager is alive.
	// A commit after state is saved throws IllegalStateException, which is turned into the error
	// dialog.
	private void updateImageCarouselLayout(ArrayList<ImageWithLocation> imageWithLocations) {
		if (imageWithLocations != null && imageWithLocations.size()>0) {
			CameraAndPlowCarouselFragment cameraAndPlowCarouselFragment =
					CameraAndPlowCarouselFragment.newInstance(imageWithLocations);
			try{
				if(!getSupportFragmentManager().isDestroyed()){
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragment_camera, cameraAndPlowCarouselFragment).commit();
				}
			}catch (IllegalStateException e){
				showEventActivityLoadingError("Error", "Event detail state loss. Please try again later.");
			}

		}
	}

	// Shows or hides the verified banner from the feature; with no feature the banner keeps its
	// layout default.
	private void showTextVerified() {
		if (mEventMapFeature != null) {
			RelativeLayout relativeLayoutTextVerify =
					findViewById(R.id.layout_text_verified);
			if (mEventMapFeature.isEventVerified()) {
				relativeLayoutTextVerify.setVisibility(View.VISIBLE);
			} else {
				relativeLayoutTextVerify.setVisibility(View.GONE);
			}
		}
	}

	// Expects a non-null feature with a color string. Events starting beyond the future offset use
	// a fixed color instead of their own. Whitespace is stripped because Color.parseColor throws
	// IllegalArgumentException on malformed text; for example "# FF 0000" becomes "#FF0000".
	private void setColorBorderAndHeader(EventMapFeature eventMapFeature)
    {
		int colorBorder;
		String colorStr;
		colorStr = eventMapFeature.getColor();
		long startTimeMilliseconds = eventMapFeature.getTGEventMapFeature().getStartTime().getTime();
		if ( Constant.isBeyondFutureOffset(this, startTimeMilliseconds)) {
			colorStr = "#0D61AA";
		}
		colorStr = colorStr.replaceAll("\\s","");
		colorBorder = Color.parseColor(colorStr);
		mViewBorderReport.setBackgroundColor(colorBorder);
		mViewBorderListImage.setBackgroundColor(colorBorder);
		mViewBorderToolbar.setBackgroundColor(colorBorder);
		mCollapsingToolbar.setContentScrim(new ColorDrawable(colorBorder));
    }
	// Writes the same title and location into the expanded header and the compact toolbar, then
	// loads the event icon.
	private void setToolbar(EventReport eventReport) {
		if (eventReport != null) {
			String brief = eventReport.getDescriptionHeader();
			String location = eventReport.m_tgEventReport.getEventDescription().getDescriptionBrief();
			// Future events get their title rewritten by Constant.getTimeStatus from the begin
			// time.
			if (Constant.isBeyondFutureOffset(this, eventReport.m_tgEventReport.getBeginTime().getTime())) {
				brief =
						Constant.getTimeStatus(this, eventReport.m_tgEventReport.getBeginTime().getTime(), brief);
			}
			if (eventReport.getId().contains("WazeAlerts")) {
				brief = "Waze Report: " + brief;
			}
			// The two id markers are tested separately, so an id containing both would get both
			// prefixes, the second outermost.
			if (eventReport.getId().contains("WazeJams")) {
				brief = "Waze Traffic Report: " + brief;
			}
			mtvTitleToolBar.setText(brief);
			mtvLocationToolBar.setText(location);
			mAppToolBarTitle.setText(brief);
			mAppToolBarLocation.setText(location);

		}

		String strIconUrl = null;
        if ( eventReport != null ){
			strIconUrl = EventReportViewHelper.getIconNameForEventReport(EventActivity.this, eventReport);
		}

		if(strIconUrl != null){
			// The icon path becomes an SVG file name by dropping its first character and
			// everything from the first dot; for example "/crash.png" becomes "crash.svg", which
			// is then appended to the icon API base.
			String iconName = strIconUrl.substring(1, strIconUrl.indexOf('.')) + ".svg";
			strIconUrl = getResources().getString(R.string.tg_event_icon_api_base) + '/' + iconName;
			// Events present in the shared delay collection use the overlay loader, which draws
			// the delay icon over the event icon.
			if ( EventDelayCollection.getSharedInstance().isEventDelay(eventReport.getId()) ) {
				new LoadEventDelayIconSvg(this, mImgIconEvent).execute(strIconUrl);            // overlay the delay icon with the event icon
			} else
				new LoadIconSVGImageView(this, null, null, mImgIconEvent).execute(strIconUrl);
		}
	}

	//////////////////LISTENER///////////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick( View v )
	{
		// Both close buttons share the back behavior; the zoom buttons queue camera moves.
		int id = v.getId();
		if ( id == R.id.img_close || id == R.id.apptoolbar_img_close )
		{
			onBackPressed();
		}
		else if ( id == R.id.map_zoom_in_btn )
		{
			zoomInButtonClick();
		}
		else if ( id == R.id.map_zoom_out_btn )
		{
			zoomOutButtonClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Override onBackPressed - based on the previous activity treat
	 * back button to go RootActivity or just back to the previous activity
	 */
	@Override
    public void onBackPressed()
    {
		// When this activity is the task root, back starts RootActivity and finishes. Otherwise it
		// returns RESULT_OK with an empty intent to the caller.
		if ( this.isTaskRoot() ) {
			startActivity( new Intent( this, RootActivity.class ) );
			finish();
		}
		else {
			setResult( RESULT_OK, new Intent() );
			finish();
			super.onBackPressed();
		}
        
    }

	//--------------------- EventDelay ---------------------
	private EventDelayCollection getEventDelayCollection()
	{
		// Uses the shared delay collection and registers this activity as its listener only on
		// first access; onDestroy removes the listener.
		if (m_eventDelayCollection == null)
		{
			m_eventDelayCollection = EventDelayCollection.getSharedInstance();
			m_eventDelayCollection.addListener(this);
		}
		return m_eventDelayCollection;
	}

	// Does nothing when delays are disabled or a timer already exists. The first run is immediate,
	// then it repeats every delay_polling_threshold_in_seconds seconds converted to milliseconds,
	// for example 60 gives 60000 ms. The task runs on the Timer's own thread.
	private void startDelayPolling()
	{
    	if (AppModuleConfigurator.isDelayEnabled( this ))
		{
			if (m_tgDelayPollingTimer == null)
			{
				CrcLogger.LOG_INFO(LOG_TAG, "Creating a new tg-delay polling timer");
				m_tgDelayPollingTimer = new Timer();
				m_tgDelayPollingTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						CrcLogger.LOG_INFO(LOG_TAG, "Timer fired. Fetching current event delay information.");
						getEventDelayCollection().fetch(EventActivity.this);
					}
				}, 0, 1000L*getResources().getInteger(R.integer.delay_polling_threshold_in_seconds));
			}
			else
				CrcLogger.LOG_INFO(LOG_TAG, "TG Delay Polling timer already running. Not creating a new one");
		}
		else
			CrcLogger.LOG_INFO(LOG_TAG, "Delay is not configured for this version of the app");
	}

	@Override
	protected void onDestroy()
	{
		// Cancels polling and detaches from the shared delay collection before unregistering the
		// receiver, so no new timer run or delay callback reaches this destroyed activity.
		stopDelayPolling();
		if (m_eventDelayCollection != null)
			m_eventDelayCollection.removeListener(this);
		unregisterReceiver(notificationClickReceiver);
		super.onDestroy();
	}

	private void stopDelayPolling()
	{
		// Cancels and clears the timer, so a later startDelayPolling can create a fresh one.
		if (m_tgDelayPollingTimer != null)
		{
			CrcLogger.LOG_INFO(LOG_TAG, "Stopping the TG Delay Polling timer.");
			m_tgDelayPollingTimer.cancel();
			m_tgDelayPollingTimer = null;
		}
	}
	//--------------------- END EventDelay ---------------------
	private void updateMap() {
		// Adds the server event overlays once the map is ready; it does nothing while mServerEvent
		// is not built.
		mMapFragment.getMapAsync( new OnMapReadyCallback()
		{
			@Override
			public void onMapReady( GoogleMap map)
			{
				ServerEventOverlayManager manager = getServerEventOverlayManager(map);
				if (manager!=null) {
					manager.addOverLaysForModel();
				}
				}
		});

		}

	// Each camera gets a hidden marker at z-index 20 that is shown only after its icon is set,
	// either from the image cache or after a download. Markers are appended to mMarkersList in
	// camera order and stored in markerMap under their Camera_ keys.
	private void addCameraToMap( final List<Camera> cameras )
    {
    	mMapFragment.getMapAsync( new OnMapReadyCallback()
		{
			@Override
			public void onMapReady( final GoogleMap map)
			{

				for (int i = 0; i < cameras.size(); i++) {
					String imageUrl = getResources().getString( R.string.tg_event_icon_api_base_url) + "/images";
					String iconCameraFillSolid = imageUrl + "/icon-camera-fill-solid.svg";

					LatLng position = cameras.get(i).getLocation();

					final Marker marker = map.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f).zIndex(20f).visible(false));
					String markerKey = "Camera_" + cameras.get(i).getId();
					markerMap.put(markerKey, marker);

					Bitmap iconBitmap = ImageCache.getSharedInstance().getImage("icon-camera-fill-solid");

					// On a cache miss the icon is downloaded, and the marker appears only if the
					// download returns a bitmap.
					if (iconBitmap == null) {

						IconDownloadHelper.downloadCameraIcon(EventActivity.this,
								iconCameraFillSolid,
								"icon-camera-fill-solid",
								new IconDownloadHelper.IconDownloadHelperListener() {
									@Override
									public void onIconDownloaded(Bitmap bitmapIcon) {
										try {
											if (marker != null && bitmapIcon != null) {
												marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
												marker.setVisible(true);
											}
										} catch (IllegalArgumentException exception) {
											CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
										}
									}
								});
					}
					else {
						if (marker != null) {
							try {
								marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
								marker.setVisible(true);
							} catch (IllegalArgumentException exception) {
								CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
							}
						}
					}
					// Appended whether or not the icon is ready yet, so slot positions match
					// camera positions.
					mMarkersList.add(marker);

				}
			}
		});
	}

    // Adds one hidden marker per plow status at that image's position, keyed by plow id and image
    // timestamp. The plow icon is requested through downloadPlowIcon each time, with no cache
    // lookup at this point.
    private void addPlowToMap(final List<Snowplow> snowplows )
    {
    	mMapFragment.getMapAsync( new OnMapReadyCallback()
		{
			@Override
			public void onMapReady( GoogleMap map)
			{

				for (int i = 0; i < snowplows.size(); i++) {
					// A plow with several images gets several markers, all with the same icon.
					ArrayList<PlowStatusEntity> plowStatus = snowplows.get(i).getAllViewByTimestamp();
					for (PlowStatusEntity entity : plowStatus) {
						String imageUrl = getResources().getString( R.string.tg_event_icon_api_base_url) + "/images";
						String iconCameraPlowFillSolid = imageUrl + "/icon-camera-plow-fill-solid.svg";


						LatLng position = new LatLng(entity.getLatitude(), entity.getLongitude());
						final Marker marker= map.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f)
								.visible(false));
						String markerKey = "Plow_" + snowplows.get(i).getId() + "_" + entity.getImageTimestamp();
						markerMap.put(markerKey, marker);

						IconDownloadHelper.downloadPlowIcon(EventActivity.this,
								iconCameraPlowFillSolid,
								"icon-camera-plow-fill-solid",
								new IconDownloadHelper.IconDownloadHelperListener() {
									@Override
									public void onIconDownloaded(Bitmap bitmapIcon) {
										try {
											if (marker != null) {
												marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
												marker.setVisible(true);
											}
										} catch (IllegalArgumentException exception) {
											CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
										}
									}
								});
						mMarkersList.add(marker);
					}
				}
			}
		});
    }

	// Highlights the camera with the given id by its position. The previously selected slot first
	// gets the plain camera icon back; then the camera's index in mCamerasToInclude is used as its
	// slot in mMarkersList, which holds while camera markers were appended first and in the same
	// order.
	public void setCurrentCameraIcon(final long cameraId) {
		mMapFragment.getMapAsync( new OnMapReadyCallback()
		{
			@Override
			public void onMapReady( final GoogleMap map)
			{
				if ( mCamerasToInclude != null )
				{
					List<Camera> mListCameras=mCamerasToInclude.getAllModels();
					if(mListCameras.size()>0){

						// Guards the static index against a marker list shorter than when it was
						// saved.
						if(oldCameraPosition <=mMarkersList.size() - 1) {//set icon camera fill->select on old marker
							String imageUrl = getResources().getString( R.string.tg_event_icon_api_base_url) + "/images";
							String iconCameraFillSolid = imageUrl + "/icon-camera-fill-solid.svg";

							// The old marker's icon is cleared first, then set again from the
							// cache or a download.
							final Marker marker = mMarkersList.get(oldCameraPosition);
							if (marker != null) {
								marker.setIcon(null);
							}

							Bitmap iconBitmap = ImageCache.getSharedInstance().getImage("icon-camera-fill-solid");
							if (iconBitmap == null) {
								IconDownloadHelper.downloadCameraIcon(EventActivity.this, iconCameraFillSolid,
										"icon-camera-fill-solid",
										new IconDownloadHelper.IconDownloadHelperListener() {
											@Override
											public void onIconDownloaded(Bitmap bitmapIcon) {
												if (bitmapIcon != null) {
													try {
														if (marker != null) {
															marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
															marker.setZIndex(20f);
															marker.setVisible(true);
														}
													} catch (IllegalArgumentException exception) {
														CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
													}
												}
											}
										});
							}
							else {
								if (marker != null) {
									try {
										marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
										marker.setVisible(true);
									} catch (IllegalArgumentException e) {
										CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
									}
								}
							}

							// Written back to the same slot, so the list keeps the restored
							// marker.
							mMarkersList.set(oldCameraPosition, marker);
						}

						int index=-1;
						for(int i=0;i<mListCameras.size();i++){
							// Compared by TG camera id; the first match wins.
							if(mListCameras.get(i).getTGCamera().getId()==cameraId){
								index=i;
								break;
							}
						}
						// An id that is not found leaves oldCameraPosition unchanged; a found
						// index beyond the marker list still becomes oldCameraPosition but draws
						// nothing.
						if(index!=-1) {
							if (index <= mMarkersList.size() - 1) {//set icon seen cameraId
								LatLng latLng = mMarkersList.get(index).getPosition();
								BitmapDescriptor bitmap=Common.convertBitmapDescriptorFromVector( getApplicationContext(), R.drawable.ic_selected);
								changeActiveCameraMarker(map,latLng,bitmap,index);
							}
							oldCameraPosition = index;
						}
					}
				}
			}
		});

	}


	// Adds a separate marker at the same position with the selected icon at z-index 19 and stores
	// it in slot i, so the next restore acts on this new marker.
	private void changeActiveCameraMarker(GoogleMap map, LatLng latLng, BitmapDescriptor bitmap, int i){
		Marker marker= map.addMarker(new MarkerOptions().position(latLng)
				.anchor(0.5f, 0.5f).zIndex(19f) .icon(bitmap));
		mMarkersList.set(i, marker);
	}


	// Each source type is tested on its own. Delay updates refresh event icons only while the
	// EVENT layer is selected; camera and plow updates set their loaded flag and then try the
	// combined layout.
	@Override
	public void onFetchableUpdate(final Fetchable source, Object context) {
		if ((source instanceof EventDelayCollection) && getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
			// Reset event icons. This includes the delay icons.
			mMapFragment.getMapAsync(new OnMapReadyCallback() {
					 @Override
					 public void onMapReady(GoogleMap map) {
						 CrcLogger.LOG_INFO(LOG_TAG, "Refreshing event icons with current delay information");
						 getEventMapFeatureOverlayManager(map).refresh(EventActivity.this, map);
					 }
				 });
		}
		if (source instanceof CameraCollection ) {
			mCameraLoaded = true;
			CrcLogger.LOG_INFO(LOG_TAG, "CameraCollection fetched successful");
			updateCamerasLayout();
		}
		if (source instanceof SnowplowCollection ) {
			mPlowLoaded = true;
			CrcLogger.LOG_INFO(LOG_TAG, "SnowPlowCollection fetched successful");
			updateCamerasLayout();
		}
	}

	// Failures count as reported, so a failed camera or plow fetch still lets the markers and
	// carousel appear for the other collection.
	@Override
	public void onFetchableFailure(Fetchable source, int statusCode) {
		if (source instanceof EventDelayCollection)
			CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch EventDelay");
		if (source instanceof CameraCollection ) {
			mCameraLoaded = true;
			CrcLogger.LOG_ERROR(LOG_TAG, "Unable to fetch Cameras");
			updateCamerasLayout();
		}
		if (source instanceof SnowplowCollection ) {
			mPlowLoaded = true;
			updateCamerasLayout();
		}
	}

	// Created once with its own new EventMapFeatureCollection, bound to the first map passed in.
	private EventMapFeatureOverlayManager getEventMapFeatureOverlayManager( GoogleMap map )
    {
    	if (null == mEventMapFeatureOverlayManager) {
			mEventMapFeatureOverlayManager = new EventMapFeatureOverlayManager(EventActivity.this, map, getEventMapFeatureCollection());
		}
    	return mEventMapFeatureOverlayManager;
    }

    private MapLayerCollection getMapLayerCollection()
    {
    	// Uses the app-wide shared layer collection, fetched on first use.
    	if ( null == mMapLayerCollection ) {
    		mMapLayerCollection = MapLayerCollection.getSharedInstance( EventActivity.this );
    	}
    	return mMapLayerCollection;

    }
	private EventMapFeatureCollection getEventMapFeatureCollection() {
		// Built once per activity on first use and then reused.
		if (mEventMapFeatureCollection == null) {
			mEventMapFeatureCollection = new EventMapFeatureCollection(EventActivity.this);
		}
		return mEventMapFeatureCollection;
	}
	
	// Left empty; the layer selection is read only when delay updates arrive.
	@Override
	public void onMapLayerCollectionModelChange( MapLayerCollection source,
			MapLayerModel model )
	{
	}

    // Moves the highlight between carousel items by marker key. The last item's marker gets its
    // plain camera or plow icon back, and the current item's marker gets a composite of its icon
    // with the selected circle. Both keys must be non-null because contains is called on them; a
    // key holding neither "Camera" nor "Plow" is skipped.
    public void setCurrentCameraIconWithMarkerKey(final String currentItemMarkerKey, final String lastVisitedItemMarkerKey) {
        mMapFragment.getMapAsync( new OnMapReadyCallback()
        {
            @Override
            public void onMapReady( final GoogleMap map)
            {

				// "Camera" is tested before "Plow", so the camera branch wins for a key that
				// contains both.
				if(lastVisitedItemMarkerKey.contains("Camera")) {//set icon camera fill->select on old marker

					Marker marker = markerMap.get(lastVisitedItemMarkerKey);
					String imageUrl = getResources().getString( R.string.tg_event_icon_api_base_url) + "/images";
					String iconCameraFillSolid = imageUrl + "/icon-camera-fill-solid.svg";

					if (marker != null) {
						marker.setIcon(null);
					}

					Bitmap iconBitmap = ImageCache.getSharedInstance().getImage("icon-camera-fill-solid");
					if (iconBitmap == null) {
						IconDownloadHelper.downloadCameraIcon(EventActivity.this, iconCameraFillSolid,
								"icon-camera-fill-solid",
								new IconDownloadHelper.IconDownloadHelperListener() {
									@Override
									public void onIconDownloaded(Bitmap bitmapIcon) {
										if (bitmapIcon != null) {
											try {
												if (marker != null) {
													marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
													marker.setZIndex(20f);
													marker.setVisible(true);
												}
											} catch (IllegalArgumentException exception) {
												CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
											}
										}
									}
								});
					} else {
						if (marker != null) {
							try {
								marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
								marker.setVisible(true);
							} catch (IllegalArgumentException e) {
								CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
							}
						}
					}

					// Written back under the same key; if no marker existed, the key now maps to
					// null.
					markerMap.put(lastVisitedItemMarkerKey, marker);
				} else if (lastVisitedItemMarkerKey.contains("Plow")) {
					Marker marker = markerMap.get(lastVisitedItemMarkerKey);
					if (marker != null) {
						marker.setIcon(null);
					}
					String imageUrl = getResources().getString( R.string.tg_event_icon_api_base_url) + "/images";
					String iconCameraPlowFillSolid = imageUrl + "/icon-camera-plow-fill-solid.svg";

					IconDownloadHelper.downloadPlowIcon(EventActivity.this, iconCameraPlowFillSolid,
							"icon-camera-plow-fill-solid",
							new IconDownloadHelper.IconDownloadHelperListener() {
								@Override
								public void onIconDownloaded(Bitmap bitmapIcon) {
									if (bitmapIcon != null) {
										try {
											if (marker != null) {
												marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
												marker.setVisible(true);
											}
										} catch (IllegalArgumentException exception) {
											CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
										}
									}
								}
							});
					markerMap.put(lastVisitedItemMarkerKey, marker);
				}

				if(currentItemMarkerKey.contains("Camera") || currentItemMarkerKey.contains("Plow")) {

					final Marker currentMarker = markerMap.get(currentItemMarkerKey);

					String imageUrl = getResources().getString( R.string.tg_event_icon_api_base_url) + "/images";
					String filterName = "icon-camera-plow-fill-solid";
					// Camera keys use the camera icon file; any other key in this branch is a plow
					// and keeps the plow icon.
					if (currentItemMarkerKey.contains("Camera")) {
						filterName = "icon-camera-fill-solid";
					}
                    String iconImage = imageUrl + "/" + filterName + ".svg";
					// One-element arrays let the anonymous download listeners store results in
					// effectively final locals.
					final BitmapDescriptor icon[] = new BitmapDescriptor[1];

					final Bitmap bitmapIcon[] = new Bitmap[1];

					// The cache key is the icon file name without extension, the same name the
					// downloads are requested under.
					bitmapIcon[0] = ImageCache.getSharedInstance().getImage(filterName);

					if (bitmapIcon[0] == null) {
						if (currentItemMarkerKey.contains("Camera")) {
							IconDownloadHelper.downloadCameraIcon(EventActivity.this,
									iconImage,
									filterName,
									new IconDownloadHelper.IconDownloadHelperListener() {
										@Override
										public void onIconDownloaded(Bitmap bitmapFromURL) {
											try {
												if (currentMarker != null && bitmapFromURL != null) {
													// Combine the circle and the camera icon
													icon[0] = Common.createCompositeIcon(getApplicationContext(), bitmapFromURL, R.drawable.ic_selected);

													currentMarker.setIcon(icon[0]);
													currentMarker.setVisible(true);
												}
											} catch (IllegalArgumentException exception) {
												CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
											}
										}
									});
						} else {
							IconDownloadHelper.downloadPlowIcon(EventActivity.this,
									iconImage,
									filterName,
									new IconDownloadHelper.IconDownloadHelperListener() {
										@Override
										public void onIconDownloaded(Bitmap bitmapFromURL) {
											try {
												if (currentMarker != null && bitmapFromURL != null) {
													// Combine the circle and the camera icon
													icon[0] = Common.createCompositeIcon(getApplicationContext(), bitmapFromURL, R.drawable.ic_selected);
													currentMarker.setIcon(icon[0]);
													currentMarker.setVisible(true);
												}
											} catch (IllegalArgumentException exception) {
												CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
											}
										}
									});
						}
					} else {
						// A cache hit builds the composite at once; on a miss the composite is
						// built in the download callback.
						if (currentMarker != null && bitmapIcon[0] != null) {
							try {
								icon[0] = Common.createCompositeIcon(getApplicationContext(), bitmapIcon[0], R.drawable.ic_selected);
								currentMarker.setIcon(icon[0]);
								currentMarker.setVisible(true);
							} catch (IllegalArgumentException e) {
								CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
							}
						}
					}
					markerMap.put(currentItemMarkerKey, currentMarker);
				}
            }
        });

    }

	private void buildNearByEventList() {
		mMapFragment.getMapAsync( new OnMapReadyCallback()
		{
			@Override
			public void onMapReady( final GoogleMap map)
			{

				Integer nearByDistance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
				// Bounds extend distance_search_nearby_report_list_in_miles around the event; null
				// bounds skip the nearby list. mEventMapFeature is non-null here because
				// fetchAllDetails checked it before queuing this.
				LatLngBounds latLngBounds = mEventMapFeature.getBoundsByDistance(nearByDistance);
				if (latLngBounds != null) {
					buildNearbyReportsFragment(latLngBounds, mIdEvent);
					if ( mNearbyReportFragment != null)
					{
						// commitAllowingStateLoss lets the replacement go through even after state
						// is saved, at the risk of it not being restored.
						getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
					}
				}

			}
		});

	}

	// Shows the worksite card only for worker-presence events when worksites are enabled; the
	// enabled check answers through a callback.
	private void configureWorksite() {

        if (mEventReport == null) {
            return;
        }

		boolean isWorkerPresenceEvent = mEventReport.isWorkerPresenceEvent();
		final CardView cardViewWorksite = findViewById(R.id.card_view_worksite);
		if (isWorkerPresenceEvent) {
			WorksitePreferences.getSharedInstance().isWorkSiteEnabled(this, new WorksitePreferences.OnWorkSiteListener() {
				@Override
				public void onWorkSiteEnabled(boolean enabled) {
					if (enabled) { //only show worksite view when we configured it
						cardViewWorksite.setVisibility(View.VISIBLE);
						setWorkerPresenceButton();
					} else {
						cardViewWorksite.setVisibility(View.GONE);
					}
				}
			});
		} else {
			cardViewWorksite.setVisibility(View.GONE);
		}
	}

	// Shows either the check-out or the check-in layout, based on the state saved for mIdEvent,
	// and sets the app bar margin and status bar color to match. layout_hour opens the duration
	// picker, layout_check_in performs the check-in, and the check-out layout performs the
	// check-out.
	private void setWorkerPresenceButton() {
		// find the ConstraintLayout
		final ConstraintLayout checkoutLayout = findViewById(R.id.constraint_layout_check_out);
		final ConstraintLayout checkInLayout = findViewById(R.id.constraint_layout_check_in);
		final WorksitePreferences worksitePreferences = WorksitePreferences.getSharedInstance();
		if (worksitePreferences.checkedIntoWorksite(this, mIdEvent)) {
			// Set the visibility of the layout to gone
			checkInLayout.setVisibility(View.GONE);
			checkoutLayout.setVisibility(View.VISIBLE);
			updateCheckInToolbarColor();
		} else {
			checkoutLayout.setVisibility(View.GONE);
			checkInLayout.setVisibility(View.VISIBLE);
			updateCheckOutToolbarColor();
		}

		final RelativeLayout relativeLayoutCheckIn = findViewById(R.id.layout_hour);
		// Attach click listener to the RelativeLayout
		relativeLayoutCheckIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showTimePicker();
			}
		});

		final RelativeLayout relativeLayoutCheckOut = findViewById(R.id.layout_check_in);
		relativeLayoutCheckOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Check-in is now and check-out is now plus the chosen duration, both formatted as
				// yyyy-MM-dd'T'HH:mm:ssZ in the default zone; at 09:15 with 8 h 30 min, check-out
				// is 17:45 the same day.
				final String checkInTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(new Date());
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.HOUR_OF_DAY, mCheckInHours);
				cal.add(Calendar.MINUTE, mCheckInMinutes);
				final String checkOutTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).format(cal.getTime());
				// The request uses the feature's id, while the saved-state check above uses
				// mIdEvent.
				worksitePreferences.checkIntoWorksite(EventActivity.this,
						mEventMapFeature.getId(),
						checkInTime,
						checkOutTime,
						new WorksitePreferences.OnWorkerPresenceCheckIn() {
							@Override
							public void onCheckedIn(WorkerPresenceCheckIn response) {
								CrcLogger.LOG_INFO(LOG_TAG,"Login successful");
								checkoutLayout.setVisibility(View.VISIBLE);
								checkInLayout.setVisibility(View.GONE);
								updateCheckInToolbarColor();
								// On success the layouts swap and refreshScreenForWorksite resets
								// the duration to 8 hours.
								refreshScreenForWorksite();
							}

							@Override
							public void onCheckedInError(String message) {
								Common.showDialogFailed(
										EventActivity.this,
										"Error",
										message
										);
							}
						});
			}
		});

		checkoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				worksitePreferences.checkOutOfWorksite(EventActivity.this, mEventMapFeature.getId(), new
						WorksitePreferences.OnWorkerPresenceCheckOut() {
							@Override
							public void onCheckedOut(boolean checkedOut) {
								// Only a true result swaps the layouts; false leaves the screen as
								// it was.
								if (checkedOut) {
									checkInLayout.setVisibility(View.VISIBLE);
									checkoutLayout.setVisibility(View.GONE);
									updateCheckOutToolbarColor();
									refreshScreenForWorksite();
								}
							}

							@Override
							public void onCheckedOutError(String message) {
								Common.showDialogFailed(
										EventActivity.this,
										"Error",
										message
										);
							}
						});
			}
		});
	}

	// Resets the stored duration to 8 h 0 min before showing the picker, so dismissing it leaves
	// that value even if another was chosen earlier, while the label keeps its old text. The
	// picker runs in 24-hour mode, which limits the duration to 23 h 59 min.
	private void showTimePicker() {
		// Create a TimePickerDialog for the check-in duration and show it
		int defaultHour = 8;
		int defaultMinute = 0;
		mCheckInHours = defaultHour;
		mCheckInMinutes = defaultMinute ;
		TimePickerDialog timePickerDialog = new TimePickerDialog(
				this,
				R.style.TimePickerOfWorkSiteStyle,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Update TextView with the selected time
						TextView textView = findViewById(R.id.tv_hours_minutes);
						// For example 2 and 30 produce "2 hr 30 min".
						String text = hourOfDay + " hr " + minute + " min";
						textView.setText(text);
						mCheckInHours = hourOfDay;
						mCheckInMinutes = minute;
					}
				},
				defaultHour,
				defaultMinute,
				true
		);


		timePickerDialog.setCancelable(true);
		timePickerDialog.setCanceledOnTouchOutside(true);

		timePickerDialog.setTitle("Set hours and minutes");
		timePickerDialog.show();
	}

	// Redraws the toolbar and overlays after a check-in change and resets the duration label and
	// values to 8 hours.
	private void refreshScreenForWorksite() {
		setToolbar(mEventReport);
		updateMap();
		TextView textView = findViewById(R.id.tv_hours_minutes);
		String text = "8 hr";
		textView.setText(text);
		mCheckInHours = 8;
		mCheckInMinutes = 0;
	}

	// Makes the check-in notice visible, pushes the app bar down by 40 dp, which becomes 80 px at
	// density 2.0, and colors the status bar green.
	private void updateCheckInToolbarColor() {
		( ( RelativeLayout ) findViewById( R.id.layout_notification_check_in ) )
				.setVisibility( View.VISIBLE );

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
    	int marginValueInDp = 40;
    	int marginValueInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginValueInDp, getResources().getDisplayMetrics());
    	layoutParams.topMargin = marginValueInPixels;
        appBarLayout.setLayoutParams(layoutParams);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.worksite_currently_green));
	}

	// Reverses updateCheckInToolbarColor: it hides the notice, sets the margin back to 0 and
	// restores the normal status bar color.
	private void updateCheckOutToolbarColor() {
		( ( RelativeLayout ) findViewById( R.id.layout_notification_check_in ) )
				.setVisibility( View.GONE );
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        appBarLayout.setLayoutParams(layoutParams);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_color));
	}

    // Redraws the detours after each camera stop so that arrow placement follows the new zoom.
    // Only arrows are removed first, and any exception during the redraw is logged rather than
    // thrown.
    private class OnIdleCameraChangeListener implements GoogleMap.OnCameraIdleListener {

        @Override
        public void onCameraIdle() {
            clearExistingDetourArrows();
            try {
                addDetourLinesToMap(false);
            } catch (Exception ignore) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Exception thrown during detour drawing on camera zoom. Reason = " +
                        ignore);
            }

        }

        /**
         * Returns without drawing when there is no feature, no fragment or no detour. Each detour
         * becomes a polyline scaled by scaledDensity, with a z-index of the base plus 10 minus the
         * event priority; priority 3 gives base + 7. With resizeBounds, the camera then fits all
         * detour points with 250 px padding.
         */
        public void addDetourLinesToMap(final boolean resizeBounds) {
            final EventMapFeature eventMapFeature = getEventMapFeature();
            if (eventMapFeature == null) {
                return;
            }
            if (mMapFragment == null) {
                return;
            }

            final List<DetourInfo> detours = eventMapFeature.getDetours();
            if ((detours == null) || (detours.size() == 0)) {
                CrcLogger.LOG_INFO(LOG_TAG, "No detours for this event map feature");
                return;
            }
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    // Filled only when resizeBounds is true and built only in that case; building
                    // with no points would throw.
                    LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
                    for (DetourInfo detour : detours) {
                        final PolylineOptions polylineOptions = new PolylineOptions();
                        Resources resources = getResources();
                        final float scaledDensity = resources.getDisplayMetrics().scaledDensity;
                        final List<LatLng> coordinates = detour.getCoordinates();
                        polylineOptions.addAll(detour.getCoordinates());
                        polylineOptions.color(ContextCompat.getColor(EventActivity.this, R.color.detour_polyline));
                        polylineOptions.width(DETOUR_POLYLINE_WIDTH * scaledDensity);
                        polylineOptions.zIndex(getResources().getInteger(R.integer.event_map_feature_base_z_index) +
                                (10 - eventMapFeature.getPriority()));
                        map.addPolyline(polylineOptions);
                        if (resizeBounds) {
                            for (LatLng latLng : coordinates) {
                                latLngBounds.include(latLng);
                            }
                        }
                        // The arrow test uses the current projection, so the same detour may get
                        // arrows at one zoom and none at another.
                        if (shouldArrowsBeDrawnForDetour(map, detour)) {
                            drawArrowOnDetour(detour, map);
                        } else {
                            CrcLogger.LOG_INFO(LOG_TAG, "Arrows will not be drawn at this zoom level");
                        }
                    }
                    if (resizeBounds) {
                        // This camera move fires onCameraIdle later, which clears the arrows and
                        // recomputes them at the fitted zoom.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 250));
                    }
                }
            });
        }

        /**
         * Removes each arrow polyline from the map and empties the list, leaving the detour lines
         * in place.
         */
        private void clearExistingDetourArrows() {
            if (mArrowPolylinesOnDetourSet != null) {
                for (Polyline polyline : mArrowPolylinesOnDetourSet) {
                    polyline.remove();
                }
                mArrowPolylinesOnDetourSet.clear();
            }
        }

        /**
         * On one-way detours every arrow points the same way; otherwise the direction alternates
         * point by point, for example forward, reverse, forward for three points.
         */
        private void drawArrowOnDetour(DetourInfo detour, GoogleMap googleMap) {
            ArrayList<InterpolatedPoint> directionPoints =
                    GeometryHelper.getDirectionPoints(detour.getCoordinates(), googleMap, 20, 20, 80, true);
            boolean isReverse = false;
            for (int i = 0; i < directionPoints.size(); ++i) {
                ArrayList<Polyline> openArrowSet = ArrowHead.buildOpenArrowWithPoint(directionPoints.get(i), googleMap, isReverse, EventActivity.this);
                if (!detour.getIsOneWay()) {
                    isReverse = !isReverse;
                }
                if (mArrowPolylinesOnDetourSet == null) {
                    mArrowPolylinesOnDetourSet = new ArrayList<>();
                }
                mArrowPolylinesOnDetourSet.addAll(openArrowSet);
            }
        }

        /**
         * Compares the arrow size with 5% of the detour's on-screen length; a detour 500 px long
         * allows up to 25, so a size of 30 draws no arrows.
         */
        private boolean shouldArrowsBeDrawnForDetour(GoogleMap googleMap, DetourInfo detour) {
            float detourLengthInScreenCoordinates = calculateDetourLengthInScreenCoordinates(googleMap,
                    detour.getCoordinates());
            float currentZoomLevel = googleMap.getCameraPosition().zoom;
            float desiredArrowSize = calculateDesiredArrowSize(currentZoomLevel);
            boolean shouldDraw = desiredArrowSize <= MAX_PERCENTAGE_OF_ARROW_SIZE_VERSUS_DETOUR_SIZE *
                    detourLengthInScreenCoordinates;
            CrcLogger.LOG_INFO(LOG_TAG, "should arrows be draw for detour at zoom level = " +
                    currentZoomLevel + " shouldDraw arrows = " + shouldDraw);
            return shouldDraw;
        }

        /**
         * Sums straight pixel distances between consecutive projected points; for example (0,0) to
         * (300,400) adds 500. With fewer than two coordinates the sum is 0, so no arrows are
         * drawn.
         */
        private float calculateDetourLengthInScreenCoordinates(GoogleMap googleMap, List<LatLng> coordinates) {
            Projection projection = googleMap.getProjection();
            float totalDistance = 0.0f;
            for (int i = 0; i < coordinates.size() - 1; ++i) {
                Point p1 = projection.toScreenLocation(coordinates.get(i));
                Point p2 = projection.toScreenLocation(coordinates.get(i + 1));
                float dx = p2.x - p1.x;
                float dy = p2.y - p1.y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                totalDistance += distance;
            }
            CrcLogger.LOG_INFO(LOG_TAG, "Total detour length = " + totalDistance);
            return totalDistance;
        }

        // Arrow size is fixed regardless of the zoom level
        private float calculateDesiredArrowSize(float currentZoomLevel) {
            // Only the detour's on-screen length decides whether arrows appear, since this value
            // never varies.
            return DEFAULT_ARROW_SIZE;
        }
    }
}
