/*
 * An immutable pair of a place id and the destination text kept for it in the search history; both
 * are set once in the constructor.
 */
package crc.oneapp.database.history;

/**
 * A place searched for before.
 */
public class HistorySearchPlace {
    private final String mPlaceId;
    private final String mDestination;

    public HistorySearchPlace(String placeId, String destination) {
        mPlaceId = placeId;
        mDestination = destination;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public String getDestination() {
        return mDestination;
    }
}
