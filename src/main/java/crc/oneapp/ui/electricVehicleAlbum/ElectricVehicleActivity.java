/*
 * Detail screen for one electric vehicle charging station. The station's id comes from the
 * launching intent and is used to look up the station in a shared FuelingStationCollection. Only
 * when the lookup succeeds does the screen style and centre the embedded map, place a station
 * marker, and fill the header, connector list, top fields, static satellite image, additional
 * information and nearby-reports fragment. The map, fragments and nearby-report helper come from
 * AlbumActivity. Every step after the lookup reads the same mFuelingStationSelected.
 */
package crc.oneapp.ui.electricVehicleAlbum;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.electricVehicleAlbum.adapter.ElectricAdditionalInforAdapter;
import crc.oneapp.ui.electricVehicleAlbum.adapter.ElectricConnectorAdapter;
import crc.oneapp.ui.electricVehicleAlbum.adapter.ElectricTopFieldsAdapter;
import crc.oneapp.ui.rwis.GridSpacingItem;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on mMapFragment, mNearbyReportFragment and buildNearbyReportsFragment inherited from
 * AlbumActivity.
 */
public class ElectricVehicleActivity extends AlbumActivity {
    /**
     * Intent extra key whose String value is the station id looked up in buildFuelingStations.
     */
    public static String FUELING_STATIONS_SELECTED_ID = "FuelingStationSelectedId";
    public static String LOG_TAG = "ElectricVehicleActivity";

