/*
 * Gson model of one reported value, kept as three strings. rawValue stays text, so parsing happens
 * where it is read, as StationReport does for air temperature.
 */
package crc.oneapp.modules.rwis.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One value a station reports for an ESS field, as the NTCIP 1204 object it comes from, the kind
 * of value and the raw reading.
 */
public class EssValue implements Parcelable {

    @SerializedName("ntcipField")
    private String m_ntcipField;
    @SerializedName("ntcipValueType")
    private String m_ntcipValueType;
    @SerializedName("rawValue")
    private String m_rawValue;

    /**
     * Package-private no-argument constructor for Gson. Outside this package, instances come only
     * from JSON or a Parcel.
     */
    EssValue() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; any of them may be null.
     */
    protected EssValue(Parcel in) {
        m_ntcipField = in.readString();
        m_ntcipValueType = in.readString();
        m_rawValue = in.readString();
    }

    public String getNtcipField() {
        return m_ntcipField;
    }

    public String getNtcipValueType() {
        return m_ntcipValueType;
    }

    public String getRawValue() {
        return m_rawValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_ntcipField);
        dest.writeString(m_ntcipValueType);
        dest.writeString(m_rawValue);
    }

    public static final Creator<EssValue> CREATOR = new Creator<EssValue>() {
        @Override
        public EssValue createFromParcel(Parcel in) {
            return new EssValue(in);
        }

        @Override
        public EssValue[] newArray(int size) {
            return new EssValue[size];
        }
    };
}
