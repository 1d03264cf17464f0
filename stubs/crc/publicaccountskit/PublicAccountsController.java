// Stand-in for the maker's crc.publicaccountskit PublicAccountsController: keeps the signed-in
// account on the device and checks e-mail addresses.
package crc.publicaccountskit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.google.gson.Gson;

import crc.publicaccountskit.models.PublicAccount;

public class PublicAccountsController {

    private static final String PREFERENCES_NAME = "crc.publicaccountskit";
    private static final String ACCOUNT_KEY = "publicAccount";

    private final SharedPreferences m_preferences;

    public PublicAccountsController(Context context) {
        m_preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the signed-in account, or null when nobody is signed in
     */
    public PublicAccount getPublicAccount() {
        String json = m_preferences.getString(ACCOUNT_KEY, null);
        return json == null ? null : new Gson().fromJson(json, PublicAccount.class);
    }

    /**
     * Keeps the account that signed in, or forgets it when given null.
     */
    public void setPublicAccount(PublicAccount account) {
        m_preferences.edit().putString(ACCOUNT_KEY, account == null ? null : new Gson().toJson(account)).apply();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
