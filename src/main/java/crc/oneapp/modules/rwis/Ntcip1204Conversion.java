/*
 * Each call parses the raw string, picks the pattern, upper-cases the units and branches on the
 * value type. A branch returns "" for its no-reading code, scales the raw integer to a base unit,
 * and multiplies by a fixed factor for the chosen unit, using the base unit for any other. There
 * is no state, and formatting uses Locale.US, so decimals always print with a dot.
 */
package crc.oneapp.modules.rwis;

import java.util.Locale;

/**
 * Turns raw NTCIP 1204 (environmental sensor station) readings into display values in the units
 * asked for. Each kind of value has its own encoding and its own code for "no reading", which
 * converts to an empty string; a raw value that is not a number is passed through.
 */
public class Ntcip1204Conversion {

    private static final String DEFAULT_FORMAT = "%.0f";
    /**
     * Sixteen points, 22.5 degrees apart, starting at north and going clockwise.
     */
    private static final String[] COMPASS_POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    /**
     * @param rawValue       the reading as the station sends it
     * @param ntcipValueType the kind of reading, for example ESS_TEMPERATURE
     * @param units          the units to show, for example F, MPH, MI, INHG or COMPASS
     * @param format         a java format for the number, "%.0f" when empty
     */
    public String convert(String rawValue, String ntcipValueType, String units, String format) {
        double raw;
        // rawValue, units and ntcipValueType must not be null. Only NumberFormatException is
        // caught, so text such as "n/a" comes back unchanged.
        try {
            raw = Double.parseDouble(rawValue.trim());
        } catch (NumberFormatException e) {
            return rawValue;
        }
        String pattern = (format == null || format.isEmpty()) ? DEFAULT_FORMAT : format;
        // Units match case-insensitively: "mph" and "MPH" both give miles per hour.
        String unit = units.toUpperCase(Locale.US);

        switch (ntcipValueType) {
            case "ESS_TEMPERATURE":
                // tenths of a degree Celsius
                if (raw == 1001) return "";
                double celsius = raw / 10.0;
                // Example: raw 215 is 21.5 °C. With F it becomes 21.5 × 9 / 5 + 32 = 70.7, printed
                // as "71" with the default pattern.
                return number(pattern, unit.equals("F") ? celsius * 9.0 / 5.0 + 32.0 : celsius);
            case "ESS_WIND_SPEED":
                // tenths of a metre per second
                if (raw == 65535) return "";
                double metresPerSecond = raw / 10.0;
                switch (unit) {
                    case "MPH":
                        // Raw 100 is 10 m/s, which gives "22" in MPH.
                        return number(pattern, metresPerSecond * 2.236936);
                    case "KPH":
                        return number(pattern, metresPerSecond * 3.6);
                    case "KNOTS":
                        return number(pattern, metresPerSecond * 1.943844);
                    default:
                        return number(pattern, metresPerSecond);
                }
            case "ESS_WIND_DIRECTION":
                // whole degrees from north, clockwise
                if (raw == 361) return "";
                if (unit.equals("COMPASS")) {
                    // Rounds to the nearest point. Raw 200 gives 8.89, rounded to 9, which is
                    // "SSW". Raw 350 rounds to 16, which the modulo wraps to "N".
                    return COMPASS_POINTS[(int) Math.round(raw / 22.5) % COMPASS_POINTS.length];
                }
                return number(pattern, raw);
            case "ESS_PERCENT":
                if (raw == 101) return "";
                return number(pattern, raw);
            case "ESS_VISIBILITY":
                // tenths of a metre
                if (raw == 1000001) return "";
                double metres = raw / 10.0;
                switch (unit) {
                    case "MI":
                        return number(pattern, metres / 1609.344);
                    case "FT":
                        return number(pattern, metres / 0.3048);
                    case "KM":
                        return number(pattern, metres / 1000.0);
                    default:
                        return number(pattern, metres);
                }
            case "ESS_PRESSURE":
                // tenths of a millibar
                if (raw == 65535) return "";
                double millibars = raw / 10.0;
                // Raw 10132 is 1013.2 mb, which with INHG and "%.2f" prints "29.92".
                return number(pattern, unit.equals("INHG") ? millibars * 0.0295300 : millibars);
            // Unknown types get no no-reading check and are formatted unscaled.
            default:
                return number(pattern, raw);
        }
    }

    private static String number(String pattern, double value) {
        return String.format(Locale.US, pattern, value);
    }
}
