/*
 * Shows the detail screen for one charging-station map item chosen by an id passed in the
 * launching intent. The item is looked up in a layer collection that the caller left in the shared
 * data store under this activity's class name. onCreate runs its steps in a fixed order: fetch the
 * collection, resolve the item, attach the map fragment, find views and build the list adapters,
 * fill in the title, message, field lists and colors, then add the nearby-reports list. The chosen
 * item is cached in one field, and every later step reads it through a lazy getter. A small map
 * that cannot be dragged centers on the item at zoom 15 and shows its downloaded icon as a marker.
 * Its zoom changes only through two buttons, whose camera-idle listener records the resulting zoom
 * level.
 */
package crc.oneapp.modules.evStation;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.evStation.model.EvStationLayerObject;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.List;

public class EVStationDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    /**
     * Intent extra key holding the id of the item to show; receiveData compares its value with
     * each model's getId.
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private TextView mCustomLayerPlaceTitle;
    private TextView mAppToolBarTitle;
    private Toolbar mToolbar;
    private ImageView mCustomLayerImage;
    private TextView mtvTitleToolBar;
    /**
     * These two lists are handed to their adapters in initializeViews and the adapters keep
     * working on them, so rows are added to these lists afterwards and then announced with
     * notifyDataSetChanged.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private RecyclerView topFieldsRecyclerView;
    private RecyclerView allDataFieldsRecyclerView;
    private TextView customMessage;
    private EVStationLayerCollection evStationLayerCollection;
    private EvStationLayerObject mEvStationLayerObject;
    private MapLayerCollection mMapLayerCollection;
    private TruckRampsLayerCollection mTruckRampsCollection;
    private TruckStopsLayerCollection mTruckStopsLayerCollection;
    private WeighStationLayerCollection mWeighStationLayerCollection;
    /**
     * Both zoom levels are set to 15 in onMapReady. Only mCurrentZoomLevel changes afterwards,
     * when UpdateZoomLevel reads the zoom once a button-driven camera move has settled.
     */
    private float mPreviousZoomLevel;

    private float mCurrentZoomLevel;

    private UpdateZoomLevel mUpdateZoomLevel;
    private EventReportCollection mEventReportCollection;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private Fragment mEventFragment;
    private int totalSelectedLayer = 0;
    private boolean isCameraSelected = false;
    private boolean isRwisSelected = false;
    private boolean isEventLayerSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getEVStationLayerCollection() == null) {
            // Nothing was handed over, as when the screen is recreated after the process ended.
            finish();
            return;
        }
        setContentView(R.layout.activity_custom_layers_details);
        // Resolves the selected item from the intent id. It must run after the collection check
        // above, because it calls getAllModels on that collection without testing it for null.
        receiveData();
        // A null result means the intent carried no id. A non-null object without a display means
        // receiveData kept its empty placeholder because no model matched.
        if (getEvStationLayerObjectReport() == null || getEvStationLayerObjectReport().getDisplay() == null) {
            // No item handed over has the selected id, as for a marker whose point lies just off
            // the visible region.
            finish();
            return;
        }
        // The map callback and every step below read the cached item. initializeViews must come
        // before settingViews, because it creates the views and adapters that settingViews fills.
        buildMapFragment();
        initializeViews();
        settingViews();
        // The nearby list is built last and needs only the item's marker position and id.
        buildNearByEventList();
    }

    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // Let the window draw under the system bars
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();

        // isThisUtah returns false, so the border color is always parsed as an rgb(...) string by
        // setColors. The hex path would need a form that Color.parseColor accepts, such as
        // #RRGGBB.
        if(!isThisUtah()) {
            setColors();
        }else{
            setColorsWithHex(getEvStationLayerObjectReport().getDisplay().getBorderColor());
        }
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it does not recognize, and
     * nothing here catches it.
     */
    private void setColorsWithHex(String borderColorHex)
    {
        mapSideColorBar.setBackgroundColor(Color.parseColor(borderColorHex));
        nearbyReportsSideColorBar.setBackgroundColor(Color.parseColor(borderColorHex));
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor(borderColorHex)));
    }

    /**
     * Expects a border color such as rgb(12 34 56). The text between the first '(' and the first
     * ')' is split on single spaces, giving 12, 34 and 56 as red, green and blue. Commas or
     * doubled spaces give a piece that Integer.parseInt rejects with NumberFormatException, and a
     * missing ')' makes substring throw.
     */
    private void setColors() {
        int r, g, b;
        String rgb = getEvStationLayerObjectReport().getDisplay().getBorderColor();
        int startIndex = rgb.indexOf('(') + 1;
        int endIndex = rgb.indexOf(')');
        String rgbArray[] = rgb.substring(startIndex, endIndex).split(" ");
        r = Integer.parseInt(rgbArray[0]);
        g = Integer.parseInt(rgbArray[1]);
        b = Integer.parseInt(rgbArray[2]);
        mapSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
        nearbyReportsSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(r, g, b)));
    }

    /**
     * Hides the toolbar while the app bar is fully expanded, and shows it once the header starts
     * to collapse or is fully collapsed.
     */
    private void setAppBarViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // state starts as null, so the first offset event always applies its visibility
            // change, whichever branch it takes.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and becomes more negative as the
                // header scrolls away. For example, with a total scroll range of 300, -300 counts
                // as collapsed and -120 as in between.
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
                    // While the header is partly scrolled, the toolbar is only made visible if it
                    // is hidden; this branch never hides it.
                    if (state != Common.State.IDLE) {
                        if (toolbar.getVisibility() == View.GONE) {
                            toolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both close icons leave the screen the same way, through onBackPressed; the zoom buttons
        // act on the map.
        int id = v.getId();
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
     * Creates one listener lazily and shares it across all zoom clicks, so each click sets the
     * same instance on the map again.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    //on zoom out button click listener
    public void zoomOutButtonClick() {
        // mMapFragment is inherited and set in buildMapFragment. This activity keeps no GoogleMap
        // reference, so it asks the fragment for the map when a button is pressed. The idle
        // listener fires once the animated zoom ends.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }


    //on zoom in button click listener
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
        // A top field with an icon is shown by its icon, with the flag set to true. Without an
        // icon, its display value is shown and the flag is false. Fields that are not marked as
        // top fields are skipped here.
        for (Info info : getEvStationLayerObjectReport().getDisplay().getInfo()) {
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

    private void addAllFields() {
        for (Info info : getEvStationLayerObjectReport().getDisplay().getInfo()) {
            // Every info entry is listed here, top fields included, in the order getInfo returns
            // them.
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }
        allFieldsAdapter.notifyDataSetChanged();
    }


    private void setToolBar() {
        EvStationLayerObject evStationLayerModel = getEvStationLayerObjectReport();
        mCustomLayerPlaceTitle.setText(evStationLayerModel.getDisplay().getTitle());
        mAppToolBarTitle.setText(evStationLayerModel.getDisplay().getTitle());

        // Maps the item's classification to the header label. A classification not listed here
        // leaves the label unchanged.
        switch (evStationLayerModel.getClassification()) {
            case "truckStopsPortsEntry":
                mtvTitleToolBar.setText("Truck Stops");
                break;
            case "weighStations":
                mtvTitleToolBar.setText("Weigh Stations");
                break;
            case "evstation":
                mtvTitleToolBar.setText("EV Stations");
                break;
            case "chainStations":
                mtvTitleToolBar.setText("Chain Stations");
                break;
            case "truckRamps":
                mtvTitleToolBar.setText("Truck Ramps");
                break;
            default:
                break;
        }

        //getting image of ev charging station
        String icon = getString(R.string.tg_event_icon_api_base_url) + evStationLayerModel.getMarker().getIcon();
        // The marker's icon path is appended to a base URL string resource. Glide loads the image
        // into the header and ties the request to this activity's lifecycle.
        Glide.with(this).load(icon).into(mCustomLayerImage);
    }


    private void setStatusMessage() {
        EvStationLayerObject evStationLayerModel = getEvStationLayerObjectReport();

        // Only the first description decides visibility and mode; an empty list hides the message.
        if (evStationLayerModel.getDisplay().getDescriptions() != null && !evStationLayerModel.getDisplay().getDescriptions().isEmpty() && !evStationLayerModel.getDisplay().getDescriptions().get(0).isEmpty()) {
            customMessage.setVisibility(View.VISIBLE);
            // In both branches, each description is followed by an empty paragraph, so the
            // descriptions render as separate paragraphs after Html.fromHtml.
            StringBuilder stringBuilder = new StringBuilder();
            if (evStationLayerModel.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String description : evStationLayerModel.getDisplay().getDescriptions()) {
                    stringBuilder.append(description).append("<p></p>");
                }
                // With "html" in the first description, the text between index 5 and the last
                // backtick is rendered; without a backtick after index 5 the whole text is.
                int end = stringBuilder.lastIndexOf("`");
                customMessage.setText(Html.fromHtml(end >= 5 ? stringBuilder.substring(5, end) : String.valueOf(stringBuilder)));
            } else {
                for (String description : evStationLayerModel.getDisplay().getDescriptions()) {
                    stringBuilder.append(description).append("<p></p>");
                }
                customMessage.setText(Html.fromHtml(String.valueOf(stringBuilder)));
            }
        } else {
            customMessage.setVisibility(View.GONE);
        }
    }

    private void buildMapFragment() {
        // The map fragment comes from the activity layout. If it is missing, an AssertionError is
        // thrown here, before getMapAsync is reached.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            throw new AssertionError();
        }
        // The map is delivered to this activity's onMapReady, which uses the item already resolved
        // in onCreate.
        mMapFragment.getMapAsync(this);
        mMapFragment.getView().setClickable(false);
    }


    private void receiveData() {
        // A null or empty id leaves mEvStationLayerObject unchanged, so the getter keeps returning
        // null and onCreate finishes the screen.
        String id = getIntent().getStringExtra(SELECTED_ID_KEY);
        if (id != null && !id.isEmpty()) {
            List<EvStationLayerObject> evStations;
            // Only ids containing "evstation" are looked up; for any other id evStations is null.
            if (id.contains("evstation")) {
                evStations = getEVStationLayerCollection().getAllModels();
            } else {
                evStations = null;
            }
            // If no station matches the id, an empty EvStationLayerObject is kept, with no
            // display, and onCreate finishes the screen.
            EvStationLayerObject evStationLayerObject = new EvStationLayerObject();
            // The first model whose id equals the intent id exactly is chosen. Later models with
            // the same id are never reached.
            if (evStations != null && evStations.size() > 0) {
                for (int i = 0; i < evStations.size(); i++) {
                    if (id.equals(evStations.get(i).getId())) {
                        evStationLayerObject = evStations.get(i);
                        break;
                    }
                }
            }
            setCustomLayerReport(evStationLayerObject);
        }
    }

    private boolean isThisUtah() {
      return  false ;
    }

    private void setCustomLayerReport(EvStationLayerObject evStationLayerObjectReport) {
        mEvStationLayerObject = evStationLayerObjectReport;
    }

    /**
     * Resolves lazily: a null field runs receiveData again, so each call repeats the intent lookup
     * until an id is present. Once an id is present, a non-null object is always stored, even if
     * it is only the empty placeholder.
     */
    public EvStationLayerObject getEvStationLayerObjectReport() {
        if (mEvStationLayerObject == null) {
            receiveData();
        }
        return mEvStationLayerObject;
    }

    /**
     * Each of these four getters reads the same shared entry, keyed by this activity's class name.
     * A getter caches the entry only if it has the getter's own type; otherwise it returns null
     * and checks the store again on the next call.
     */
    public TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsCollection == null) {
            Object object = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (object != null && object instanceof TruckRampsLayerCollection) {
                mTruckRampsCollection = (TruckRampsLayerCollection) object;
            }
        }
        return mTruckRampsCollection;
    }

    public TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            Object object = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (object != null && object instanceof TruckStopsLayerCollection) {
                mTruckStopsLayerCollection = (TruckStopsLayerCollection) object;
            }
        }
        return mTruckStopsLayerCollection;
    }

    public WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            Object object = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (object != null && object instanceof WeighStationLayerCollection) {
                mWeighStationLayerCollection = (WeighStationLayerCollection) object;
            }
        }
        return mWeighStationLayerCollection;
    }

    /**
     * This is the only collection onCreate requires, and the only one receiveData searches.
     */
    public EVStationLayerCollection getEVStationLayerCollection() {
        if (evStationLayerCollection == null) {
            Object object = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (object != null && object instanceof EVStationLayerCollection) {
                evStationLayerCollection = (EVStationLayerCollection) object;
            }
        }
        return evStationLayerCollection;
    }


    /**
     * Binds the adapters to the two field lists before settingViews adds rows to them, and routes
     * both zoom buttons to onClick.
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

        //set up zoom in button click lister
        ImageView zoom_in_btn = findViewById(R.id.map_zoom_in_btn);
        zoom_in_btn.setOnClickListener(this);

        //set up zoom out button click listener
        ImageView zoom_out_btn = findViewById(R.id.map_zoom_out_btn);
        zoom_out_btn.setOnClickListener(this);
    }

    private void buildNearByEventList() {

        EvStationLayerObject evStationLayerObject = getEvStationLayerObjectReport();
        // The marker position is the center of the search area, and the radius in miles comes from
        // an integer resource.
        LatLng eventLatLng = evStationLayerObject.getMarker().getPosition();

        //get miles
        Integer miles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);

        LatLngBounds boundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(eventLatLng, miles);
        // A null box leaves the nearby area empty. Otherwise buildNearbyReportsFragment receives
        // the box and the item's id, and any fragment it yields replaces the nearby container.
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, where commit would throw.
        if (boundingBox != null) {

            buildNearbyReportsFragment(boundingBox, evStationLayerObject.getId());

            if (mNearbyReportFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        // The night bits of uiMode choose the dark style resource when the system is in night
        // mode, and the main style otherwise.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Night mode is active, we're using dark theme
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            // Night mode is not active, we're using the light theme
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }

        // Zoom and scroll gestures are turned off, so the camera moves only through the zoom
        // buttons. The map toolbar is hidden as well.
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        final LatLng location = getEvStationLayerObjectReport().getMarker().getPosition();
        // Both zoom levels start at 15. The marker is queued before the camera jumps to the item's
        // position, with no animation.
        mCurrentZoomLevel = 15.0f;
        mPreviousZoomLevel = 15.0f;
        addMarkerToMap(googleMap);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, mCurrentZoomLevel));
    }

    private void addMarkerToMap(GoogleMap googleMap) {
        EvStationLayerObject model = getEvStationLayerObjectReport();

        // Only items classified as evstation get a marker; any other classification leaves the map
        // without one.
        if (model.getClassification().equals("evstation")){

            String icon = this.getResources().getString(R.string.tg_event_icon_api_base_url) + model.getMarker().getIcon();
            // The marker is anchored at the center of its icon and starts hidden. It is shown only
            // after the icon has been downloaded and drawn.
            MarkerOptions markerOptions = new MarkerOptions().position(model.getMarker().getPosition()).visible(false).anchor(0.5f, 0.5f);
            downloadIconToMarker(icon, new GoogleMapsMarkerWrapper(markerOptions, googleMap));
        }


    }

    private void downloadIconToMarker(String url, final GoogleMapsMarkerWrapper markerWrapper) {

        // Glide refuses to start a load for a destroyed activity, so no request is made in that
        // case.
        if (Common.isContextDestroyed(this)) {
            return;
        }

        Glide.with(this)
                .as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade())
                .load(url)
                .into(new SimpleTarget<PictureDrawable>() {
                    @Override
                    public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {

                        try {
                            // The picture is drawn into a bitmap at its intrinsic size. A width or
                            // height of 0 or less makes createBitmap throw
                            // IllegalArgumentException, which the catch below logs, and the marker
                            // then stays hidden.
                            Bitmap bmp = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bmp);
                            canvas.drawPicture(resource.getPicture());

                            int resizeWidth = bmp.getWidth();
                            int resizeHeight = bmp.getHeight();
                            // When the resize flag resource is on, fixed sizes from resources
                            // replace the intrinsic ones. If either fixed size is 0, the intrinsic
                            // width and height are both kept.
                            if (getResources().getBoolean(R.bool.resize_icon)){
                                resizeWidth = getResources().getInteger(R.integer.resize_icon_width);
                                resizeHeight = getResources().getInteger(R.integer.resize_icon_height);
                                if (resizeWidth == 0 || resizeHeight == 0) {
                                    resizeWidth = bmp.getWidth();
                                    resizeHeight = bmp.getHeight();
                                }
                            }

                            // get screen metrics
                            DisplayMetrics metrics = getResources().getDisplayMetrics();

                            // resize width/height of the drawable according to current density and desired density
                            int scaledWidth = (int) (resizeWidth * metrics.scaledDensity);
                            // For example, a 24 by 32 icon with scaledDensity 2.0 becomes 48 by 64
                            // pixels. The cast drops fractions, so 25 at density 1.5 gives 37.
                            int scaledHeight = (int) (resizeHeight * metrics.scaledDensity);
                            Bitmap bitmap = Bitmap.createScaledBitmap(bmp, scaledWidth, scaledHeight, true);

                            // The icon is set on the wrapper first, and only then is the wrapper
                            // made visible.
                            markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            markerWrapper.setVisible(true);

                        } catch (IllegalArgumentException ex) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }
                    }

                });
    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model) {

    }

    /**
     * Stores the map's zoom after a button-driven camera move settles. It asks the fragment for
     * the map again because the listener holds no map reference, and the value lands in
     * mCurrentZoomLevel when that callback runs.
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
