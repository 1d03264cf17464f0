/*
 * Shows one road weather station's report, picked by the station id in the launching intent from
 * the collection held in ShareDataHelper. onCreate stops at once if no collection is shared, then
 * loads the report and builds the header color and icon, the static map, the text views, the child
 * fragments and the list of nearby reports, in that order. Most builders read the report through
 * getStationReport, which reloads it from the intent whenever the field is still null. The map is
 * set up later, in onMapReady; the zoom buttons and the collapsing app bar act on the UI after the
 * screen is built.
 */
package crc.oneapp.ui.rwis;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.RwisLocation;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.root.view.ImagesCarouselFragment;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.List;

//Ignoring ManyMethods.
@SuppressWarnings({ "PMD.ExcessiveClassLength", "PMD.ManyMethods" })
public class RwisAlbumActivity extends AlbumActivity
        implements OnMapReadyCallback, View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {

    // Intent extra holding the station id as an int; a missing extra reads as -1, which
    // receiveData treats as no selection.
    public static final String RWIS_ALBUM_SELECTED_ID_KEY = "selectedId";
    private static final String LOG_TAG = "RwisAlbumActivity";
    // Cached on first access by getRwisCollection and used for every later lookup.
    private RwisCollection mRwisCollection;
    // Report the screen shows, set by receiveData; may be an empty StationReport when the id
    // matched no station.
    private StationReport mStationReport;
    private Toolbar mToolbar;
    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private TextView mRwisTitle;
    private TextView mAppToolBarSubTitle;
    private TextView mTvLastUpdate;
    private TextView mTvDisclaimerWebview;
    private TextView mTextNotification;
    private RelativeLayout mRelativeNotification;
    private ImageView mRwisIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a shared collection there is nothing to look up the station in, so the activity
        // closes before any layout is inflated.
        if (getRwisCollection() == null) {
            // Nothing was handed over, as when the screen is recreated after the process ended.
            finish();
            return;
        }
        // The layout must be inflated before initializeViews, since every findViewById there
        // depends on it.
        setContentView(R.layout.activity_rwis_album);
        receiveData();
        // Views are bound before the builders below run, because each of those writes into these
        // fields.
        initializeViews();
        buildLayoutColorAndIcon();
        buildMapFragment();
        setViews();
        receiveData();
        // The app bar listener is attached after setViews, so mToolbar is already the support
        // action bar when its visibility first changes.
        setToolbarChangeStage();
        buildNearByEventList();

    }

    private void initializeViews() {
        mToolbar = findViewById(R.id.toolbar);
        mImageClose = findViewById(R.id.img_close);
        mImageAppToolBarClose = findViewById(R.id.apptoolbar_img_close);
        mRwisTitle = findViewById(R.id.tv_location);
        mAppToolBarSubTitle = findViewById(R.id.apptoolbar_subtitle);
        mTvLastUpdate = findViewById(R.id.tv_last_update);
        mTvDisclaimerWebview = findViewById(R.id.tv_disclaimer_webview);
        mTextNotification = findViewById(R.id.tv_notification);
        mRelativeNotification = findViewById(R.id.relative_last_updated);
        mRwisIcon = findViewById(R.id.icon_rwis);

        // Map zoom buttons
        ImageView imgZoomIn = findViewById(R.id.map_zoom_in_btn);
        // Both zoom buttons route through onClick, which dispatches on the view id.
        imgZoomIn.setOnClickListener(this);
        ImageView imgZoomOut = findViewById(R.id.map_zoom_out_btn);
        imgZoomOut.setOnClickListener(this);
    }

    public void zoomInButtonClick() {
        // The map is fetched again on each click rather than kept in a field; the callback runs
        // once the map is ready.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // The buttons are the only way to zoom, because onMapReady turns off zoom gestures
                // and the built-in zoom controls.
                map.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
    }

    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }

    /*********************************************Receive Data*****************************************************/

    /**
     * This will receive the selected station id from the intent and then finds the StationReport
     * model based on that station id from the app's shared data.
     */
    private void receiveData() {
        Intent intent = getIntent();
        // A missing extra gives -1, which is never treated as a station id.
        final int selectedId = intent.getIntExtra(RWIS_ALBUM_SELECTED_ID_KEY, -1);
        if (selectedId == -1) {
            // No station id on the intent
            return;
        }
        RwisCollection rwisCollection = getRwisCollection();
        List<StationReport> stationReports = rwisCollection.getAllModels();
        // Starts as an empty report, so when no id matches the screen still gets a non-null model.
        // For ids [12, 40, 7] and a selected 40, the loop stops at index 1; for a selected 99 the
        // empty report is kept.
        StationReport currentSelectedStation = new StationReport();
        int numOfStations = stationReports.size();
        if (numOfStations > 0)
        {
            for (int i = 0; i < stationReports.size(); i++) {
                int currentId = stationReports.get(i).getStationId();
                if (selectedId == currentId) {
                    currentSelectedStation = stationReports.get(i);
                    break;
                }

            }
        }
        // Overwrites any report loaded before, so calling this again yields the same lookup
        // result.
        setStationReport(currentSelectedStation);
    }

    /***********************************************Layout Icon and Color***********************************************/

    /**
     * This will check if the station has any alerts. If it does, it will paint the colors
     * with the corresponded alert colors. If it doesn't it will paint it with the colors
     * for a station without alerts.
     */
    private void buildLayoutColorAndIcon() {
        StationReport stationReport = getStationReport();
        RwisValueConverter converter = new RwisValueConverter();
        // The same icon resource is used later for the map marker, so header and marker match.
        int iconId = converter.iconResourceIdForStation(this, stationReport);
        mRwisIcon.setImageResource(iconId);

        int colorId;
        // Stations with alerts take the alert color; the rest take a color worked out from the
        // station itself.
        if (stationReport.stationHasAlerts())
            colorId = converter.colorResourceIdForAlertStation(stationReport);
        else
            colorId = converter.colorResourceIdForNotAlertStation(this, stationReport);

        // A transparent result leaves the default backgrounds in place; any other color paints
        // both side strips and the collapsed toolbar scrim.
        if (colorId != R.color.transparent_color) {
            View viewLeftSide = findViewById(R.id.view_left_side_map_fragment);
            viewLeftSide.setBackgroundColor(this.getResources().getColor(colorId));

            View viewLeftSideMain = findViewById(R.id.view_left_side_main);
            CollapsingToolbarLayout toolBarLayout =
                    (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
            viewLeftSideMain.setBackgroundColor(this.getResources().getColor(colorId));
            toolBarLayout.setContentScrimColor(this.getResources().getColor(colorId));
        }
    }

    /***************************************** Modal Views Creation and Setup************************************/
    private void buildMapFragment() {
        // mMapFragment is the field inherited from AlbumActivity; the zoom handlers read it as
        // well.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.location_map);
        if (mMapFragment != null) {
            // Registers this activity, so the map is styled and given a marker later, in
            // onMapReady.
            mMapFragment.getMapAsync(this);
            // The map is not clickable, so taps do not open map interaction on this screen.
            mMapFragment.getView().setClickable(false);
        }  else {
           // The layout is expected to hold the map fragment; without it the activity fails at
           // once.
           throw new AssertionError();
        }
    }

    /**************************************** Data Bound Setters and Getters **********************************/

    public void setStationReport(StationReport report) {
        mStationReport = report;
    }

    public StationReport getStationReport() {
        // Lazy reload: any builder called before the report is set triggers the intent lookup
        // here.
        if (mStationReport == null) {
            receiveData();
        }
        return mStationReport;
    }

    public RwisCollection getRwisCollection() {
        if (mRwisCollection == null) {
            ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
            RwisCollection rwisCol = shareDataHelper.getRwisCollection();
            // Only a non-null collection is cached, so a later call asks ShareDataHelper again
            // until one exists.
            if (rwisCol != null && rwisCol instanceof RwisCollection) {
                mRwisCollection = rwisCol;
            }
        }
        return mRwisCollection;
    }

    /**************************************** Views Setup ****************************************************/
    /**
     * Set up the toolbar, title, and update all the 4 components: LastUpdated, DisclaimerWebView,
     * TopFields and AllDataFields views.
     * */
    private void setViews() {
        setSupportActionBar(mToolbar);
        setCameraTitle();
        // Needed to set transparent status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addLastUpdate();
        // Some agencies don't show the disclaimer, otherwise add webview
        if (Common.isThisIndiana() || Common.isThisSpokane() || Common.isThisPGC())
            hideDisclaimerWebView();
        else
            addDisclaimerWebview();
        addImageCarouselFragment();
        addTopFieldsFragment();
        addAllFieldsFragment();

        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    private void hideDisclaimerWebView() {
        mTvDisclaimerWebview.setVisibility(View.GONE);
    }

    private void addTopFieldsFragment() {
        StationReport stationReport = getStationReport();
        // Stations without data get no top-fields fragment; addLastUpdate shows the unavailable
        // notice in its place.
        if (stationReport.stationHasData()) {
            RwisTopFieldsFragment topFields = RwisTopFieldsFragment.newInstance(stationReport);
            // replace swaps out any fragment already in the container, so only one copy is
            // present.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_top_fields, topFields)
                    .commit();
        }
    }

    private void addAllFieldsFragment() {
        StationReport stationReport = getStationReport();
        // Same data rule as the top fields: the full field list is added only when the station
        // reports data.
        if (stationReport.stationHasData()) {
            RwisAllDataFieldsFragment allFieldsfragment =
                    RwisAllDataFieldsFragment.newInstance(stationReport);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_all_data_fields, allFieldsfragment)
                    .commit();
        }
    }

    private void addImageCarouselFragment(){
        RwisAlbumActivity activity = this;
        StationReport stationReport = activity.getStationReport();
        ArrayList<Camera> nearCameras = stationReport.getNearbyCameras();
        List<TGCamera> tgCameras = null;
        // A null or empty camera list leaves tgCameras null, so no carousel fragment is added.
        if (nearCameras != null && nearCameras.size() > 0) {
            tgCameras = new ArrayList<>(nearCameras.size());
            for (Camera camera : nearCameras) {
                // The carousel works on TGCamera objects, so each nearby Camera is converted
                // before it is handed over.
                tgCameras.add(camera.getTGCamera());
            }
        }
        if(tgCameras != null) {
            ImagesCarouselFragment imageCarouselFragment =
                    ImagesCarouselFragment.newInstance(tgCameras);
            // newInstance is guarded in case it returns no fragment for the given list.
            if (imageCarouselFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_camera_nearby, imageCarouselFragment)
                        .commit();
            }
        }
    }

    private void addLastUpdate() {
        StationReport stationReport = getStationReport();
        // The last-update text is set even when it will be hidden below, so it is in place when
        // the station has data.
        String updateText = stationReport.getLastUpdateText(this);
        mTvLastUpdate.setText(updateText);

        // With no data, the notice is shown on the notification color and the last-update line is
        // hidden.
        if (!stationReport.stationHasData()) {
            // Setup custom notification for this case
            String message = "This weather station is currently unavailable. We are working" +
                    " towards resolving the issue.";
            mTextNotification.setText(message);
            mTextNotification.setVisibility(View.VISIBLE);
            mRelativeNotification.setBackgroundColor(getResources().getColor(R.color.rwis_layout_notification));
            mTvLastUpdate.setVisibility(View.GONE);
        }
    }

    private void addDisclaimerWebview() {
        StationReport stationReport = getStationReport();
        if (stationReport.stationHasData()) {
            // Builds an HTML anchor around the disclaimer URL string resource so the text reads as
            // a Disclaimer link.
            String url = "<a href = \"" +
                    getApplicationContext().getString(R.string.rwis_disclaimerurl) +
                    "\">Disclaimer</a> ";
            mTvDisclaimerWebview.setText(Html.fromHtml(url));
            // LinkMovementMethod makes the anchor in the TextView respond to taps and open the
            // link.
            mTvDisclaimerWebview.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // If there is no data, no webview is displayed
            mTvDisclaimerWebview.setText("");
        }
    }

    private void setCameraTitle() {
        StationReport model = getStationReport();
        String routeId = model.getLocation().getRouteId();
        String name = model.getName();
        // A boolean resource switches the route prefix on; with route "I-70" and name "Vail Pass"
        // the title becomes "I-70: Vail Pass".
        if (getResources().getBoolean(R.bool.rwis_show_route_id)) {
            name = routeId + ": " + name;
        }
        mRwisTitle.setText(name);
        // The header title and the collapsed toolbar subtitle always show the same text.
        mAppToolBarSubTitle.setText(name);
        TextView toolbarTitle = findViewById(R.id.apptoolbar_title);
        // The toolbar title comes from a string resource so it follows the device language.
        String titleRwis = getString(R.string.title_rwis); // For Translation Handling
        toolbarTitle.setText(titleRwis);
    }

    /***************************************** Overrides *****************************************************/
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Both close buttons, in the header and in the collapsed toolbar, act like the back
        // button.
        if (viewId == R.id.img_close || viewId == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (viewId == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (viewId == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    /****************************************** Map Methods Overrides ******************************************/


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Returns early when no map is passed in, so nothing below runs on a null map.
        if (googleMap == null)
            return;

        // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits; only UI_MODE_NIGHT_YES
        // picks the dark style.
        int nightModeFlags = getResources()
                .getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        if(nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        }
        else{
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }

        // Toolbar, zoom controls, zoom gestures and scrolling are all off, so the map stays a
        // fixed preview centred on the station.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        StationReport stationReport = getStationReport();
        RwisLocation location = stationReport.getLocation();
        LatLng reportLatLng = new LatLng(location.getLatitude(),location.getLongitude());
        // The current zoom is read before moving, so the camera recentres on the station without
        // changing zoom level.
        float zoomLevaled = googleMap.getCameraPosition().zoom;
        addMarkerToMap(googleMap);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(reportLatLng, zoomLevaled));
    }

    private void addMarkerToMap(GoogleMap map) {
        StationReport stationReport = getStationReport();
        RwisLocation location = stationReport.getLocation();
        LatLng reportLatLng = new LatLng(location.getLatitude(),location.getLongitude());
        int idIcon = new RwisValueConverter().iconResourceIdForStation(this, stationReport);
        MarkerOptions markerOption = new MarkerOptions()
                .position(reportLatLng)
                .title(stationReport.getName())
                .anchor(0.5f, 0.5f)
                .icon(Common.convertBitmapDescriptorFromVector(this, idIcon));
        map.addMarker(markerOption);
    }

    /**
     * This will set up the Toolbar's listeners as soon as it is created. The following events
     * will occur according to the different visual states of the app bar:
     * EXPANDED: The toolbar is hidden.
     * COLLAPSED: The toolbar is shown.
     * IDLE: The toolbar is shown if it was hidden.
     */
    private void setToolbarChangeStage() {
        AppBarLayout mAppBarLayout = findViewById(R.id.app_bar);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Last known app bar state; starts null, so the first offset change always updates the
            // toolbar.
            private Common.State state;

            /**
             * Called when the {@link AppBarLayout}'s layout offset has been changed.
             *
             * @param appBarLayout    the {@link AppBarLayout} which offset has changed
             * @param verticalOffset  the vertical offset for the parent {@link AppBarLayout}, in px
             */
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means fully expanded; the toolbar is hidden because the large
                // header already shows the title.
                if (verticalOffset == 0)
                {
                    if (state != Common.State.EXPANDED)
                        mToolbar.setVisibility(View.GONE);
                    state = Common.State.EXPANDED;
                }
                else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED)
                        mToolbar.setVisibility(View.VISIBLE);
                    state = Common.State.COLLAPSED;
                } else {
                    // Partway through, a hidden toolbar is shown again, but only on entering the
                    // idle state, not on each offset change.
                    if (state != Common.State.IDLE) {
                        int visibility = mToolbar.getVisibility();
                        if (visibility == View.GONE)
                            mToolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

    private void buildNearByEventList() {
        StationReport stationReport = getStationReport();
        RwisLocation location = stationReport.getLocation();
        // The station id, as a string, is passed in the name argument of
        // buildNearbyReportsFragment.
        String cameraName = String.valueOf( stationReport.getStationId());
        LatLng myLocation = new LatLng(location.getLatitude(),
                location.getLongitude());
        // Search radius in miles from an integer resource; MapHelper turns it into a box around
        // the station.
        Integer radius = (Integer)getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds bound = MapHelper.sharedInstance().getNearbyBoundingBoxFor(myLocation, radius);
        // With no bounding box, no nearby report list is built.
        if (bound != null) {
            buildNearbyReportsFragment(bound, cameraName);
            if (mNearbyReportFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    // Map layer changes cause no action on this screen.
    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model) {

    }
}
