/*
 * Shows the details of one facility chosen by id (chain station, weigh station, truck stop or
 * truck ramp) from a collection that SharedDataWrapper hands over under this class's name.
 * onCreate resolves the collection and the item, or finishes at once, and then builds the map,
 * binds the views and fills the header, the top and full field lists, the border colour and a
 * nearby reports fragment. The map is fixed on the item at zoom 15 with a marker; only the zoom
 * buttons move it, and an idle listener records the resulting zoom level. The chosen item is
 * cached in mTruckRampsLayerObject, and both field lists are filled in place because their
 * adapters hold them.
 */
package crc.oneapp.modules.truckRamps;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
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
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.List;

public class TruckRampsDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener,
                                                                     MapLayerCollection.MapLayerCollectionListener {
    /**
     * Intent extra holding the id of the item to show; receiveData compares it with each item's
     * getId().
     */
    public static final String SELECTED_ID_KEY = "selectedId";
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    private Toolbar mToolbar;
    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private ImageView mCustomLayerImage;
    private TextView mCustomLayerPlaceTitle;
    private TextView customMessage;
    private TextView mtvTitleToolBar;
    private TruckRampsLayerObject mTruckRampsLayerObject;
    private TruckRampsLayerCollection mTruckRampsCollection;
    private MultiTaskOfSearchResultHandler multiTaskSearchPlaceHandler;
    private View mapSideColorBar;
    private TextView mAppToolBarTitle;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private float mPreviousZoomLevel;
    private float mCurrentZoomLevel;
    private UpdateZoomLevel mUpdateZoomLevel;
    private boolean isCameraSelected;
    private boolean isRwisSelected;
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;
    private RecyclerView topFieldsRecyclerView;
    /**
     * Both lists are given to their adapters in initializeViews and later only appended to, so
     * they must never be replaced by new lists.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();

    private RecyclerView allDataFieldsRecyclerView;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventReportCollection mEventReportCollection;

    private int totalSelectedLayer = 0;
    private boolean isEventLayerSelected;
    private View nearbyReportsSideColorBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, so a missing collection finishes the screen
        // without inflating the layout.
        if (getTruckRampsLayerCollection() == null) {
            // Nothing was handed over, as when the screen is recreated after the process ended.
            finish();
            return;
        }
        setContentView(R.layout.activity_custom_layers_details);
        // receiveData must run before the views are filled, because every later step reads the
        // item it stores.
        receiveData();
        if (getTruckRampsLayerObjectReport() == null || getTruckRampsLayerObjectReport().getDisplay() == null) {
            // No item handed over has the selected id, as for a marker whose point lies just off
            // the visible region.
            finish();
            return;
        }
        // Views are bound before settingViews, since settingViews fills the adapters that
        // initializeViews creates.
        buildMapFragment();
        initializeViews();
        settingViews();
        buildNearByEventList();
    }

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

    private void setColors() {
        // The colour string is parsed the same way for all three surfaces; for "(10 20 30)" the
        // parts become 10, 20 and 30, giving Color.rgb(10, 20, 30).
        String color = getTruckRampsLayerObjectReport().getDisplay().getBorderColor();
        // take the text between the parentheses and split it into its red, green and blue parts
        color = color.substring(color.indexOf('(') + 1, color.indexOf(')'));
        String[] parts = color.split(" ");
        int colorR = Integer.parseInt(parts[0]);
        int colorG = Integer.parseInt(parts[1]);
        int colorB = Integer.parseInt(parts[2]);
        mapSideColorBar.setBackgroundColor(Color.rgb(colorR, colorG, colorB));
        nearbyReportsSideColorBar.setBackgroundColor(Color.rgb(colorR, colorG, colorB));
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(colorR, colorG, colorB)));
    }

    private void setAppBarViews() {
        // Looks up the toolbar again locally; the listener below toggles only this reference.
        final Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        final AppBarLayout mAppBarLayout = findViewById(R.id.app_bar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts null, so the first offset callback always passes its inequality check and
            // sets the toolbar visibility once.
            Common.State state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the bar is fully expanded and the large title shows, so the small
                // toolbar is hidden.
                if (verticalOffset == 0) {
                    if (state != Common.State.EXPANDED) {
                        mToolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != Common.State.COLLAPSED) {
                        mToolbar.setVisibility(View.VISIBLE);
                    }
                    state = Common.State.COLLAPSED;
                } else {
                    if (state != Common.State.IDLE) {
                        // In a part-scrolled state the toolbar is only shown, never hidden, so it
                        // stays visible until the bar is fully expanded again.
                        if (mToolbar.getVisibility() == View.GONE) {
                            mToolbar.setVisibility(View.VISIBLE);
                        }
                    }
                    state = Common.State.IDLE;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int resID = view.getId();
        // Both close icons act as the back button, so each just leaves the screen.
        if (resID == R.id.img_close) {
            onBackPressed();
        } else if (resID == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (resID == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (resID == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    /**
     * Creates a single listener on first use, which both zoom buttons then share.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    public void zoomOutButtonClick() {
        // The map is fetched again through getMapAsync, so a click before the map is ready only
        // takes effect once it is; the idle listener then stores the zoom the animation reaches.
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
                // Each click animates one zoom step from the current level, and the new level is
                // recorded when the camera stops.
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    private void addTopFields() {
        // Only fields flagged as top fields are added; one with an icon is added with the icon and
        // a true flag, and one without gets its display value and a false flag.
        for (Info info : getTruckRampsLayerObjectReport().getDisplay().getInfo()) {
            if (info.getIsTopField()) {
                if (info.getIcon() == null) {
                    restAreaTopFieldsList.add(
                            new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), Boolean.valueOf(false)));
                } else {
                    restAreaTopFieldsList.add(
                            new RestAreaTopFields(info.getFieldName(), info.getIcon(), Boolean.valueOf(true)));
                }
            }
        }
        // The list was changed in place, so the adapter has to be told to redraw it.
        topFieldsAdapter.notifyDataSetChanged();
    }

    private void addAllFields() {
        // Every field is added here whether or not it is a top field, so top fields show in both
        // lists.
        for (Info info : getTruckRampsLayerObjectReport().getDisplay().getInfo()) {
            restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    private void setToolBar() {
        TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();

        mCustomLayerPlaceTitle.setText(truckRampsLayerObject.getDisplay().getTitle());
        mAppToolBarTitle.setText(truckRampsLayerObject.getDisplay().getTitle());

        String className = truckRampsLayerObject.getClassification();
        // A classification that matches none of the four cases leaves the small title text as the
        // layout set it.
        switch (className) {
            case "chainStations":
                mtvTitleToolBar.setText("Chain Stations");
                break;
            case "weighStations":
                mtvTitleToolBar.setText("Weigh Stations");
                break;
            case "truckStopsPortsEntry":
                mtvTitleToolBar.setText("Truck Stops");
                break;
            case "truckRamps":
                mtvTitleToolBar.setText("Truck Ramps");
                break;
        }
        // The marker icon name is appended to the base URL from resources and loaded into the
        // header image.
        String iconUrl =
                this.getString(R.string.tg_event_icon_api_base_url) + truckRampsLayerObject.getMarker().getIcon();
        Glide.with(this).load(iconUrl).into(mCustomLayerImage);
    }

    private void setStatusMessage() {
        TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();
        // Only the first entry is checked for emptiness; an empty list hides the message.
        if (truckRampsLayerObject.getDisplay().getDescriptions() != null &&
            !truckRampsLayerObject.getDisplay().getDescriptions().isEmpty() &&
            !truckRampsLayerObject.getDisplay().getDescriptions().get(0).isEmpty()) {
            customMessage.setVisibility(View.VISIBLE);
            // Each description is followed by an empty paragraph, so Html.fromHtml shows the
            // entries as separate blocks.
            StringBuilder stringBuilder = new StringBuilder();
            if (truckRampsLayerObject.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String str : truckRampsLayerObject.getDisplay().getDescriptions()) {
                    stringBuilder.append(str).append("<p></p>");
                }
                // Starts at index 5 and ends at the last backtick; with no backtick after that
                // point the whole text is shown. Only the first description decides whether this
                // branch runs.
                int end = stringBuilder.lastIndexOf("`");
                // For a builder of "abcdefgh`", end is 8 and the text shown is "fgh"; when end is
                // below 5, the whole builder is used.
                String str = end >= 5 ? stringBuilder.substring(5, end) : stringBuilder.toString();
                customMessage.setText(Html.fromHtml(str));
            } else {
                for (String str : truckRampsLayerObject.getDisplay().getDescriptions()) {
                    stringBuilder.append(str).append("<p></p>");
                }
                customMessage.setText(Html.fromHtml(stringBuilder.toString()));
            }
        } else {
            customMessage.setVisibility(View.GONE);
        }
    }

    private void buildMapFragment() {
        // The map fragment must be declared in the layout; without it the screen stops with an
        // AssertionError.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (mMapFragment == null) {
            throw new AssertionError();
        }
        // onMapReady on this activity runs later, once the map has loaded.
        mMapFragment.getMapAsync(this);
        // Taps on the map view are turned off, so the map acts as a static preview.
        mMapFragment.getView().setClickable(false);
    }

    private void receiveData() {
        String selectedId = getIntent().getStringExtra(SELECTED_ID_KEY);
        // With a null or empty id nothing is stored, so the field stays null and each later
        // getTruckRampsLayerObjectReport call runs this lookup again.
        if (selectedId != null && !selectedId.isEmpty()) {
            List<TruckRampsLayerObject> truckRampsLayerObjectList = getTruckRampsLayerCollection().getAllModels();
            // If no item's id matches, this freshly made object is kept instead of null, so
            // onCreate's display check is what ends the screen.
            TruckRampsLayerObject truckRampsLayerObject = new TruckRampsLayerObject();
            if (truckRampsLayerObjectList.size() > 0) {
                for (int i = 0; i < truckRampsLayerObjectList.size(); i++) {
                    // The first item whose id equals the selected id wins; later duplicates are
                    // ignored.
                    if (selectedId.equals(truckRampsLayerObjectList.get(i).getId())) {
                        truckRampsLayerObject = truckRampsLayerObjectList.get(i);
                        break;
                    }
                }
            }
            setCustomLayerReport(truckRampsLayerObject);
        }
    }

    private void setCustomLayerReport(TruckRampsLayerObject truckRampsLayerObject) {
        this.mTruckRampsLayerObject = truckRampsLayerObject;
    }

    public TruckRampsLayerObject getTruckRampsLayerObjectReport() {
        // Lazily repeats the lookup when nothing is cached, so callers get either the stored item
        // or null.
        if (mTruckRampsLayerObject == null) {
            receiveData();
        }
        return mTruckRampsLayerObject;
    }

    /**
     * The collection is handed over through SharedDataWrapper keyed by this class's name; the
     * instanceof test leaves the field null when the entry is absent or of another type, and
     * onCreate then finishes.
     */
    public TruckRampsLayerCollection getTruckRampsLayerCollection() {
        // The shared entry is read once and cached; later calls return the same collection without
        // reading SharedDataWrapper again.
        if (mTruckRampsCollection == null) {
            SharedDataWrapper data = SharedDataWrapper.getInstance();
            Object dataShared = data.getData(getClass().getName());
            if (dataShared != null && dataShared instanceof TruckRampsLayerCollection) {
                mTruckRampsCollection = (TruckRampsLayerCollection) dataShared;
            }
        }
        return mTruckRampsCollection;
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
        // The adapters are built around the field lists that addTopFields and addAllFields fill
        // later.
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);

        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        // The zoom buttons go through onClick, because the map itself takes no gestures.
        ImageView mapZoomIn = findViewById(R.id.map_zoom_in_btn);
        mapZoomIn.setOnClickListener(this);
        ImageView mapZoomOut = findViewById(R.id.map_zoom_out_btn);
        mapZoomOut.setOnClickListener(this);
    }

    private void buildNearByEventList() {
        TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();
        LatLng position = truckRampsLayerObject.getMarker().getPosition();
        // The search radius in miles comes from an integer resource and is turned into a bounding
        // box around the marker position.
        Integer distance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds latLngBounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(position, distance);

        // Without a bounding box no nearby reports fragment is built or shown.
        if (latLngBounds != null) {
            String selectedFacility = truckRampsLayerObject.getId();
            buildNearbyReportsFragment(latLngBounds, selectedFacility);
            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the transaction go through even when the activity
                // state has already been saved, instead of throwing.
                getSupportFragmentManager().beginTransaction()
                                           .replace(R.id.nearby_event_report, mNearbyReportFragment)
                                           .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        if (map == null) {
            return;
        }
        //map styling
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            // Night mode is on, use night mode version.
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            // Night mode is off, use day mode version.
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }
        map.getUiSettings().setMapToolbarEnabled(false);
        // Zoom and scroll gestures are off, so only the zoom buttons move the camera.
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);
        TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();
        LatLng position = truckRampsLayerObject.getMarker().getPosition();
        // Both zoom fields start at 15, the level the camera is moved to below.
        mCurrentZoomLevel = 15.0f;
        mPreviousZoomLevel = mCurrentZoomLevel;
        addMarkerToMap(map);
        // moveCamera jumps straight to the position with no animation, so the first view is
        // centred on the item.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, mCurrentZoomLevel));
    }

    private void addMarkerToMap(GoogleMap map) {
        final TruckRampsLayerObject truckRampsLayerObject = getTruckRampsLayerObjectReport();
        // The first three classifications place their marker from getLat and getLon, while the
        // truck ramp branch uses getPosition.
        LatLng position = new LatLng(truckRampsLayerObject.getMarker().getLat(),
                                     truckRampsLayerObject.getMarker().getLon());
        if (truckRampsLayerObject.getClassification()
                                 .equals("chainStations")) {
            // Anchoring at (0.5, 0.5) centres the vector icon on the point instead of standing it
            // on its bottom edge.
            map.addMarker(new MarkerOptions().position(position)
                                             .title(truckRampsLayerObject.getDisplay().getTitle())
                                             .anchor(0.5f, 0.5f)
                                             .icon(Common.convertBitmapDescriptorFromVector(this,
                                                                                            R.drawable.ic_chain_station)));
        } else if (truckRampsLayerObject.getClassification()
                                        .equals("weighStations")) {
            map.addMarker(new MarkerOptions().position(position)
                                             .title(truckRampsLayerObject.getDisplay().getTitle())
                                             .anchor(0.5f, 0.5f)
                                             .icon(Common.convertBitmapDescriptorFromVector(this,
                                                                                            R.drawable.ic_weight_station)));
        } else if (truckRampsLayerObject.getClassification()
                                        .equals("truckStopsPortsEntry")) {
            map.addMarker(new MarkerOptions().position(position)
                                             .title(truckRampsLayerObject.getDisplay().getTitle())
                                             .anchor(0.5f, 0.5f)
                                             .icon(Common.convertBitmapDescriptorFromVector(this,
                                                                                            R.drawable.ic_truck_stops)));
        } else if (truckRampsLayerObject.getClassification()
                                        .equals("truckRamps")) {
            final String iconUrl = getResources().getString(R.string.tg_event_icon_api_base_url) +
                                   truckRampsLayerObject.getMarker().getIcon();
            // This marker starts hidden and is only shown once its downloaded icon has been set.
            MarkerOptions markerOptions = new MarkerOptions().position(
                    truckRampsLayerObject.getMarker().getPosition())
                                                             .visible(false)
                                                             .anchor(0.5f, 0.5f);
            GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, map);
            // A classification that matches none of the four cases adds no marker.
            downloadIconToMarker(iconUrl, marker);
        }
    }

    private void downloadIconToMarker(final String iconUrl, final GoogleMapsMarkerWrapper marker) {
        // No image load starts for a destroyed context, so a closing activity does not begin a
        // Glide request.
        if (Common.isContextDestroyed(this)) {
            return;
        }
        Glide.with(this)
             .as(PictureDrawable.class)
             .transition(DrawableTransitionOptions.withCrossFade())
             .load(iconUrl)
             .into(new SimpleTarget<PictureDrawable>() {
                 @Override
                 public void onResourceReady(@NonNull PictureDrawable resource,
                                             @Nullable Transition<? super PictureDrawable> transition) {
                     Bitmap bitmap = null;
                     try {
                         // Bitmap.createBitmap throws IllegalArgumentException when either
                         // intrinsic size is zero or less, which the catch below handles.
                         bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                                      resource.getIntrinsicHeight(),
                                                      Bitmap.Config.ARGB_8888);
                         Canvas canvas = new Canvas(bitmap);
                         // The picture is drawn at its own intrinsic size, and that size is the
                         // default for the marker.
                         canvas.drawPicture(resource.getPicture());
                         int width = bitmap.getWidth();
                         int height = bitmap.getHeight();

                         boolean resize = getResources().getBoolean(R.bool.resize_icon);
                         if(resize){
                             int resizeWidth = getResources().getInteger(
                                     R.integer.resize_icon_width);
                             int resizeHeight = getResources().getInteger(
                                     R.integer.resize_icon_height);
                             // The resize size from resources is used only when both values are
                             // non-zero; otherwise the intrinsic size stays.
                             if (resizeWidth != 0 && resizeHeight != 0) {
                                 width = resizeWidth;
                                 height = resizeHeight;
                             }
                         }
                         // Scaling by scaledDensity turns the base size into pixels: a 24 by 24
                         // icon with scaledDensity 3.0 becomes 72 by 72.
                         float scale = getResources().getDisplayMetrics().scaledDensity;
                         Bitmap smallMarker =
                                 Bitmap.createScaledBitmap(bitmap, (int) (width * scale),
                                                           (int) (height * scale), true);
                         marker.setIcon(BitmapDescriptorFactory.fromBitmap(smallMarker));

                         // The marker becomes visible only after its icon is set; when this step
                         // fails, it stays hidden.
                         marker.setVisible(true);
                     } catch (IllegalArgumentException e) {
                         // Both messages are logged for every IllegalArgumentException raised in
                         // the block above.
                         CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                         CrcLogger.LOG_ERROR(LOG_TAG, "The Activity was destroyed");
                     }
                 }
             });
    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model) {

    }

    /**
     * Records the camera's zoom in mCurrentZoomLevel whenever the map stops moving after a zoom
     * button press.
     */
    private class UpdateZoomLevel implements GoogleMap.OnCameraIdleListener {
        @Override
        public void onCameraIdle() {
            // The map is fetched again through getMapAsync, because this listener keeps no
            // reference to it.
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    mCurrentZoomLevel = cameraPosition.zoom;
                }
            });
        }
    }
}
