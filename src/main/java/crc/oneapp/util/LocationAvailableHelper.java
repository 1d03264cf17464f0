/*
 * Tells whether location is switched on in the device settings through LocationManagerCompat; a
 * missing location service counts as off instead of causing a null dereference.
 */
package crc.oneapp.util;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * Whether the device's location services are switched on.
 */
public class LocationAvailableHelper {

    public static boolean areLocationServicesAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
