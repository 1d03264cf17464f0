/*
 * Builds a Google API client for location services in onCreate, connects it in onStart and
 * disconnects it in onStop. Subclasses should therefore rely on getLocationClient being connected
 * only between those two calls.
 */
package crc.oneapp.ui.root;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Base of the activities that use the device's location: keeps a location client connected while
 * the activity is started.
 */
public abstract class LocationClientActivity extends AppCompatActivity {
    private GoogleApiClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLocationClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnecting before super.onStop mirrors connecting after super.onStart.
        mLocationClient.disconnect();
        super.onStop();
    }

    public GoogleApiClient getLocationClient() {
        return mLocationClient;
    }
}
