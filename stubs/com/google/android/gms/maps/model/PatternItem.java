// Stand-in for Google Maps' PatternItem: one element of a dashed stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {

    /** Length of the element in pixels (0 for a dot). */
    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
