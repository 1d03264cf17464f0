/*
 * Shows one item picked from a shared weigh-station layer collection, which can be a weigh
 * station, truck ramp, chain station or truck stop. onCreate reads the collection stored in
 * SharedDataWrapper under this class's name and finds the entry whose id equals the "selectedId"
 * extra. It then fills a collapsing header, a description block, two field lists and a fixed,
 * non-scrollable map centred on the item, and adds a nearby-reports fragment. The item is looked
 * up lazily and cached in mWeighStationLayerObject, and every later step reads it from there.
 * initializeViews must run before settingViews, because the adapters and view fields it sets are
 * used there.
 */
package crc.oneapp.modules.weighStation;

import android.content.Intent;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the map-ready callback for the detail map and as the click listener for the close and
 * zoom buttons; its layer-collection callback does nothing.
 */
public class WeighStationDetailsActivity extends AlbumActivity  implements OnMapReadyCallback,View.OnClickListener , MapLayerCollection.MapLayerCollectionListener {
  /**
   * receiveData reads the extra with the same literal "selectedId".
   */
  public static final String SELECTED_ID_KEY = "selectedId";
  /**
   * Tag for the error logged when a downloaded marker icon cannot be applied.
   */
  private static String LOG_TAG = "CustomLayersDetailsActivity";
  private boolean isEventLayerSelected;
  private EventMapFeatureCollection mEventMapFeatureCollection;
  private Fragment mEventFragment;
  private EventReportCollection mEventReportCollection;
  private ChainStationLayerCollection mChainStationLayerCollection;
  private TruckRampsLayerCollection mTruckRampsCollection;
  private TruckStopsLayerCollection mTruckStopsLayerCollection;
  private WeighStationLayerCollection mWeighStationLayerCollection;
  private WeighStationLayerObject mWeighStationLayerObject;
  private ImageView mImageClose;
  private TextView mCustomLayerPlaceTitle;
  private ImageView mCustomLayerImage;
  private CollapsingToolbarLayout mCollapsingToolbar;
  private TextView mAppToolBarTitle;
  private ImageView mImageAppToolBarClose;
  private TextView mtvTitleToolBar;
  private Toolbar mToolbar;
  private View mapSideColorBar;
  private View nearbyReportsSideColorBar;
  private MultiTaskOfSearchResultHandler multiTaskSearchPlaceHandler;
  /**
   * Shared with TopFieldsAdapter, so rows added after the adapter exists only appear after
   * notifyDataSetChanged.
   */
  private ArrayList<RestAreaTopFields> restAreaTopFieldsList = new ArrayList<>();
  private ArrayList<RestAreaTopFields> restAreaALLFieldsList = new ArrayList<>();
  private RecyclerView topFieldsRecyclerView;
  private RecyclerView allDataFieldsRecyclerView;
  private TopFieldsAdapter topFieldsAdapter;
  private AllFieldsAdapter allFieldsAdapter;
  private TextView customMessage;
  private int totalSelectedLayer = 0;
  /**
   * Both zoom levels start at 15 in onMapReady; only mCurrentZoomLevel is refreshed after the
   * camera settles.
   */
  private float mPreviousZoomLevel;
  private float mCurrentZoomLevel;
  private MapLayerCollection mMapLayerCollection;
  private UpdateZoomLevel mUpdateZoomLevel;
  private boolean isCameraSelected = false, isRwisSelected = false;

