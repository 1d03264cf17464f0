// Stand-in for Google Maps' Gap: an empty stretch of the given length in a stroke pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public Gap(float length) {
        super(Math.max(0, length));
    }
}
