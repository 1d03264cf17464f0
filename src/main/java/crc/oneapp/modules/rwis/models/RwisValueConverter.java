/*
 * Turns RWIS sensor readings into display text, and picks map icons and colors for weather
 * stations. convertValueForEssNtcipField takes a field's first value and looks up the field's
 * display definition by name. It then dispatches on the definition's data type to private helpers
 * for enumeration, NTCIP, range and date conversion, and appends units. Other public methods map
 * an IA surface sensor value to its enumeration text, and map a StationReport's temperature,
 * freezing, data and alert state to drawable or color resources, or to a "#RRGGBB" string. The
 * class keeps no state beyond a log tag, so its methods can be called in any order.
 */
package crc.oneapp.modules.rwis.models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import crc.oneapp.R;
import crc.oneapp.modules.rwis.Ntcip1204Conversion;
import crc.oneapp.modules.rwis.collections.RwisDisplayFieldCollection;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;

public class RwisValueConverter {
    private static final String LOG_TAG = "RwisValueConverter";


    /**
     * Returns the value, one space, then the units. When the field has no values or no display
     * definition, the value stays "ERROR" and the result is "ERROR " after the null-units step
     * below.
     */
    public String convertValueForEssNtcipField(EssField field,
                                               RwisDisplayFieldCollection displayFieldCollection,
                                               Context context)
    {
        EssValue intruderValue = null;
        String fieldValue = "ERROR";
        String fieldUnits = "";
        String extraSpace = " ";

        // Only the first entry of the value list is converted; a null or empty list leaves
        // intruderValue null and takes the error-logging branch.
        if (field.getFieldValues() != null && field.getFieldValues().size() > 0) {
            intruderValue = field.getFieldValues().get(0);
        }

        if (intruderValue != null) {
            RwisDisplayField rwisDisplayField = displayFieldCollection.findRwisFieldDisplayWithName(field.getName());
            if (rwisDisplayField != null) {
                switch (rwisDisplayField.getDataType()) {
                    case ENUMERATION:
                        fieldValue = convertEssValueWithEnumeration(intruderValue, rwisDisplayField);
                        break;

                    case NTCIP_VALUE:
                    case WIND_DIRECTION:


                        // Temperatures in a Fahrenheit-configured app go through NTCIP conversion
                        // only when Common.isThisIndiana() is true. Otherwise the raw string is
                        // shown with no units. WIND_DIRECTION values pass through this same check.
                        if (("ESS_TEMPERATURE".equals(intruderValue.getNtcipValueType())) &&
                                (AppModuleConfigurator.getSharedInstance().getTemperaturesReportedInFahrenheit(context))) {

                            if (Common.isThisIndiana()) {
                                fieldValue = convertEssNtcipValue(intruderValue, rwisDisplayField);
                                // The conversion itself is given getUnits, while the text appended
                                // to the output is getUnitsDisplay.
                                fieldUnits = rwisDisplayField.getUnitsDisplay();
                            } else {
                                fieldValue = (intruderValue.getRawValue() != null) ? intruderValue.getRawValue() : "";
                                fieldUnits = "";
                            }

                        } else {
                            fieldValue = convertEssNtcipValue(intruderValue, rwisDisplayField);
                            fieldUnits = rwisDisplayField.getUnitsDisplay();
                        }
                        break;

                    case RANGE:
                        fieldValue = convertEssValueWithRange(intruderValue, rwisDisplayField);
                        break;

                    case DATE:
                        fieldValue = convertEssValueWithDate(intruderValue,  context);
                        break;

                    default:
                        // Any other data type shows the raw value unchanged with the definition's
                        // getUnits rather than its display units.
                        fieldValue = intruderValue.getRawValue();
                        fieldUnits = rwisDisplayField.getUnits();
                        break;
                }
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to find display field for " + field.getName());
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "No raw value for data field " + field.getName());
        }

        // Null units become empty so the word "null" is never appended. The separator space is
        // still added, so a value with no units reads like "Dry ".
        fieldUnits = (fieldUnits != null) ? fieldUnits : "";

        return fieldValue + extraSpace + fieldUnits;
    }



    /**
     * Null raw value, value type and units are replaced with empty strings before being passed,
     * with the display format, to Ntcip1204Conversion. The input and result are logged at info
     * level.
     */
    private String convertEssNtcipValue(EssValue essValue, RwisDisplayField displayField) {
        String itemType = "";
        String fieldUnits = "";

        String rawValue = (essValue.getRawValue() != null) ? essValue.getRawValue() : "";
        itemType = (essValue.getNtcipValueType() != null) ? essValue.getNtcipValueType() : "";
        fieldUnits = (displayField.getUnits() != null) ? displayField.getUnits() : "";

        Ntcip1204Conversion conversion = new Ntcip1204Conversion();
        String convertedValue = conversion.convert(rawValue, itemType, fieldUnits, displayField.getFormat());
        CrcLogger.LOG_INFO(LOG_TAG,
                "Raw Value(" + rawValue + "), valueType(" + itemType + ") units(" + fieldUnits + ") format(" + displayField.getFormat() + ") = " + convertedValue);

        return convertedValue;
    }


