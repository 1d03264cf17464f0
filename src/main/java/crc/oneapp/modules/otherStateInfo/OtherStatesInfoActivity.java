/*
 * Shows a detail screen for one map item chosen from a shared layer collection. The screen has a
 * collapsing header with the title, a category label and an icon, a description drawn in a
 * WebView, and a small fixed map centered on the item. onCreate reads the collection that
 * SharedDataWrapper holds under this class's name. receiveData then matches the intent's selected
 * id against that collection's models and keeps the match in mOtherStatesInfoLayerObject, which
 * every later view and map step reads through getOtherStatesInfoActivityReport. The map arrives
 * later in onMapReady, which styles it, adds the marker and places the camera; the zoom buttons
 * animate the camera and a camera-idle listener records the zoom level reached.
 */
package crc.oneapp.modules.otherStateInfo;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.otherStateInfo.model.OtherStatesInfoObject;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as its own map-ready callback and as the click listener for the close and zoom buttons;
 * its layer-collection change callback has an empty body, so model changes do not refresh this
 * screen.
 */
public class OtherStatesInfoActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener, MapLayerCollection.MapLayerCollectionListener {

    private static final String LOG_TAG = "OtherStatesInfoActivity";
    /**
     * Intent extra holding the id of the item to show; receiveData compares it with each model's
     * getId(), and only looks in the collection when the id contains "travel-information" or
     * "traveler-information".
     */
    public static final String SELECTED_ID_KEY = "selectedId";
    private CollapsingToolbarLayout mCollapsingToolbar;
    private ImageView mImageClose;
    private ImageView mImageAppToolBarClose;
    private TextView mCustomLayerPlaceTitle;
    private ImageView mCustomLayerImage;
    private TextView mtvTitleToolBar;
    private TextView mAppToolBarTitle;
    private View mapSideColorBar;
    private Toolbar mToolbar;

    private TruckRampsLayerCollection mTruckRampsCollection;
    private TruckStopsLayerCollection mTruckStopsLayerCollection;
    private WeighStationLayerCollection mWeighStationLayerCollection;
    /**
     * The item being shown. It stays null when the intent carries no id. When an id is given but
     * no model matches, it becomes a new empty object rather than null.
     */
    private OtherStatesInfoObject mOtherStatesInfoLayerObject;
    private OtherStatesInfoLayerCollection otherStatesInfoLayerCollection;


