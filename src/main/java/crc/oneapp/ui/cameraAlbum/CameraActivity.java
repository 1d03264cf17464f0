/*
 * Shows the detail screen for one traffic camera that the launching Intent passes in. The screen
 * has a header with an icon and a location label, an image carousel, a small fixed map with a
 * marker, and a list of nearby event reports. onCreate reads the Camera parcel and, only when it
 * is present, builds the views, header, carousel, toolbar behaviour and nearby list in that order.
 * Later steps read the camera through getCameraSelected. The header icon depends on a
 * weather-station collection that is fetched lazily, and its update listener redraws the header.
 * Map zoom changes only through the buttons: a one-shot idle listener records the new level, and
 * the activity's own idle handler then re-centres the map on the camera.
 */
package crc.oneapp.ui.cameraAlbum;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;

import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.LayoutHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.ui.root.view.ImagesCarouselFragment;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.EventReportViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the map-ready, click and camera-idle callbacks itself. mMapFragment,
 * mNearbyReportFragment and buildNearbyReportsFragment are not declared here and come from the
 * AlbumActivity superclass chain.
 */
public class CameraActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnCameraIdleListener {


    private static String LOG_TAG = "CameraActivity";

    private Toolbar mToolbar;

    /**
     * Intent extra key under which the caller must put the Camera as a Parcelable;
     * receiveDataFromActivity reads it back under the same key.
     */
    public static final String CAMERA_SELECTED = "cameraSelected";
    private ImageView mImageClose, mImageAppToolBarClose;
    private TextView mAppToolBarSubTitle, mTvLastUpdate, mTvTitleImage;
    /**
     * Starts as an empty list rather than null, so getCameraViews always replaces it with the TG
     * camera's views.
     */
    private List<CameraView> mCameraViews = new ArrayList<>();
    private TextView mSupTitleDown;
    private Camera mCameraSelected;
    private RwisCollection mRwisCollection;
    /**
     * mCurrentZoomLevel is the level the map should show and mPreviousZoomLevel the level it was
     * last moved to. onCameraIdle moves the map only when the two differ, and onMapReady sets both
     * to 15.
     */
    private float mCurrentZoomLevel;
    private float mPreviousZoomLevel;
    private ImagesCarouselFragment mImagesCarouselFragment;
    /**
     * Created on first use by getUpdateZoomLevel, then reused for every zoom button press.
     */
    private UpdateZoomLevel mUpdateZoomLevel;
    /**
     * Index into the camera views for the favourite toggle in onClick, where it is cast to int.
     */
    private long currentVisiblePosition = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Null when the extra is missing, and every setup step below dereferences the camera.
        mCameraSelected = receiveDataFromActivity();

        // Without a camera the screen stays as the bare inflated layout and only an error is
        // logged.
        if (mCameraSelected != null) {
            // Must run first, because the later steps use the views and imgHelp that it looks up.
            initializeViews();
            settingViews();
            createCameraFragment();
            setToolbarChangeStage();
            buildNearByEventList();
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Camera Id is null or empty");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private Camera receiveDataFromActivity() {
        Intent intent = getIntent();

        return intent.getParcelableExtra(CAMERA_SELECTED);
    }

