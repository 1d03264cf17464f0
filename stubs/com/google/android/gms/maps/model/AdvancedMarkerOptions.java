// Stand-in for Google Maps' AdvancedMarkerOptions: marker options of a kind the app never makes. It is here because
// android-maps-utils' MarkerManager.Collection has an addMarker overload for it, which hands it on as MarkerOptions.
package com.google.android.gms.maps.model;

/**
 * Adds nothing to MarkerOptions here.
 */
public class AdvancedMarkerOptions extends MarkerOptions {
}
