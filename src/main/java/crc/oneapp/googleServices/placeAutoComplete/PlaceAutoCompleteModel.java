/*
 * Carries one suggestion's place id and its description, and can travel between screens inside a
 * Parcel.
 */
package crc.oneapp.googleServices.placeAutoComplete;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place suggested for the text typed: its place id and the description shown.
 */
public class PlaceAutoCompleteModel implements Parcelable {
    private final String mPlaceId;
    private final String mDescription;

    public PlaceAutoCompleteModel(String placeId, String description) {
        mPlaceId = placeId;
        mDescription = description;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the same order that createFromParcel reads them; changing one
        // order without the other swaps the id and the description.
        dest.writeString(mPlaceId);
        dest.writeString(mDescription);
    }

    public static final Creator<PlaceAutoCompleteModel> CREATOR = new Creator<PlaceAutoCompleteModel>() {
        @Override
        public PlaceAutoCompleteModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes the place
            // id, matching the order of writeToParcel.
            return new PlaceAutoCompleteModel(in.readString(), in.readString());
        }

        @Override
        public PlaceAutoCompleteModel[] newArray(int size) {
            return new PlaceAutoCompleteModel[size];
        }
    };
}
