/*
 * Shows the detail screen for one express-lane item, chosen by an id passed in the starting intent
 * from a collection that another screen stored in SharedDataWrapper under this activity's class
 * name. onCreate closes the screen when either the collection or the item's display data is
 * absent. Otherwise it prepares an image loader, starts the map, binds the views and fills them,
 * then adds a nearby-reports fragment. When the map is ready it draws the item's line and a marker
 * and fits the camera to the line. The field and card lists are created empty, handed to their
 * adapters in initializeViews, and only then filled, so initializeViews must run before
 * settingViews.
 */
package crc.oneapp.modules.expressLanes;

import android.annotation.SuppressLint;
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
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.models.customLayers.Card;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.models.customLayers.Info;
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

public class ExpressLanesDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener,
        MapLayerCollection.MapLayerCollectionListener {

    /**
     * Both start at 15 in onMapReady; mCurrentZoomLevel is then overwritten with the camera's zoom
     * each time the map goes idle after a zoom-button press.
     */
    private float mPreviousZoomLevel;
    private float mCurrentZoomLevel;
    /**
     * Glide builder that decodes marker icons as PictureDrawable with a cross-fade; it is built in
     * onCreate before the map is requested, because loadIconForMarker uses it from the map
     * callback.
     */
    private RequestBuilder<PictureDrawable> mRequestBuilder;
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    private Toolbar mToolbar;
    private TextView mtvTitleToolBar;
    private TextView mExpressLaneCardsHeader;
    private LinearLayout expressLanesCardsLayouts;
    private TextView mCustomLayerPlaceTitle;
    private TextView mAppToolBarTitle;
    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private ImageView mCustomLayerImage;
    private ImageView mLaneCardsContextHelp;
    private TransparentWebView customMessage;
    private ExpressLanesTopFieldsAdapter topFieldsAdapter;
    private ExpressLaneAllDataFieldsAdapter allFieldsAdapter;
    private ExpressLaneCardsAdapter expressLaneCardsAdapter;
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;
    private CollapsingToolbarLayout mCollapsingToolbar;

    /**
     * Intent extra holding the id of the item to show; receiveData matches it against each model's
     * getId().
     */
    public static final String SELECTED_ID_KEY = "selectedId";

    /**
     * These three lists are the adapters' own backing lists, so they are filled in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<Info> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<Info> restAreaALLFieldsList = new ArrayList<>();
    private ArrayList<Card> expressLaneCards = new ArrayList<>();

    /**
     * Set once by receiveData, either to the matching model or to a new empty one when no id
     * matches; it stays null when the intent carries no id.
     */
    private ExpressLaneLayerObject mExpressLaneLayerObject;
    private UpdateZoomLevel mUpdateZoomLevel;
    private MapLayerCollection mMapLayerCollection;
    private ExpressLanesLayerCollection mExpressLanesLayerCollection;
    private Fragment mEventFragment;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventReportCollection mEventReportCollection;
    private MultiTaskOfSearchResultHandler multiTaskSearchPlaceHandler;
    private boolean isEventLayerSelected;
    private boolean isCameraSelected;
    private boolean isRwisSelected;
    private int totalSelectedLayer = 0;
    private RecyclerView topFieldsRecyclerView;
    private RecyclerView allDataFieldsRecyclerView;
    private RecyclerView expressLaneCardsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExpressLanesLayerCollection() == null) {
            // Nothing was handed over, as when the screen is recreated after the process ended.
            finish();
            return;
        }
        // The layout must be set before receiveData only in the sense that every later step needs
        // its views; the data lookup itself touches no view.
        setContentView(R.layout.activity_express_lanes_details);
        receiveData();
        if (getExpressLaneLayerObjectReport() == null || getExpressLaneLayerObjectReport().getDisplay() == null) {
            // No item handed over has the selected id, as for a marker whose point lies just off
            // the visible region.
            finish();
            return;
        }
        createRequestBuilderGlide();
        buildMapFragment();
        initializeViews();
        settingViews();
        buildNearByEventList();
    }

    private void createRequestBuilderGlide() {
        mRequestBuilder = Glide.with(this)
                .as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade());

    }

    /**
     * Title, HTML message, field lists, cards, colours and app-bar behaviour are set in this
     * order, and each reads the selected item through getExpressLaneLayerObjectReport.
     */
    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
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

    /**
     * Only a border colour containing "--dark-blue" changes anything; any other value leaves the
     * colours set in the layout. The triple is cut out of the CSS text: substring(4, 12) of "rgb(4
     * 84 165)" is "4 84 165", which splits into r=4, g=84, b=165.
     */
    private void setColors() {

        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();

        if (expressLaneLayerObjectReport.getDisplay().getBorderColor().contains("--dark-blue")) {
            String css = "rgb(4 84 165)";
            String[] split = css.substring(4, 12).split(" ");
            int r = Integer.parseInt(split[0]);
            int g = Integer.parseInt(split[1]);
            int b = Integer.parseInt(split[2]);
            mapSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
            nearbyReportsSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
            // The same colour becomes the scrim that fills the collapsing toolbar once it is
            // collapsed.
            mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(r, g, b)));

        }

    }

    /**
     * Shows the compact toolbar only while the app bar is not fully expanded, so the expanded
     * header and the toolbar never show their titles at the same time.
     */
    private void setAppBarViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Starts null, so the first offset callback always applies a visibility change
            // whatever the offset.
            private Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // An offset of 0 means fully expanded, where the large header already shows the
                // title and close button, so the toolbar is hidden.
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

    private enum State {EXPANDED, COLLAPSED, IDLE}


    /**
     * Dispatches on view id; both close buttons end the screen through the normal back handling,
     * and any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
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
        String s = getResources().getString(R.string.help_express_lane_cards);
        invokeContextHelp(s, mLaneCardsContextHelp);
    }

    /**
     * The help text appears in a quick-action popup anchored to the view that was tapped and
     * aligned to its top.
     */
    private void invokeContextHelp(String text, View clickedView) {
        ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(this, text);
        contextSensitiveHelp.createQuickAction("AlignTop", clickedView);
    }

    /**
     * Created on first use and reused, so every zoom press registers the same idle listener
     * instead of a new object each time.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * Works through getMapAsync, so the press takes effect once the map exists. The camera is
     * animated even though zoom gestures are off, and the idle listener then records the new zoom.
     */
    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.animateCamera(CameraUpdateFactory.zoomOut());
                map.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.animateCamera(CameraUpdateFactory.zoomIn());
                map.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    /**
     * Keeps only infos whose top-field flag is true, in their original order. The list is appended
     * to, not cleared, so calling this twice would show each top field twice.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void addTopFields() {
        for (Info allRestAreas : getExpressLaneLayerObjectReport().getDisplay().getInfo()) {
            if (allRestAreas.getIsTopField() == true) {
                restAreaTopFieldsList.add(allRestAreas);
            }
        }
        topFieldsAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void addAllFields() {
        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        restAreaALLFieldsList.addAll(expressLaneLayerObjectReport.getDisplay().getInfo());
        allFieldsAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void addLaneCards() {

        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();

        if (expressLaneLayerObjectReport.getDisplay().getCardSection() != null && expressLaneLayerObjectReport.getDisplay().getCardSection().getCards()
        .size() > 0) {
            expressLanesCardsLayouts.setVisibility(View.VISIBLE);
            mExpressLaneCardsHeader.setText(expressLaneLayerObjectReport.getDisplay().getCardSection().getTitle());
            expressLaneCards.addAll(expressLaneLayerObjectReport.getDisplay().getCardSection().getCards());
        }
        expressLaneCardsAdapter.notifyDataSetChanged();

    }

    /**
     * The item's title goes to both the expanded header and the collapsed toolbar, so they match
     * whichever one is showing.
     */
    private void setToolBar() {

        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        mCustomLayerPlaceTitle.setText(expressLaneLayerObjectReport.getDisplay().getTitle());
        mAppToolBarTitle.setText(expressLaneLayerObjectReport.getDisplay().getTitle());

        // The label is set only for the "expressLanes" classification; any other value keeps the
        // text from the layout.
        if ("expressLanes".equals(expressLaneLayerObjectReport.getClassification())) {
            mtvTitleToolBar.setText("Express Lanes");
        }

        // The icon URL is the configured base URL followed by the marker's icon name, the same
        // address loadIconForMarker builds for the map marker.
        String imageIconUrl = getString(R.string.tg_event_icon_api_base_url) + expressLaneLayerObjectReport.getMarker().getIcon();
        Glide.with(this).load(imageIconUrl).into(mCustomLayerImage);
    }

    /**
     * Only the <p> elements of the custom HTML are kept and everything else is dropped; for
     * "<h1>A</h1><p>B</p>" the view loads just "<p>B</p>". An empty section hides the view.
     */
    private void setStatusMessage() {

        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();

        Elements pElements;
        if (!expressLaneLayerObjectReport.getDisplay().getCustomHTMLSection().isEmpty()) {
            customMessage.setVisibility(View.VISIBLE);
            org.jsoup.nodes.Document doc = Jsoup
                    .parse(expressLaneLayerObjectReport.getDisplay().getCustomHTMLSection());
            pElements = doc.getElementsByTag("p");

            StringBuilder sbTextMessages = new StringBuilder();
            for (Element element : pElements)
                sbTextMessages.append(element.outerHtml());
            //When in dark mode change the text color
            if ((this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                // In night mode the paragraphs are wrapped with a style making text white and
                // links pink so they stay readable on a dark background.
                customMessage.loadDataWithBaseURL(null, "<html><style>p{color: white} a{color:pink}</style>" + sbTextMessages.toString() + "</html>", "text/html", "utf-8", null);
            } else {
                customMessage.loadDataWithBaseURL(null, sbTextMessages.toString(), "text/html", "utf-8", null);
            }
        } else {
            customMessage.setVisibility(View.GONE);
        }
    }

    /**
     * The map fragment must exist in the layout, otherwise an AssertionError ends start-up.
     * getMapAsync(this) leads to onMapReady later, and the view is made non-clickable so the map
     * acts as a static preview.
     */
    private void buildMapFragment() {

        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            throw new AssertionError();
        }
        mMapFragment.getMapAsync(this);
        mMapFragment.getView().setClickable(false);
    }

    /**
     * Returns without setting anything when the id is missing or empty, which leaves the selected
     * item null and makes onCreate finish. Otherwise it takes the first model whose id equals the
     * selected one.
     */
    private void receiveData() {

        String selectedId = getIntent().getStringExtra(SELECTED_ID_KEY);
        if (selectedId == null || selectedId.isEmpty()) {
            return;
        }

        List<ExpressLaneLayerObject> allCustomLayers = getExpressLanesLayerCollection().getAllModels();
        // A new empty model is the fallback when no id matches, so the field is never left null
        // once an id was given.
        ExpressLaneLayerObject selectedLayerReport = new ExpressLaneLayerObject();
        if (allCustomLayers.size() > 0) {
            for (int i = 0; i < allCustomLayers.size(); i++) {
                if (selectedId.equals(allCustomLayers.get(i).getId())) {
                    selectedLayerReport = allCustomLayers.get(i);
                    break;
                }
            }
        }
        setCustomLayerReport(selectedLayerReport);
    }

    private void setCustomLayerReport(ExpressLaneLayerObject expressLaneLayerObjectReport) {
        mExpressLaneLayerObject = expressLaneLayerObjectReport;
    }

    /**
     * Loads the item lazily; when receiveData still finds no id the result is null, and every
     * later call repeats the lookup.
     */
    public ExpressLaneLayerObject getExpressLaneLayerObjectReport() {

        if (mExpressLaneLayerObject == null) {
            receiveData();
        }
        return mExpressLaneLayerObject;
    }


    /**
     * Fetched from SharedDataWrapper on first call and then cached; if nothing of the right type
     * is stored under this class's name it returns null and tries again on the next call.
     */
    public ExpressLanesLayerCollection getExpressLanesLayerCollection() {
        if (mExpressLanesLayerCollection == null) {
            String classKey = this.getClass().getName();
            Object data = SharedDataWrapper.getInstance().getData(classKey);
            if (data != null && data instanceof ExpressLanesLayerCollection) {
                mExpressLanesLayerCollection = (ExpressLanesLayerCollection) data;
            }
        }

        return mExpressLanesLayerCollection;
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
        mExpressLaneCardsHeader = findViewById(R.id.expressLanesCardHeader);
        mLaneCardsContextHelp = findViewById(R.id.img_context_help);
        expressLanesCardsLayouts = findViewById(R.id.expressLanesCardsLayouts);

        // Each adapter gets the list object that the add methods fill later, which is why those
        // methods only need to notify the adapter.
        topFieldsRecyclerView = findViewById(R.id.topFieldsRecyclerView);
        topFieldsAdapter = new ExpressLanesTopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new ExpressLaneAllDataFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        expressLaneCardsRecyclerView = findViewById(R.id.expressLanesCardsRecyclerView);
        expressLaneCardsAdapter = new ExpressLaneCardsAdapter(this, expressLaneCards);
        expressLaneCardsRecyclerView.setAdapter(expressLaneCardsAdapter);

        ImageView zoomInImage = findViewById(R.id.map_zoom_in_btn);
        zoomInImage.setOnClickListener(this);

        ImageView zoomOutImage = findViewById(R.id.map_zoom_out_btn);
        zoomOutImage.setOnClickListener(this);


    }


    /**
     * Searches for reports inside a box around the item's marker whose size comes from a mile
     * count in resources. When MapHelper returns no box, no nearby-reports fragment is added.
     */
    private void buildNearByEventList() {
        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        LatLng latLng = expressLaneLayerObjectReport.getMarker().getPosition();
        Integer distanceInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds latLngBounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(latLng, distanceInMiles);
        if (latLngBounds != null) {
            buildNearbyReportsFragment(latLngBounds, expressLaneLayerObjectReport.getId());
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the replacement go through even if the activity
                // state has already been saved, instead of throwing.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Called once the map is ready after buildMapFragment. Picks a map style for night or day,
     * turns off the map toolbar and zoom and scroll gestures so zooming is possible only through
     * the buttons, then draws the item and positions the camera.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        if (map == null) {
            return;
        }

        if ((this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);
        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        final LatLng customLayerPoint = expressLaneLayerObjectReport.getMarker().getPosition();

        mCurrentZoomLevel = 15f;
        mPreviousZoomLevel = 15f;
        List<LatLng> latLngList = new ArrayList<>();
        // Coordinates arrive in longitude, latitude order, so index 1 is the latitude: [-97.5,
        // 30.2] becomes LatLng(30.2, -97.5).
        List<List<Double>> coordinates = expressLaneLayerObjectReport.getLine().getCoordinates();
        for (List<Double> cord : coordinates) {
            latLngList.add(new LatLng(cord.get(1), cord.get(0)));
        }

        addMarkerToMap(map);
        addPolyLinesToMap(expressLaneLayerObjectReport, map, latLngList);

        // A line with no coordinates centres on the marker instead. The 250 px padding keeps the
        // line clear of the map edges.
        if (latLngList.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(customLayerPoint, mCurrentZoomLevel));
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngList) {
            builder.include(latLng);
        }

        LatLngBounds bounds = builder.build();
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 250));

    }

    /**
     * The marker's position is read from getLat and getLon and it is centred on that point. It is
     * added hidden, so nothing shows on the map until its own icon has been loaded.
     */
    private void addMarkerToMap(GoogleMap map) {
        ExpressLaneLayerObject expressLaneLayerObjectReport = getExpressLaneLayerObjectReport();
        LatLng markerLatLog = new LatLng(expressLaneLayerObjectReport.getMarker().getLat(), expressLaneLayerObjectReport.getMarker().getLon());
        MarkerOptions options = new MarkerOptions()
                .position(markerLatLog)
                .title(expressLaneLayerObjectReport.getDisplay().getTitle())
                .anchor(0.5F, 0.5F);
        Marker layerMarker = map.addMarker(options);
        layerMarker.setVisible(false);
        loadIconForMarker(expressLaneLayerObjectReport.getMarker().getIcon(), layerMarker);
    }

    /**
     * Renders the downloaded picture into a bitmap at its natural size, then scales it by the
     * screen's scaled density; a 24 by 24 icon at density 2.0 becomes 48 by 48. The marker is
     * shown only after its icon is set.
     */
    private void loadIconForMarker(String icon, final Marker eventMarker) {
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(getResources().getString(R.string.tg_event_icon_api_base_url));
        stringBuilder.append(icon);
        CrcLogger.LOG_DEBUG("OneApp", "string image icon: " + stringBuilder);
        Uri uri = Uri.parse(stringBuilder.toString());
        mRequestBuilder.load(uri).into(new SimpleTarget<PictureDrawable>() {
            @Override
            public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {
                Bitmap b = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                canvas.drawPicture(resource.getPicture());

                int width = b.getWidth();
                int height = b.getHeight();

                DisplayMetrics metrics = ExpressLanesDetailsActivity.this.getResources().getDisplayMetrics();
                int width_plus_density = (int) (width * metrics.scaledDensity);
                int height_plus_density = (int) (height * metrics.scaledDensity);
                Bitmap resize_bitmap = Bitmap.createScaledBitmap(b, width_plus_density, height_plus_density, true);
                eventMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resize_bitmap));

                eventMarker.setVisible(true);
            }
        });
    }

    /**
     * Stroke opacity from 0 to 1 is scaled to an alpha from 0 to 255, so 0.6 gives 153. The width
     * is the whole-number part of the stroke weight times the scaled density: 4.7 at 2.0 gives 8.
     * Color.parseColor throws IllegalArgumentException for a colour string it does not recognise.
     */
    private void addPolyLinesToMap(ExpressLaneLayerObject expressLaneLayerObjectReport, GoogleMap map, List<LatLng> latLngList) {
        PolylineOptions polylineOptions = new PolylineOptions();
        float mDensity = ExpressLanesDetailsActivity.this.getResources().getDisplayMetrics().scaledDensity;
        double alphaMultipier = expressLaneLayerObjectReport.getLine().getStrokeOpacity() * 255;
        polylineOptions.addAll(latLngList);
        polylineOptions.color(
                ColorUtils.setAlphaComponent(
                        Color.parseColor(expressLaneLayerObjectReport.getLine().getStrokeColor()),
                        (int) alphaMultipier));
        polylineOptions.width(expressLaneLayerObjectReport.getLine().getStrokeWeight().intValue() * mDensity);
        polylineOptions.clickable(true);
        map.addPolyline(polylineOptions);

    }

    /**
     * Needed to satisfy the MapLayerCollection listener interface; changes to map layers have no
     * effect on this screen.
     */
    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model) {

    }

    /**
     * Listener installed by the zoom buttons; after the camera stops moving it asks for the map
     * again and stores the camera's current zoom in mCurrentZoomLevel.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    mCurrentZoomLevel = map.getCameraPosition().zoom;
                }
            });
        }
    }
}
