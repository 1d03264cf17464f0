/*
 * Builds the text that TellMe speaks and the text it displays for one event report. When
 * `AppModuleConfigurator.includeDistanceAndDirectionAwayInTellMe` allows it, the text is route and
 * direction plus how far away and in which compass direction the feature lies from the user.
 * Otherwise it uses the report's location description. The distance is the feature's metre
 * distance times a multiplier from a string resource, converted to miles and rounded to the
 * nearest half mile. The bearing in degrees is mapped to one of sixteen compass resource strings.
 * Only the speech text is passed through `getEscapedStringForSpeech`; the display text is returned
 * as composed.
 */
package crc.oneapp.modules.tellme;

import android.content.Context;

import crc.apikit.geometries.GeoUtils;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.modules.tellme.regexes.SpeechRegexes;
import crc.oneapp.util.AppModuleConfigurator;

public class TellMeStringHelper {

	//////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////

    public static String getSpeechStringForEventMapFeatureAndReport(Context context, EventMapFeature item, EventReport report) {
        // Compose the speech string
        String speechString = "";
        // With distance enabled, a null route or direction is concatenated as the text
        // "null"; a null TellMe text is omitted.
        if (AppModuleConfigurator.includeDistanceAndDirectionAwayInTellMe(context)) {
            // The parts are joined with ". " separators, and the distance phrase comes from
            // `getStringForEventMapFeatureDistanceAndDirection`.
            speechString = report.getRouteDesignator() + report.getEventDirection(false) + ". " + getStringForEventMapFeatureDistanceAndDirection(context, item) + ". " + (report.getTellMeText() != null ? report.getTellMeText() : "");
        }
        else {
            // Speech should only use location description and ignore any distance from user location
            String location = "";
            if (report.getLocationDescription() != null) {
                location = report.getLocationDescription();
            }
            // A single newline separates location from text. A null description still leaves that
            // leading newline.
            speechString = location + "\n";
            if (report.getTellMeText() != null) {
                speechString += report.getTellMeText();
            }
        }

        // Both branches are escaped here, so callers get speech-ready text in either mode.
        return TellMeStringHelper.getEscapedStringForSpeech(context, speechString);
    }


    public static String getDisplayStringForEventMapFeatureAndReport(Context context, EventMapFeature item, EventReport report) {
        // Compose the display string
        String displayString = "";
        if (AppModuleConfigurator.includeDistanceAndDirectionAwayInTellMe(context)) {
            String eventDirection = report.getEventDirection(true);
            // A space is prefixed only for a non-empty direction, so an empty direction yields
            // "route - distance" with no doubled space.
            if (eventDirection.length() != 0) {
                eventDirection = " " + eventDirection;
            }

            String description = "";
            // Only the part before the first comma is kept: "Crash, left lane closed" displays as
            // "Crash". Text with no comma is kept whole, and an empty text stays empty.
            if (report.getTellMeText() != null) {
                // Only want the first part of the report description for display.
                description = report.getTellMeText().split(",")[0];
            }
            // A blank line ("\n\n") separates the heading from the description, unlike the single
            // newline used for speech.
            displayString = report.getRouteDesignator() + eventDirection + " - " + getStringForEventMapFeatureDistanceAndDirection(context, item)
                    + "\n\n" + description;
        }
        else {
            // Display should only use location description and
            // ignore distance from user location.
            String location = "";
            if (report.getLocationDescription() != null) {
                location = report.getLocationDescription();
            }
            displayString = location + "\n\n";
            if (report.getTellMeText() != null) {
                displayString += report.getTellMeText();
            }
        }
        return displayString;
    }


	//////////////////////////////////////////////////////////////////////
	// Private Methods
	//////////////////////////////////////////////////////////////////////

	private static String getStringForEventMapFeatureDistanceAndDirection(Context context, final EventMapFeature feature) {
        // `Double.valueOf` throws `NumberFormatException` if the resource text is not a number.
        double multiplier = Double.valueOf(context.getString(R.string.tellme_distance_multiplier_dbl));
		double miles = GeoUtils.getMilesFromMeters(feature.getDistanceFromUserLocation() * multiplier);
		// Doubling, rounding and halving gives half-mile steps: 1.3 miles becomes 2.6, rounds to 3
		// and halves to 1.5.
		double roundedMiles = (double)Math.round(miles * 2) / 2;	// Round to the nearest half mile.
		String directionString = getDirectionAsStringFromDegrees(context, feature.getDirectionFromUserLocation());

		// In the other branch, a trailing ".0" followed by whitespace is removed, so "3.0 miles"
		// becomes "3 miles" while "1.5 miles" is unchanged. A ".0" at the very end of the string
		// is kept.
		String distanceString;
		// Any distance from 0.75 up to just under 1.25 miles rounds to exactly 1 and takes the
		// one-mile wording.
		if (roundedMiles == 1) {
			// Use a special string just for 1 mile.
			distanceString = String.format(context.getString(R.string.tellme_distance_fmt_exact_one_mile), directionString);
		} else {
			// Use an exact distance string.
			distanceString = String.format(context.getString(R.string.tellme_distance_fmt_exact_other), roundedMiles, directionString);

			// Whole distances may be formatted with a trailing ".0"; strip it from the string.
			distanceString = distanceString.replaceAll("(\\d)\\.0(\\s)", "$1$2");
		}
		return distanceString;
	}


	private static String getDirectionAsStringFromDegrees(Context context, final double degrees) {
		String direction = "";
		// Falls back to north for values no range below matches
		int directionStringID = R.string.compass_n;

		// Each point covers a 22.5° sector centred on its heading, with north spanning both ends
		// of the circle: 100° gives east and 350° gives north. Exactly 348.75°, NaN and other
		// values that every test rejects reach no branch and keep the north default. Negative
		// values pass the first test and also give north.
		if (degrees < 11.25 || degrees > 348.75) {
			directionStringID = R.string.compass_n;
		}
		else if (degrees < 33.75) {
			directionStringID = R.string.compass_nne;
		}
		else if (degrees < 56.25) {
			directionStringID = R.string.compass_ne;
		}
		else if (degrees < 78.75) {
			directionStringID = R.string.compass_ene;
		}
		else if (degrees < 101.25) {
			directionStringID = R.string.compass_e;
		}
		else if (degrees < 123.75) {
			directionStringID = R.string.compass_ese;
		}
		else if (degrees < 146.25) {
			directionStringID = R.string.compass_se;
		}
		else if (degrees < 168.75) {
			directionStringID = R.string.compass_sse;
		}
		else if (degrees < 191.25) {
			directionStringID = R.string.compass_s;
		}
		else if (degrees < 213.75) {
			directionStringID = R.string.compass_ssw;
		}
		else if (degrees < 236.25) {
			directionStringID = R.string.compass_sw;
		}
		else if (degrees < 258.75) {
			directionStringID = R.string.compass_wsw;
		}
		else if (degrees < 281.25) {
			directionStringID = R.string.compass_w;
		}
		else if (degrees < 303.75) {
			directionStringID = R.string.compass_wnw;
		}
		else if (degrees < 326.25) {
			directionStringID = R.string.compass_nw;
		}
		else if (degrees < 348.75) {
			directionStringID = R.string.compass_nnw;
		}

		direction = context.getString(directionStringID);
		return direction;
	}


    /**
     * Delegates to the `SpeechRegexes` instance for this context.
     */
    public static String getEscapedStringForSpeech(final Context context, final String origString) {
        return SpeechRegexes.getInstance(context).escape(origString);
    }


}
