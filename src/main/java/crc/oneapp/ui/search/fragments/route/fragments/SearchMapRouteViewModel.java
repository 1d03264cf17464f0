/*
 * Keeps the route tab's current location in a ViewModel so it survives configuration changes;
 * setValue must be called on the main thread.
 */
package crc.oneapp.ui.search.fragments.route.fragments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;

/**
 * The route tab's state: the current location, when known.
 */
public class SearchMapRouteViewModel extends ViewModel {

    private final MutableLiveData<LatLng> mCurrentLocation = new MutableLiveData<>();

    public void setCurrentLocation(LatLng currentLocation) {
        mCurrentLocation.setValue(currentLocation);
    }
}