  private enum State {
    EXPANDED, COLLAPSED, IDLE
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getWeighStationLayerCollection() == null) {
      // Nothing was handed over, as when the screen is recreated after the process ended.
      finish();
      return;
    }
    setContentView(R.layout.activity_custom_layers_details);
    receiveData();
    if (getWeighStationLayerObjectReport() == null || getWeighStationLayerObjectReport().getDisplay() == null) {
      // No item handed over has the selected id, as for a marker whose point lies just off
      // the visible region.
      finish();
      return;
    }
    buildMapFragment();
    initializeViews();
    settingViews();
    buildNearByEventList();
  }
  private void settingViews() {
    setSupportActionBar(mToolbar);
    setToolBar();
    setStatusMessage();
    getWindow().setFlags(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    addTopFields();
    addAllFields();
    setColors();
    setAppBarViews();
    mImageClose.setOnClickListener(this);
    mImageAppToolBarClose.setOnClickListener(this);

  }

  /**
   * Parses the border color and applies it to both side bars and the collapsed header. For "rgb(12
   * 34 56)" the text between the parentheses is "12 34 56", giving r=12, g=34, b=56. Input with no
   * ')' throws StringIndexOutOfBoundsException, fewer than three parts throws
   * ArrayIndexOutOfBoundsException, and comma-separated parts such as "12," throw
   * NumberFormatException.
   */
  private void setColors() {
    WeighStationLayerObject weighStation = getWeighStationLayerObjectReport();

    // Border color holds space-separated RGB components between parentheses
    String displayColor = weighStation.getDisplay().getBorderColor();
    int indexOfColor = displayColor.indexOf('(')+1;
    displayColor = displayColor.substring(indexOfColor,displayColor.indexOf(')'));
    String rgb[] = displayColor.split(" ");
    int r = Integer.parseInt(rgb[0]);
    int g = Integer.parseInt(rgb[1]);
    int b = Integer.parseInt(rgb[2]);

    mapSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
    nearbyReportsSideColorBar.setBackgroundColor(Color.rgb(r, g, b));
    // The scrim is what the collapsing layout draws once the header is scrolled shut, so the
    // collapsed bar uses the same color.
    mCollapsingToolbar.setContentScrim(new ColorDrawable(Color.rgb(r, g, b)));

  }

  private void setAppBarViews() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    AppBarLayout appBarLayout = findViewById(R.id.app_bar);
    // Shows the compact toolbar only while the header is partly or fully collapsed. With a total
    // scroll range of 300, offset 0 hides it, -150 is IDLE and shows it, and -300 is COLLAPSED.
    // state starts null, so the first callback at offset 0 hides the toolbar at once.
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      private Common.State state;

      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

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
          // The visibility check stops IDLE from repeating setVisibility on every scroll step once
          // the toolbar is already shown.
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
   * Created once and reused, so every zoom click installs the same idle listener.
   */
  public UpdateZoomLevel getUpdateZoomLevel() {
    if(mUpdateZoomLevel == null) {
      mUpdateZoomLevel = new UpdateZoomLevel();
    }
    return mUpdateZoomLevel;
  }

  /**
   * Zoom and scroll gestures are turned off in onMapReady, so these buttons are the only zoom
   * control. After the one-level animation, the idle listener records the new zoom.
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
   * A field with no icon shows its display value; a field with an icon shows the icon, and the
   * boolean tells the adapter which one it holds. A null info list throws NullPointerException.
   */
  private void addTopFields() {
    for(Info info: getWeighStationLayerObjectReport().getDisplay().getInfo()) {
      if(info.getIsTopField()) {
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
   * Adds every info entry, including those already shown as top fields, as a name and value pair.
   */
  private void addAllFields() {
    for(Info info : getWeighStationLayerObjectReport().getDisplay().getInfo()) {
      restAreaALLFieldsList.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
    }
    allFieldsAdapter.notifyDataSetChanged();
  }

  /**
   * The heading follows the classification. An unknown value leaves the layout's text, and a null
   * classification throws NullPointerException in the string switch. The header icon URL is the
   * base URL resource plus the marker's icon path.
   */
  private void setToolBar() {
    WeighStationLayerObject weighStationLayerObject = getWeighStationLayerObjectReport();
    mCustomLayerPlaceTitle.setText(weighStationLayerObject.getDisplay().getTitle());
    mAppToolBarTitle.setText(weighStationLayerObject.getDisplay().getTitle());

    switch (weighStationLayerObject.getClassification()) {
    case "weighStations":
      mtvTitleToolBar.setText("Weigh Stations");
      break;
    case "truckRamps":
      mtvTitleToolBar.setText("Truck Ramps");
      break;
    case "chainStations":
      mtvTitleToolBar.setText("Chain Stations");
      break;
    case "truckStopsPortsEntry":
      mtvTitleToolBar.setText("Truck Stops");
      break;
    }
    String iconUrl =  getString(R.string.tg_event_icon_api_base_url) + weighStationLayerObject.getMarker().getIcon();
    Glide.with(this).load(iconUrl).into(mCustomLayerImage);
  }

  private void setStatusMessage() {
    WeighStationLayerObject weighStationLayerObject = getWeighStationLayerObjectReport();
    // Only the first description decides whether the block shows: a null list hides it and an
    // empty first entry hides it even when later entries have text. An empty list hides it too.
    if(weighStationLayerObject.getDisplay().getDescriptions() == null || weighStationLayerObject.getDisplay().getDescriptions().isEmpty() ||(weighStationLayerObject.getDisplay().getDescriptions().get(0).isEmpty())) {
      customMessage.setVisibility(View.GONE);
    } else {
      customMessage.setVisibility(View.VISIBLE);
      StringBuilder builder = new StringBuilder();
      // "html" can appear anywhere in the first entry. Each entry is followed by "<p></p>" so
      // entries render as separate paragraphs. For "html`<b>Hi</b>`", the last backtick is at
      // index 14, so substring(5, 14) gives "<b>Hi</b>" and drops the trailing paragraph tags.
      if ((weighStationLayerObject.getDisplay().getDescriptions().get(0)).contains("html")) {
          for (String value : weighStationLayerObject.getDisplay().getDescriptions()) {
            builder.append(value + "<p></p>");
          }
          // Skips the first five characters and ends at the last backtick; with no backtick after
          // index 5 the whole text is shown.
          int end = builder.lastIndexOf("`");
          String text = end >= 5 ? builder.substring(5, end) : String.valueOf(builder);
          customMessage.setText(Html.fromHtml(text));
      } else {
        // Plain entries are still passed through Html.fromHtml so the "<p></p>" separators become
        // paragraph breaks.
        for (String value : weighStationLayerObject.getDisplay().getDescriptions()) {
          builder.append(value + "<p></p>");
        }
        customMessage.setText(Html.fromHtml(String.valueOf(builder)));

      }
    }
  }

  /**
   * Fails hard if the layout has no map fragment with this id, and registers this activity to
   * receive onMapReady once the map loads.
   */
  private void buildMapFragment() {
    mMapFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.location_map));
    if(mMapFragment == null) {
      throw new AssertionError();
    }

    mMapFragment.getMapAsync(WeighStationDetailsActivity.this);
    View view = mMapFragment.getView();
    view.setClickable(false);
  }

  /**
   * A missing or empty id leaves mWeighStationLayerObject null, and onCreate then finishes.
   * Otherwise the first entry whose id matches wins.
   */
  private void receiveData() {
    Intent intent = getIntent();

    String selectedId = intent.getStringExtra("selectedId");
    if(selectedId!= null) {
      if(!selectedId.isEmpty()) {
        // onCreate has finished if no WeighStationLayerCollection was stored under this class
        // name in SharedDataWrapper.
        List<WeighStationLayerObject> customLayerObjects = getWeighStationLayerCollection().getAllModels();
        // When no id matches, an empty object is kept instead of null, and onCreate finishes the
        // screen.
        WeighStationLayerObject customLayerObject = new WeighStationLayerObject();
        if(customLayerObjects.size() > 0) {
          for(int index = 0; index < customLayerObjects.size(); index++) {
            if(selectedId.equals(customLayerObjects.get(index).getId())) {
              customLayerObject = customLayerObjects.get(index);
              break;
            }
          }
        }
        setCustomLayerReport(customLayerObject);
      }
    }
  }

  private void setCustomLayerReport(WeighStationLayerObject customLayerObject) {
    mWeighStationLayerObject = customLayerObject;
  }

  /**
   * Retries receiveData on every call while the object is still null, such as when the extra is
   * missing.
   */
  public WeighStationLayerObject getWeighStationLayerObjectReport() {
    if(mWeighStationLayerObject== null) {
      receiveData();
    }
    return mWeighStationLayerObject;
  }

  /**
   * These four getters all read the same key, this class's name, so only the one whose type
   * matches the stored object ever returns non-null. A match is cached for later calls, and
   * onCreate checks only the weigh-station getter.
   */
  public TruckRampsLayerCollection getTruckRampsLayerCollection() {
    if(mTruckRampsCollection == null) {
      Object tempTruckRampsLayerCollection = SharedDataWrapper.getInstance().getData(getClass().getName());
      if ((tempTruckRampsLayerCollection != null) && (tempTruckRampsLayerCollection instanceof TruckRampsLayerCollection)) {
        mTruckRampsCollection = ((TruckRampsLayerCollection) tempTruckRampsLayerCollection);
      }
    }
    return mTruckRampsCollection;
  }

  public TruckStopsLayerCollection getTruckStopsLayerCollection() {
    if(mTruckStopsLayerCollection == null) {
      Object tempTruckStopsLayerCollection = SharedDataWrapper.getInstance().getData(getClass().getName());
      if ((tempTruckStopsLayerCollection != null) && (tempTruckStopsLayerCollection instanceof TruckStopsLayerCollection)) {
        mTruckStopsLayerCollection = ((TruckStopsLayerCollection) tempTruckStopsLayerCollection);
      }
    }
    return mTruckStopsLayerCollection;
  }

  public WeighStationLayerCollection getWeighStationLayerCollection() {
    if(mWeighStationLayerCollection == null) {
      Object tempWeighStationLayerCollection = SharedDataWrapper.getInstance().getData(getClass().getName());
      if ((tempWeighStationLayerCollection != null) && (tempWeighStationLayerCollection instanceof WeighStationLayerCollection)) {
        mWeighStationLayerCollection = ((WeighStationLayerCollection) tempWeighStationLayerCollection);
      }
    }
    return mWeighStationLayerCollection;
  }

  public ChainStationLayerCollection getChainStationLayerCollection() {
    if(mChainStationLayerCollection == null) {
      Object tempChainStationLayerCollection = SharedDataWrapper.getInstance().getData(getClass().getName());
      if ((tempChainStationLayerCollection != null) && (tempChainStationLayerCollection instanceof ChainStationLayerCollection)) {
        mChainStationLayerCollection = ((ChainStationLayerCollection) tempChainStationLayerCollection);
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
    // The adapters wrap the field lists directly, so addTopFields and addAllFields only need to
    // add rows and notify.
    topFieldsAdapter = new TopFieldsAdapter(this,restAreaTopFieldsList);
    topFieldsRecyclerView.setAdapter(topFieldsAdapter);
    allDataFieldsRecyclerView = findViewById(R.id.allDataFieldsRecyclerView);
    allFieldsAdapter =  new AllFieldsAdapter(this,restAreaALLFieldsList);
    allDataFieldsRecyclerView.setAdapter(allFieldsAdapter);
    findViewById(R.id.map_zoom_in_btn).setOnClickListener(this);
    findViewById(R.id.map_zoom_out_btn).setOnClickListener(this);
  }


  /**
   * Builds a bounding box around the marker using the radius resource in miles and passes the
   * item's id along. If no box or fragment results, no nearby list is added.
   */
  private void buildNearByEventList() {
    WeighStationLayerObject weighStationLayerObject = getWeighStationLayerObjectReport();
    LatLng center = weighStationLayerObject.getMarker().getPosition();
    Integer radius = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
    LatLngBounds nearbyBounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(center, radius);
    if(nearbyBounds != null) {
      buildNearbyReportsFragment(nearbyBounds, weighStationLayerObject.getId());
      if(mNearbyReportFragment != null) {
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
      }
    }
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    if(googleMap == null) { return; }
    int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    if(nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {

      googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
    } else{

      googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.main_map_style));
    }
    googleMap.getUiSettings().setMapToolbarEnabled(false);
    googleMap.getUiSettings().setZoomGesturesEnabled(false);
    googleMap.getUiSettings().setScrollGesturesEnabled(false);

    LatLng mapMiddlePoint = getWeighStationLayerObjectReport().getMarker().getPosition();
    mCurrentZoomLevel = 15f;
    mPreviousZoomLevel = 15f;
    addMarkerToMap(googleMap);
    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapMiddlePoint,mCurrentZoomLevel));
  }

  /**
   * Chain stations, truck stops and truck ramps use bundled vector icons at the item's lat and
   * lon. Weigh stations use a downloaded icon, with the marker kept hidden until that icon is
   * applied. Any other classification adds no marker.
   */
  private void addMarkerToMap(GoogleMap googleMap) {

    WeighStationLayerObject weighStationLayerObject = getWeighStationLayerObjectReport() ;

    LatLng markerLatLng = new LatLng(weighStationLayerObject.getMarker().getLat(), weighStationLayerObject.getMarker().getLon());
    if(weighStationLayerObject.getClassification().equals("chainStations")){
      googleMap.addMarker(new MarkerOptions()
          .position(markerLatLng)
          .title(weighStationLayerObject.getDisplay().getTitle())
          .anchor(.5f,.5f)
          .icon(Common.convertBitmapDescriptorFromVector(this, R.drawable.ic_chain_station)));
    }else if(weighStationLayerObject.getClassification().equals("weighStations")){
      String selectedObjectIconUrl = getResources().getString(R.string.tg_event_icon_api_base_url) + weighStationLayerObject.getMarker().getIcon();
      MarkerOptions options = new MarkerOptions().position(weighStationLayerObject.getMarker().getPosition()).visible(false).anchor(0.5f, 0.5f);
      GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(options, googleMap);
      downloadIconToMarker(selectedObjectIconUrl, markerWrapper);
    }else if(weighStationLayerObject.getClassification().equals("truckStopsPortsEntry")){
      googleMap.addMarker(new MarkerOptions()
          .position(markerLatLng)
          .title(weighStationLayerObject.getDisplay().getTitle())
          .anchor(.5f,.5f)
          .icon(Common.convertBitmapDescriptorFromVector(this, R.drawable.ic_truck_stops)));
    }else if(weighStationLayerObject.getClassification().equals("truckRamps")){
      googleMap.addMarker(new MarkerOptions()
          .position(markerLatLng)
          .title(weighStationLayerObject.getDisplay().getTitle())
          .anchor(.5f,.5f)
          .icon(Common.convertBitmapDescriptorFromVector(this, R.drawable.ic_truck_ramp)));
    }
  }
  /**
   * Skips loading once the activity is destroyed. The downloaded picture is drawn into a bitmap at
   * its own size, or at the resource size when resizing is on and both resource sizes are
   * non-zero. That size is then multiplied by scaledDensity and truncated to int: 24 px at 2.625
   * becomes 63.
   */
  private void downloadIconToMarker(final String url, final GoogleMapsMarkerWrapper markerWrapper) {
    if(!Common.isContextDestroyed(this)) {
      Glide.with(this).as(PictureDrawable.class).transition(DrawableTransitionOptions.withCrossFade()) .load(url).into(new SimpleTarget<PictureDrawable>() {
        @Override
        public void onResourceReady(PictureDrawable pictureDrawable, Transition<? super PictureDrawable> transition) {
          try {
            // createBitmap throws IllegalArgumentException for a zero width or height, and the
            // catch below logs it and leaves the marker hidden.
            Bitmap bm = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(), pictureDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            canvas.drawPicture(pictureDrawable.getPicture());
            int actualWidth = bm.getWidth();
            int actualHeight = bm.getHeight();
            int width = actualWidth;
            int height = actualHeight;
            if(getResources().getBoolean(R.bool.resize_icon)) {
              int tempWidth = getResources().getInteger(R.integer.resize_icon_width);
              int tempHeight = getResources().getInteger(R.integer.resize_icon_height);
              if((tempWidth != 0) && (tempHeight != 0)) {
                width = tempWidth;
                height = tempHeight;
              }
            }

            DisplayMetrics display = getResources().getDisplayMetrics();
            width *= display.scaledDensity;
            height *= display.scaledDensity;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, width, height, true);
            markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
            // The marker was created invisible, so it first appears here with its final icon.
            markerWrapper.setVisible(true);
          } catch(IllegalArgumentException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, ("Marker haven't available yet when we set the icon"));
          }
        }
      });
    }
  }

  @Override
  public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel mapLayerModel) {


  }
  /**
   * Copies the camera's zoom into mCurrentZoomLevel each time the camera settles after a zoom
   * button animation.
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
