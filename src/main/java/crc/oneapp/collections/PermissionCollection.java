/*
 * Lazily created shared holder for permission state objects. The location permission is built with
 * the instance and rebuilt by its getter if it was set to null; the read-media-image permission is
 * built on first request.
 */
package crc.oneapp.collections;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.modules.permission.LocationPermission;
import crc.oneapp.modules.permission.ReadMediaImagePermission;

public class PermissionCollection {
    private static PermissionCollection instance;
    private  LocationPermission locationPermission = new LocationPermission();
    private ReadMediaImagePermission readMediaImagePermission;

    public static PermissionCollection getSharedInstance () {
        if(instance == null){
            instance = new PermissionCollection();
        }
        return instance;
    }

    public LocationPermission getLocationPermission() {
        if(locationPermission == null){
            locationPermission = new LocationPermission();
        }
        return locationPermission;
    }

    public void setLocationPermission(LocationPermission locationPermission) {
        this.locationPermission = locationPermission;
    }

    /**
     * These three setters use the field directly without the getter's null check, so they need a
     * non-null location permission.
     */
    public void setEnableLocationPermission(Boolean enable){
        this.locationPermission.setEnable(enable);
    }

    public void setCurrentLocationPermission(LatLng currentLocation){
        this.locationPermission.setCurrentLocation(currentLocation);
    }

    public void setStateLocationPermission(LatLng currentLocation){
        this.locationPermission.setStateLocation(currentLocation);
    }

    public ReadMediaImagePermission getReadMediaImagePermission() {
        if(readMediaImagePermission == null) {
            readMediaImagePermission = new ReadMediaImagePermission();
        }
        return readMediaImagePermission;
    }

}
