/*
 * Puts ProfileFragment into the content view on first creation. The email, name, password and
 * delete-account requests from its dialogs are forwarded, through
 * UserInformationPreferenceListener, to whatever fragment sits in that container.
 */
package crc.oneapp.ui.publicAccount;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import crc.oneapp.interfaces.UserInformationPreferenceListener;

/**
 * The signed-in user's account: hosts ProfileFragment and hands the changes made in its dialogs on
 * to it.
 */
public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ProfileFragment()).commitNow();
        }
    }

    public void makeEmailUpdateChange(String email) {
        profile().makeLocalEmailChange(email);
    }

    public void makeNameUpdate(String firstName, String lastName) {
        profile().makeLocalNameUpdate(firstName, lastName);
    }

    public void makeUpdatePasswordAPI(String currentPassword, String changedPassword) {
        profile().makeLocalPasswordChange(currentPassword, changedPassword);
    }

    public void deleteAccount(String password) {
        profile().deleteAccountWithPassword(password);
    }

    private UserInformationPreferenceListener profile() {
        // The fragment in the content container must implement UserInformationPreferenceListener,
        // or this cast throws.
        return (UserInformationPreferenceListener) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
