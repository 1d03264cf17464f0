package crc.oneapp.helpers;

import android.content.Context;

/**
 * Whether the map shows what is near the user: kept in the preferences, so the map opens on the
 * user's location while it is on.
 */
public class NearbyLocationHelper {

    private static final String PREFERENCES_NAME = "NearbyLocationPrefs";
    private static final String NEARBY_STATE = "nearbyState";

    public static void saveNearbyState(Context context, boolean nearby) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(NEARBY_STATE, nearby).apply();
    }

    public static boolean readNearbyState(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(NEARBY_STATE, false);
    }
}
