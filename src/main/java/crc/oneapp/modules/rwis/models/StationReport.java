/*
 * After Gson builds a report, call filterStationData with loaded display fields so the field list
 * holds only shown fields carrying display text. It replaces the list and cannot be undone. The
 * temperature checks scan the field values for the raw air-temperature reading. The whole report,
 * nearby cameras included, moves between screens as a Parcelable in one fixed field order.
 */
package crc.oneapp.modules.rwis.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import crc.oneapp.R;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.rwis.collections.RwisDisplayFieldCollection;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest report of one weather station: where it stands, its alerts and its ESS fields, which
 * filterStationData narrows to the fields that have a display field and turns into display text.
 */
public class StationReport implements Parcelable {

    /**
     * The NTCIP 1204 air temperature; its raw value is in tenths of a degree Celsius, 1001 when the
     * sensor has none.
     */
    private static final String AIR_TEMPERATURE_FIELD = "essAirTemperature";
    /**
     * The raw no-reading code, compared with the parsed integer before any temperature test.
     */
    private static final int NTCIP_TEMPERATURE_ERROR = 1001;
    private static final int FREEZING_FAHRENHEIT = 32;

    @SerializedName("stationId")
    private int m_stationId;
    @SerializedName("stationIdentifier")
    private String m_stationIdentifier;
    @SerializedName("name")
    private String m_name;
    @SerializedName("routeDesignator")
    private String m_routeDesignator;
    @SerializedName("distanceWeight")
    private Double m_distanceWeight;
    @SerializedName("lastUpdated")
    private Long m_lastUpdated;
    /**
     * Defaults give a freshly made report a location, alert list and field list before any JSON
     * fills them.
     */
    @SerializedName("location")
    private RwisLocation m_location = new RwisLocation();
    @SerializedName("alerts")
    private ArrayList<String> m_alerts = new ArrayList<>();
    @SerializedName("stationData")
    private ArrayList<EssField> m_stationReportDataList = new ArrayList<>();

    /**
     * Not in the JSON; stays null until setNearbyCameras is called.
     */
    private ArrayList<Camera> m_nearbyCameras;

    public StationReport() {
    }

    /**
     * Field order must match writeToParcel exactly. Boxed values use readValue so nulls survive.
     */
    protected StationReport(Parcel in) {
        m_stationId = in.readInt();
        m_stationIdentifier = in.readString();
        m_name = in.readString();
        m_routeDesignator = in.readString();
        m_distanceWeight = (Double) in.readValue(Double.class.getClassLoader());
        m_lastUpdated = (Long) in.readValue(Long.class.getClassLoader());
        m_location = in.readParcelable(RwisLocation.class.getClassLoader());
        m_alerts = in.createStringArrayList();
        m_stationReportDataList = in.createTypedArrayList(EssField.CREATOR);
        m_nearbyCameras = in.createTypedArrayList(Camera.CREATOR);
    }

    public int getStationId() {
        return m_stationId;
    }

    public String getStationIdentifier() {
        return m_stationIdentifier;
    }

    public String getName() {
        return m_name;
    }

    public String getRouteDesignator() {
        return m_routeDesignator;
    }

    public Double getDistanceWeight() {
        return m_distanceWeight;
    }

    public RwisLocation getLocation() {
        return m_location;
    }

    public ArrayList<EssField> getStationReportDataList() {
        return m_stationReportDataList;
    }

    public ArrayList<Camera> getNearbyCameras() {
        return m_nearbyCameras;
    }

    public void setNearbyCameras(List<Camera> nearbyCameras) {
        // Stores a copy, so later changes to the caller's list do not reach the report; null stays
        // null.
        m_nearbyCameras = nearbyCameras == null ? null : new ArrayList<>(nearbyCameras);
    }

