/*
 * Reads and writes the signed-in account through PublicAccountsController, building a new
 * controller on every call. Being signed in means an account is stored. When none is, each reader
 * returns null, or 0 for the id.
 */
package crc.oneapp.helpers;

import android.content.Context;

import crc.publicaccountskit.PublicAccountsController;
import crc.publicaccountskit.models.PublicAccount;

/**
 * The signed-in public account of this device, as the accounts kit keeps it.
 */
public class LoginHelper {

    public static boolean readLoginState(Context context) {
        return account(context) != null;
    }

    /**
     * The login state is whether an account is kept: false forgets it; true keeps the one saved
     * with saveAccountDetails.
     */
    public static void saveLoginState(Context context, boolean loggedIn) {
        if (!loggedIn) {
            saveAccountDetails(context, null);
        }
    }

    /**
     * Keeps the signed-in account (with its auth token), or forgets it when given null.
     */
    public static void saveAccountDetails(Context context, PublicAccount account) {
        new PublicAccountsController(context).setPublicAccount(account);
    }

    public static int readAccountId(Context context) {
        PublicAccount account = account(context);
        return account == null ? 0 : account.getId();
    }

    public static String readAuthId(Context context) {
        PublicAccount account = account(context);
        // Returns null both when nobody is signed in and when the stored account lacks an auth
        // token, so a signed-in user can still yield null.
        return account == null || account.getAuthToken() == null ? null : account.getAuthToken().getId();
    }

    public static String readAccountEmail(Context context) {
        PublicAccount account = account(context);
        return account == null ? null : account.getEmail();
    }

    public static String readFirstName(Context context) {
        PublicAccount account = account(context);
        return account == null ? null : account.getFirstName();
    }

    public static String readLastName(Context context) {
        PublicAccount account = account(context);
        return account == null ? null : account.getLastName();
    }

    /**
     * Fetches afresh on every call rather than caching, so reading several fields asks the kit
     * several times.
     */
    private static PublicAccount account(Context context) {
        return new PublicAccountsController(context).getPublicAccount();
    }
}