    /**
     * Installed by both zoom buttons. Once an animated zoom settles, it fetches the map again and
     * copies the camera's current zoom into mCurrentZoomLevel.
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
    private OtherStatesInfoActivity.UpdateZoomLevel mUpdateZoomLevel;
    /**
     * Set to 15 in onMapReady, then updated to the zoom reached after each button-driven zoom.
     */
    private float mCurrentZoomLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getOtherStatesInfoLayerCollection() == null) {
            // Nothing was handed over, as when the screen is recreated after the process ended.
            finish();
            return;
        }
        // The layout must be inflated before buildMapFragment and initializeViews, because both
        // look up the fragment and views by id in this layout.
        setContentView(R.layout.activity_other_states_info);
        receiveData();
        if (getOtherStatesInfoActivityReport() == null || getOtherStatesInfoActivityReport().getDisplay() == null) {
            // No item handed over has the selected id, as for a marker whose point lies just off
            // the visible region.
            finish();
            return;
        }
        // onMapReady arrives asynchronously and reads only the report, not the view fields, so
        // requesting the map before the views are bound does no harm.
        buildMapFragment();
        // Views must be bound before settingViews, which writes to these fields directly and would
        // otherwise hit null references.
        initializeViews();
        settingViews();
    }

    private void settingViews() {
        setSupportActionBar(mToolbar);
        setToolBar();
        setStatusMessage();

        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen decorations, so the
        // collapsing header can extend under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // isThisUtah returns false, so the colors are always applied through setColors.
        if (isThisUtah()) {
            setColorsWithHex(getOtherStatesInfoActivityReport().getDisplay().getBorderColor());
        } else {
            setColors();
        }

        setAppBarViews();
        mImageClose.setOnClickListener(this);
        mImageAppToolBarClose.setOnClickListener(this);
    }


    private boolean isThisUtah() {
        return false;
    }

    private void setColorsWithHex(String colorString) {
        mapSideColorBar.setBackgroundColor(Color.parseColor(colorString));
        mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor(colorString)));
    }

    /**
     * Colors the side bar and the collapsed-header scrim from the item's border color; how that
     * string is read depends on which state build this is.
     */
    private void setColors() {
        String markerColorString = getOtherStatesInfoActivityReport().getDisplay().getBorderColor();
        if (Common.isThisColorado()) {
            // Colorado strings are read as space-separated components inside parentheses. For
            // example, "rgb(12 34 56)" gives a substring of "12 34 56", which splits into r=12,
            // g=34 and b=56. Components separated by commas would make parseInt throw.
            int firstBracket = markerColorString.indexOf('(') + 1;
            int lastBracket = markerColorString.indexOf(')');
            String[] rgbString = markerColorString.substring(firstBracket, lastBracket).split(" ");
            int r, g, b;
            r = Integer.parseInt(rgbString[0]);
            g = Integer.parseInt(rgbString[1]);
            b = Integer.parseInt(rgbString[2]);
            mapSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
            mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(r, g, b)));
        } else {
            // Kansas and Iowa ignore the item's color and use a fixed blue. Every other build
            // passes the string straight to Color.parseColor, which accepts forms such as
            // "#RRGGBB" and throws IllegalArgumentException on anything it cannot parse.
            if ((Common.isThisKansas() || Common.isThisIowa())) {
                mapSideColorBar.setBackgroundColor(Color.parseColor("#0354A4"));
                mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor("#0354A4")));
            } else {
                mapSideColorBar.setBackgroundColor(Color.parseColor(markerColorString));
                mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.parseColor(markerColorString)));
            }
        }
    }

    private void setAppBarViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // Shows the small toolbar only while the header is partly or fully collapsed. For example,
        // with a total scroll range of 300, an offset of 0 hides it, -120 counts as idle and shows
        // it if it is gone, and -300 counts as collapsed and shows it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts out null, so the first callback always applies a visibility change, whichever
            // of the three cases it hits.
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
        // Both close views simply go back; the zoom views get this listener in initializeViews.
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
     * Lazily creates one listener that both zoom buttons share, so each click reinstalls the same
     * instance instead of adding another.
     */
    public OtherStatesInfoActivity.UpdateZoomLevel getUpdateZoomLevel() {
        if (mUpdateZoomLevel == null) {
            mUpdateZoomLevel = new OtherStatesInfoActivity.UpdateZoomLevel();
        }
        return mUpdateZoomLevel;
    }

    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override // gets called once the GoogleMap object is non null
            public void onMapReady(final GoogleMap googleMap) {
                // Tell google to zoom out on the google map
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    public void zoomInButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override // gets called once the GoogleMap object is non null
            public void onMapReady(final GoogleMap googleMap) {
                // Tell google to zoom in on the google map
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.setOnCameraIdleListener(getUpdateZoomLevel());
            }
        });
    }

    private void setToolBar() {
        OtherStatesInfoObject otherStatesInfoObject = getOtherStatesInfoActivityReport();

        mCustomLayerPlaceTitle.setText(otherStatesInfoObject.getDisplay().getTitle());
        mAppToolBarTitle.setText(otherStatesInfoObject.getDisplay().getTitle());

        // There is no default branch, so an unmatched classification leaves tv_title showing
        // whatever text the layout gives it.
        switch (otherStatesInfoObject.getClassification()) {
            case "otherStateInfo":
                mtvTitleToolBar.setText("Other States Info");
                break;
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

        // The header icon URL is the base-URL string resource with the marker's icon appended;
        // addMarkerToMap builds the map marker's URL the same way.
        String imgPath = getString(R.string.tg_event_icon_api_base_url) + otherStatesInfoObject.getMarker().getIcon();
        Glide.with(this).load(imgPath).into(mCustomLayerImage);

    }

    private void setStatusMessage() {
        OtherStatesInfoObject otherStatesInfoObject = getOtherStatesInfoActivityReport();

        StringBuilder htmlText = new StringBuilder();
        // The descriptions are parsed as HTML and only their <p> elements are kept, each appended
        // as its outer HTML. Any text or tags outside paragraphs are dropped.
        org.jsoup.nodes.Document doc = Jsoup.parse(otherStatesInfoObject.getDisplay().getDescriptions().toString());
        Elements elements = doc.getElementsByTag("p");
        for (Element ele : elements) {
            htmlText.append(ele);
        }

        // In night mode the paragraphs are wrapped in a style block that turns text white and
        // links pink, so they stay readable on a dark background.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            String text = "<html><style>p{color: white} a{color:pink}</style>" + htmlText.toString() + "</html>";
            descriptionWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        } else {

            try {
                String encodeFormat = "UTF-8";
                // The day branch sends the HTML as base64 so that characters such as '#' or '%'
                // are not read as URL syntax by loadData. UTF-8 is always available, so the catch
                // only logs.
                byte[] toByteForm = htmlText.toString().getBytes(encodeFormat);
                String encoded = Base64.encodeToString(toByteForm, Base64.DEFAULT);
                descriptionWebView.loadData(encoded, "text/html; charset=utf-8", "base64");
            } catch (UnsupportedEncodingException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error, can't encode html by Base64");
            }
        }

    }

    private void buildMapFragment() {
        // The map fragment is declared in the layout; a missing fragment ends the screen with
        // AssertionError rather than a later null dereference.
        this.mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        if (this.mMapFragment == null) {
            throw new AssertionError();
        } else {
            // Passing this means onMapReady below runs once the map is available.
            this.mMapFragment.getMapAsync(this);
            // With its view not clickable, and with gestures turned off in onMapReady, the map
            // works as a fixed preview that only the zoom buttons can change.
            this.mMapFragment.getView().setClickable(false);
        }
    }

    private void receiveData() {
        Intent intent = getIntent();
        String idKey = intent.getStringExtra(SELECTED_ID_KEY);
        // Returning here leaves the report null, so onCreate finishes the activity.
        if (idKey == null || idKey.isEmpty()) {
            return;
        }

        List<OtherStatesInfoObject> otherStatesInfoObjectList = null;

        // The collection is whatever was stored in SharedDataWrapper under this activity's class
        // name. If that is not an OtherStatesInfoLayerCollection, the getter returns null and
        // onCreate has finished.
        if (idKey.contains("travel-information") || idKey.contains("traveler-information")) {
            // getOtherStatesInfoLayerCollection is not null here, because onCreate returns before
            // calling receiveData when it is.
            otherStatesInfoObjectList = getOtherStatesInfoLayerCollection().getAllModels();
        }

        // This empty default is kept when nothing matches or when the id lacks both substrings;
        // onCreate then checks its getDisplay() before using it.
        OtherStatesInfoObject otherStatesInfoObject = new OtherStatesInfoObject();

        if (otherStatesInfoObjectList != null && otherStatesInfoObjectList.size() > 0) {
            // Linear search: when ids repeat, the first match in list order wins.
            for (int index = 0; index < otherStatesInfoObjectList.size(); ++index) {
                if (idKey.equals(otherStatesInfoObjectList.get(index).getId())) {
                    otherStatesInfoObject = otherStatesInfoObjectList.get(index);
                    break;
                }
            }
        }

        setCustomLayerReport(otherStatesInfoObject);

    }

    private void setCustomLayerReport(OtherStatesInfoObject otherStatesInfoObject) {
        mOtherStatesInfoLayerObject = otherStatesInfoObject;
    }

    /**
     * Lazily runs receiveData, so every view and map step reads the same object. When the intent
     * has no id, each call repeats the lookup and still returns null.
     */
    public OtherStatesInfoObject getOtherStatesInfoActivityReport() {
        if (mOtherStatesInfoLayerObject == null) {
            receiveData();
        }
        return mOtherStatesInfoLayerObject;
    }

    /**
     * This getter and the two below read the same SharedDataWrapper key as the other-states
     * getter. Each caches the stored object only when it is of its own type and returns null
     * otherwise.
     */
    public TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsCollection == null) {
            Object obj = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (obj != null && obj instanceof TruckRampsLayerCollection) {
                mTruckRampsCollection = (TruckRampsLayerCollection) obj;
            }
        }
        return mTruckRampsCollection;
    }

    public TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            Object obj = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (obj != null && obj instanceof TruckStopsLayerCollection) {
                mTruckStopsLayerCollection = (TruckStopsLayerCollection) obj;
            }
        }
        return mTruckStopsLayerCollection;
    }

    public WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            Object obj = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (obj != null && obj instanceof WeighStationLayerCollection) {
                mWeighStationLayerCollection = (WeighStationLayerCollection) obj;
            }
        }
        return mWeighStationLayerCollection;
    }


    public OtherStatesInfoLayerCollection getOtherStatesInfoLayerCollection() {
        if (otherStatesInfoLayerCollection == null) {
            Object obj = SharedDataWrapper.getInstance().getData(this.getClass().getName());
            if (obj != null && obj instanceof OtherStatesInfoLayerCollection) {
                otherStatesInfoLayerCollection = (OtherStatesInfoLayerCollection) obj;
            }
        }
        return otherStatesInfoLayerCollection;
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
        mCollapsingToolbar = findViewById(R.id.toolbar_layout);
        // descriptionWebView is declared further down with the other fields and is used by
        // setStatusMessage.
        descriptionWebView = findViewById(R.id.description);
        // The zoom buttons are kept only as locals, since onClick tells them apart by view id.
        ImageView mZoomInImageView = findViewById(R.id.map_zoom_in_btn);
        mZoomInImageView.setOnClickListener(this);
        ImageView mZoomOutImageView = findViewById(R.id.map_zoom_out_btn);
        mZoomOutImageView.setOnClickListener(this);

    }


    private WebView descriptionWebView;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        // Chooses between the night and day raw map styles from the same night-mode bits that
        // setStatusMessage uses.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
        }

        googleMap.getUiSettings().setMapToolbarEnabled(false); // this removes the top right and bottom right icons
        googleMap.getUiSettings().setZoomGesturesEnabled(false); // Turn off zoom on the google map
        googleMap.getUiSettings().setScrollGesturesEnabled(false); // Turn off scroll on the google map

        // Center the camera on the marker
        LatLng position = this.getOtherStatesInfoActivityReport().getMarker().getPosition();
        // Always opens at zoom 15, which also resets the recorded level that the idle listener
        // later updates.
        float zoom = 15F;
        mCurrentZoomLevel = zoom;

        addMarkerToMap(googleMap);
        // The camera jumps without animation after the marker is added, using the same position
        // the marker was given.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, mCurrentZoomLevel));
    }

    private void addMarkerToMap(GoogleMap googleMap) {
        OtherStatesInfoObject otherStatesInfoObject = getOtherStatesInfoActivityReport();
        LatLng mMarkerPosition = new LatLng(otherStatesInfoObject.getMarker().getLat(), otherStatesInfoObject.getMarker().getLon());

        // Only items classified as "otherStateInfo" get a marker; truck stops, weigh stations and
        // the other categories show the map without one.
        if (otherStatesInfoObject.getClassification().equals("otherStateInfo")) {

            String mMarkerIconUrl = getResources().getString(R.string.tg_event_icon_api_base_url) + otherStatesInfoObject.getMarker().getIcon();

            // The marker starts hidden and centered on its point, and becomes visible only after
            // its icon loads, so no default pin flashes on the map.
            MarkerOptions markerOptions = new MarkerOptions().position(otherStatesInfoObject.getMarker().getPosition()).visible(false).anchor(0.5f, 0.5f);

            GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOptions, googleMap);

            downloadIconToMarker(mMarkerIconUrl, marker);
        }
    }

    private void downloadIconToMarker(String url, final GoogleMapsMarkerWrapper marker) {
        // Skip loading the icon once the activity has been destroyed

        if (!Common.isContextDestroyed(this)) {
            // Glide loads the icon as a PictureDrawable with a cross-fade, and the target receives
            // it once decoding finishes.
            Glide.with(this).as(PictureDrawable.class).transition(DrawableTransitionOptions.withCrossFade()).load(url).into(new SimpleTarget<PictureDrawable>() {
                @Override
                public void onResourceReady(PictureDrawable resource, Transition<? super PictureDrawable> transition) {
                    try {
                        // The Picture is drawn onto an ARGB_8888 bitmap at its intrinsic size; a
                        // zero or negative size makes createBitmap throw IllegalArgumentException,
                        // which the catch below handles.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawPicture(resource.getPicture());
                        int sizeWidth = bitmap.getWidth();
                        int sizeHeight = bitmap.getHeight();
                        // A build can force a fixed icon size, but only when both resource
                        // integers are non-zero. For example, a 24x24 icon with resize values of
                        // 32 and 40 becomes 32x40, while a 0 in either value keeps 24x24.
                        if (getResources().getBoolean(R.bool.resize_icon)) {
                            int width = getResources().getInteger(R.integer.resize_icon_width);
                            int height = getResources().getInteger(R.integer.resize_icon_height);
                            if (width != 0 && height != 0) {
                                sizeWidth = width;
                                sizeHeight = height;
                            }
                        }
                        // Sizes are then multiplied by scaledDensity and truncated to int. For
                        // example, 32x40 at a density of 2.0 becomes 64x80 pixels.
                        final float scale = getResources().getDisplayMetrics().scaledDensity;
                        sizeHeight = (int) (sizeHeight * scale);
                        sizeWidth = (int) (sizeWidth * scale);
                        bitmap = Bitmap.createScaledBitmap(bitmap, sizeWidth, sizeHeight, true);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        marker.setVisible(true);
                    } catch (IllegalArgumentException iae2) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        CrcLogger.LOG_ERROR(LOG_TAG, "The Activity was destroyed ");
                    }
                }
            });
        }
    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel mapLayerModel) {

    }
}
