/*
 * Exercises the account flows against a server seeded before each test with one account:
 * registration and login, profile edits and logout from AccountActivity, account deletion, and
 * password reset through a link. Screens reach the server asynchronously, so tests poll with await
 * for a visible change, such as a field error or a finishing screen, or for the server's stored
 * items. LoginHelper's stored login state and first name show what the app keeps locally. type and
 * changePassword fill TextInputLayout fields in activities and dialogs.
 */
package crc.oneapp.ui.publicAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static crc.oneapp.testing.ServerForTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.helpers.LoginHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * The seeded account's email; its password first-pass1 is what the login steps use.
     */
    private static final String EMAIL = "ann@mail.example";

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test starts with exactly this one account on the server.
        server = ServerForTests.start(context, Collections.singletonMap("accounts", "[{\"id\":1,\"email\":\"" + EMAIL
                + "\",\"password\":\"first-pass1\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"userType\":\"STANDARD\"}]"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registersThenLogsInRefusingAWrongPassword() throws Exception {
        // Tab 1 switches the screen to registration.
        Activity screen = Robolectric.buildActivity(AccountLoginAndRegistration.class).setup().get();
        ((TabLayout) screen.findViewById(R.id.account_tabs)).getTabAt(1).select();
        type(screen, R.id.firstName, "Bo");
        type(screen, R.id.lastName, "Ray");
        type(screen, R.id.email, "bo@mail.example");
        type(screen, R.id.password, "bopass1!");
        ((CheckBox) screen.findViewById(R.id.termsAndConditionsCheckbox)).setChecked(true);
        // The first continue sends the registration; the next step, with commercial_switch, only
        // appears once the server has answered.
        screen.findViewById(R.id.continueButton).performClick();
        await(() -> screen.findViewById(R.id.commercial_switch) != null);
        // The second continue leads to the summary showing first and last name joined by a space.
        screen.findViewById(R.id.continueButton).performClick();
        assertEquals("Bo Ray", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        screen.findViewById(R.id.doneButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Finishing registration leaves the new user logged in.
        assertTrue(LoginHelper.readLoginState(context));

        // Clears the login state so the next screen starts signed out.
        LoginHelper.saveLoginState(context, false);
        Activity login = Robolectric.buildActivity(AccountLoginAndRegistration.class).setup().get();
        // A wrong password sets the error_login message on the password field and keeps the user
        // logged out.
        logIn(login, "bo@mail.example", "wrongpass1!");
        TextInputLayout password = login.findViewById(R.id.password);
        await(() -> password.getError() != null);
        assertEquals(context.getString(R.string.error_login), password.getError().toString());
        assertFalse(LoginHelper.readLoginState(context));

        // The same screen is reused after the error; the right password finishes it with RESULT_OK
        // and stores the first name.
        logIn(login, "bo@mail.example", "bopass1!");
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Bo", LoginHelper.readFirstName(context));
    }

    @Test
    public void profileRefusesAWrongOldPasswordThenChangesNameAndPasswordAndLogoutClearsTheLogin() throws Exception {
        // Logs in through the UI first, so AccountActivity has an account to show.
        Activity login = Robolectric.buildActivity(AccountLoginAndRegistration.class).setup().get();
        logIn(login, EMAIL, "first-pass1");
        await(login::isFinishing);

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The seeded password is first-pass1, so first-pass2 is a wrong old password.
        changePassword(account, "first-pass2", "second-pass2");
        shadowOf(account).clickMenuItem(R.id.action_save);
        // The error appears on the oldPassword field of the latest dialog, and the user stays
        // logged in.
        await(() -> ((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.oldPassword)).getError() != null);
        TextInputLayout oldPassword = ShadowDialog.getLatestDialog().findViewById(R.id.oldPassword);
        assertEquals("The old password is wrong.", oldPassword.getError().toString());
        assertTrue(LoginHelper.readLoginState(context));

        // In both the name and the password dialogs the confirm button has the id deleteButton.
        account.findViewById(R.id.nameLayout).performClick();
        Dialog names = ShadowDialog.getLatestDialog();
        type(names, R.id.firstName, "Bea");
        type(names, R.id.lastName, "Lee");
        names.findViewById(R.id.deleteButton).performClick();
        changePassword(account, "first-pass1", "second-pass2");
        shadowOf(account).clickMenuItem(R.id.action_save);
        JsonObject stored = server.items("accounts").get(0);
        // Saving sends the new name and password; once the server holds the new password, the name
        // must be changed there, on screen and in LoginHelper.
        await(() -> "second-pass2".equals(stored.get("password").getAsString()));
        assertEquals("Bea", stored.get("firstName").getAsString());
        assertEquals("Bea Lee", ((TextView) account.findViewById(R.id.userName)).getText().toString());
        assertEquals("Bea", LoginHelper.readFirstName(context));

        account.findViewById(R.id.logoutButton).performClick();
        // Logout asks for confirmation; the click's work runs only after the main looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginHelper.readLoginState(context));
        assertTrue(account.isFinishing());
    }

    @Test
    public void deletesTheAccountOnlyWithItsPassword() throws Exception {
        Activity login = Robolectric.buildActivity(AccountLoginAndRegistration.class).setup().get();
        logIn(login, EMAIL, "first-pass1");
        await(login::isFinishing);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.deleteAccount).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A wrong password must leave the account on the server, with the error shown on the
        // password field.
        type(confirm, R.id.password, "not-it");
        confirm.findViewById(R.id.deleteButton).performClick();
        await(() -> ((TextInputLayout) ShadowDialog.getLatestDialog().findViewById(R.id.password)).getError() != null);
        assertEquals(1, server.items("accounts").size());

        // The latest dialog is used again, as that is where the error was shown.
        Dialog again = ShadowDialog.getLatestDialog();
        type(again, R.id.password, "first-pass1");
        again.findViewById(R.id.deleteButton).performClick();
        // A right password clears the local login, and the server no longer holds any account.
        await(() -> !LoginHelper.readLoginState(context));
        assertTrue(server.items("accounts").isEmpty());
    }

    @Test
    public void aPasswordResetWithTheRightCodeSetsTheNewPassword() throws Exception {
        Activity request = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(request, R.id.email, EMAIL);
        // Asking for a reset makes the server store a passwordResets item whose token is the code
        // that the link needs.
        request.findViewById(R.id.requestButton).performClick();
        await(() -> !server.items("passwordResets").isEmpty());
        String code = server.items("passwordResets").get(0).get("passwordResetToken").getAsString();

        // The link carries the URL-encoded email and the code; opening ForgotPasswordActivity with
        // it as an ACTION_VIEW intent shows the new-password form.
        Uri link = Uri.parse("crc.oneapp://password/reset?userId=" + Uri.encode(EMAIL) + "&resetCode=" + code);
        Activity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        type(reset, R.id.firstPassword, "newpass3!");
        type(reset, R.id.retype_password, "newpass3!");
        reset.findViewById(R.id.resetPasswordButton).performClick();
        JsonObject stored = server.items("accounts").get(0);
        await(() -> "newpass3!".equals(stored.get("password").getAsString()));
        // Once used, the reset item is removed from the server.
        assertTrue(server.items("passwordResets").isEmpty());
    }

    /**
     * Idles the main looper first, so work the screen posted during setup runs before the fields
     * are filled.
     */
    private void logIn(Activity login, String email, String password) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
    }

    private static void changePassword(AccountActivity account, String oldPassword, String newPassword) {
        account.findViewById(R.id.passwordLayout).performClick();
        Dialog passwords = ShadowDialog.getLatestDialog();
        type(passwords, R.id.oldPassword, oldPassword);
        type(passwords, R.id.newPassword, newPassword);
        type(passwords, R.id.confirmNewPassword, newPassword);
        passwords.findViewById(R.id.deleteButton).performClick();
    }

    /**
     * Two overloads are needed because Activity and Dialog share no supertype that declares
     * findViewById.
     */
    private static void type(Activity activity, int field, String text) {
        ((TextInputLayout) activity.findViewById(field)).getEditText().setText(text);
    }

    private static void type(Dialog dialog, int field, String text) {
        ((TextInputLayout) dialog.findViewById(field)).getEditText().setText(text);
    }

}