    /**
     * Looks up the display definition by the value's NTCIP field name. Enumeration text is
     * returned only when that definition is IA_SURFACE_SITUATION; every other case returns "".
     */
    public String convertEssValueWithIASensor(EssValue iaSensorValue, RwisDisplayFieldCollection displayFieldCollection) {
        String fieldValue = null;

        RwisDisplayField iaSensorField = displayFieldCollection.findRwisFieldDisplayWithName(iaSensorValue.getNtcipField());

        if (iaSensorField != null) {
            if (iaSensorField.getFieldName().equals("IA_SURFACE_SITUATION")) {
                // Iterate through the enumerations, looking for a value that matches the raw sensor value

                for (int i = 0; (i < iaSensorField.getEnumerations().size()) && (fieldValue == null); i++) {
                    // The loop condition stops at the first enumeration whose value equals the raw
                    // string exactly, because fieldValue is then non-null.
                    RwisEnumeration enumeration = iaSensorField.getEnumerations().get(i);

                    if (enumeration.getValue().equals(iaSensorValue.getRawValue())) {
                        fieldValue = enumeration.getDisplay();
                    }
                }
            }
        }

        if (fieldValue == null) {
            fieldValue = "";
        }

        return fieldValue;
    }


    /**
     * Returns the display value of the first range that contains the raw integer, or "" when no
     * range matches, the range list is null, or the raw value is null.
     */
    private String convertEssValueWithRange(EssValue essValue, RwisDisplayField displayField) {
        ArrayList<RwisFieldRange> dataRanges;
        String fieldValue = null;

        if (displayField.getRange() != null) {
            dataRanges = displayField.getRange();
        } else {
            dataRanges = new ArrayList<RwisFieldRange>(0);
        }


        if (essValue.getRawValue() != null) {
            // Integer.valueOf throws NumberFormatException for a non-integer raw string, and
            // nothing here catches it.
            Integer rawValue = Integer.valueOf(essValue.getRawValue());

            // Iterate through each range and see if the raw value falls within the range
            for (int i = 0; (i < dataRanges.size()) && (fieldValue == null); i++) {
                // Each bound is optional, so a range with no bounds set matches every value.
                Boolean valueInRange = true;    // assume this value is in the range

                RwisFieldRange range = dataRanges.get(i);

                // The exclusive minimum is checked only when the inclusive one is absent or
                // passes. Example with minInclusive 0 and maxExclusive 10: a raw value of 0
                // matches, and 10 fails because 10 >= 10.
                if ((range.getMinInclusive() != null) && (rawValue < range.getMinInclusive())) {
                    valueInRange = false;
                } else if ((range.getMinExclusive() != null) && (rawValue <= range.getMinExclusive())) {
                    valueInRange = false;
                }

                // The maximum bounds follow the same pattern: maxExclusive is checked only when
                // maxInclusive is absent or passes.
                if ((range.getMaxInclusive() != null) && (rawValue > range.getMaxInclusive())) {
                    valueInRange = false;
                } else if ((range.getMaxExclusive() != null) && (rawValue >= range.getMaxExclusive())) {
                    valueInRange = false;
                }

                if (valueInRange) {
                    fieldValue = range.getDisplayValue();
                }
            }
        }

        // If no range was found above, set the value to empty string
        if (fieldValue == null) {
            fieldValue = "";
        }

        return fieldValue;
    }


    /**
     * Parses the raw value as a long and formats it in the time zone taken from the
     * events_origintimezone string resource. A null raw value gives "", and Long.parseLong throws
     * on non-numeric text.
     */
    private String convertEssValueWithDate(EssValue essValue, Context context) {
        String rawDateValue = null;
        String originTimeZone = "";

        originTimeZone = context.getString(R.string.events_origintimezone);

        if (essValue.getRawValue() != null) {
            long rawDate = Long.parseLong(essValue.getRawValue());
            rawDateValue = Common.getStringForDate(rawDate, originTimeZone);
        } else {
            rawDateValue = "";
        }

        return rawDateValue;
    }


    /**
     * Returns the display text of the first enumeration whose value equals the raw string, using
     * case-sensitive equals. It returns "" when there is no match or the enumeration list is null.
     */
    private String convertEssValueWithEnumeration(EssValue essValue,
                                                  RwisDisplayField displayField)
    {
        ArrayList<RwisEnumeration> enumarations = null;
        String fieldValue = null;

        enumarations = displayField.getEnumerations();

        if (enumarations != null) {
            for (int i = 0; (i < displayField.getEnumerations().size()) && (fieldValue == null); i++) {
                RwisEnumeration enumeration = displayField.getEnumerations().get(i);

                if (enumeration.getValue().equals(essValue.getRawValue())) {
                    fieldValue = enumeration.getDisplay();
                }
            }
        }

        if (fieldValue == null) {
            fieldValue = "";
        }

        return fieldValue;
    }


