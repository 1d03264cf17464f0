/*
 * Holds one roadway search result that Gson fills from the JSON fields name and fips, and joins
 * the two into a single lookup key.
 */
package crc.oneapp.ui.search.fragments.roadway.model;

import com.google.gson.annotations.SerializedName;

/**
 * A roadway that can be searched: its name and the FIPS code of the state it is in.
 */
public class RoadwayModel {
    @SerializedName("name")
    private String mName;
    @SerializedName("fips")
    private int mFips;

    public String getName() {
        return mName;
    }

    public int getFips() {
        return mFips;
    }

    /**
     * The key of the roadway's shape on the locations server.
     */
    public String getNameWithFips() {
        // For example, name "I-25" with fips 8 gives "I-25_8".
        return mName + "_" + mFips;
    }
}
