/*
 * Reads the two required string arguments of the new password screen from a navigation bundle and
 * holds them unchanged. fromBundle refuses a bundle that lacks either one, so the getters never
 * return null.
 */
package crc.oneapp.ui.publicAccount.forgotPasswordFlow;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The arguments of the new password screen: the user and the reset code of the reset e-mail.
 */
public class NewPasswordFragmentArgs {

    private final String userId;
    private final String resetCode;

    private NewPasswordFragmentArgs(String userId, String resetCode) {
        this.userId = userId;
        this.resetCode = resetCode;
    }

    @NonNull
    public static NewPasswordFragmentArgs fromBundle(@NonNull Bundle bundle) {
        bundle.setClassLoader(NewPasswordFragmentArgs.class.getClassLoader());
        // Both names are checked before the object is built. For example, a bundle with userId but
        // no resetCode throws, naming resetCode.
        for (String name : new String[]{"userId", "resetCode"}) {
            if (bundle.getString(name) == null) {
                throw new IllegalArgumentException("Required argument \"" + name + "\" is missing and does not have an android:defaultValue");
            }
        }
        return new NewPasswordFragmentArgs(bundle.getString("userId"), bundle.getString("resetCode"));
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    public String getResetCode() {
        return resetCode;
    }
}
