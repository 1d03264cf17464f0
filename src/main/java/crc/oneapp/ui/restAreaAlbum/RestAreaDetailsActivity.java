package crc.oneapp.ui.restAreaAlbum;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.Common;

import java.util.ArrayList;

/**
 * Detail screen of one rest area: its name, state, parking and amenities, a small map and the
 * reports near it. The id comes as "selectedId"; the rest areas the map showed are shared under
 * this class's name.
 */
public class RestAreaDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    public static final String SELECTED_ID_KEY = "selectedId";

    private RestArea mRestArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);
        Object shared = SharedDataWrapper.getInstance().getData(getClass().getName());
        int selectedId = getIntent().getIntExtra(SELECTED_ID_KEY, -1);
        if (shared instanceof RestAreaCollection) {
            for (RestArea restArea : ((RestAreaCollection) shared).getAllModels()) {
                if (restArea.getId() == selectedId) {
                    mRestArea = restArea;
                }
            }
        }
        if (mRestArea == null) {
            finish();
            return;
        }
        setViews();
        buildMapFragment();
        buildNearByEventList();
    }

    private void setViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_rest_area);
        ((TextView) findViewById(R.id.tv_location)).setText(mRestArea.getTitle());
        ((TextView) findViewById(R.id.apptoolbar_title)).setText(mRestArea.getTitle());
        ((TextView) findViewById(R.id.custom_message)).setVisibility(View.GONE);
        Glide.with(this).load(getString(R.string.tg_event_icon_api_base) + "/" + mRestArea.getIconName(this))
                .into((ImageView) findViewById(R.id.img_icon));

        int color = Color.parseColor(Common.isThisIowa() || Common.isThisMinnesota()
                ? mRestArea.geTPIMSIconColor(this) : mRestArea.getColor(this));
        findViewById(R.id.view_toolbar_border).setBackgroundColor(color);
        findViewById(R.id.view_left_side_nearby_report).setBackgroundColor(color);
        ((CollapsingToolbarLayout) findViewById(R.id.toolbar_layout)).setContentScrim(new ColorDrawable(color));

        ArrayList<RestAreaTopFields> topFields = new ArrayList<>();
        topFields.add(new RestAreaTopFields(getString(R.string.rest_area_status),
                getString(mRestArea.isOpen() ? R.string.rest_area_open : R.string.rest_area_closed)));
        if (mRestArea.getTrustData() && mRestArea.getAvailableSpots() != null && mRestArea.getCapacity() != null) {
            topFields.add(new RestAreaTopFields(getString(R.string.rest_area_parking),
                    getString(R.string.rest_area_parking_value, mRestArea.getAvailableSpots(), mRestArea.getCapacity())));
        }
        ArrayList<RestAreaTopFields> allFields = new ArrayList<>();
        allFields.add(new RestAreaTopFields(getString(R.string.rest_area_route), mRestArea.getRouteDesignator()));
        if (mRestArea.getDotMiles() != null) {
            allFields.add(new RestAreaTopFields(getString(R.string.rest_area_mile), String.valueOf(mRestArea.getDotMiles())));
        }
        allFields.add(new RestAreaTopFields(getString(R.string.rest_area_nearby_city), mRestArea.getNearbyCity()));
        allFields.add(new RestAreaTopFields(getString(R.string.rest_area_amenities), TextUtils.join(", ", mRestArea.getAmenities())));
        ((RecyclerView) findViewById(R.id.topFieldsRecyclerView)).setAdapter(new TopFieldsAdapter(this, topFields));
        ((RecyclerView) findViewById(R.id.allDataFieldsRecyclerView)).setAdapter(new AllFieldsAdapter(this, allFields));

        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.apptoolbar_img_close).setOnClickListener(this);
        findViewById(R.id.map_zoom_in_btn).setOnClickListener(this);
        findViewById(R.id.map_zoom_out_btn).setOnClickListener(this);
    }

    private void buildMapFragment() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        mMapFragment.getMapAsync(this);
        mMapFragment.getView().setClickable(false);
    }

    private void buildNearByEventList() {
        Integer miles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds bounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(mRestArea.getPosition(), miles);
        if (bounds != null) {
            buildNearbyReportsFragment(bounds, String.valueOf(mRestArea.getId()));
            if (mNearbyReportFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,
                nightModeFlags == Configuration.UI_MODE_NIGHT_YES ? R.raw.map_style : R.raw.main_map_style));
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.addMarker(new MarkerOptions().position(mRestArea.getPosition()).title(mRestArea.getTitle()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mRestArea.getPosition(), 15.0f));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_close || viewId == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (viewId == R.id.map_zoom_in_btn) {
            mMapFragment.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.zoomIn()));
        } else if (viewId == R.id.map_zoom_out_btn) {
            mMapFragment.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.zoomOut()));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }
}