    /**
     * Valid temperature data is checked first. Below freezing selects a freeze icon, with an alert
     * variant when there are alerts. Above freezing switches to the alert icon only when there are
     * alerts, otherwise it keeps the no-temperature default. Data without a valid temperature
     * keeps the default unless there are alerts. With no data at all, the no-data icon is used
     * regardless of alerts.
     */
    public int iconResourceIdForStation(Context context, StationReport station) {
        int resourceId = R.drawable.rwis_station_no_temperature;
        boolean hasAlerts = station.stationHasAlerts();

        if (station.stationHasValidTemperatureData()) {
            if (station.isStationBelowFreezing(context)) {
                if (hasAlerts) {
                    resourceId = R.drawable.rwis_station_alert_freeze;
                } else {
                    resourceId = R.drawable.rwis_station_freeze;
                }
            } else if (hasAlerts) {
                resourceId = R.drawable.rwis_alert_fill_solid;
            }
        } else if (station.stationHasData()) {
            if (hasAlerts) {
                resourceId = R.drawable.rwis_station_no_temperature_has_alerts;
            }
        } else {
            resourceId = R.drawable.rwis_station_no_data;
        }

        return resourceId;
    }


    /**
     * Follows the same decision tree as iconResourceIdForStation, but picks camera drawables.
     */
    public int iconResourceIdForStationCamera(Context context, StationReport station) {
        int resourceId = R.drawable.rwis_camera_station_no_temperature;
        boolean hasAlerts = station.stationHasAlerts();

        if (station.stationHasValidTemperatureData()) {
            if (station.isStationBelowFreezing(context)) {
                if (hasAlerts) {
                    resourceId = R.drawable.rwis_camera_no_temperature_has_alerts;
                } else {
                    resourceId = R.drawable.rwis_camera_station_alert_freeze;
                }
            } else if (hasAlerts) {
                resourceId = R.drawable.rwis_camera_no_temperature_has_alerts;
            }
        } else if (station.stationHasData()) {
            if (hasAlerts) {
                resourceId = R.drawable.rwis_camera_no_temperature_has_alerts;
            }
        } else {
            resourceId = R.drawable.rwis_camera_station_no_data;
        }

        return resourceId;
    }


    /**
     * Depends only on alerts: the alert color when there are any, gray otherwise.
     */
    public int colorResourceIdForAlertStation(StationReport station) {
        int resourceId;

        if (station.stationHasAlerts()) {
            resourceId = R.color.rwis_alert_color;
        } else {
            resourceId = R.color.rwis_all_data_fields_gray;
        }

        return resourceId;
    }


    /**
     * Each branch strips the alpha byte with 0x00ffffff and formats six uppercase hex digits, so
     * an opaque 0xFF3366CC becomes "#3366CC". For a station with data, the alert color wins. The
     * below-freezing color appears only without alerts, and the no-data color only when the
     * station has no data.
     */
    public String colorForAlertStation(Context context, StationReport station) {
        String result = "";
        int color;

        if (station.stationHasValidTemperatureData()) {
            if (station.isStationBelowFreezing(context)) {
                if (station.stationHasAlerts()) {
                    color = ContextCompat.getColor(context, R.color.rwis_alert_color) & 0x00ffffff;
                    result = String.format("#%06X", color);
                } else {
                    color = ContextCompat.getColor(context, R.color.rwis_below_freezing) & 0x00ffffff;
                    result = String.format("#%06X", color);
                }
            } else {
                if (station.stationHasAlerts()) {
                    color = ContextCompat.getColor(context, R.color.rwis_alert_color) & 0x00ffffff;
                    result = String.format("#%06X", color);
                } else {
                    color = ContextCompat.getColor(context, R.color.rwis_all_data_fields_gray) & 0x00ffffff;
                    result = String.format("#%06X", color);
                }
            }
        } else if (station.stationHasData()) {
            if (station.stationHasAlerts()) {
                color = ContextCompat.getColor(context, R.color.rwis_alert_color) & 0x00ffffff;
                result = String.format("#%06X", color);
            } else {
                color = ContextCompat.getColor(context, R.color.rwis_all_data_fields_gray) & 0x00ffffff;
                result = String.format("#%06X", color);
            }
        } else {
            color = ContextCompat.getColor(context, R.color.rwis_no_data_fields) & 0x00ffffff;
            result = String.format("#%06X", color);
        }

        return result;
    }

    /**
     * Ignores alerts entirely and defaults to the no-data color. The freezing check runs before
     * the valid-temperature check, so isStationBelowFreezing is called even when its result is not
     * used.
     */
    public int colorResourceIdForNotAlertStation(Context context, StationReport station) {
        int resourceId = R.color.rwis_no_data_fields;
        final boolean belowFreezing = station.isStationBelowFreezing(context);

        if (station.stationHasValidTemperatureData()) {
            if (belowFreezing) {
                resourceId = R.color.rwis_below_freezing;
            } else {
                resourceId = R.color.rwis_all_data_fields_gray;
            }
        }

        return resourceId;
    }
}