    /**
     * Keeps the fields that have a display field, each with its display name and display text.
     */
    public void filterStationData(RwisDisplayFieldCollection displayFields, RwisValueConverter converter, Context context) {
        // Builds a new list instead of removing in place. Fields with no display field of the same
        // name are dropped, so an empty displayFields drops every field.
        ArrayList<EssField> shownFields = new ArrayList<>();
        for (EssField field : m_stationReportDataList) {
            RwisDisplayField displayField = displayFields.findRwisFieldDisplayWithName(field.getName());
            if (displayField != null) {
                // The display text comes from the converter, which gets the field and the whole
                // display-field collection.
                field.setDisplay(displayField.getDisplayName(),
                        converter.convertValueForEssNtcipField(field, displayFields, context),
                        displayField.isTopField());
                shownFields.add(field);
            }
        }
        // Replacing the list means a later call filters the already filtered fields.
        m_stationReportDataList = shownFields;
    }

    public boolean stationHasAlerts() {
        return m_alerts != null && m_alerts.size() > 0;
    }

    public boolean stationHasData() {
        return m_stationReportDataList != null && m_stationReportDataList.size() > 0;
    }

    public boolean stationHasValidTemperatureData() {
        // Example: a raw "-25" is valid. "1001", a missing reading, or a non-integer such as
        // "21.5" is not.
        Integer temperature = airTemperature();
        return temperature != null && temperature != NTCIP_TEMPERATURE_ERROR;
    }

    /**
     * Below 0 °C, or below 32 where temperatures are reported in Fahrenheit; false without a
     * reading.
     */
    public boolean isStationBelowFreezing(Context context) {
        Integer temperature = airTemperature();
        // Example: with Celsius, raw -5 is below 0 and gives true. With the Fahrenheit setting,
        // raw 31 is below 32 and gives true, while raw 32 does not.
        if (temperature == null || temperature == NTCIP_TEMPERATURE_ERROR) {
            return false;
        }
        if (AppModuleConfigurator.getSharedInstance().getTemperaturesReportedInFahrenheit(context)) {
            return temperature < FREEZING_FAHRENHEIT;
        }
        return temperature < 0;
    }

    public String getLastUpdateText(Context context) {
        // A report without a lastUpdated time shows no text at all.
        if (m_lastUpdated == null) {
            return "";
        }
        // The time is formatted in the zone named by the events_origintimezone string resource and
        // placed into the rwis_last_updated text.
        return context.getString(R.string.rwis_last_updated,
                Common.getStringForDate(m_lastUpdated, context.getString(R.string.events_origintimezone)));
    }

    /**
     * The raw air temperature, null when the station reports none or it is not a whole number.
     */
    private Integer airTemperature() {
        // The list can be null, as when the JSON gives stationData as null.
        if (m_stationReportDataList == null) {
            return null;
        }
        for (EssField field : m_stationReportDataList) {
            for (EssValue value : field.getFieldValues()) {
                // The first value whose ntcipField is essAirTemperature and whose raw value is
                // non-null decides the result. One that is not a whole number gives null without
                // checking later values.
                if (AIR_TEMPERATURE_FIELD.equals(value.getNtcipField()) && value.getRawValue() != null) {
                    try {
                        return Integer.valueOf(value.getRawValue().trim());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_stationId);
        dest.writeString(m_stationIdentifier);
        dest.writeString(m_name);
        dest.writeString(m_routeDesignator);
        dest.writeValue(m_distanceWeight);
        dest.writeValue(m_lastUpdated);
        dest.writeParcelable(m_location, flags);
        dest.writeStringList(m_alerts);
        dest.writeTypedList(m_stationReportDataList);
        // writeTypedList writes a marker for a null list, and createTypedArrayList turns it back
        // into null, so unset nearby cameras stay null after the round trip.
        dest.writeTypedList(m_nearbyCameras);
    }

    public static final Creator<StationReport> CREATOR = new Creator<StationReport>() {
        @Override
        public StationReport createFromParcel(Parcel in) {
            return new StationReport(in);
        }

        @Override
        public StationReport[] newArray(int size) {
            return new StationReport[size];
        }
    };
}
