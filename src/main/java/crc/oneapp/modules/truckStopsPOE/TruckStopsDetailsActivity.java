/*
 * Shows a detail screen for one map item chosen by an id passed in the launching intent. onCreate
 * reads a truck stop collection stored in SharedDataWrapper under this class's name, finds the
 * item with the matching id, and closes the screen when either one is absent. It then fills the
 * header, color bars, description and field lists from the item's display data. It also draws one
 * marker on a small map that cannot be panned and changes zoom only through two buttons, and adds
 * a nearby-reports fragment for a box around the marker. The item is held in one lazily loaded
 * field, and initializeViews must run before settingViews because the field-list steps notify
 * adapters created there.
 */
package crc.oneapp.modules.truckStopsPOE;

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

import crc.oneapp.R;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.List;

public class TruckStopsDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {
    /**
     * Intent extra key whose string value is matched against each model's getId() in receiveData.
     */
    public static final String SELECTED_ID_KEY = "selectedId";
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private TextView mCustomLayerPlaceTitle;
    private ImageView mCustomLayerImage;
    private TextView mtvTitleToolBar;
    private Toolbar mToolbar;
    private TextView mAppToolBarTitle;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private TruckStopsLayerCollection mTruckStopsLayerCollection;
    private WeighStationLayerCollection mWeighStationLayerCollection;
    private ChainStationLayerCollection mChainStationLayerCollection;
    private TruckRampsLayerCollection mTruckRampsCollection;
    /**
     * The selected item, set once by receiveData and read by every view step through
     * getTruckStopsLayerObjectReport.
     */
    private TruckStopsLayerObject mTruckStopsLayerObject;
    private EventReportCollection mEventReportCollection;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private boolean isEventLayerSelected;
    private float mPreviousZoomLevel;
    /**
     * Starts at 15 in onMapReady and is then refreshed by UpdateZoomLevel each time the camera
     * settles after a zoom button animation.
     */
    private float mCurrentZoomLevel;
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private TopFieldsAdapter topFieldsAdapter;
    private RecyclerView topFieldsRecyclerView;
    private TextView customMessage;
    /**
     * Both lists are handed to their adapters by reference in initializeViews, so rows appear only
     * after the add loops call notifyDataSetChanged.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    private RecyclerView allDataFieldsRecyclerView;
    private AllFieldsAdapter allFieldsAdapter;
    private int totalSelectedLayer = 0;
    private boolean isCameraSelected = false;
    private boolean isRwisSelected = false;
    /**
     * Created on first use by getUpdateZoomLevel, so both zoom buttons register the same listener
     * instance.
     */
    private UpdateZoomLevel mUpdateZoomLevel;
    private MultiTaskOfSearchResultHandler multiTaskSearchPlaceHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTruckStopsLayerCollection() == null) {
            // Nothing was handed over, as when the screen is recreated after the process ended.
            finish();
            return;
        }
        setContentView(R.layout.activity_custom_layers_details);
        receiveData();
        if (getTruckStopsLayerObjectReport() == null || getTruckStopsLayerObjectReport().getDisplay() == null) {
            // No item handed over has the selected id, as for a marker whose point lies just off
            // the visible region.
            finish();
            return;
        }
        // This order matters: the map and view lookups must finish before settingViews, which
        // writes into those views and notifies the adapters.
        buildMapFragment();
        initializeViews();
        settingViews();
        buildNearByEventList();
    }

    private void settingViews() {
        // setAppBarViews later sets the action bar again with the same toolbar id, so the second
        // call is the one left in place.
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // Letting the window draw outside its limits allows the header image to extend under the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();
        setColors();
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    private void setColors() {
        String mBorderColor = getTruckStopsLayerObjectReport().getDisplay().getBorderColor();
        // Keeps only the text between the first '(' and the first ')', for example "(12 34 56)"
        // becomes "12 34 56". The components must be separated by single spaces, because split("
        // ") followed by parseInt throws NumberFormatException on any other separator or a missing
        // component.
        mBorderColor = mBorderColor.substring(mBorderColor.indexOf('(') + 1, mBorderColor.indexOf(')'));
        String[] rgbArray = mBorderColor.split(" ");
        int r = Integer.parseInt(rgbArray[0]);
        int g = Integer.parseInt(rgbArray[1]);
        int b = Integer.parseInt(rgbArray[2]);

        mapSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
        nearbyReportsSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
        // The same color is used for both side bars and for the scrim shown when the header
        // collapses.
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(r, g, b)));
    }

    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts as null, so the first offset callback always changes the visibility for
            // whichever state it finds.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // With a total scroll range of 300, an offset of 0 means expanded and hides the
                // small toolbar, -300 means collapsed and shows it, and -120 is idle and shows it
                // only if it is currently hidden.
                if (verticalOffset == 0) {
                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    if (state != Common.State.IDLE) {
                        if (toolbar.getVisibility() == View.GONE)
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
        // Both close buttons, the one in the header and the one in the collapsed toolbar, act like
        // the back button.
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

    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null)
            mUpdateZoomLevel = new UpdateZoomLevel();
        return mUpdateZoomLevel;
    }

    public void zoomOutButtonClick() {
        // The map is fetched again on each click, and the idle listener records the new zoom only
        // after the animation ends.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    private void addTopFields() {
        for (Info info : getTruckStopsLayerObjectReport().getDisplay().getInfo()) {
            // A top field with an icon shows the icon (flag true), and one without an icon shows
            // its display value (flag false).
            if (info.getIsTopField()) {
                if (info.getIcon() == null)
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), false));
                else
                    restAreaTopFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getIcon(), true));
            }
        }
        topFieldsAdapter.notifyDataSetChanged();
    }

    private void addAllFields() {
        for (Info info : getTruckStopsLayerObjectReport().getDisplay().getInfo()) {
            // Every info entry is listed here, including the top fields added above.
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    private void setToolBar() {
        TruckStopsLayerObject model = getTruckStopsLayerObjectReport();
        if (model != null) {
            mCustomLayerPlaceTitle.setText(model.getDisplay().getTitle());
            mAppToolBarTitle.setText(model.getDisplay().getTitle());
            // A classification not matched by any case leaves the tv_title text unchanged, and a
            // null classification throws NullPointerException in the switch.
            switch (model.getClassification()) {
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

            // The icon path is appended to the base URL string resource, and Glide loads it
            // asynchronously into the header image.
            String imageUrl = getString(R.string.tg_event_icon_api_base_url) + model.getMarker().getIcon();
            Glide.with(this).load(imageUrl).into(mCustomLayerImage);
        }
    }

    private void setStatusMessage() {
        TruckStopsLayerObject model = getTruckStopsLayerObjectReport();
        // Only the first description decides both visibility and the HTML branch. An empty list
        // hides the message.
        if (model.getDisplay().getDescriptions() != null && !model.getDisplay().getDescriptions().isEmpty() && !model.getDisplay().getDescriptions().get(0).isEmpty()) {
            customMessage.setVisibility(View.VISIBLE);
            StringBuilder text = new StringBuilder();
            if (model.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String description : model.getDisplay().getDescriptions()) {
                    // Each description is followed by an empty paragraph so that the entries are
                    // rendered as separate blocks.
                    text.append(description).append("<p></p>");
                }
                // The HTML branch keeps the text from index 5 up to the last backtick. With no
                // backtick after position 5, the whole text is shown instead.
                int end = text.lastIndexOf("`");
                customMessage.setText(Html.fromHtml(end >= 5 ? text.substring(5, end) : String.valueOf(text)));
            } else {
                for (String description : model.getDisplay().getDescriptions()) {
                    text.append(description).append("<p></p>");
                }
                customMessage.setText(Html.fromHtml(String.valueOf(text)));
            }
        } else {
            customMessage.setVisibility(View.GONE);
        }
    }

    private void buildMapFragment() {
        // The map fragment is declared in the layout, so it is looked up by id rather than created
        // here.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment != null)
            mMapFragment.getMapAsync(this);
        else
            throw new AssertionError();

        // Disabled clickListener in MapFragment
        mMapFragment.getView().setClickable(false);
    }

    private void receiveData() {
        // A missing or empty id leaves the report null, so each later getter call runs this method
        // again and returns null again.
        String id = getIntent().getStringExtra(TruckStopsDetailsActivity.SELECTED_ID_KEY);
        TruckStopsLayerObject selectedObj = null;
        // Only ids containing "truckStop" pick a collection; any other non-empty id leaves
        // mCollection null.
        if (id != null && !id.isEmpty()) {
            List<TruckStopsLayerObject> mCollection = null;
            if (id.contains("truckStop"))
                mCollection = getTruckStopsLayerCollection().getAllModels();

            // A blank object is the fallback when no model's id matches, a non-null report with no
            // display or marker data, and onCreate finishes the screen.
            selectedObj = new TruckStopsLayerObject();
            if (mCollection != null && mCollection.size() > 0) {
                // This is a linear scan that stops at the first model whose id equals the
                // requested one, so later duplicates are never chosen.
                for (int i = 0; i < mCollection.size(); i++) {
                    if (id.equals(mCollection.get(i).getId())) {
                        selectedObj = mCollection.get(i);
                        break;
                    }
                }
            }
        }
        if (selectedObj != null) {
            setCustomLayerReport(selectedObj);
        }
    }

    private void setCustomLayerReport(TruckStopsLayerObject customLayerObject) {
        mTruckStopsLayerObject = customLayerObject;
    }

    /**
     * The report is loaded lazily, so any caller can trigger receiveData. If the id is missing or
     * empty, this still returns null, and onCreate finishes the screen.
     */
    public TruckStopsLayerObject getTruckStopsLayerObjectReport() {
        if (mTruckStopsLayerObject == null)
            receiveData();
        return mTruckStopsLayerObject;
    }

    public TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsCollection == null) {
            // Each of the four collection getters reads the same key, this class's name, and the
            // instanceof check decides which field keeps the object. A null or mismatched object
            // leaves the field null, so the next call looks it up again.
            Object data = crc.apikit.SharedDataWrapper.getInstance().getData(getClass().getName());
            if (data != null && data instanceof TruckRampsLayerCollection) {
                mTruckRampsCollection = (TruckRampsLayerCollection) data;
            }
        }
        return mTruckRampsCollection;
    }

    public TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            Object data = crc.apikit.SharedDataWrapper.getInstance().getData(getClass().getName());
            if (data != null && data instanceof TruckStopsLayerCollection) {
                mTruckStopsLayerCollection = (TruckStopsLayerCollection) data;
            }
        }
        return mTruckStopsLayerCollection;
    }

    public WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            Object data = crc.apikit.SharedDataWrapper.getInstance().getData(getClass().getName());
            if (data != null && data instanceof WeighStationLayerCollection) {
                mWeighStationLayerCollection = (WeighStationLayerCollection) data;
            }
        }
        return mWeighStationLayerCollection;
    }

    public ChainStationLayerCollection getChainStationLayerCollection() {
        if (mChainStationLayerCollection == null) {
            Object data = crc.apikit.SharedDataWrapper.getInstance().getData(getClass().getName());
            if (data != null && data instanceof ChainStationLayerCollection) {
                mChainStationLayerCollection = (ChainStationLayerCollection) data;
            }
        }
        return mChainStationLayerCollection;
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
        // The adapters receive the field lists themselves, which are still empty at this point and
        // are filled by addTopFields and addAllFields.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        ImageView zoomIn = findViewById(R.id.map_zoom_in_btn);
        zoomIn.setOnClickListener(this);
        ImageView zoomOut = findViewById(R.id.map_zoom_out_btn);
        zoomOut.setOnClickListener(this);
    }

    private void buildNearByEventList() {
        TruckStopsLayerObject truckStop = getTruckStopsLayerObjectReport();
        LatLng mMarkerPosition = truckStop.getMarker().getPosition();
        // The search radius in miles comes from an integer resource and is turned into a bounding
        // box around the marker position.
        Integer rangeInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds searchBoundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(mMarkerPosition, rangeInMiles);
        if (searchBoundingBox != null) {
            buildNearbyReportsFragment(searchBoundingBox, truckStop.getId());
            // The inherited fragment field is added only if it is non-null after the build call.
            // commitAllowingStateLoss lets the transaction proceed even after state has been
            // saved, at the risk of losing it on restore.
            if (mNearbyReportFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        // Masking uiMode isolates the night bits, so the dark style is used only when night mode
        // is explicitly on.
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags ==
                Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // With zoom and scroll gestures turned off, the camera stays centered on the marker and
        // changes only through the zoom buttons.
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        LatLng reportLatLng = getTruckStopsLayerObjectReport().getMarker().getPosition();
        mCurrentZoomLevel = 15.0f;
        // Both levels start at zoom 15, the value the camera is moved to below.
        mPreviousZoomLevel = 15.0f;  // For the first time
        addMarkerToMap(googleMap);
        // moveCamera jumps straight to the position with no animation, so no idle listener is
        // needed for the first zoom.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(reportLatLng, mCurrentZoomLevel));
    }

    private void addMarkerToMap(GoogleMap googleMap) {
        TruckStopsLayerObject truckStop = getTruckStopsLayerObjectReport();
        // This builds the position from getLat and getLon, while onMapReady centers the camera on
        // getMarker().getPosition().
        LatLng markersLatLng = new LatLng(truckStop.getMarker().getLat(), truckStop.getMarker().getLon());
        // A classification outside the four known names leaves image at 0 before it is converted
        // to a marker icon. A null classification throws NullPointerException on equals.
        int image = 0;
        if (truckStop.getClassification().equals("chainStations"))
            image = R.drawable.ic_chain_station;
        else if (truckStop.getClassification().equals("weighStations"))
            image = R.drawable.ic_weight_station;
        else if (truckStop.getClassification().equals("truckStopsPortsEntry"))
            image = R.drawable.ic_truck_stops;
        else if (truckStop.getClassification().equals("truckRamps"))
            image = R.drawable.ic_truck_ramp;

        googleMap.addMarker(new MarkerOptions()
                .position(markersLatLng)
                .title(truckStop.getDisplay().getTitle())
                .anchor(0.5f, 0.5f)
                .icon(Common.convertBitmapDescriptorFromVector(this, image)));
    }



    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel model) {

    }

    /**
     * Reads the zoom after a button-triggered camera move finishes, so that mCurrentZoomLevel
     * matches what is on screen.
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
