/*
 * Holds the parsed geocoding answer: the status string that GoogleGeocodingCollection checks for
 * "OK" and the list of places found.
 */
package crc.oneapp.googleServices.geocoding.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the geocoding service: the places found for a point, nearest first.
 */
public class GoogleGeocoding {
    @SerializedName("status")
    private String mStatus;
    @SerializedName("results")
    private List<Result> mResults = new ArrayList<>();

    public String getStatus() {
        return mStatus;
    }

    public List<Result> getResults() {
        return mResults;
    }
}
