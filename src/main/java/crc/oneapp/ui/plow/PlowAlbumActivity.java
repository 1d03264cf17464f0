/*
 * Builds the plow from the intent's id, registers this activity as its listener and starts the
 * fetch in onCreate. On success it fills the text views and, once the map is ready, adds a marker
 * and centres the camera. On failure it shows a dialog and flags a refresh, which onBackPressed
 * returns as the result. The listener is removed in onDestroy.
 */
package crc.oneapp.ui.plow;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import crc.oneapp.R;
import crc.oneapp.apikit.FetchableService;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.util.Common;

/**
 * Detail screen of one snowplow (PLOW_SELECTED_ID): its title, where it is, and a map of that
 * place. When the plow can no longer be fetched, the result asks the map to refetch the plows
 * (PLOW_REFRESH_REQUESTED).
 */
public class PlowAlbumActivity extends AppCompatActivity implements FetchableService.FetchableServiceListener {

    public static final String PLOW_SELECTED_ID = "PlowSelectedId";
    public static final String PLOW_REFRESH_REQUESTED = "PlowRefreshRequested";

    protected Snowplow mSnowplow;
    /**
     * This flag is set only by a failed fetch and is returned with every result, so the caller can
     * tell whether to refetch.
     */
    private boolean mRefreshRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plow_album);
        findViewById(R.id.img_close).setOnClickListener(v -> onBackPressed());

        // The plow starts with only its id; its data arrives through onFetchableUpdate.
        mSnowplow = new Snowplow(getIntent().getStringExtra(PLOW_SELECTED_ID));
        mSnowplow.addListener(this);
        mSnowplow.fetch(this);
    }

    @Override
    public void onFetchableUpdate(FetchableService sender, Object data) {
        ((TextView) findViewById(R.id.tv_title)).setText(mSnowplow.getTitle(this));
        ((TextView) findViewById(R.id.tv_location)).setText(mSnowplow.getLocationDescription());
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        // The map may not be ready yet, so the marker and the camera move happen in the callback,
        // at zoom level 15 around the plow.
        mapFragment.getMapAsync(googleMap -> {
            googleMap.addMarker(new MarkerOptions().position(mSnowplow.getLocation()).title(mSnowplow.getTitle(this)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mSnowplow.getLocation(), 15));
        });
    }

    @Override
    public void onFetchableFailure(FetchableService service, int errorCode) {
        mRefreshRequested = true;
        Common.showDialogFailed(this, "Unable to fetch snowplow", "The snowplow is no longer reporting (error " + errorCode + ").");
    }

    @Override
    protected void onDestroy() {
        // Detaching here stops later fetch results from reaching a destroyed activity.
        mSnowplow.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(PLOW_REFRESH_REQUESTED, mRefreshRequested);
        // The result code is always RESULT_OK; only the extra tells the caller whether to refresh.
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
