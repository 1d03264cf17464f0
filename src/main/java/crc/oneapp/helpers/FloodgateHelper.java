/*
 * Stores a list of floodgate ids as a comma-separated string in private preferences, and parses it
 * back into integers.
 */
package crc.oneapp.helpers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ids of the floodgate messages that the user has closed or opened.
 */
public class FloodgateHelper {

    private static final String PREFERENCES_NAME = "FloodgatePrefs";
    private static final String SAVED_IDS_KEY = "savedFloodgateIds";

    /**
     * @return a list the caller may change; empty when none were saved
     */
    public static List<Integer> getSavedFloodgateIds(Context context) {
        String saved = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(SAVED_IDS_KEY, "");
        List<Integer> ids = new ArrayList<>();
        // A saved "3,7," splits into "3" and "7"; the empty check also covers the "" default, and
        // a part that is not a number would throw NumberFormatException.
        for (String id : saved.split(",")) {
            if (!id.isEmpty()) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    public static void saveLowFloodgateIds(Context context, List<Integer> ids) {
        StringBuilder saved = new StringBuilder();
        for (Integer id : ids) {
            // Every id gets a trailing comma, so [3, 7] is saved as "3,7,", and an empty list as
            // "".
            saved.append(id).append(',');
        }
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(SAVED_IDS_KEY, saved.toString()).apply();
    }
}
