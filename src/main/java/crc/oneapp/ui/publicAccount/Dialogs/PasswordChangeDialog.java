/*
 * Shows a dialog with old, new and confirm password fields and sends the old and new passwords to
 * AccountActivity.makeUpdatePasswordAPI. On Confirm, the new password is first checked for
 * emptiness and strength, and only then compared with the confirmation. Because the ||
 * short-circuits, a weak new password skips the match check. The old password field is not checked
 * here, and the one-argument setErrorMessage writes to it.
 */
package crc.oneapp.ui.publicAccount.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.publicAccount.AccountActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordChangeDialog extends Dialog {

    private TextInputLayout oldPassword, newPassword, confirmNewPassword;
    private AccountActivity accountActivity;

    public PasswordChangeDialog(AccountActivity accountActivity) {
        super(accountActivity);
        this.accountActivity = accountActivity;
    }

    private TextView cancelButton, confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);

        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.deleteButton);
        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        confirmNewPassword = findViewById(R.id.confirmNewPassword);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Sends the trimmed old and new passwords once the new password is valid and matches
        // the confirmation field.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValidPassword(newPassword, true) || !matchPassword(newPassword, confirmNewPassword)) {
                    return;
                }
                accountActivity.makeUpdatePasswordAPI(oldPassword.getEditText().getText().toString().trim(), newPassword.getEditText().getText().toString().trim());
            }
        });
    }

    /**
     * Compares the trimmed texts, so surrounding spaces never cause a mismatch. A match clears the
     * errors on both fields; a mismatch puts the message on the confirmation field only.
     */
    private boolean matchPassword(TextInputLayout password, TextInputLayout confirmPassword){
        if (password.getEditText().getText().toString().trim().equals(confirmPassword.getEditText().getText().toString().trim())){
            password.setError(null);
            confirmPassword.setError(null);
            return true;
        }
        setErrorMessage("Password does not match", confirmPassword);
        return false;
    }


    /**
     * Empty trimmed input fails first. With checkValidation true, the strength rule from
     * isPasswordValid also applies; with false, any non-empty input passes. Every passing path
     * clears the field's error.
     */
    private boolean isValidPassword(TextInputLayout password, Boolean checkValidation){
        String input=password.getEditText().getText().toString().trim();
        if( input
                .isEmpty()){
            setErrorMessage("Password can not be empty", password);
            return false;
        }
        if(checkValidation) {
            if (!isPasswordValid(input)) {
                setErrorMessage("Password must be at least 7 characters and contain a number and a special character", password);
                return false;
            }
            password.setError(null);
            return true;
        }
        password.setError(null);//clear old error
        return true;
    }

    public void setErrorMessage(String message, TextInputLayout editText){
        editText.setError(message);
    }

    /**
     * Targets the old password field, which this dialog never validates itself.
     */
    public void setErrorMessage(String message){
        oldPassword.setError(message);
    }

    /**
     * The lookaheads require one digit and one character that is not a letter, digit or
     * underscore, and the whole trimmed string must be 7 to 100 allowed characters, so an
     * underscore is never accepted. For example, "abc123!" passes with 7 characters, "abcdefg1"
     * fails because it has no symbol, and "abc_12!" fails because of the underscore.
     */
    private boolean isPasswordValid(String password){
        //at least 7 chars + 1 number + special char
        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*\\W)[a-zA-Z0-9\\W]{7,100}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.find();
    }


}
