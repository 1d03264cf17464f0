/*
 * Opens the preference file that holds the tokens, private to the app.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's authentication tokens, kept in the app's private preferences.
 */
public class AuthenticationTokens {

    private static final String PREFERENCES_NAME = "AuthenticationTokens";

    private final SharedPreferences preferences;

    public AuthenticationTokens(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void deleteTokens() {
        // Removes every key in this preference file. apply writes to disk in the background, but
        // reads see the change at once.
        preferences.edit().clear().apply();
    }
}
