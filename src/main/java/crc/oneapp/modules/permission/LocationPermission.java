/*
 * Holds location state for the app: whether location permission is granted, the device's last GPS
 * fix, and a separately set state location. hasLocationPermission is the call that refreshes
 * currentLocation, so the no-argument getCurrentLocation returns whatever the most recent check
 * stored.
 */
package crc.oneapp.modules.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

public class LocationPermission {
    /**
     * Only read and written through its accessors; nothing in this class derives it from the
     * permission check.
     */
    private Boolean enable = false;

    private LatLng currentLocation = null;
    private LatLng stateLocation = null;

    public Boolean getEnable() {
        return enable;
    }
    /**
     * True only when both fine and coarse location are granted; as a side effect it refreshes
     * currentLocation, or sets it to null when either permission is missing.
     */
    public boolean hasLocationPermission(Context context) {
        boolean result = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;

        if (result) {
            currentLocation = getCurrentLocation(context);
        } else {
            currentLocation = null;
        }

        return result;
    }

    /**
     * Reads only the GPS provider's last known fix and never requests a new one, so it returns
     * null when GPS is disabled or no fix has been recorded yet.
     */
    public LatLng getCurrentLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location =
                    locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                LatLng result = new LatLng(latitude, longitude);
                return result;
            }
        }

        return null;
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public LatLng getStateLocation() {
        return stateLocation;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }
    public void setStateLocation(LatLng stateLocation) {
        this.stateLocation = stateLocation;
    }
}
