/*
 * Opens a map on the passed-in place and keeps mLocationSelected and mAddressSelected in step with
 * the map centre each time the camera stops, moving a single marker there. The select button
 * builds a Place from those two fields and returns it; until a location exists, a tap does
 * nothing. The address shown is the passed-in one or, once it has been replaced, the centre's
 * coordinates.
 */
package crc.oneapp.ui.rockfall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.R;

import java.util.Locale;

/**
 * Lets the user choose the place of a rock fall: the centre of the map, marked, starting at the
 * place already chosen (LOCATION_SELECTED_KEY, ADDRESS_SELECTED_KEY). Returns RESULT_OK with the
 * chosen place as a Place in PLACE_SELECTED_KEY.
 */
public class RockFallSelectLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    public static final String LOCATION_SELECTED_KEY = "LocationSelectedKey";
    public static final String ADDRESS_SELECTED_KEY = "AddressSelectedKey";
    public static final String PLACE_SELECTED_KEY = "RockFallSelectLocationKey";
    private static final float LOCATION_ZOOM = 15f;

    /**
     * Null when no location was passed in and the camera has not yet settled.
     */
    private LatLng mLocationSelected;
    private String mAddressSelected;
    /**
     * Created on the first camera idle and moved after that, so the map holds only one marker.
     */
    private Marker mMarker;
    private TextView mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rock_fall_select_location);

        mLocationSelected = getIntent().getParcelableExtra(LOCATION_SELECTED_KEY);
        mAddressSelected = getIntent().getStringExtra(ADDRESS_SELECTED_KEY);
        mAddress = findViewById(R.id.tv_address);
        mAddress.setText(mAddressSelected);

        Button select = findViewById(R.id.btn_select_location);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no location there is nothing to return, so the tap is ignored and the
                // screen stays open.
                if (mLocationSelected == null) {
                    return;
                }
                Place place = Place.builder().setLatLng(mLocationSelected).setAddress(mAddressSelected).build();
                // Place is Parcelable, which putExtra needs in order to carry it back.
                setResult(Activity.RESULT_OK, new Intent().putExtra(PLACE_SELECTED_KEY, place));
                finish();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Without a passed-in location, the camera keeps its default view.
        if (mLocationSelected != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocationSelected, LOCATION_ZOOM));
        }
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng centre = map.getCameraPosition().target;
                // The place passed in keeps its own name until the map is moved off it.
                if (!centre.equals(mLocationSelected) || mAddressSelected == null) {
                    // This branch is also reached with a null address, so coordinates are written
                    // even when the centre sits on the passed-in location.
                    mLocationSelected = centre;
                    // Locale.US keeps a dot as the decimal mark. For example, a centre of
                    // 39.7392358, -104.990251 shows as 39.73924, -104.99025.
                    mAddressSelected = String.format(Locale.US, "%.5f, %.5f", centre.latitude, centre.longitude);
                    mAddress.setText(mAddressSelected);
                }
                if (mMarker == null) {
                    mMarker = map.addMarker(new MarkerOptions().position(centre));
                } else {
                    mMarker.setPosition(centre);
                }
            }
        });
    }
}
