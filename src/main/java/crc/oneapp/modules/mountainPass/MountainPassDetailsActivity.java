/*
 * Shows a detail screen for one mountain-pass map item. It finds the item by an id from the
 * launching intent, inside a collection left in SharedDataWrapper under this class's name, and
 * finishes at once if the collection or the item is absent. The item then feeds the toolbar title,
 * category label and icon, the colored side bars, a description block, two field lists, and a
 * small map with one marker. Views must be bound by initializeViews before settingViews fills
 * them. The map zooms only through its two buttons, and a list of nearby reports around the marker
 * is added as a fragment.
 */
package crc.oneapp.modules.mountainPass;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.List;

public class MountainPassDetailsActivity extends AlbumActivity implements OnMapReadyCallback,
        View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {

    /**
     * Intent extra key carrying the selected item's id; receiveData searches the mountain-pass
     * collection only when this id contains "mountainPass".
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    private static String LOG_TAG = "CustomLayersDetailsActivity";
    private ImageView mImageClose;
    private TextView mCustomLayerPlaceTitle;
    private MountainPassLayerObject mMountainPassLayerObject;
    private Toolbar mToolbar;
    private TextView mtvTitleToolBar;
    private UpdateZoomLevel mUpdateZoomLevel;
    /**
     * Zoom the map camera is at, starting at 15 in onMapReady and refreshed by UpdateZoomLevel
     * each time the camera stops after a button zoom.
     */
    private float mCurrentZoomLevel;
    private float mPreviousZoomLevel;
    private ImageView mCustomLayerImage;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private Fragment mEventFragment;
    private boolean isEventLayerSelected;
    private ImageView mImageAppToolBarClose;
    private TextView mAppToolBarTitle;
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private TextView customMessage;
    private EventReportCollection mEventReportCollection;
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;
    private RecyclerView topFieldsRecyclerView;
    private RecyclerView allDataFieldsRecyclerView;
    /**
     * The same list object is handed to TopFieldsAdapter in initializeViews, so addTopFields fills
     * it in place and then notifies the adapter.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    /**
     * Shared with AllFieldsAdapter in the same way, holding one entry for every Info of the item.
     */
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    private int totalSelectedLayer = 0;
    private boolean isCameraSelected = false;
    private boolean isRwisSelected = false;
    private MultiTaskOfSearchResultHandler multiTaskSearchPlaceHandler;
    private TruckRampsLayerCollection mTruckRampsCollection;
    private TruckStopsLayerCollection mTruckStopsLayerCollection;
    private WeighStationLayerCollection mWeighStationLayerCollection;
    private MountainPassLayerCollection mMountainPassLayerCollection;
    private MapLayerCollection mMapLayerCollection;
    private CollapsingToolbarLayout mCollapsingToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up first, since the later steps use its map fragment and
        // nearby-report members.
        super.onCreate(savedInstanceState);
        if (getMountainPassLayerCollection() == null) {
            // Nothing was handed over, as when the screen is recreated after the process ended.
            finish();
            return;
        }

        // The layout must be set before receiveData's result is checked and before any view
        // lookup. A null item or null display ends the screen here, which keeps the later
        // getDisplay() calls from failing.
        setContentView(R.layout.activity_custom_layers_details);
        receiveData();
        if (getMountainPassLayerObjectReport() == null || getMountainPassLayerObjectReport().getDisplay() == null) {
            // No item handed over has the selected id, as for a marker whose point lies just off
            // the visible region.
            finish();
            return;
        }
        // The order matters: the map fragment is requested first, views are bound next, then
        // filled, and only then is the nearby list built.
        buildMapFragment();
        initializeViews();

        settingViews();

        buildNearByEventList();

    }


    /**
     * Needs initializeViews to have run, because every step below writes to views or adapters
     * bound there.
     */
    private void settingViews() {
        setSupportActionBar(mToolbar);

        setToolBar();
        setStatusMessage();
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        addTopFields();
        addAllFields();

        // isThisUtah always returns false here, so this branch always calls setColors.
        if (!isThisUtah()) {
            setColors();
        } else {
            setColorsWithHex(getMountainPassLayerObjectReport().getDisplay().getBorderColor());

        }
        setAppBarViews();

        // Setting Listeners
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    /**
     * Reads the item's border color in one of two formats. Under Common.isThisSpokane() it must be
     * a string Color.parseColor accepts, such as "#1A2B3C". Otherwise it must hold three
     * space-separated integers inside parentheses.
     */
    private void setColors() {

        String colorCode = getMountainPassLayerObjectReport().getDisplay().getBorderColor();
        if (Common.isThisSpokane()) {

            mapSideColorBar.setBackgroundColor(Color.parseColor(colorCode));
            nearbyReportsSideColorBar.setBackgroundColor(Color.parseColor(colorCode));

            mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor(colorCode)));

        } else {

            // Keeps only the text between the first '(' and the first ')'. For example, "rgb(12 34
            // 56)" becomes "12 34 56", which splits into red 12, green 34 and blue 56. Commas or
            // double spaces would make parseInt or the indexing fail.
            colorCode = colorCode.substring(colorCode.indexOf('(') + 1, colorCode.indexOf(')'));
            String[] values = colorCode.split(" ");
            int red = Integer.parseInt(values[0]);
            int green = Integer.parseInt(values[1]);
            int blue = Integer.parseInt(values[2]);
            mapSideColorBar.setBackgroundColor(Color.rgb(red, green, blue));
            nearbyReportsSideColorBar.setBackgroundColor(Color.rgb(red, green, blue));

            mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(red, green, blue)));

        }



    }

    /**
     * The same three views are colored as in setColors, but the string is passed straight to
     * Color.parseColor, which throws IllegalArgumentException on text it cannot read.
     */
    private void setColorsWithHex(String colorCode) {
        mapSideColorBar.setBackgroundColor(Color.parseColor(colorCode));
        nearbyReportsSideColorBar.setBackgroundColor(Color.parseColor(colorCode));

        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor(colorCode)));


    }

    private void setAppBarViews() {

        // Looks up the same toolbar id that initializeViews stored in mToolbar and sets it as the
        // action bar again.
        Toolbar toolbar = findViewById(R.id.toolbar);

        this.setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts as null, so the first offset event always applies a visibility, whichever
            // branch it takes.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                // The offset is 0 when the app bar is fully expanded and grows more negative as it
                // collapses. The compact toolbar is hidden only at full expansion and shown from
                // the first pixel of collapse onward.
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

                    // While partly collapsed, the toolbar is made visible only when entering this
                    // state from another one and only if it is still hidden. Repeated mid-scroll
                    // events therefore leave it unchanged.
                    if (state != Common.State.IDLE && toolbar.getVisibility() == View.GONE) {
                        toolbar.setVisibility(View.VISIBLE);
                    }

                    state = Common.State.IDLE;
                }
            }

        });

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both close buttons behave as a back press.
        if (id == R.id.img_close) {
            onBackPressed();
        } else if (id == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (id == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (id == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    /**
     * Created once and then reused, so every zoom button press installs the same camera-idle
     * listener object.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }


    /**
     * Map calls go through getMapAsync, so the zoom runs only once the map is ready. After the
     * animation ends, the idle listener records the new zoom, for example 15 becoming 14.
     */
    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                googleMap.animateCamera(CameraUpdateFactory.zoomOut());

                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }


        });

    }


    /**
     * Mirrors zoomOutButtonClick. CameraUpdateFactory.zoomIn raises the zoom by 1, for example
     * from 15 to 16.
     */
    public void zoomInButtonClick() {

        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());

            }
        });
    }

    /**
     * Only Info entries flagged as top fields are shown here. An entry with an icon is passed the
     * icon and true; one without is passed its display value and false.
     */
    private void addTopFields() {
        for (Info info :
                getMountainPassLayerObjectReport().getDisplay().getInfo()) {

            if (info.getIsTopField()) {

                if (info.getIcon() == null) {
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), false));
                } else {
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getIcon(), true));
                }
            }

        }

        topFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Every Info entry is listed, top fields included, as a name and display-value pair in the
     * same order as getInfo().
     */
    private void addAllFields() {

        for (Info info :
                getMountainPassLayerObjectReport().getDisplay().getInfo()) {

            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));

        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the title, category and icon of the selected layer object in the toolbar.
     */
    private void setToolBar() {

        // The switch below needs a non-null classification, because switching on a null String
        // throws NullPointerException. "mountainPassCustom" and any unlisted value leave the
        // category text as it was.
        MountainPassLayerObject mountainPassLayerObject = getMountainPassLayerObjectReport();


        mCustomLayerPlaceTitle.setText(mountainPassLayerObject.getDisplay().getTitle());
        mAppToolBarTitle.setText(mountainPassLayerObject.getDisplay().getTitle());

        switch (mountainPassLayerObject.getClassification()) {

            case "truckRamps":
                mtvTitleToolBar.setText("Truck Ramps");
                break;
            case "truckStopsPortsEntry":
                mtvTitleToolBar.setText("Truck Stops");
                break;
            case "weighStations":
                mtvTitleToolBar.setText("Weigh Stations");
                break;
            case "mountainPasses":
                mtvTitleToolBar.setText("Mountain Passes");
                break;
            case "chainStations":
                mtvTitleToolBar.setText("Chain Stations");
                break;
            case "mountainPassCustom":
                break;
        }

        // The icon address is the base URL from resources with the marker's icon name appended.
        // Glide loads it into the header image asynchronously.
        String imageURL = getString(R.string.tg_event_icon_api_base_url) + mountainPassLayerObject.getMarker().getIcon();

        Glide.with(this).load(imageURL).into(mCustomLayerImage);
    }

    /**
     * Shows the item's descriptions, joined with newlines and rendered as HTML, or hides the block
     * when there is nothing to show.
     */
    private void setStatusMessage() {


        MountainPassLayerObject mountainPassLayerObject = getMountainPassLayerObjectReport();

        if (mountainPassLayerObject.getDisplay().getDescriptions() != null) {
            // Only the first description decides whether the block is shown; an empty list hides
            // it.
            if (!mountainPassLayerObject.getDisplay().getDescriptions().isEmpty() && !mountainPassLayerObject.getDisplay().getDescriptions().get(0).isEmpty()) {
                customMessage.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();

                // The "html" test is a case-sensitive substring check on the first description
                // only, and it picks how the joined text is trimmed.
                if (mountainPassLayerObject.getDisplay().getDescriptions().get(0).contains("html")) {

                    for (String s :
                            mountainPassLayerObject.getDisplay().getDescriptions()) {
                        stringBuilder.append(s).append("\n");
                    }
                    // Keeps the joined text from index 5 up to, but not including, the last
                    // backtick, so the first five characters are dropped. When the joined text
                    // has no backtick after index 5, the whole text is kept.
                    int endIndex = stringBuilder.lastIndexOf("`");
                    customMessage.setText(Html.fromHtml(endIndex >= 5 ? stringBuilder.substring(5, endIndex) : stringBuilder.toString()));

                } else {
                    for (String s :
                            mountainPassLayerObject.getDisplay().getDescriptions()) {
                        stringBuilder.append(s).append("\n");
                    }
                    // Without "html" in the first description, the joined text is rendered in
                    // full.
                    customMessage.setText(Html.fromHtml(String.valueOf(stringBuilder)));

                }
            } else {
                customMessage.setVisibility(View.GONE);
            }
        } else {
            customMessage.setVisibility(View.GONE);
        }

    }


    private void buildMapFragment() {
        // The map must be declared in the layout under location_map; otherwise an AssertionError
        // stops creation. getMapAsync(this) leads to onMapReady once the map is ready.
        mMapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map));
        if (mMapFragment == null)
            throw new AssertionError();
        mMapFragment.getMapAsync(this);
        mMapFragment.getView().setClickable(false);
    }

    /**
     * Reads the id extra and stores the matching item. When the extra is missing or empty, the
     * field stays null, so getMountainPassLayerObjectReport returns null and onCreate finishes the
     * screen.
     */
    private void receiveData() {
        String id = getIntent().getStringExtra(SELECTED_ID_KEY);
        if (id == null || id.isEmpty()) {
            return;
        }

        List<MountainPassLayerObject> list = null;
        if (id.contains("mountainPass")) {
            list = getMountainPassLayerCollection().getAllModels();
        }
        MountainPassLayerObject layerObj = new MountainPassLayerObject();

        // If the id does not contain "mountainPass", list stays null. If no model has the id, a
        // new empty MountainPassLayerObject is stored, and onCreate finishes the screen.
        if (list != null && list.size() > 0) {

            // A linear search that stops at the first item whose id equals the extra, so when ids
            // repeat, the earliest one in the collection wins.
            for (int i = 0; i < list.size(); i++) {

                if (id.equals(list.get(i).getId())) {

                    layerObj = list.get(i);
                    break;

                }

            }
        }

        setCustomLayerReport(layerObj);
    }


    private void setCustomLayerReport(MountainPassLayerObject obj) {
        mMountainPassLayerObject = obj;
    }

    /**
     * Looks the item up lazily. Once receiveData has stored an object, that object is returned on
     * every later call without another search.
     */
    public MountainPassLayerObject getMountainPassLayerObjectReport() {
        if (mMountainPassLayerObject == null) {
            receiveData();
        }
        return mMountainPassLayerObject;
    }


    /**
     * Each of these four getters asks SharedDataWrapper for the entry under this class's name and
     * keeps it only if it has the getter's collection type. Until one matches, the getter returns
     * null and tries again on its next call.
     */
    public TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsCollection == null) {
            Object shareData = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (shareData != null && shareData instanceof TruckRampsLayerCollection) {
                mTruckRampsCollection = (TruckRampsLayerCollection) shareData;
            }
        }
        return mTruckRampsCollection;
    }


    public TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            Object truckStopsShareData = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (truckStopsShareData != null && truckStopsShareData instanceof TruckStopsLayerCollection) {
                mTruckStopsLayerCollection = (TruckStopsLayerCollection) truckStopsShareData;
            }
        }
        return mTruckStopsLayerCollection;
    }


    public WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            Object weighStationShareData = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (weighStationShareData != null && weighStationShareData instanceof WeighStationLayerCollection) {
                mWeighStationLayerCollection = (WeighStationLayerCollection) weighStationShareData;
            }
        }
        return mWeighStationLayerCollection;
    }


    /**
     * onCreate relies on this getter: a null result means nothing was handed over, and the screen
     * closes.
     */
    public MountainPassLayerCollection getMountainPassLayerCollection() {
        if (mMountainPassLayerCollection == null) {
            Object mountainPassShareData = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (mountainPassShareData != null && mountainPassShareData instanceof MountainPassLayerCollection) {
                mMountainPassLayerCollection = (MountainPassLayerCollection) mountainPassShareData;
            }
        }
        return mMountainPassLayerCollection;
    }

    private void initializeViews() {
        mImageClose = findViewById(R.id.img_close);
        mImageAppToolBarClose = findViewById(R.id.apptoolbar_img_close);
        mCustomLayerPlaceTitle = findViewById(R.id.tv_location);
        mAppToolBarTitle = findViewById(R.id.apptoolbar_title);
        mToolbar = findViewById(R.id.toolbar);
        mCustomLayerImage = findViewById(R.id.img_icon);
        mtvTitleToolBar = findViewById(R.id.tv_title);
        mapSideColorBar = findViewById(R.id.view_toolbar_border);
        nearbyReportsSideColorBar = findViewById(R.id.view_left_side_nearby_report);
        mCollapsingToolbar = findViewById(R.id.toolbar_layout);
        customMessage = findViewById(R.id.custom_message);

        topFieldsRecyclerView = findViewById(R.id.topFieldsRecyclerView);
        // The adapters are bound to the two field lists while they are still empty; addTopFields
        // and addAllFields fill them later.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        ImageView mapZoomIn = findViewById(R.id.map_zoom_in_btn);
        ImageView mapZoomOut = findViewById(R.id.map_zoom_out_btn);
        mapZoomIn.setOnClickListener(this);
        mapZoomOut.setOnClickListener(this);
    }

    /**
     * On the first call, fetches the shared MapLayerCollection and registers this screen as its
     * change listener. Later calls return the cached instance, so registration happens only once.
     */
    private MapLayerCollection getMapLayerCollection() {
        if (mMapLayerCollection == null) {
            mMapLayerCollection = MapLayerCollection.getSharedInstance(this);
            mMapLayerCollection.addModelChangeListener(this);
        }
        return mMapLayerCollection;
    }

    /**
     * Collects nearby reports within a box around the item's marker, whose size comes from an
     * integer resource in miles. A null box adds no list.
     */
    private void buildNearByEventList() {

        MountainPassLayerObject customLayerReport = getMountainPassLayerObjectReport();

        LatLng center = customLayerReport.getMarker().getPosition();
        Integer distanceInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds boundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(center, distanceInMiles);

        if (boundingBox != null) {

            // Builds the base class's nearby-report fragment for this box, passing the item's id.
            buildNearbyReportsFragment(boundingBox, customLayerReport.getId());

            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // has saved its state, at the cost that it may be lost if the activity is
                // restored.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {

            // Uses the night-mode bits of the current configuration to choose between the dark and
            // the regular map style.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES) {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
            } else {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
            }

            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setMapToolbarEnabled(false);
            // Zoom and scroll gestures are off, so the map stays centered on the marker and
            // changes only through the zoom buttons.
            googleMap.getUiSettings().setZoomGesturesEnabled(false);
            googleMap.getUiSettings().setScrollGesturesEnabled(false);


            LatLng customLayerLatLng = getMountainPassLayerObjectReport().getMarker().getPosition();
            // Both zoom fields start at 15, the level the camera is moved to below.
            mCurrentZoomLevel = 15.0f;
            mPreviousZoomLevel = 15.0f;

            addMarkerToMap(googleMap);

            // moveCamera jumps without animation, unlike the button zooms, which use
            // animateCamera.
            CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(customLayerLatLng, mCurrentZoomLevel);
            googleMap.moveCamera(cameraPosition);
        }
    }

    /**
     * Does nothing, so map layer changes leave this screen as it is.
     */
    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model) {

    }

    /**
     * Places one marker at the item's latitude and longitude, with an icon chosen by
     * classification.
     */
    private void addMarkerToMap(GoogleMap map) {


        MountainPassLayerObject mountainPassLayerObject = getMountainPassLayerObjectReport();

        LatLng customLayerReportListLatLng = new LatLng(mountainPassLayerObject.getMarker().getLat(),
                mountainPassLayerObject.getMarker().getLon());

        String markerTitle = mountainPassLayerObject.getDisplay().getTitle();

        // Stays 0 for a classification the switch does not list, and that 0 is passed to the
        // vector converter. As in setToolBar, the classification must not be null.
        int drawableVector = 0;
        switch (mountainPassLayerObject.getClassification()) {

            case "truckRamps":
                drawableVector = R.drawable.ic_truck_ramp;
                break;
            case "truckStopsPortsEntry":
                drawableVector = R.drawable.ic_truck_stops;
                break;
            case "weighStations":
                drawableVector = R.drawable.ic_weight_station;
                break;
            case "mountainPasses":
                drawableVector = R.drawable.ic_mountain_pass;
                break;
            case "chainStations":
                drawableVector = R.drawable.ic_chain_station;
                break;
            case "mountainPassCustom":
                drawableVector = R.drawable.ic_mountain_pass;
                break;

        }
        // An anchor of (0.5, 0.5) centers the icon on the point, rather than the default of
        // bottom-center.
        map.addMarker(new MarkerOptions()
                .position(customLayerReportListLatLng)
                .title(markerTitle)
                .anchor(0.5f, 0.5f)
                .icon(Common.convertBitmapDescriptorFromVector(this, drawableVector)));

    }


    /**
     * Always false, which sends every color setup through setColors.
     */
    private boolean isThisUtah() {
        return false;
    }

    /**
     * Camera-idle listener installed by the zoom buttons. When the camera settles, it fetches the
     * map again through getMapAsync and copies the settled zoom into mCurrentZoomLevel.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {

        @Override
        public void onCameraIdle() {

            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mCurrentZoomLevel = googleMap.getCameraPosition().zoom;
                }
            });

        }
    }
}
