/*
 * Holds the values shown for the current search or route: a title, a search type, start and end
 * addresses, the chosen place, and the route's duration and distance. Values are set one at a time
 * through the setters, and clear puts everything back to the empty state between searches.
 */
package crc.oneapp.models.SearchMap;

import crc.oneapp.googleServices.direction.models.Distance;
import crc.oneapp.googleServices.direction.models.Duration;
import crc.oneapp.modules.searching.OverLaySearchResult;

public class TitleSearchModel {
    private Duration mDuration;
    private Distance mDistance;
    private OverLaySearchResult.SEARCH_TYPE mType;
    private String mTitle;
    private String mStartAddress;
    private String mEndAddress;
    private String mSelectedPlace;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public OverLaySearchResult.SEARCH_TYPE getType() {
        return mType;
    }

    public void setType(OverLaySearchResult.SEARCH_TYPE mType) {
        this.mType = mType;
    }

    public Duration getDuration() {
        return mDuration;
    }

    public void setDuration(Duration mDuration) {
        this.mDuration = mDuration;
    }

    public String getStartAddress() {
        return mStartAddress;
    }

    public void setStartAddress(String mStartAddress) {
        this.mStartAddress = mStartAddress;
    }

    public String getEndAddress() {
        return mEndAddress;
    }

    public void setEndAddress(String mEndAddress) {
        this.mEndAddress = mEndAddress;
    }

    public String getSelectedPlace() {
        return mSelectedPlace;
    }

    public void setSelectedPlace(String mSelectedPlace) {
        this.mSelectedPlace = mSelectedPlace;
    }

    public Distance getDistance() {
        return mDistance;
    }

    public void setDistance(Distance distance) {
        this.mDistance = distance;
    }

    /**
     * Resets every field for reuse. The type goes to NONE rather than null, so code that reads
     * getType after a clear gets a value it can compare or switch on without a null check.
     */
    public void clear() {
        mTitle = null;
        mType = OverLaySearchResult.SEARCH_TYPE.NONE;
        mDuration = null;
        mDistance = null;
        mStartAddress = null;
        mEndAddress = null;
        mSelectedPlace = null;
    }
}
