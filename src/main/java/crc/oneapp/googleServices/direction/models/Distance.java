/*
 * Holds either a distance parsed from the answer, whose text is the server's, or a sum built here
 * in meters.
 */
package crc.oneapp.googleServices.direction.models;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A distance of the directions answer: the value in meters and the text shown for it.
 */
public class Distance {
    private static final double METERS_PER_MILE = 1609.344;

    @SerializedName("text")
    private String mText;
    @SerializedName("value")
    private long mValue;

    public Distance(long meters) {
        mValue = meters;
        // For example 5000 m / 1609.344 = 3.107, shown as "3.1 mi"; Locale.US keeps the decimal
        // point whatever the device locale is.
        mText = String.format(Locale.US, "%.1f mi", meters / METERS_PER_MILE);
    }

    public String getText() {
        return mText;
    }

    public long getValue() {
        return mValue;
    }
}
