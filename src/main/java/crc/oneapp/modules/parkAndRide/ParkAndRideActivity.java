/*
 * Shows the detail screen for one park-and-ride location, chosen by the id passed in the launching
 * intent. onCreate first resolves that location through receiveData, which searches a collection
 * taken from SharedDataWrapper under this class's name, or a newly fetched one. If no location
 * with a display block is found, the screen closes. Otherwise it starts the asynchronous map
 * setup, which places the marker and centers the camera. It then binds the views, fills the
 * titles, message, field lists, colors and app-bar behavior, and finally attaches a nearby-reports
 * fragment bounded by a box around the marker.
 */
package crc.oneapp.modules.parkAndRide;

import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.parkAndRide.model.ParkAndRideLayerObject;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map-ready callback, click listener and map-layer listener; the layer-change
 * callback at the end of the class does nothing.
 */
public class ParkAndRideActivity extends AlbumActivity implements OnMapReadyCallback,
        View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {

    /* Fields */
    private static String LOG_TAG = "CustomLayersDetailsActivity";
    /**
     * Intent extra holding the selected location's id; receiveData matches it against each model's
     * getId.
     */
    public static final String SELECTED_ID_KEY = "selectedId";
    /**
     * Stays null when the intent carries no id; otherwise it holds the matching model, or an empty
     * object when nothing matched.
     */
    private ParkAndRideLayerObject mParkAndRideLayerObject;

    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private TextView mCustomLayerPlaceTitle;
    private TextView mAppToolBarTitle;
    private Toolbar mToolbar;
    private ImageView mCustomLayerImage;
    private TextView mtvTitleToolBar;
    private MapLayerCollection mMapLayerCollection;
    /**
     * Set to 15 in onMapReady and refreshed by UpdateZoomLevel each time a zoom-button animation
     * comes to rest.
     */
    private float mCurrentZoomLevel;
    private float mPreviousZoomLevel;
    private UpdateZoomLevel mUpdateZoomLevel;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private ParkAndRideLayerCollection mParkAndRideLayerCollection;
    /**
     * Compared with the object's classification in setToolBar and addMarkerToMap. Only a matching
     * object gets the "Park And Ride" toolbar text and a map marker.
     */
    private final String PARK_AND_RIDE_CLASSIFICATION = "parkAndRideLocations";
    private View mapSideColorBar;
    private View nearbyReportsSideColorBar;

    private TextView customMessage;
    /**
     * Both lists are handed to their adapters in initializeViews and filled in place afterwards,
     * so they must not be replaced with new instances.
     */
    private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
    private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
    private TopFieldsAdapter topFieldsAdapter;
    private AllFieldsAdapter allFieldsAdapter;
    private RecyclerView topFieldsRecyclerView;
    private RecyclerView allDataFieldsRecyclerView;
    private int totalSelectedLayer = 0;
    private boolean isCameraSelected = false;
    private boolean isRwisSelected = false;

    /* ************************
     * Activity Lifecycle Methods
     **************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must be set up before the layout is inflated and before its map and
        // nearby-report fragment fields are used below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);
        // receiveData must run before the check below. If the object is still null, the getter
        // calls receiveData again, so a missing id is looked up twice before finishing.
        receiveData();
        if (getParkAndRideLayerObjectReport() == null || getParkAndRideLayerObjectReport().getDisplay() == null) {
            // No item handed over has the selected id, or none was handed over.
            finish();
            // Returning here keeps every later step from dereferencing a missing display block.
            return;
        }

        // Map Fragment
        buildMapFragment();
        // Initialize all views
        initializeViews();
        // Setting Views Contents
        settingViews();

        // Configure Nearby report list using the model id
        buildNearByEventList();

    }

    /**
     * Must run after initializeViews, because every step here uses the views and adapters created
     * there. addTopFields and addAllFields each append, so calling this twice would duplicate the
     * rows.
     */
    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();
        // Lets the window draw past the screen decorations, so the collapsing header can extend
        // behind the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        addTopFields();
        addAllFields();
        setColors();
        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }

    /**
     * Expects the border color as space-separated numbers inside parentheses. For example, "rgb(12
     * 34 56)" gives startIndex 4 and endIndex 12, so the substring is "12 34 56" and the color is
     * 12, 34, 56. A comma after a number, or fewer than three parts, makes parseInt or the array
     * access throw.
     */
    private void setColors() {
        String borderColor = getParkAndRideLayerObjectReport().getDisplay().getBorderColor();
        // Get the RGB values from the string
        int startIndex = borderColor.indexOf('(') + 1;
        int endIndex = borderColor.indexOf(')');
        String rgbValues = borderColor.substring(startIndex, endIndex);

// Split the string into R, G, and B components
        String[] rgbComponents = rgbValues.split(" ");
        int red = Integer.parseInt(rgbComponents[0]);
        int green = Integer.parseInt(rgbComponents[1]);
        int blue = Integer.parseInt(rgbComponents[2]);

// Set the background color of the views
        mapSideColorBar.setBackgroundColor(Color.rgb(red, green, blue));
        nearbyReportsSideColorBar.setBackgroundColor(Color.rgb(red, green, blue));
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(red, green, blue)));
    }

    /**
     * Shows the small toolbar only once the header has scrolled away from fully expanded. An
     * offset of 0 means expanded and hides it. An absolute offset of at least the total scroll
     * range means collapsed and shows it. Anything in between also shows it. The state starts
     * null, so the first callback always applies the matching visibility.
     */
    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private Common.State state;
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (state != Common.State.EXPANDED) {
                        toolbar.setVisibility(View.GONE);
                    }
                    state = Common.State.EXPANDED;
                } else if (Math.abs(verticalOffset) >= layout.getTotalScrollRange()) {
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

    /**
     * Loaded lazily and cached in the field. It reuses a collection stored in SharedDataWrapper
     * under this activity's class name if one is present. Otherwise it creates a new collection,
     * calls fetch with this activity, and returns that collection straight away.
     */
    public ParkAndRideLayerCollection getParkAndRideLayerCollection() {
        if (mParkAndRideLayerCollection == null) {
            Object returnedData = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (returnedData instanceof ParkAndRideLayerCollection) {
                mParkAndRideLayerCollection = (ParkAndRideLayerCollection) returnedData;
            } else {
                mParkAndRideLayerCollection = new ParkAndRideLayerCollection();
                // Fetch data
                mParkAndRideLayerCollection.fetch(this);
            }
        }
        return mParkAndRideLayerCollection;
    }

    /**
     * Both close icons act as back navigation. The zoom buttons are registered in initializeViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            this.onBackPressed();
        } else if (id == R.id.apptoolbar_img_close) {
            this.onBackPressed();
        } else if (id == R.id.map_zoom_in_btn) {
            zoomInButtonClick();
        } else if (id == R.id.map_zoom_out_btn) {
            zoomOutButtonClick();
        }
    }

    /**
     * One listener instance is created lazily and reused for every zoom-button press.
     */
    public UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    /**
     * Records the zoom level once the camera stops moving. It reads the map again through
     * getMapAsync because only the fragment is held, not the GoogleMap.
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

    /**
     * Registers the idle listener after starting the animation, so mCurrentZoomLevel is updated
     * when the zoom-out finishes. With zoom and scroll gestures turned off in onMapReady, these
     * buttons are the only way to change the zoom.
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
     * Same as zoomOutButtonClick but steps one zoom level in.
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
     * Builds the highlighted rows from the info entries flagged as top fields. An entry without an
     * icon shows its display value with the flag false; an entry with an icon passes the icon
     * instead, with the flag true. getInfo must not return null.
     */
    private void addTopFields() {

        List<Info> infos = getParkAndRideLayerObjectReport().getDisplay().getInfo();
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getIsTopField()) {
                if (infos.get(i).getIcon() == null) {
                    restAreaTopFieldsList.add(new RestAreaTopFields(
                            infos.get(i).getFieldName(), infos.get(i).getDisplayValue(), false)
                    );
                } else {
                    restAreaTopFieldsList.add(new RestAreaTopFields(
                            infos.get(i).getFieldName(), infos.get(i).getIcon(), true)
                    );
                }

            }
        }
        // The adapter already holds this list, so a refresh is enough to show the new rows.
        topFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Lists every info entry, top fields included, as a name and display-value pair, in the order
     * getInfo returns them.
     */
    private void addAllFields() {

        List<Info> infos = getParkAndRideLayerObjectReport().getDisplay().getInfo();
        for (int i = 0; i < infos.size(); i++) {
            restAreaALLFieldsList.add(new RestAreaTopFields(
                    infos.get(i).getFieldName(), infos.get(i).getDisplayValue()));
        }
        allFieldsAdapter.notifyDataSetChanged();
    }

    /**
     * Both title views show the same display title. The header icon URL is the icon base-URL
     * string resource followed by the marker's icon name, loaded with Glide.
     */
    private void setToolBar() {
        ParkAndRideLayerObject parkAndRideLayerObject = getParkAndRideLayerObjectReport();

        mCustomLayerPlaceTitle.setText(parkAndRideLayerObject.getDisplay().getTitle());
        mAppToolBarTitle.setText(parkAndRideLayerObject.getDisplay().getTitle());
        if (parkAndRideLayerObject.getClassification().equals(PARK_AND_RIDE_CLASSIFICATION))
            mtvTitleToolBar.setText("Park And Ride");

        String url = getString(R.string.tg_event_icon_api_base_url) + parkAndRideLayerObject.getMarker().getIcon();
        Glide.with(this).load(url).into(mCustomLayerImage);

    }

    /**
     * Joins all descriptions into one HTML string, each followed by an empty paragraph, and
     * renders it with Html.fromHtml.
     */
    private void setStatusMessage() {
        ParkAndRideLayerObject parkAndRideLayerObject = getParkAndRideLayerObjectReport();
        // Only the first description is checked for emptiness. A non-null but empty list hides
        // the message view.
        if (parkAndRideLayerObject.getDisplay().getDescriptions() != null
                && !parkAndRideLayerObject.getDisplay().getDescriptions().isEmpty()
                && !parkAndRideLayerObject.getDisplay().getDescriptions().get(0).isEmpty()) {
            customMessage.setVisibility(View.VISIBLE);

            StringBuilder customMessage_value = new StringBuilder();
            // The check looks for "html" anywhere in the first description only. For example, the
            // description "html`Lot open`" becomes "html`Lot open`<p></p>", whose last backtick is
            // at 13, so substring(5, 13) shows "Lot open".
            if (parkAndRideLayerObject.getDisplay().getDescriptions().get(0).contains("html")) {
                for (String message : parkAndRideLayerObject.getDisplay().getDescriptions()) {
                    customMessage_value.append(message).append("<p></p>");
                }
                // The substring starts at index 5 and ends at the last backtick, so the first
                // description must have at least five characters before a backtick. If no backtick
                // is present after index 5, the whole text is shown.
                int endIndex = customMessage_value.lastIndexOf("`");
                this.customMessage.setText(Html.fromHtml(endIndex >= 5 ? customMessage_value.substring(5, endIndex) : String.valueOf(customMessage_value)));
            } else {
                for (String message : parkAndRideLayerObject.getDisplay().getDescriptions()) {
                    customMessage_value.append(message).append("<p></p>");
                }
                this.customMessage.setText(Html.fromHtml(String.valueOf(customMessage_value)));
            }
        } else {
            this.customMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Throws AssertionError when the layout has no map fragment. getMapAsync(this) later leads to
     * onMapReady, and the fragment's view is made non-clickable so taps do not reach the map.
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
     * Does nothing when the extra is missing or empty, which leaves the object null. If several
     * models share the id, the loop keeps the first match.
     */
    private void receiveData() {
        // Check if the intent data exist, if yes map the data
        final String modelId = getIntent().getStringExtra(SELECTED_ID_KEY);
        if (modelId != null && !modelId.isEmpty()) {
            // Find the park and ride object matching modelId
            ParkAndRideLayerCollection parkAndRideCollection = getParkAndRideLayerCollection();
            List<ParkAndRideLayerObject> tempList = parkAndRideCollection.getAllModels();
            // If no model matches the id, or the list is empty, the screen falls back to an empty
            // object, and onCreate finishes the screen.
            ParkAndRideLayerObject parkAndRide = new ParkAndRideLayerObject();
            if (tempList.size() > 0) {
                for (int i = 0; i < parkAndRideCollection.getAllModels().size(); ++i) {
                    if (modelId.equals(tempList.get(i).getId())) {
                        parkAndRide = tempList.get(i);
                        break;
                    }
                }
            }
            setCustomLayerReport(parkAndRide);
        }
    }

    private void setCustomLayerReport(ParkAndRideLayerObject parkAndRideLayerObject) {
        mParkAndRideLayerObject = parkAndRideLayerObject;
    }

    /**
     * Fetches the object lazily, so any method may call this before receiveData has run. It still
     * returns null when the intent has no usable id.
     */
    public ParkAndRideLayerObject getParkAndRideLayerObjectReport() {
        if (mParkAndRideLayerObject == null) {
            receiveData();
        }
        return mParkAndRideLayerObject;
    }

    /**
     * Looks up every view that settingViews and the click handler later use. It also connects each
     * RecyclerView to an adapter built on the shared field lists.
     */
    private void initializeViews() {
        // Icon Close
        mImageClose = findViewById(R.id.img_close);
        mImageAppToolBarClose = findViewById(R.id.apptoolbar_img_close);

        // Text Title
        mCustomLayerPlaceTitle = findViewById(R.id.tv_location);
        mAppToolBarTitle = findViewById(R.id.apptoolbar_title);

        // Toolbar
        mToolbar = findViewById(R.id.toolbar);

        // Title Icon
        mCustomLayerImage = findViewById(R.id.img_icon);

        // Toolbar Title
        mtvTitleToolBar = findViewById(R.id.tv_title);

        mapSideColorBar = findViewById(R.id.view_toolbar_border);
        nearbyReportsSideColorBar = findViewById(R.id.view_left_side_nearby_report);
        mCollapsingToolbar = findViewById(R.id.toolbar_layout);

        //TextView Status or Message
        customMessage = findViewById(R.id.custom_message);
        topFieldsRecyclerView = findViewById(R.id.topFieldsRecyclerView);
        topFieldsAdapter = new TopFieldsAdapter(this, restAreaTopFieldsList);
        topFieldsRecyclerView.setAdapter(topFieldsAdapter);
        allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
        allFieldsAdapter = new AllFieldsAdapter(this, restAreaALLFieldsList);
        allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);

        ImageView mapZoomInBtn = findViewById(R.id.map_zoom_in_btn);
        mapZoomInBtn.setOnClickListener(this);
        ImageView mapZoomOutBtn = findViewById(R.id.map_zoom_out_btn);
        mapZoomOutBtn.setOnClickListener(this);
    }

    /**
     * Builds a bounding box around the marker position with a radius taken from an integer
     * resource in miles. If a box is returned, the base class builds a nearby-reports fragment for
     * it, passing this object's id, and the fragment replaces the contents of the
     * nearby_event_report container.
     */
    private void buildNearByEventList() {
        ParkAndRideLayerObject parkAndRideLayerObject = getParkAndRideLayerObjectReport();
        LatLng referencePoint = parkAndRideLayerObject.getMarker().getPosition();
        Integer radiusInMiles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);

        LatLngBounds box = MapHelper.sharedInstance().getNearbyBoundingBoxFor(referencePoint, radiusInMiles);
        if (box != null) {
            buildNearbyReportsFragment(box, parkAndRideLayerObject.getId());
            if (mNearbyReportFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Chooses the dark or light raw map style from the night-mode bits of the current
     * configuration.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // set dark map style
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            //set light map style
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }

        // Disable map toolbar and gestures in the detail view
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Zoom and scroll gestures are turned off so the map stays fixed on the location. Camera
        // changes come only from the zoom buttons.
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        ParkAndRideLayerObject parkAndRideLayerObject = getParkAndRideLayerObjectReport();
        LatLng markerPosition = parkAndRideLayerObject.getMarker().getPosition();
        // Both zoom fields are reset to 15 on every map-ready call before the camera is moved to
        // the marker at that level.
        mCurrentZoomLevel = 15.0f;
        mPreviousZoomLevel = 15.0f;
        addMarkerToMap(googleMap);
        // Move camera to marker location
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, mCurrentZoomLevel));
    }

    /**
     * Adds nothing once the activity's context is destroyed, or when the classification does not
     * match. The marker is placed from the marker's lat and lon values, while the camera uses
     * getPosition.
     */
    private void addMarkerToMap(final GoogleMap googleMap) {

        if (!Common.isContextDestroyed(this)) {
            ParkAndRideLayerObject parkAndRideLayerObject = getParkAndRideLayerObjectReport();

            LatLng pointPosition = new LatLng(parkAndRideLayerObject.getMarker().getLat(), parkAndRideLayerObject.getMarker().getLon());
            if (parkAndRideLayerObject.getClassification().equals(PARK_AND_RIDE_CLASSIFICATION)) {
                // Initialize icon download helper
                String iconURL = getResources().getString(R.string.tg_event_icon_api_base_url) + parkAndRideLayerObject.getMarker().getIcon();

                // The marker starts invisible and centered on its point. It only becomes visible
                // after a non-null icon arrives, so a failed download leaves it hidden.
                MarkerOptions options = new MarkerOptions().position(pointPosition).visible(false).anchor(0.5f, 0.5f);
                final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(options, googleMap);
                IconDownloadHelper.downloadIconToMarker(this, iconURL, parkAndRideLayerObject.getMarker().getIcon(),
                        new IconDownloadHelper.IconDownloadHelperListener() {
                            @Override
                            public void onIconDownloaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    try {
                                        marker.setBitmap(bitmap);
                                        // When the icon-size setting is on, the bitmap is resized
                                        // for the camera's zoom at the moment the download
                                        // finishes. Otherwise the downloaded bitmap is used as is.
                                        if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(ParkAndRideActivity.this)) {
                                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, googleMap.getCameraPosition().zoom, ParkAndRideActivity.this)));
                                        } else {
                                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                        }
                                        marker.setVisible(true);
                                    } catch (IllegalArgumentException e) {
                                        // Raised when the wrapper cannot yet apply the icon; the
                                        // marker stays hidden and the error is only logged.
                                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Layer-model changes need no action on this screen, so the callback is left empty.
     */
    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel model) {

    }
}
