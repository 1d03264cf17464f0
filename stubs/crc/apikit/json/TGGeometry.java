// Stand-in for the maker's crc.apikit TGGeometry: the geometry of a route shape; the code only
// creates it and passes it through a Parcel.
package crc.apikit.json;

import android.os.Parcel;
import android.os.Parcelable;

public class TGGeometry implements Parcelable {

    public TGGeometry() {
    }

    public static final Creator<TGGeometry> CREATOR = new Creator<TGGeometry>() {
        @Override
        public TGGeometry createFromParcel(Parcel source) {
            return new TGGeometry();
        }

        @Override
        public TGGeometry[] newArray(int size) {
            return new TGGeometry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
