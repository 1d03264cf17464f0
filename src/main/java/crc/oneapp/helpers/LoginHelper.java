package crc.oneapp.helpers;

import android.content.Context;

import crc.publicaccountskit.PublicAccountsController;
import crc.publicaccountskit.models.PublicAccount;

/**
 * The sign-in state of the user: a flag in the app's preferences, and the signed-in account kept
 * by the public-accounts kit.
 */
public class LoginHelper {

    private static final String PREFERENCES_NAME = "LoginPrefs";
    private static final String LOGIN_STATE_KEY = "loggedIn";

    public static boolean readLoginState(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(LOGIN_STATE_KEY, false);
    }

    public static void saveLoginState(Context context, boolean loggedIn) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(LOGIN_STATE_KEY, loggedIn).apply();
    }

    /**
     * Keeps the account that signed in, or forgets it when given null.
     */
    public static void saveAccountDetails(Context context, PublicAccount account) {
        new PublicAccountsController(context).setPublicAccount(account);
    }

    /**
     * @return the signed-in account's id, 0 when nobody is signed in
     */
    public static int readAccountId(Context context) {
        PublicAccount account = new PublicAccountsController(context).getPublicAccount();
        return account == null ? 0 : account.getId();
    }

    /**
     * @return the signed-in account's authentication token id, null when nobody is signed in
     */
    public static String readAuthId(Context context) {
        PublicAccount account = new PublicAccountsController(context).getPublicAccount();
        return account == null || account.getAuthToken() == null ? null : account.getAuthToken().getId();
    }
}
