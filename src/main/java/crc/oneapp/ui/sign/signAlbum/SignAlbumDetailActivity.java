package crc.oneapp.ui.sign.signAlbum;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.ui.album.AlbumActivity;

/**
 * Detail screen of one sign or posted bridge: its name and place, its message pages, a small map
 * and the reports near it. The sign id comes as "signSelected", the sign from the road sign
 * collection the map shares.
 */
public class SignAlbumDetailActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    public static final String SIGN_SELECTED_KEY = "signSelected";

    private RoadSign mRoadSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_album_detail);
        RoadSignCollection roadSignCollection =
                (RoadSignCollection) SharedDataWrapper.getInstance().getData(RoadSignCollection.class.getName());
        if (roadSignCollection != null) {
            mRoadSign = roadSignCollection.getSignWithId(getIntent().getStringExtra(SIGN_SELECTED_KEY));
        }
        if (mRoadSign == null) {
            finish();
            return;
        }
        setViews();
        buildMapFragment();
        buildNearByEventList();
    }

    private void setViews() {
        boolean postedBridge = "POSTED_BRIDGE_WEIGHT_LIMIT".equals(mRoadSign.getSignType());
        String title = getString(postedBridge ? R.string.title_posted_bridge : R.string.title_sign);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.apptoolbar_title)).setText(title);
        String name = mRoadSign.getRouteId() != null ? mRoadSign.getRouteId() + ": " + mRoadSign.getName() : mRoadSign.getName();
        ((TextView) findViewById(R.id.tv_location)).setText(name);
        ((TextView) findViewById(R.id.tv_description)).setText(postedBridge ? mRoadSign.getNearestTown() : mRoadSign.getDescription());
        Glide.with(this).load(getString(R.string.tg_event_icon_api_base) + "/" + mRoadSign.getIconName(this))
                .into((android.widget.ImageView) findViewById(R.id.img_icon));

        RecyclerView messages = findViewById(R.id.recycler_sign_messages);
        messages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        messages.setAdapter(new SignMessageAdapter(this, mRoadSign, null));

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
        LatLngBounds bounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(mRoadSign.getLatLng(), miles);
        if (bounds != null) {
            buildNearbyReportsFragment(bounds, mRoadSign.getId());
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
        googleMap.addMarker(new MarkerOptions().position(mRoadSign.getLatLng()).title(mRoadSign.getName()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mRoadSign.getLatLng(), 15.0f));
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
