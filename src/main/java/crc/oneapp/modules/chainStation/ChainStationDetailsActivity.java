/*
 * Shows the details of one map-layer item (chain station, weigh station, truck stop or truck ramp)
 * picked by an id passed in the intent. onCreate reads a collection stored in SharedDataWrapper
 * under this class's name, and receiveData then finds the item with the matching id; the screen
 * closes if either is missing. The item's display data then fills the header, the colour bars, the
 * description text and two field lists, which are shown through RecyclerView adapters. A small map
 * is built asynchronously with one marker, and gestures are disabled so that the zoom buttons are
 * its only control. A fragment of nearby reports is placed inside a bounding box around the item.
 */
package crc.oneapp.modules.chainStation;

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

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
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

/**
 * Serves as its own map-ready callback, click handler and map-layer listener, so the map, close
 * buttons and zoom buttons all call back into this one instance.
 */
public class ChainStationDetailsActivity extends AlbumActivity implements OnMapReadyCallback,
        View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {

    private static String LOG_TAG = "CustomLayersDetailsActivity";
    private ImageView mImageClose, mImageAppToolBarClose;
    private TextView mCustomLayerPlaceTitle, mtvTitleToolBar, mAppToolBarTitle;
    private Toolbar mToolbar;
    private ImageView mCustomLayerImage;
    /**
     * Intent extra key that holds the id of the item to show. Only ids containing "chainStation"
     * can resolve to an item.
     */
    public static final String SELECTED_ID_KEY = "selectedId";
    /**
     * Both lists are handed by reference to the adapters in initializeViews and filled afterwards,
     * so their contents change in place and the adapters are told with notifyDataSetChanged.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    private CollapsingToolbarLayout mCollapsingToolbar;
    private View mapSideColorBar, nearbyReportsSideColorBar;
    private ChainStationLayerCollection mChainStationLayerCollection;
    private WeighStationLayerCollection mWeighStationLayerCollection;
    private TruckStopsLayerCollection mTruckStopsLayerCollection;
    private TruckRampsLayerCollection mTruckRampsCollection;
    private ChainStationLayerObject mChainStationLayerObject;
    private MapLayerCollection mMapLayerCollection;
    private Fragment mEventFragment;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventReportCollection mEventReportCollection;
    private float mPreviousZoomLevel;
    /**
     * Starts at 15 in onMapReady and is refreshed from the camera each time it stops moving after
     * a zoom button press.
     */
    private float mCurrentZoomLevel;
    /**
     * Created lazily by getUpdateZoomLevel so both zoom buttons register the same listener
     * instance.
     */
    private UpdateZoomLevel mUpdateZoomLevel;
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;
    private RecyclerView topFieldsRecyclerView, allDataFieldsRecyclerView;
    private TextView customMessage;
    private int totalSelectedLayer = 0;
    private boolean isCameraSelected = false, isRwisSelected = false,
            isEventLayerSelected;


    /**
     * The order of steps matters. The shared collection must exist before receiveData can search
     * it, the item must be resolved before any view reads it, and the views must be looked up
     * before settingViews fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getChainStationLayerCollection() == null) {
            // Nothing was handed over, as when the screen is recreated after the process ended.
            finish();
            return;
        }
        setContentView(R.layout.activity_custom_layers_details);

        receiveData();
        if (getChainStationLayerObjectReport() == null || getChainStationLayerObjectReport().getDisplay() == null) {
            // No item handed over has the selected id, as for a marker whose point lies just off
            // the visible region.
            finish();
            return;
        }
        buildMapFragment();
        // initializeViews creates the adapters that addTopFields and addAllFields notify, so it
        // has to run before settingViews or those calls would hit null adapters.
        initializeViews();
        settingViews();
        buildNearByEventList();
    }

    /**
     * Sets the toolbar, texts, colours and field lists from the resolved item, then wires the
     * close buttons. FLAG_LAYOUT_NO_LIMITS lets the layout draw behind the system bars.
     */
    private void settingViews() {

        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();
        setColors();
        setAppBarViews();

        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    /**
     * Takes the border colour text between the first '(' and the first ')' and splits it on single
     * spaces into three integers. For example "rgb(255 128 0)" gives "255 128 0", then r=255,
     * g=128, b=0. The same colour goes to both side bars and to the collapsed-toolbar scrim.
     */
    private void setColors() {
        String colorCoded = getChainStationLayerObjectReport().getDisplay().getBorderColor();
        colorCoded = colorCoded.substring(colorCoded.indexOf('(') + 1, colorCoded.indexOf(')'));
        String[] rgb = colorCoded.split(" ");
        int r = Integer.parseInt(rgb[0]);
        int g = Integer.parseInt(rgb[1]);
        int b = Integer.parseInt(rgb[2]);
        mapSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
        nearbyReportsSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(r, g, b)));
    }

    /**
     * Shows the compact toolbar only while the app bar is not fully expanded. The anonymous
     * listener keeps the last state, so visibility is changed only on a transition.
     */
    private void setAppBarViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded. On the first call, state is still null, so the
                // toolbar is hidden.
                if (verticalOffset == 0) {
                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {

                    // Collapsed once the offset reaches the total scroll range. With a range of
                    // 300, an offset of -300 lands here and an offset of -120 falls to the idle
                    // branch.
                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    // In the partly scrolled state the toolbar is shown again only if it was
                    // hidden, for example when scrolling starts from the expanded position.
                    if (state != Common.State.IDLE && toolbar.getVisibility() == View.GONE) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

    /**
     * Both close icons, the one in the header and the one in the compact toolbar, lead back the
     * same way.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_close) {
            onBackPressed();
        } else if (viewId == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (viewId == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (viewId == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    /**
     * Returns one shared idle listener, so setting it again on every zoom press replaces the
     * listener with the same object.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * The map is fetched through getMapAsync on each press. After animating one zoom level, the
     * idle listener records the zoom the camera settles at.
     */
    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                gMap.animateCamera(CameraUpdateFactory.zoomOut());
                gMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap gMap) {
                gMap.animateCamera(CameraUpdateFactory.zoomIn());
                gMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }


    /**
     * Keeps only the info entries marked as top fields. Entries without an icon become text rows
     * with the flag false, and entries with an icon pass the icon instead, with the flag true.
     * Each call appends, so calling it twice would show every row twice.
     */
    private void addTopFields() {
        for (Info info : getChainStationLayerObjectReport().getDisplay().getInfo()) {
            if (info.getIsTopField()) {
                if (info.getIcon() == null)
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), false));
                else {
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getIcon(), true));
                }
            }
        }
        //Data fetched, update the view
        topFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Adds every info entry, including top fields, as a name and display-value row.
     */
    private void addAllFields() {
        for (Info info : getChainStationLayerObjectReport().getDisplay().getInfo()) {
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }
        //Data fetched, update the view
        allFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * The display title goes into both the header and the compact toolbar.
     */
    private void setToolBar() {
        ChainStationLayerObject customLayerReport = getChainStationLayerObjectReport();
        mCustomLayerPlaceTitle.setText(customLayerReport.getDisplay().getTitle());
        mAppToolBarTitle.setText(customLayerReport.getDisplay().getTitle());

        // A classification outside these four cases leaves the category label as laid out.
        switch (customLayerReport.getClassification()) {
            case "truckStopsPortsEntry":
                mtvTitleToolBar.setText("Truck Stops");
                break;
            case "weighStations":
                mtvTitleToolBar.setText("Weigh Stations");
                break;
            case "chainStations":
                mtvTitleToolBar.setText("Chain Stations");
                break;
            case "truckRamps":
                mtvTitleToolBar.setText("Truck Ramps");
                break;

        }
        // The marker icon name is appended to a base URL held in string resources, and Glide loads
        // the result into the header image.
        String iconUrl = getString(R.string.tg_event_icon_api_base_url) + customLayerReport.getMarker().getIcon();
        Glide.with(this).load(iconUrl).into(mCustomLayerImage);
    }

    /**
     * Fills the message view from the item's descriptions rendered as HTML, or hides it.
     */
    private void setStatusMessage() {
        ChainStationLayerObject customLayerReport = getChainStationLayerObjectReport();

        // Hidden when there are no descriptions, the list is empty or the first one is empty.
        if (customLayerReport.getDisplay().getDescriptions() == null ||
                customLayerReport.getDisplay().getDescriptions().isEmpty() ||
                customLayerReport.getDisplay().getDescriptions().get(0).isEmpty()) {
            customMessage.setVisibility(View.GONE);
        } else {

            customMessage.setVisibility(View.VISIBLE);
            StringBuilder descriptionBuilder = new StringBuilder();
            String description;
            if (customLayerReport.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String desc : customLayerReport.getDisplay().getDescriptions()) {
                    descriptionBuilder.append(desc).append("<p></p>");
                }
                // Only taken when the first description contains "html". Each description is
                // followed by "<p></p>", and the text kept runs from index 5 up to the last
                // backtick. If no backtick is present after the fifth character, the whole built
                // text is shown.
                int end = descriptionBuilder.lastIndexOf("`");
                description = end >= 5 ? descriptionBuilder.substring(5, end) : descriptionBuilder.toString();
                customMessage.setText(Html.fromHtml(description));
            } else {
                // Each description is followed by an empty paragraph, so ["A", "B"] becomes
                // "A<p></p>B<p></p>" and shows as two separate blocks.
                for (String desc : customLayerReport.getDisplay().getDescriptions()) {
                    descriptionBuilder.append(desc).append("<p></p>");
                }
                customMessage.setText(Html.fromHtml(String.valueOf(descriptionBuilder)));
            }
        }
    }

    /**
     * The layout must contain the map fragment. When it is missing, an AssertionError stops the
     * screen. getMapAsync(this) leads to onMapReady once the map is loaded.
     */
    private void buildMapFragment() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            throw new AssertionError();
        }
        mMapFragment.getMapAsync(this);
        // Makes the map view itself non-clickable, so taps on it do nothing.
        mMapFragment.getView().setClickable(false);
    }


    /**
     * When the id extra is absent or empty, nothing is stored, the report stays null and onCreate
     * finishes the screen.
     */
    private void receiveData() {
        String selectionId = getIntent().getStringExtra(SELECTED_ID_KEY);
        if (selectionId != null && !selectionId.isEmpty()) {

            List<ChainStationLayerObject> layerObjects = null;
            // Only ids containing "chainStation" load a list. For any other id layerObjects stays
            // null.
            if (selectionId.contains("chainStation")) {
                layerObjects = getChainStationLayerCollection().getAllModels();
            }

            // Starts from an empty object so that an id absent from the collection still leaves a
            // non-null report, with no display, and onCreate finishes the screen.
            ChainStationLayerObject layerObject = new ChainStationLayerObject();
            if (layerObjects != null && layerObjects.size() > 0) {
                for (int i = 0; i < layerObjects.size(); i++) {
                    // Matches by exact id equality, and the first match wins.
                    if (selectionId.equals(layerObjects.get(i).getId())) {
                        layerObject = layerObjects.get(i);
                        break;
                    }
                }
            }
            setCustomLayerReport(layerObject);
        }
    }

    private void setCustomLayerReport(ChainStationLayerObject customLayerReport) {
        mChainStationLayerObject = customLayerReport;
    }

    /**
     * Resolves the item lazily. While it is still null, each call runs receiveData again, so with
     * no usable id every call repeats the intent lookup and still returns null.
     */
    public ChainStationLayerObject getChainStationLayerObjectReport() {
        if (mChainStationLayerObject == null) {
            receiveData();
        }
        return mChainStationLayerObject;
    }

    /**
     * The four collection getters read the same SharedDataWrapper key, this class's name, and keep
     * the object only if it has the expected type. So at most one of them finds a value for a
     * given stored object, and the others return null. A found value is cached in its field.
     */
    public TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsCollection == null) {
            Object sharedObject = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (sharedObject != null && sharedObject instanceof TruckRampsLayerCollection) {
                mTruckRampsCollection = (TruckRampsLayerCollection) sharedObject;
            }
        }
        return mTruckRampsCollection;
    }

    public TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            Object sharedObject = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (sharedObject != null && sharedObject instanceof TruckStopsLayerCollection) {
                mTruckStopsLayerCollection = (TruckStopsLayerCollection) sharedObject;
            }
        }
        return mTruckStopsLayerCollection;
    }


    public WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            Object sharedObject = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (sharedObject != null && sharedObject instanceof WeighStationLayerCollection) {
                mWeighStationLayerCollection = (WeighStationLayerCollection) sharedObject;
            }
        }
        return mWeighStationLayerCollection;
    }

    /**
     * onCreate uses this getter as the gate for the whole screen. A null result closes it before
     * any layout is set.
     */
    public ChainStationLayerCollection getChainStationLayerCollection() {
        if (mChainStationLayerCollection == null) {
            Object sharedObject = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (sharedObject != null && sharedObject instanceof ChainStationLayerCollection) {
                mChainStationLayerCollection = (ChainStationLayerCollection) sharedObject;
            }
        }
        return mChainStationLayerCollection;
    }

    /**
     * Looks up every view and attaches the adapters to the two field lists. The zoom buttons are
     * found here and routed to onClick.
     */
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
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);
        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        ImageView mImgZoomInButton = findViewById(R.id.map_zoom_in_btn);
        mImgZoomInButton.setOnClickListener(this);
        ImageView mImgZoomOutButton = findViewById(R.id.map_zoom_out_btn);
        mImgZoomOutButton.setOnClickListener(this);
    }

    /**
     * Builds a bounding box around the marker position using a radius in miles from integer
     * resources. If MapHelper returns no box, no nearby list is shown.
     */
    private void buildNearByEventList() {
        ChainStationLayerObject customLayerReport = getChainStationLayerObjectReport();
        LatLng reportLocation = customLayerReport.getMarker().getPosition();
        Integer nearbyReportsListSearchRadius = getResources().getInteger(
                R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds latLngBounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(reportLocation,
                nearbyReportsListSearchRadius);
        if (latLngBounds != null) {
            buildNearbyReportsFragment(latLngBounds, customLayerReport.getId());
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved, at the risk of the change not being kept on restore.
            if (mNearbyReportFragment != null)
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Picks the dark map style when the night-mode bits of uiMode say yes, otherwise the day
     * style. It then fixes the map in place, adds the marker and centres on the item.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }
        int currentNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're on dark theme
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
                break;
            default:
                // Day theme or unknown mode, use the day style
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
                break;
        }
        // With zoom and scroll gestures off, the zoom buttons are the only way to move the camera.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        ChainStationLayerObject customLayerReport = getChainStationLayerObjectReport();
        LatLng reportLocation = customLayerReport.getMarker().getPosition();
        // Both zoom fields start at 15, matching the zoom used by moveCamera below.
        mCurrentZoomLevel = 15;
        mPreviousZoomLevel = 15;
        addMarkerToMap(googleMap);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(reportLocation, mCurrentZoomLevel));
    }

    /**
     * Places one marker at the item's latitude and longitude, with an icon chosen by
     * classification.
     */
    private void addMarkerToMap(GoogleMap googleMap) {
        ChainStationLayerObject customLayerReport = getChainStationLayerObjectReport();
        LatLng reportLocation = new LatLng(customLayerReport.getMarker().getLat(), customLayerReport.getMarker().getLon());

        // Any classification outside the four listed keeps resourceId at 0 when it is passed to
        // the icon conversion.
        int resourceId = 0;
        if (customLayerReport.getClassification().equals("chainStations")) {
            resourceId = R.drawable.ic_chain_station;
        } else if (customLayerReport.getClassification().equals("weighStations")) {
            resourceId = R.drawable.ic_weight_station;
        } else if (customLayerReport.getClassification().equals("truckStopsPortsEntry")) {
            resourceId = R.drawable.ic_truck_stops;
        } else if (customLayerReport.getClassification().equals("truckRamps")) {
            resourceId = R.drawable.ic_truck_ramp;
        }


        // An anchor of (0.5, 0.5) centres the icon on the point instead of placing its bottom edge
        // there.
        googleMap.addMarker(new MarkerOptions()
                .position(reportLocation)
                .title(customLayerReport.getDisplay().getTitle())
                .anchor(0.5f, 0.5f)
                .icon(Common.convertBitmapDescriptorFromVector(this, resourceId)));

    }


    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel mapLayerModel) {

    }

    /**
     * Runs after each camera movement started by a zoom button and stores the camera's settled
     * zoom in mCurrentZoomLevel.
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
