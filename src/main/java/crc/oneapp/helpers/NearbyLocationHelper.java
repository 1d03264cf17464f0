/*
 * Keeps one boolean in its own private preferences file, apart from the layer toggle's. It reads
 * false until first saved.
 */
package crc.oneapp.helpers;

import android.content.Context;

/**
 * Keeps whether the map shows what is near the user, so it opens there again.
 */
public class NearbyLocationHelper {

    private static final String PREFERENCES_FILENAME = "NearbyLocationPrefs";
    private static final String NEARBY_STATE_KEY = "nearbyState";

    public static void saveNearbyState(Context context, boolean isNearby) {
        // apply returns at once, and a read right after already sees the new value.
        context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE).edit()
                .putBoolean(NEARBY_STATE_KEY, isNearby).apply();
    }

    public static boolean readNearbyState(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE)
                .getBoolean(NEARBY_STATE_KEY, false);
    }
}
