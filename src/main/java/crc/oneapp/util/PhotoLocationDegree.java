/*
 * Reads a photo's GPS latitude and longitude from its EXIF data once, at construction, and keeps
 * them with a flag telling whether the tags were found.
 */
package crc.oneapp.util;

import android.media.ExifInterface;

/**
 * Where a photo was taken, from its EXIF GPS tags, in decimal degrees.
 */
public class PhotoLocationDegree {

    private final float[] mLatLong = new float[2];
    private final boolean mValid;

    public PhotoLocationDegree(ExifInterface exifInterface) {
        // getLatLong fills the array with latitude then longitude and returns false when the tags
        // are missing.
        mValid = exifInterface.getLatLong(mLatLong);
    }

    /**
     * False when the photo has no GPS position.
     */
    public boolean isValid() {
        return mValid;
    }

    /**
     * "latitude, longitude".
     */
    @Override
    public String toString() {
        return mLatLong[0] + ", " + mLatLong[1];
    }
}
