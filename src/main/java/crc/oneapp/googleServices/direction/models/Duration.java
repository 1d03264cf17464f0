/*
 * Holds either a duration parsed from the answer, with the server's text, or a sum of seconds
 * built here.
 */
package crc.oneapp.googleServices.direction.models;

import com.google.gson.annotations.SerializedName;

/**
 * A duration of the directions answer: the value in seconds and the text shown for it.
 */
public class Duration {
    @SerializedName("text")
    private String mText;
    @SerializedName("value")
    private long mValue;

    public Duration(long seconds) {
        mValue = seconds;
        // Rounded to whole minutes: 3725 s is 62.08 min, so 62, giving "2 mins" and then "1 hour 2
        // mins"; 30 s rounds to 1, giving "1 min".
        long minutes = Math.round(seconds / 60.0);
        String text = (minutes % 60) + ((minutes % 60) == 1 ? " min" : " mins");
        if (minutes >= 60) {
            text = (minutes / 60) + ((minutes / 60) == 1 ? " hour " : " hours ") + text;
        }
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public long getValue() {
        return mValue;
    }
}
