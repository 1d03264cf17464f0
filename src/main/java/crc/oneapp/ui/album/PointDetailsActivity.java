/*
 * Shows a still map centred on one point, with a list of reports near that point, for subclasses
 * that supply the point. A subclass sets its content view and then calls showPoint. showPoint
 * stores the position and title, wires the four buttons, asks for the map and places the
 * nearby-report fragment. When the map arrives, onMapReady draws the marker from the stored
 * fields, so those fields must be set before getMapAsync is called. Gestures are off, so the zoom
 * buttons are the only way to change the view.
 */
package crc.oneapp.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;

/**
 * Detail screen of one item at one point: close and zoom buttons, a small still map with the item's
 * marker and the reports near it. Going back hands RESULT_OK back.
 */
public abstract class PointDetailsActivity extends AlbumActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Read in onMapReady, which can only run after showPoint has set it.
     */
    private LatLng mPosition;
    private String mTitle;

    /**
     * Sets up the buttons, the map and the nearby reports for the item; called once its views are set.
     */
    protected void showPoint(LatLng position, String title, String id) {
        mPosition = position;
        mTitle = title;
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.apptoolbar_img_close).setOnClickListener(this);
        findViewById(R.id.map_zoom_in_btn).setOnClickListener(this);
        findViewById(R.id.map_zoom_out_btn).setOnClickListener(this);

        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        mMapFragment.getMapAsync(this);
        // The map view takes no taps, so it stays a still picture inside the page.
        mMapFragment.getView().setClickable(false);

        Integer miles = getResources().getInteger(R.integer.distance_search_nearby_report_list_in_miles);
        LatLngBounds bounds = MapHelper.sharedInstance().getNearbyBoundingBoxFor(position, miles);
        // With no bounding box, the nearby-report list is never built and its container stays
        // empty.
        if (bounds != null) {
            buildNearbyReportsFragment(bounds, id);
            if (mNearbyReportFragment != null) {
                // The transaction goes through even if the activity's state was already saved,
                // instead of throwing.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.nearby_event_report, mNearbyReportFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The mask keeps only the night bits, so the dark style is used only when night mode is
        // on.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,
                nightModeFlags == Configuration.UI_MODE_NIGHT_YES ? R.raw.map_style : R.raw.main_map_style));
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(false);
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.addMarker(new MarkerOptions().position(mPosition).title(mTitle));
        // Zoom level 15 gives a close, street-level view around the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition, 15.0f));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_close || viewId == R.id.apptoolbar_img_close) {
            onBackPressed();
        } else if (viewId == R.id.map_zoom_in_btn) {
            // getMapAsync hands back the map that is already loaded, so each tap zooms one
            // animated step.
            mMapFragment.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.zoomIn()));
        } else if (viewId == R.id.map_zoom_out_btn) {
            mMapFragment.getMapAsync(map -> map.animateCamera(CameraUpdateFactory.zoomOut()));
        }
    }

    @Override
    public void onBackPressed() {
        // Whichever close button or system back is used, an empty Intent goes back with RESULT_OK.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }
}
