/*
 * Gson model of one ESS field with its values, plus three display properties that are not read
 * from JSON and stay unset until setDisplay fills them. Instances travel between screens as
 * Parcelables, writing and reading every field in one fixed order.
 */
package crc.oneapp.modules.rwis.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One ESS field of a station report with its values. Its display name, display text and place
 * among the top fields come from the matching display field when the report is filtered.
 */
public class EssField implements Parcelable {

    @SerializedName("name")
    private String m_name;
    /**
     * Starts empty, so a freshly made field has a list to loop over.
     */
    @SerializedName("fieldValues")
    private ArrayList<EssValue> m_fieldValues = new ArrayList<>();

    /**
     * These are null, null and false until StationReport.filterStationData calls setDisplay.
     */
    private String m_displayName;
    private String m_convertedDisplayValue;
    private boolean m_topField;

    EssField() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one without the other misreads
     * every later field.
     */
    protected EssField(Parcel in) {
        m_name = in.readString();
        m_fieldValues = in.createTypedArrayList(EssValue.CREATOR);
        m_displayName = in.readString();
        m_convertedDisplayValue = in.readString();
        m_topField = in.readInt() == 1;
    }

    public String getName() {
        return m_name;
    }

    public List<EssValue> getFieldValues() {
        return m_fieldValues;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    public String getConvertedDisplayValue() {
        return m_convertedDisplayValue;
    }

    public boolean isTopField() {
        return m_topField;
    }

    /**
     * Package-private, so only code in the models package, such as StationReport, can set the
     * display properties.
     */
    void setDisplay(String displayName, String convertedDisplayValue, boolean topField) {
        m_displayName = displayName;
        m_convertedDisplayValue = convertedDisplayValue;
        m_topField = topField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_name);
        dest.writeTypedList(m_fieldValues);
        dest.writeString(m_displayName);
        dest.writeString(m_convertedDisplayValue);
        // The boolean goes over as 1 or 0 and is read back by comparing with 1.
        dest.writeInt(m_topField ? 1 : 0);
    }

    public static final Creator<EssField> CREATOR = new Creator<EssField>() {
        @Override
        public EssField createFromParcel(Parcel in) {
            return new EssField(in);
        }

        @Override
        public EssField[] newArray(int size) {
            return new EssField[size];
        }
    };
}
