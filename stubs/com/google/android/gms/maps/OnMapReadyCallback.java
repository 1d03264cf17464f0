// Stand-in for Google Maps' OnMapReadyCallback: called on the main thread with the map once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