    private void initializeViews() {

        mImageClose = findViewById(R.id.img_close);
        mImageAppToolBarClose = findViewById(R.id.apptoolbar_img_close);

        mSupTitleDown = findViewById(R.id.tv_location);
        mAppToolBarSubTitle = findViewById(R.id.apptoolbar_subtitle);
        mTvLastUpdate = findViewById(R.id.tv_lastupdate);

        mTvTitleImage = findViewById(R.id.tv_content_camera_title_image_list);

        mToolbar = findViewById(R.id.toolbar);

        imgHelp = findViewById(R.id.img_context_help);

        // getMapAsync calls onMapReady on this activity once the map exists; that is where the map
        // is styled, locked and given its marker.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        mMapFragment.getMapAsync(this);

        // disable clicks on map
        mMapFragment.getView().setClickable(false);

        ImageView imgZoomIn = findViewById(R.id.map_zoom_in_btn);
        imgZoomIn.setOnClickListener(this);

        ImageView imgZoomOut = findViewById(R.id.map_zoom_out_btn);
        imgZoomOut.setOnClickListener(this);

        // Hidden unless this flag is set, though settingViews can make it visible again when it
        // adds timestamp or owner text.
        if (!getResources().getBoolean(R.bool.show_context_sensitive_camera_time_stamp)) {
            imgHelp.setVisibility(View.GONE);
        }
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpText = getResources().getString(R.string.help_camera_detail_time_stamp);
                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(CameraActivity.this, helpText);
                contextSensitiveHelp.createQuickAction("AlignTop", imgHelp);
            }
        });
    }

    private void settingViews() {

        setSupportActionBar(mToolbar);
        setCameraHeader();

        Camera camera = getCameraSelected();


        String lastUpdate = "";

        // The timestamp appears only for owners not in camera_owner_list and only when
        // show_camera_timestamp is set. It reads "Last updated: <date>", with the date formatted
        // in the events_origintimezone zone.
        if (!Arrays.asList(getResources().getStringArray(R.array.camera_owner_list)).contains(getCameraSelected().getCameraOwner())
                && getResources().getBoolean(R.bool.show_camera_timestamp) ){
            lastUpdate =  "Last updated: " + EventReportViewHelper.getStringForDate(camera.getLastUpdated(), getString(R.string.events_origintimezone), true, true);
            imgHelp.setVisibility(View.VISIBLE);
        }
        // Owner text is appended after any timestamp, giving "Last updated: <date> by X"; with no
        // timestamp it reads "Operated by X". This flag and show_camera_owner are checked
        // independently, and each appends its own by-clause.
        if (getResources().getBoolean(R.bool.show_only_owner)) {
            if (lastUpdate.isEmpty()) {
                lastUpdate += "Operated";
            }
            lastUpdate += " by " + getCameraSelected().getCameraOwner();
            imgHelp.setVisibility(View.VISIBLE);
        }
        if (getResources().getBoolean(R.bool.show_camera_owner) ) {
            if (lastUpdate.isEmpty()) {
                lastUpdate += "Operated";
            }
            lastUpdate += " by " + getCameraSelected().getCameraOwner();
            imgHelp.setVisibility(View.VISIBLE);
        }

        // Hide it for Indiana
        if (!isThisIndiana()) {
            mTvLastUpdate.setText(lastUpdate);
        } else {
            mTvLastUpdate.setVisibility(View.GONE);
        }

        mImageClose.setOnClickListener(this);

        mImageAppToolBarClose.setOnClickListener(this);
    }


    /**
     * Returns an icon file name rather than a name. The hot variant is used only when weather
     * stations are enabled, stations are loaded, and the co-located station reports alerts;
     * otherwise the plain camera icon is used.
     */
    private String getCameraName() {
        Camera camera = getCameraSelected();
        String cameraIcon;
        // The first call to getRwisCollection also starts the station fetch, so this call triggers
        // the later header refresh.
        RwisCollection rwisCollection = AppModuleConfigurator.areWeatherStationsEnabled(CameraActivity.this)? getRwisCollection() : null;

        String coLocatedWeatherStationId = camera.getCoLocatedWeatherStationId();

        // icon for this camera
        cameraIcon = "icon-camera-fill-solid.svg";

        if (coLocatedWeatherStationId != null && rwisCollection != null) {
            // empty until station data arrives; the fetch listener then refreshes the header
            if (rwisCollection.getAllModels().size() > 0) {
                StationReport station = rwisCollection.findItemByIdentifier(coLocatedWeatherStationId);
                if (station != null && station.stationHasAlerts()) {
                    cameraIcon = "icon-camera-hot-fill-solid.svg";
                }
            }
        }

        return cameraIcon;
    }

    /**
     * Runs from settingViews and again on every weather-station update, so repeated calls are
     * expected; each call reloads the icon and rewrites the same labels.
     */
    private void setCameraHeader() {
        Camera camera = getCameraSelected();

        String tgResources = getResources().getString(R.string.tg_event_icon_api_base);
        String cameraIcon;
        ImageView imageView;

        imageView = findViewById(R.id.img_camera);

        cameraIcon = getCameraName();

        // The icon URL is the tg_event_icon_api_base string, a slash, and the icon file name
        // chosen by getCameraName.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tgResources);
        stringBuilder.append("/");
        stringBuilder.append(cameraIcon);

        // Using Glide to handle the loading and caching of remote images
        Glide.with(this).load(stringBuilder.toString()).into(imageView);

        String routeFromId = camera.getCameraLocation().getRouteId();

        String locationLabelOfCamera = camera.getName();

        // With show_route_id set, a camera named Bridge on route R1 is labelled "R1: Bridge";
        // otherwise the label is just "Bridge".
        if (getResources().getBoolean(R.bool.show_route_id)) {
            locationLabelOfCamera = routeFromId + ": " + locationLabelOfCamera;
        }


        // The expanded header and the collapsing toolbar subtitle show the same label.
        mSupTitleDown.setText(locationLabelOfCamera);

        mAppToolBarSubTitle.setText(locationLabelOfCamera);

        TextView title = findViewById(R.id.apptoolbar_title);

        String cameraTitle2 = this.getResources().getString(R.string.title_camera);
        title.setText(cameraTitle2);

        TextView tvTitle2 = findViewById(R.id.tv_title);
        tvTitle2.setText(cameraTitle2);
    }

    /**
     * Lazily creates one listener instance, which both zoom buttons install.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }

        return mUpdateZoomLevel;
    }

    private void zoomInButtonClick() {

        // getMapAsync hands back the map that already exists. The zoom is animated, and the
        // temporary idle listener captures the resulting level when the animation settles.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                CameraUpdate zoomIn = CameraUpdateFactory.zoomIn();
                googleMap.animateCamera(zoomIn);
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });

    }

    /**
     * Same as zoomInButtonClick, but zooms out one level.
     */
    public void zoomOutButtonClick() {

        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                CameraUpdate zoomOut = CameraUpdateFactory.zoomOut();
                googleMap.animateCamera(zoomOut);
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    /**
     * Re-reads the Intent if the field is unset; the result is still null when the extra is
     * absent.
     */
    public Camera getCameraSelected() {
        if (mCameraSelected == null) {
            mCameraSelected = receiveDataFromActivity();
        }

        return mCameraSelected;
    }


    public void createCameraFragment() {

        // The carousel gets a list holding only this camera's TG camera.
        TGCamera tgCamera = getCameraSelected().getTGCamera();

        List<TGCamera> cameras = new ArrayList<>();

        cameras.add(tgCamera);

        mImagesCarouselFragment = ImagesCarouselFragment.newInstance(cameras);

        if (mImagesCarouselFragment != null) {
            // Uses commit() rather than commitAllowingStateLoss, so this has to run before state
            // is saved, as it does from onCreate.
            getSupportFragmentManager().beginTransaction().replace(R.id.relative_content_camera_image_list, mImagesCarouselFragment).commit();
        }

    }

    private ImageView imgHelp;

    private List<CameraView> getCameraViews() {
        // mCameraViews starts non-null, so this check passes and the field is replaced with the TG
        // camera's view list.
        if (mCameraViews != null) {
            mCameraViews = getCameraSelected().getTGCamera().getViews();
        }

        return mCameraViews;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.img_close || id == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (id == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (id == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        } else if (id == R.id.img_content_camera_favorite_image_list) {
            List<CameraView> cameraViews = getCameraViews();

            // The button's activated state mirrors the favourite flag: activated means favourite
            // and is drawn at half opacity, inactive at full opacity.
            if (v.isActivated()) {
                v.setActivated(false);
                v.setAlpha(1f);
                // get throws IndexOutOfBoundsException if currentVisiblePosition is beyond the end
                // of the view list.
                cameraViews.get((int)currentVisiblePosition).setFavorite(false);
            } else {
                v.setActivated(true);
                v.setAlpha(.5f);
                cameraViews.get((int)currentVisiblePosition).setFavorite(true);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Hands RESULT_OK and an empty Intent back to the caller before closing.
        Intent returnData = new Intent();
        setResult(RESULT_OK, returnData);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the close button takes its own left padding plus the navigation bar height
        // as right padding, so it stays clear of a side navigation bar.
        int navigationBarHeight = Common.getNavigationBarHeight(this);
        int buttonCloseWidth = mImageClose.getPaddingLeft();

        int horizontal = buttonCloseWidth + navigationBarHeight;

        // Title widths are in dp and scaled by density: 500 dp in landscape and 270 dp in
        // portrait, which is 1000 px and 540 px at density 2.
        int boundingWidth = 500;
        float scale = getResources().getDisplayMetrics().density;

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            mImageClose.setPadding(0, 0, horizontal, 0);
            mImageAppToolBarClose.setPadding(0, 0, navigationBarHeight, 0);

            int headerToolBarHeightLandScape = (int) this.getResources().getDimension(R.dimen.header_tool_bar_height_landscape);
            mToolbar = LayoutHelper.setHeightCollapsingToolbarLandScape(mToolbar, headerToolBarHeightLandScape);
            mTvTitleImage.setMaxWidth((int) (boundingWidth * scale));

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            mImageClose.setPadding(0, 0, 0, 0);
            mImageAppToolBarClose.setPadding(0, 0, 0, 0);


            int headerToolBarHeightPortrait = (int) this.getResources().getDimension(R.dimen.header_tool_bar_height_portrait);
            mToolbar = LayoutHelper.setHeightCollapsingToolbarPortrait(mToolbar, headerToolBarHeightPortrait);
            boundingWidth = 270;
            mTvTitleImage.setMaxWidth((int) (boundingWidth * scale));

        }

        // The subtitle may span the screen width minus the navigation bar height, for example 1080
        // - 126 = 954 px.
        int width = (int) Common.getScreenSizeOfDevice().get("width");

        width -= navigationBarHeight;

        mAppToolBarSubTitle.setMaxWidth(width);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Check Dark mode status
        boolean isDarkMode = (this.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        MapStyleOptions mapStyleOptions;

        if (isDarkMode) {
            // Apply style
            mapStyleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style);
            googleMap.setMapStyle(mapStyleOptions);
        } else {
            // Apply style
            mapStyleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style);
            googleMap.setMapStyle(mapStyleOptions);
        }


        // With zoom and scroll gestures off, only the zoom buttons change the view, and the map
        // cannot be dragged away from the camera.
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);

        // The activity is the default idle listener; UpdateZoomLevel replaces it only during one
        // button zoom.
        googleMap.setOnCameraIdleListener(this);

        Camera camera = getCameraSelected();
        final LatLng positionCamera = camera.getLocation();

        // Equal levels mean the idle event after the moveCamera below changes nothing.
        mCurrentZoomLevel = 15;
        mPreviousZoomLevel = 15;


        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionCamera, 15));
        String tgResources = this.getResources().getString(R.string.tg_event_icon_api_base);
        String cameraStringIcon = getCameraName();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(tgResources);
        stringBuilder.append("/");
        stringBuilder.append(cameraStringIcon);
        // Uses the same icon file name as the header. A marker, centred on the position by the 0.5
        // anchor, is added only when the download yields a bitmap; a null bitmap leaves the map
        // without a marker.
        IconDownloadHelper.downloadCameraIcon(this, stringBuilder.toString(), cameraStringIcon, new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmap) {
                if (bitmap != null) {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(positionCamera)
                            .title(camera.getName())
                            .anchor(0.5f, 0.5f);

                    Marker marker = googleMap.addMarker(markerOptions);

                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));

                    marker.setVisible(true);
                }
            }
        });
    }


    @Override
    public void onCameraIdle() {
        // Re-centres on the camera at the zoom that UpdateZoomLevel recorded. That move fires
        // another idle event, but by then previous equals current, so only one move happens. Float
        // levels are compared exactly.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                final LatLng positionCamera = getCameraSelected().getLocation();
                if (positionCamera != null && mCurrentZoomLevel != mPreviousZoomLevel) {
                    CameraUpdate zoomOut = CameraUpdateFactory.newLatLngZoom(positionCamera, mCurrentZoomLevel);
                    googleMap.moveCamera(zoomOut);
                    mPreviousZoomLevel = mCurrentZoomLevel;
                }
            }
        });
    }


    // ////////////////////////////////////////////////////
    // Nearby Event Report Fragment Integration Sections //
    // ////////////////////////////////////////////////////

    /**
     * To add Nearby Event report view fragment in layout.
     */
    private void buildNearByEventList() {
        Camera camera = getCameraSelected();

        LatLng center = camera.getLocation();

        // The radius in miles from resources sets the box around the camera, and the box bounds
        // which reports are listed. The camera id is passed along with the box.
        Integer rad = this.getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);

        LatLngBounds nearByBoundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(center, rad);

        if (nearByBoundingBox != null) {

            this.buildNearbyReportsFragment(nearByBoundingBox, camera.getId());

            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets this go through even after state is saved, unlike
                // the carousel's plain commit.
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Created and fetched once; later calls return the same collection whether or not the fetch
     * has finished.
     */
    public RwisCollection getRwisCollection() {

        if (mRwisCollection == null) {

            mRwisCollection = new RwisCollection();

            mRwisCollection.fetchOnlyStationReport(this);

            // create the listener & subscribe to changes

            mRwisCollection.addListener(new Fetchable.FetchableListener() {
                @Override
                public void onFetchableUpdate(Fetchable object, Object data) {
                    // Redraws the header so the icon can switch to the hot variant once station
                    // alerts are known.
                    setCameraHeader();
                }

                @Override
                public void onFetchableFailure(Fetchable object, int error) {
                    // A failed fetch is only logged, and the header keeps the plain icon.
                    CrcLogger.LOG_INFO(LOG_TAG, "Test");
                }
            });
        }
        return mRwisCollection;
    }

    /**
     * Shows the compact toolbar whenever the app bar is not fully expanded and hides it when fully
     * expanded.
     */
    private void setToolbarChangeStage() {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Last state seen; it starts null, so the first offset always applies a visibility.
            private State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means fully expanded, an absolute offset of at least the total
                // scroll range means fully collapsed, and anything between means partly scrolled.
                if (i == 0) {
                    if (state != State.EXPANDED) {
                        mToolbar.setVisibility(View.GONE);
                    }
                    state = State.EXPANDED;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (state != State.COLLAPSED) {
                        mToolbar.setVisibility(View.VISIBLE);
                    }
                    state = State.COLLAPSED;
                } else {
                    if (state != State.IDLE) {
                        if (mToolbar.getVisibility() == View.GONE) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    state = State.IDLE;
                }
            }
        });
    }

    /**
     * Scroll states of the app bar, used only to detect transitions in setToolbarChangeStage.
     */
    private enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }


    /**
     * Always returns false, so settingViews always shows the timestamp and owner text.
     */
    private boolean isThisIndiana() {
        return false;
    }

    /**
     * A one-shot idle listener. On the idle after a button zoom it stores the map's zoom in
     * mCurrentZoomLevel and reinstalls the activity as the listener, whose next idle call
     * re-centres at that level.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {

        @Override
        public void onCameraIdle() {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    mCurrentZoomLevel = googleMap.getCameraPosition().zoom;
                    googleMap.setOnCameraIdleListener(CameraActivity.this);
                }
            });
        }
    }
}
