// Stand-in for the maker's crc.apikit TGLatLngRect: a bounding rectangle as the server sends it.
package crc.apikit.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TGLatLngRect implements Parcelable {

    @SerializedName("minLat")
    private double m_minLat;
    @SerializedName("minLon")
    private double m_minLon;
    @SerializedName("maxLat")
    private double m_maxLat;
    @SerializedName("maxLon")
    private double m_maxLon;

    public TGLatLngRect() {
    }

    private TGLatLngRect(Parcel in) {
        m_minLat = in.readDouble();
        m_minLon = in.readDouble();
        m_maxLat = in.readDouble();
        m_maxLon = in.readDouble();
    }

    public static final Creator<TGLatLngRect> CREATOR = new Creator<TGLatLngRect>() {
        @Override
        public TGLatLngRect createFromParcel(Parcel source) {
            return new TGLatLngRect(source);
        }

        @Override
        public TGLatLngRect[] newArray(int size) {
            return new TGLatLngRect[size];
        }
    };

    public double getMinLat() {
        return m_minLat;
    }

    public double getMinLon() {
        return m_minLon;
    }

    public double getMaxLat() {
        return m_maxLat;
    }

    public double getMaxLon() {
        return m_maxLon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(m_minLat);
        dest.writeDouble(m_minLon);
        dest.writeDouble(m_maxLat);
        dest.writeDouble(m_maxLon);
    }
}
