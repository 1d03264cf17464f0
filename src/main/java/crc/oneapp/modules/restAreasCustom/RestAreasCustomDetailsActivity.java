package crc.oneapp.modules.restAreasCustom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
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
import crc.oneapp.models.customLayers.CustomLayerObject;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.restAreasCustom.model.RestAreasCustomLayerObject;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;

import java.util.ArrayList;

/**
 * Detail screen of one rest stop of the custom-layer feed: its title, description and fields, a
 * small map and the reports near it. The id comes as "selectedId"; the rest stops the map showed
 * are shared under this class's name.
 */
public class RestAreasCustomDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    public static final String SELECTED_ID_KEY = "selectedId";

    private RestAreasCustomLayerObject mRestArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);
        Object shared = SharedDataWrapper.getInstance().getData(getClass().getName());
        if (shared instanceof RestAreasCustomCollection) {
            mRestArea = ((RestAreasCustomCollection) shared).findItemById(getIntent().getStringExtra(SELECTED_ID_KEY));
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
        CustomLayerObject.Display display = mRestArea.getDisplay();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_rest_areas_custom);
        ((TextView) findViewById(R.id.tv_location)).setText(display.getTitle());
        ((TextView) findViewById(R.id.apptoolbar_title)).setText(display.getTitle());
        Glide.with(this).load(getString(R.string.tg_event_icon_api_base_url) + mRestArea.getMarker().getIcon())
                .into((ImageView) findViewById(R.id.img_icon));

        TextView customMessage = findViewById(R.id.custom_message);
        if (display.getDescriptions() != null && !display.getDescriptions().isEmpty()) {
            StringBuilder html = new StringBuilder();
            for (String description : display.getDescriptions()) {
                html.append(description).append("<p></p>");
            }
            customMessage.setText(Html.fromHtml(html.toString()));
        } else {
            customMessage.setVisibility(View.GONE);
        }

        if (display.getBorderColor() != null) {
            // "rgb(r g b)"
            String color = display.getBorderColor();
            String[] parts = color.substring(color.indexOf('(') + 1, color.indexOf(')')).split(" ");
            int rgb = Color.rgb(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            findViewById(R.id.view_toolbar_border).setBackgroundColor(rgb);
            findViewById(R.id.view_left_side_nearby_report).setBackgroundColor(rgb);
            ((CollapsingToolbarLayout) findViewById(R.id.toolbar_layout)).setContentScrim(new ColorDrawable(rgb));
        }

        ArrayList<RestAreaTopFields> topFields = new ArrayList<>();
        ArrayList<RestAreaTopFields> allFields = new ArrayList<>();
        if (display.getInfo() != null) {
            for (Info info : display.getInfo()) {
                if (info.getIsTopField()) {
                    topFields.add(info.getIcon() == null
                            ? new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), false)
                            : new RestAreaTopFields(info.getFieldName(), info.getIcon(), true));
                }
                allFields.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
            }
        }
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
        LatLngBounds bounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(mRestArea.getMarker().getPosition(), miles);
        if (bounds != null) {
            buildNearbyReportsFragment(bounds, mRestArea.getId());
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
        googleMap.addMarker(new MarkerOptions().position(mRestArea.getMarker().getPosition()).title(mRestArea.getDisplay().getTitle()));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mRestArea.getMarker().getPosition(), 15.0f));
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
