/*
 * Stores one boolean in its own private preferences file. Reads made before any save return false,
 * so the commercial toggle starts off.
 */
package crc.oneapp.helpers;

import android.content.Context;

/**
 * Keeps the state of the layer chooser's commercial vehicle toggle.
 */
public class LayerFilterHelper {

    private static final String PREFERENCES_FILENAME = "LayerFilterPrefs";
    private static final String COMMERCIAL_TOGGLE_KEY = "commercialToggle";

    public static void saveToggleState(Context context, boolean isOn) {
        // apply returns at once and the new value is readable immediately, while the disk write
        // finishes later.
        context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE).edit()
                .putBoolean(COMMERCIAL_TOGGLE_KEY, isOn).apply();
    }

    public static boolean getToggleState(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE)
                .getBoolean(COMMERCIAL_TOGGLE_KEY, false);
    }
}
