/*
 * Shows the detail screen for one scenic byway object that a caller has placed in
 * SharedDataWrapper under this activity's class name. onCreate reads that object, then builds a
 * Google map that does not respond to gestures, showing the byway's marker and polylines. It also
 * fills three RecyclerView lists (flagged top fields, all named fields, cards), renders the HTML
 * descriptions into a web view, colours the header from the object's border colour and attaches a
 * nearby-reports fragment around the marker. The helpers read the object through
 * getScenicBywayLayerObjectReport, so views and adapters must be bound in initializeViews before
 * settingViews fills them.
 */
package crc.oneapp.modules.scenicByways;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.abstracts.MultiTaskOfSearchResultHandler;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.models.customLayers.Card;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.modules.expressLanes.ExpressLaneAllDataFieldsAdapter;
import crc.oneapp.modules.expressLanes.ExpressLaneCardsAdapter;
import crc.oneapp.modules.expressLanes.ExpressLanesTopFieldsAdapter;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.uikit.TransparentWebView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as the map-ready callback for the initial map setup and as the click listener for the
 * close, zoom and help buttons; the map-layer listener callback does nothing here.
 */
public class ScenicBywaysDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener,
        MapLayerCollection.MapLayerCollectionListener {
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    /**
     * Intent extra key; receiveData keeps the shared object only when this extra is present and
     * non-empty, although the object itself comes from shared data rather than being looked up by
     * this id.
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    private RecyclerView topFieldsRecyclerView;
    private ExpressLanesTopFieldsAdapter topFieldsAdapter;
    private RecyclerView allDataFieldsRecyclerView;
    private ExpressLaneAllDataFieldsAdapter allFieldsAdapter;
    private RecyclerView scenicBywayCardsRecyclerView;
    private ExpressLaneCardsAdapter scenicBywayCardsAdapter;
    /**
     * The adapters keep references to these two lists, so they are filled in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private ArrayList<Info> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<Info> restAreaALLFieldsList = new ArrayList<>();

    private UpdateZoomLevel mUpdateZoomLevel;

    private EventReportCollection mEventReportCollection;

    private EventMapFeatureCollection mEventMapFeatureCollection;

    private MultiTaskOfSearchResultHandler multiTaskSearchPlaceHandler;
    private ScenicBywayLayerObject mScenicBywayLayerObject;
    private Fragment mEventFragment;
    private TextView mCustomLayerPlaceTitle;
    private TextView mAppToolBarTitle;
    private ImageView mCustomLayerImage;
    private TextView mtvTitleToolBar;
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private boolean isEventLayerSelected;
    private ScenicBywaysLayerCollection mScenicBywaysLayerCollection;
    private ImageView mImageAppToolBarClose;
    private ImageView mImageClose;
    private ImageView mLaneCardsContextHelp;
    /**
     * Starts at 15 in onMapReady and is refreshed from the camera position each time the camera
     * settles after a zoom button press.
     */
    private float mCurrentZoomLevel;
    private float mPreviousZoomLevel;
    private MapLayerCollection mMapLayerCollection;
    private int totalSelectedLayer = 0;
    private boolean isCameraSelected = false;
    private boolean isRwisSelected = false;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private Toolbar mToolbar;
    private TransparentWebView customMessage;
    private TextView mScenicBywayCardsHeader;
    /**
     * Backing list for the cards adapter, filled in place by addLaneCards.
     */
    private ArrayList<Card> scenicBywayCards = new ArrayList<>();
    private LinearLayout scenicBywaysCardsLayouts;

    private enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so nothing is inflated when the activity finishes early.
        if (getScenicBywaysObject() == null) {
            // Nothing was handed over, as when the screen is recreated after the process ended.
            finish();
            return;
        }

        setContentView(R.layout.activity_express_lanes_details);
        // Order matters: the object is read first, the Glide builder must exist before the map
        // callback loads the marker icon, and views must be found before settingViews writes into
        // them.
        receiveData();
        createRequestBuilderGlide();
        buildMapFragment();
        initializeViews();
        settingViews();
        buildNearByEventList();

    }

    /**
     * this method use to create RequestBuilder Glide
     */
    private void createRequestBuilderGlide() {
        // loadIconForMarker reuses this builder; each result arrives as a PictureDrawable, which
        // is then drawn into a bitmap for the marker icon.
        mRequestBuilder = Glide.with(this).as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade());
    }

    private RequestBuilder<PictureDrawable> mRequestBuilder;

    /**
     * <p>Setting the views and other initialisation ....</p>
     */
    private void settingViews() {

        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // Lets the window draw outside the normal screen limits, so the collapsing header can
        // extend under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();
        addLaneCards();
        setColors();
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
        mLaneCardsContextHelp.setOnClickListener(this);


    }

    private void setColors() {
        // Color.parseColor throws IllegalArgumentException unless the string is a colour it
        // accepts, such as "#RRGGBB"; the same colour is used for both side bars and the
        // collapsed-toolbar scrim.
        String borderColor = getScenicBywayLayerObjectReport().getDisplay().getBorderColor();

        mapSideColorBar.setBackgroundColor(Color.parseColor(borderColor));
        nearbyReportsSideColorBar.setBackgroundColor(Color.parseColor(borderColor));
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor(borderColor)));
    }

    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Shows the compact toolbar only while the app bar is not fully expanded. For example,
        // with a total scroll range of 400, an offset of 0 hides it, -400 counts as collapsed and
        // shows it, and -150 counts as idle and shows it if it was hidden.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts as null, so the first offset callback always counts as a change of state.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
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
    public void onClick(View view) {
        // Both close buttons lead back through onBackPressed; the zoom buttons and the help icon
        // are routed here because initializeViews and settingViews register this activity as their
        // listener.
        int id = view.getId();
        if (id == R.id.img_close) {
            onBackPressed();
        } else if (id == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (id == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (id == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        } else if (id == R.id.img_context_help) {
            showContextHelp();
        }
    }

    private void showContextHelp() {
        mLaneCardsContextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mText = getResources().getString(
                        R.string.help_express_lane_cards);
                ContextSensitiveHelp quickAction = new ContextSensitiveHelp(ScenicBywaysDetailsActivity.this, mText);
                quickAction.createQuickAction("AlignTop", mLaneCardsContextHelp);


            }
        });
    }

    public UpdateZoomLevel getUpdateZoomLevel() {
        // Created lazily once and shared by both zoom buttons, so repeated clicks reassign the
        // same listener instance.
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * zoom out button click method
     */
    public void zoomOutButtonClick() {
        // Obtains the map through the async callback, zooms out one level with animation, then
        // registers the idle listener so the settled zoom is recorded when the animation ends.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    /**
     * zoom in button click method
     */
    public void zoomInButtonClick() {
        // Same flow as zooming out, but steps in one level.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }


    private void addTopFields() {
        // Only fields flagged as top fields go into this list; the same field can also appear in
        // the full list built by addAllFields.
        for (Info eachField : getScenicBywayLayerObjectReport().getDisplay().getInfo()) {
            if (eachField.getIsTopField()) {
                restAreaTopFieldsList.add(eachField);
            }
        }
        topFieldsAdapter.notifyDataSetChanged();
    }

    private void addAllFields() {
        for (Info eachField : getScenicBywayLayerObjectReport().getDisplay().getInfo()) {
           // Fields whose name is the empty string are left out of the full list, whether or not
           // they are flagged as top fields.
           if (!eachField.getFieldName().equals("")) {
                restAreaALLFieldsList.add(eachField);
            }
        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    private void addLaneCards() {
        ScenicBywayLayerObject customLayerObject = getScenicBywayLayerObjectReport();
        // The cards block is shown only when a card section exists and holds at least one card;
        // otherwise the layout keeps its own visibility and the adapter is notified of an empty
        // list.
        if (customLayerObject.getDisplay().getCardSection() != null && customLayerObject.getDisplay().getCardSection().getCards().size() > 0) {
            scenicBywaysCardsLayouts.setVisibility(View.VISIBLE);
            mScenicBywayCardsHeader.setText(customLayerObject.getDisplay().getCardSection().getTitle());
            scenicBywayCards.addAll(customLayerObject.getDisplay().getCardSection().getCards());
        }
        scenicBywayCardsAdapter.notifyDataSetChanged();
    }


    /**
     * this is the tool bar method of the scenic byway details screen
     */
    private void setToolBar() {
        ScenicBywayLayerObject customLayerObject = getScenicBywayLayerObjectReport();
        String placeName = customLayerObject.getDisplay().getTitle();
        mCustomLayerPlaceTitle.setText(placeName);
        mAppToolBarTitle.setText(placeName);
        // The fixed heading is set only for the "scenicByways" classification; any other value
        // leaves the layout's text in place.
        if("scenicByways".equals(customLayerObject.getClassification())){
            mtvTitleToolBar.setText("Scenic Byways");
        }
        // The icon URL is the base string resource followed by the marker's icon path, the same
        // prefix loadIconForMarker uses for the map marker.
        String placeIconUrl = getString(R.string.tg_event_icon_api_base_url)+customLayerObject.getMarker().getIcon();
        Glide.with(this).load(placeIconUrl).into(mCustomLayerImage);

    }

    private void setStatusMessage() {
        ScenicBywayLayerObject customLayerObject = getScenicBywayLayerObjectReport();
        // All descriptions are joined and parsed with Jsoup, and only the outer HTML of <p>
        // elements is kept, so content outside paragraphs is dropped; for example
        // "<p>A</p><div>B</div>" renders as "<p>A</p>".
        if(!customLayerObject.getDisplay().getDescriptions().isEmpty()) {
            customMessage.setVisibility(View.VISIBLE);
            StringBuilder htmlString = new StringBuilder();
            for (Object eachDesc : customLayerObject.getDisplay().getDescriptions()) {
                String restAreaDescription = eachDesc.toString();
                htmlString.append(restAreaDescription);
            }

            org.jsoup.nodes.Document doc =  Jsoup.parse(htmlString.toString());
            Elements links = doc.getElementsByTag("p");
            StringBuilder description = new StringBuilder();
            for (Element link : links) {
                description.append(link.outerHtml());
            }

            // check the night mode text displays
            int nightModeFlags =
                    getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            // In night mode the paragraphs are wrapped in a style block that makes text white and
            // links pink; otherwise the paragraphs load with the web view's default styling.
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    String html = "<html><style>p{color: white} a{color:pink}</style>" + description.toString() + "</html>";
                    customMessage.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    break;
                default:
                    customMessage.loadDataWithBaseURL(null, description.toString(), "text/html", "utf-8", null);
                    break;
            }
        }
        else {
            customMessage.setVisibility(View.GONE);
        }
    }

    private void buildMapFragment() {
        // The map fragment must be declared in the layout; without it the screen fails immediately
        // with an AssertionError instead of failing later in the map calls.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            throw new AssertionError();
        }

        // Leads to onMapReady on this activity; the fragment's view is made non-clickable so taps
        // on the map do nothing.
        mMapFragment.getMapAsync(this);
        mMapFragment.getView().setClickable(false);
    }

    private void receiveData() {
        String customLayerReportId = getIntent().getStringExtra(SELECTED_ID_KEY);
        // Without the id, the stored object stays null, and each later
        // getScenicBywayLayerObjectReport call runs this method again.
        if (customLayerReportId == null || customLayerReportId.isEmpty()) {
            return;
        }

        ScenicBywayLayerObject customLayerObject = getScenicBywaysObject();
        setCustomLayerReport(customLayerObject);
    }

    private void setCustomLayerReport(ScenicBywayLayerObject report) {
        mScenicBywayLayerObject = report;
    }

    /**
     * Loads the object lazily through receiveData and caches it in the field once it is found.
     */
    public ScenicBywayLayerObject getScenicBywayLayerObjectReport() {
        if (mScenicBywayLayerObject == null) {
            receiveData();
        }
        return mScenicBywayLayerObject;
    }

    /**
     * <p>Get scenic byways layer collection from shared data</p>
     *
     * @return <p>the scenic byways layer collection</p>
     */
    public ScenicBywaysLayerCollection getScenicBywaysLayerCollection() {
        if (mScenicBywaysLayerCollection == null) {
            // Reads the same shared-data key as getScenicBywaysObject, so a collection is returned
            // only when that key holds a collection rather than a single object; once found, it is
            // cached in the field.
            Object data = SharedDataWrapper.getInstance().getData(getClass().getName());
            if (data != null && data instanceof ScenicBywaysLayerCollection) {
                mScenicBywaysLayerCollection = (ScenicBywaysLayerCollection) data;
            }
        }

        return mScenicBywaysLayerCollection;
    }

    /**
     * <p>this method is used to get a scenic byway object from shared data</p>
     *
     * @return the scenic byway object, or null if none is stored
     */
    public ScenicBywayLayerObject getScenicBywaysObject() {
        // Uses the fully qualified class name as the key and does not cache, so each call sees
        // whatever is stored under that key at that moment.
        Object data = SharedDataWrapper.getInstance().getData(getClass().getName());

        if (data instanceof ScenicBywayLayerObject) {
            return (ScenicBywayLayerObject) data;
        }
        return null;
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
        mScenicBywayCardsHeader = findViewById(R.id.expressLanesCardHeader);
        mLaneCardsContextHelp = findViewById(R.id.img_context_help);
        scenicBywaysCardsLayouts = findViewById(R.id.expressLanesCardsLayouts);

        topFieldsRecyclerView = findViewById(R.id.topFieldsRecyclerView);
        // Each adapter is handed the list field itself, which the add methods later fill.
        topFieldsAdapter = new ExpressLanesTopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new ExpressLaneAllDataFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        scenicBywayCardsRecyclerView = findViewById(R.id.expressLanesCardsRecyclerView);
        scenicBywayCardsAdapter = new ExpressLaneCardsAdapter(this, scenicBywayCards);
        scenicBywayCardsRecyclerView.setAdapter(scenicBywayCardsAdapter);

        ImageView zoomInBtn = findViewById(R.id.map_zoom_in_btn);
        zoomInBtn.setOnClickListener(this);
        ImageView zoomOutBtn = findViewById(R.id.map_zoom_out_btn);
        zoomOutBtn.setOnClickListener(this);


    }

    private void buildNearByEventList() {
        ScenicBywayLayerObject customLayerObject = getScenicBywayLayerObjectReport();
        LatLng eventLocation = customLayerObject.getMarker().getPosition();
        // The search radius, in miles, comes from an integer resource and is turned into a
        // bounding box around the marker; the nearby-reports fragment is attached only when both
        // the box and the fragment are non-null.
        Integer nearbyReportsProximity = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);

        LatLngBounds visibleRegionBounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(eventLocation, nearbyReportsProximity);
        if (visibleRegionBounds != null) {
            buildNearbyReportsFragment(visibleRegionBounds, customLayerObject.getId());
            if (mNearbyReportFragment != null) {
                // Replaces whatever is in the container, and commitAllowingStateLoss avoids the
                // exception a plain commit throws once the activity state has been saved.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report,  mNearbyReportFragment)
                        .commitAllowingStateLoss();

            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Returns before any styling or drawing when no map is supplied.
        if (googleMap == null) {
            return;
        }
        int nightModeFlags =
                getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        // Night mode selects the map_style raw resource; every other mode selects main_map_style.
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
                break;

            default:
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
                break;
        }
             // With the map toolbar and the zoom and scroll gestures turned off, the map changes
             // only through the zoom buttons.
             googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);

        ScenicBywayLayerObject customLayerObject = getScenicBywayLayerObjectReport();
        LatLng eventLocation = customLayerObject.getMarker().getPosition();
        // Both levels start at 15, which is also the zoom used when there are no line points to
        // fit.
        this.mCurrentZoomLevel = 15.0f;
        this.mPreviousZoomLevel = 15.0f;
        List<LatLng> latLngs = new ArrayList<>();
        List<LatLng> polyCoords = new ArrayList<>();
        // The marker is added before the polylines, but it stays hidden until its icon has loaded.
        addMarkerToMap(googleMap);
        if (customLayerObject.getMultiline() != null) {
            for (List<List<Double>> lines : customLayerObject.getMultiline().getCoordinates()) {
                // latLngs is reused for each line and cleared first, so each line becomes its own
                // polyline, while polyCoords collects every point across all lines to fit the
                // camera later.
                latLngs.clear();
                // coordinates are stored as [lon, lat]
                for (List l : lines) {
                    // The elements must be Double values; for example [-105.2, 39.7] becomes
                    // LatLng(39.7, -105.2).
                    LatLng latLng = new LatLng((double) l.get(1), (double) l.get(0));
                    latLngs.add(latLng);
                    polyCoords.add(latLng);
                }
                addPolyLinesToMap(customLayerObject, googleMap, latLngs);
            }
        }

        // If the multiline is null or has no points, the camera falls back to the marker position
        // instead of fitting line bounds.
        if (polyCoords.isEmpty()) {
            // Centres the camera on the marker at zoom 15 and skips fitting to the line bounds.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLocation, mCurrentZoomLevel));
            return;
        }
        // Fits the camera to the box enclosing every line point, with 250 pixels of padding on
        // each side.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng coord:polyCoords)
        {
            builder.include(coord);
        }
        int padding = 250;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    private void addMarkerToMap(GoogleMap googleMap) {
        ScenicBywayLayerObject customLayerObject = getScenicBywayLayerObjectReport();
        // The marker is positioned from its lat and lon values, and the 0.5, 0.5 anchor centres
        // the icon on that point.
        LatLng latLng = new LatLng(customLayerObject.getMarker().getLat(),customLayerObject.getMarker().getLon());
        Marker scenicBywayMarker = googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(customLayerObject.getDisplay().getTitle())
                .anchor(0.5f, 0.5f));
        // Hidden so the default pin never appears; loadIconForMarker makes the marker visible once
        // the custom icon has been set.
        scenicBywayMarker.setVisible(false);
        loadIconForMarker(customLayerObject.getMarker().getIcon(), scenicBywayMarker);
    }

    private void loadIconForMarker(String icon, final Marker scenicBywayMarker) {

        String imageUrl = getResources().getString(
                R.string.tg_event_icon_api_base_url)
                + icon;
        CrcLogger.LOG_DEBUG("OneApp", "string image icon: " + imageUrl);
        Uri imgUri = Uri.parse(imageUrl.toString());
        // Loads the icon through the shared PictureDrawable builder; the target draws the result
        // into a bitmap, because a marker icon needs a bitmap descriptor.
        mRequestBuilder.load(imgUri)
                .into(new SimpleTarget<PictureDrawable>() {
                    @Override
                    public void onResourceReady(PictureDrawable resource,
                                                Transition<? super PictureDrawable> transition) {
                        // The picture is drawn at its intrinsic size, then scaled by
                        // scaledDensity; for example, a 24×24 picture at a scaledDensity of 3
                        // becomes 72×72 pixels before it is set as the icon.
                        Bitmap bitmap = Bitmap.createBitmap(
                                resource.getIntrinsicWidth(),
                                resource.getIntrinsicHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawPicture(resource.getPicture());
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        bitmap = Bitmap.createScaledBitmap(bitmap,
                                (int) (width * displayMetrics.scaledDensity),
                                (int) (height * displayMetrics.scaledDensity),
                                true);
                        scenicBywayMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        scenicBywayMarker.setVisible(true);
                    }
                });
    }

    private void addPolyLinesToMap(ScenicBywayLayerObject scenicBywayLayerObject, GoogleMap googleMap, List<LatLng> latLngs) {
        PolylineOptions polyLineOptions = new PolylineOptions();
        float density = getResources().getDisplayMetrics().scaledDensity;
        // Stroke opacity in the 0–1 range is turned into an alpha byte, for example 0.6 × 255 =
        // 153, which replaces the alpha of the parsed stroke colour.
        double alpha = scenicBywayLayerObject.getMultiline().getStrokeOpacity() * 255.0;
        polyLineOptions.addAll(latLngs);
        polyLineOptions.color(ColorUtils.setAlphaComponent(Color.parseColor(scenicBywayLayerObject.getMultiline().getStrokeColor()),(int) alpha));
        // The width is scaledDensity times the integer part of the stroke weight; for example, a
        // weight of 4 at a density of 2.5 gives 10 pixels.
        polyLineOptions.width(density * scenicBywayLayerObject.getMultiline().getStrokeWeight().intValue());
        polyLineOptions.clickable(true);
        googleMap.addPolyline(polyLineOptions);
    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection layerCollection, MapLayerModel layer) {
    }

    /**
     * Registered after each zoom button press; when the camera stops moving, it fetches the map
     * again and stores the current zoom in mCurrentZoomLevel.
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
