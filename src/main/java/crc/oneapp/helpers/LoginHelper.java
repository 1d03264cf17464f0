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

    public static int readAccountId(Context context) {
        PublicAccount account = account(context);
        return account == null ? 0 : account.getId();
    }

    public static String readAuthId(Context context) {
        PublicAccount account = account(context);
        return account == null || account.getAuthToken() == null ? null : account.getAuthToken().getId();
    }

    private static PublicAccount account(Context context) {
        return new PublicAccountsController(context).getPublicAccount();
    }
}