    /**
     * Null when the lookup fails. configureMap, loadIcon, fillDataToLayout and the fill methods
     * all dereference it, so they must run only behind the null check in onCreate.
     */
    private FuelingStation mFuelingStationSelected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_electric_vehicle);

        initializeViews();

        buildFuelingStations();
        // When the lookup fails, the error dialog is the only thing shown; the map, icon and
        // details are never filled.
        if(mFuelingStationSelected != null) {
            configureMap();
            loadIcon();
            fillDataToLayout();
        }
    }

    private void initializeViews() {
        // The cast requires event_location_map in the layout to be a SupportMapFragment; getView
        // can be null before the fragment has created its view, which is why it is checked.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.event_location_map);
        if(mMapFragment.getView() != null)
            mMapFragment.getView().setClickable(false);

        ImageView closeBtn = findViewById(R.id.img_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close buttons in the body and in the collapsed toolbar both use the normal
                // back behaviour.
                onBackPressed();
            }
        });

        ImageView toolbarCloseBtn = findViewById(R.id.apptoolbar_img_close);
        toolbarCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView zoomInBtn = findViewById(R.id.map_zoom_in_btn);
        zoomInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomInButtonClick();
            }
        });

        ImageView zoomOutBtn = findViewById(R.id.map_zoom_out_btn);
        zoomOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomOutButtonClick();
            }
        });
    }

    private void buildFuelingStations(){
        Intent intent = getIntent();
        // Null if the extra is missing; it is passed unchanged to getFuelingStationById.
        String fuelingStationId = intent.getStringExtra(FUELING_STATIONS_SELECTED_ID);

        SharedDataWrapper shared = SharedDataWrapper.getInstance();
        // Reads the process-wide SharedDataWrapper using the collection's class name as the key;
        // the result is null if nothing is stored under that key.
        FuelingStationCollection fuelingStationCollection = (FuelingStationCollection) shared.getData(FuelingStationCollection.class.getName());

        FuelingStation fuelingStationSelected = null;
        if(fuelingStationCollection != null){
            fuelingStationSelected = fuelingStationCollection.getFuelingStationById(fuelingStationId);
        }

        if(fuelingStationSelected == null){
            // The failure dialog does not stop onCreate; mFuelingStationSelected is still set to
            // null below, and onCreate's null check skips the rest.
            Common.showDialogFailed(this, "Error", "Can not identify fueling station. Please try again later.");
        }

        mFuelingStationSelected = fuelingStationSelected;
    }

    private void configureMap() {
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // Removes anything already drawn before the style and camera are applied.
                    googleMap.clear();
                    // Tests the night bits of uiMode: a night configuration loads map_style, any
                    // other loads main_map_style.
                    if ((ElectricVehicleActivity.this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(ElectricVehicleActivity.this, R.raw.map_style));
                    } else {
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(ElectricVehicleActivity.this, R.raw.main_map_style));
                    }
                    googleMap.getUiSettings().setMapToolbarEnabled(false);
                    // With zoom and scroll gestures off, the camera moves only through the zoom
                    // buttons, and the view stays centred on the station.
                    googleMap.getUiSettings().setZoomGesturesEnabled(false);
                    googleMap.getUiSettings().setScrollGesturesEnabled(false);

                    try {
                        // Centres on the station at zoom 10. Any of the three caught exception
                        // types is logged with the station id and not rethrown, so the screen
                        // keeps running with an unmoved camera.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mFuelingStationSelected.getLatLng(), 10f));
                    } catch (NullPointerException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Electric Vehicle id: "+mFuelingStationSelected.getId()+" Error configuring map with null point exception");
                    } catch (IllegalStateException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Electric Vehicle id: "+mFuelingStationSelected.getId()+" Error configuring map with Illegal state exception");
                    } catch (IllegalArgumentException e) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Electric Vehicle id: "+mFuelingStationSelected.getId()+" Error configuring map with Illegal argument exception");
                    }
                }
            });
        }

    }

    private void loadIcon() {
        // The same icon URL feeds both the header ImageView and the map marker.
        String urlElectricStation =  getString(R.string.tg_event_icon_api_base) + "/icon-ev-fill.svg";
        ImageView iconEventImv = findViewById(R.id.img_icon);
        // Skips the Glide load while the activity is finishing and logs instead.
        if(!isFinishing()){
            Glide.with(this).load(urlElectricStation).into(iconEventImv);
        }else{
            CrcLogger.LOG_ERROR(LOG_TAG, "ElectricVehicleActivity was destroyed.");
        }

        // Declared final so the nested callbacks can capture it.
        final LatLng location = mFuelingStationSelected.getLatLng();
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                IconDownloadHelper.downloadIconToMarker(ElectricVehicleActivity.this, urlElectricStation, "icon-ev-fill", new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmap) {
                        try {
                            // The marker is centred on the station's coordinates and created
                            // hidden. It becomes visible only after the downloaded bitmap is set,
                            // so the default pin is never shown.
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .anchor(0.5f, 0.5f)
                                    .visible(false)
                                    .position(location);
                            Marker mapMarker = googleMap.addMarker(markerOptions);
                            mapMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            mapMarker.setVisible(true);
                        } catch (IllegalArgumentException e) {
                            // If setting the icon throws, setVisible is never reached and the
                            // marker stays hidden.
                            CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }
                    }
                });

            }
        });
    }

    private void fillDataToLayout() {
        TextView titleTv = findViewById(R.id.tv_title);
        TextView locationTv = findViewById(R.id.tv_location);
        TextView appBarTitleTv = findViewById(R.id.apptoolbar_title);
        TextView appBarLocationTv = findViewById(R.id.apptoolbar_subtitle);

        // Name and address appear in both the expanded header and the collapsed app bar.
        String stationName = mFuelingStationSelected.getStationName();
        String fullAddress = mFuelingStationSelected.getFullAddress();

        titleTv.setText(stationName);
        locationTv.setText(fullAddress);
        appBarTitleTv.setText(stationName);
        appBarLocationTv.setText(fullAddress);

        View borderView = findViewById(R.id.view_toolbar_border);
        // The border, the collapsed-toolbar scrim and the content background all use
        // electric_vehicle_blue.
        borderView.setBackgroundColor(ContextCompat.getColor(this, R.color.electric_vehicle_blue));

        CollapsingToolbarLayout C_toolbarLayout = findViewById(R.id.toolbar_layout);
        C_toolbarLayout.setContentScrim(new ColorDrawable(ContextCompat.getColor(this, R.color.electric_vehicle_blue)));

        View contentView = findViewById(R.id.view_content);
        contentView.setBackgroundColor(ContextCompat.getColor(this, R.color.electric_vehicle_blue));

        // Each section below reads mFuelingStationSelected directly, so this method relies on the
        // null check in onCreate.
        fillChargerConnectors();

        fillTopFields();

        fillStaticMap();

        fillAdditionalInformation();

        buildNearByEventList();
    }

    private void fillChargerConnectors(){
        // The connector list goes to the adapter as is and is laid out in a single horizontal row.
        ArrayList<String> stationConnectors = mFuelingStationSelected.getStationConnectors();

        RecyclerView recyclerView = findViewById(R.id.recycler_charger_connector);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ElectricConnectorAdapter adapter = new ElectricConnectorAdapter(this, stationConnectors);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void fillTopFields(){
        RecyclerView recyclerView = findViewById(R.id.recycler_charger_data);
        ElectricTopFieldsAdapter adapter = new ElectricTopFieldsAdapter(this, mFuelingStationSelected.getTopFields());

        // 4 dp of spacing is converted to pixels for the current screen before being passed to
        // GridSpacingItem along with 2 and true.
        float spaceDp = 4f;
        int spacePx = (int) Common.convertDpToPixel(this, spaceDp);
        recyclerView.addItemDecoration(new GridSpacingItem(2, spacePx, true)); //Add custom decoration/style to support margin into grid
        recyclerView.setAdapter(adapter);
    }
    private void fillStaticMap(){
        String googleMapKey = this.getResources().getString(R.string.google_maps_key);
        // For example, a station at 41.6, -93.6 gives center=41.6,-93.6 with a 690x460 hybrid
        // image at zoom 19; the key is read from the google_maps_key resource.
        String staticMapUrl = "https://maps.googleapis.com/maps/api/staticmap?" +
                "center=" + mFuelingStationSelected.getLatLng().latitude + "," + mFuelingStationSelected.getLatLng().longitude +
                "&size=690x460&" +
                "maptype=hybrid&" +
                "zoom=19&" +
                "key=" + googleMapKey + "&" +
                "channelId=IA";

        ImageView imgStaticMap = findViewById(R.id.img_map_static);
        Glide.with(this).load(staticMapUrl).into(imgStaticMap);
    }

    private void fillAdditionalInformation(){
        HashMap<String, String> additionalInformation = mFuelingStationSelected.getAdditionalInformation();
        // When the map is null or empty, the recycler gets no layout manager or adapter and stays
        // empty.
        if(additionalInformation != null && additionalInformation.size() > 0) {
            RecyclerView recyclerView = findViewById(R.id.recycler_additional_information);
            ElectricAdditionalInforAdapter adapter = new ElectricAdditionalInforAdapter(this, additionalInformation);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    private void buildNearByEventList() {
        // Search radius in miles, read from an integer resource.
        Integer distance = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds boundingBox = MapHelper.sharedInstance().getNearbyBoundingBoxFor(mFuelingStationSelected.getLatLng(), distance);
        // Nearby reports appear only when MapHelper returns a box and the inherited fragment was
        // actually built.
        if (boundingBox != null) {
            buildNearbyReportsFragment(boundingBox, mFuelingStationSelected.getId());

            if (mNearbyReportFragment != null) {
                // commitAllowingStateLoss lets the replace go through even after the activity's
                // state has been saved, where commit() would throw; the fragment change may then
                // be lost on restore.
                getSupportFragmentManager().beginTransaction().replace(R.id.nearby_event_report, mNearbyReportFragment).commitAllowingStateLoss();
            }

        }
    }

    public void zoomInButtonClick() {
        // The zoom change waits in the getMapAsync callback until the map is ready.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Zooms in one level with animation per tap; with gestures disabled, this and zoom
                // out are the only ways to change zoom.
                map.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });
    }

    public void zoomOutButtonClick() {
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Counterpart of zoomInButtonClick: zooms out one level per tap.
                map.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });
    }


}
