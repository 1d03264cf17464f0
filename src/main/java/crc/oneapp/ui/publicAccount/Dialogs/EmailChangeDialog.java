/*
 * Shows a dialog with a single email field: Cancel closes it, and Confirm checks the trimmed text
 * with PublicAccountsController.isValidEmail. When the text passes, the dialog hands it to the
 * owning AccountActivity's makeEmailUpdateChange. The dialog does not dismiss itself after
 * confirming. The public one-argument setErrorMessage lets callers put a message under the email
 * field.
 */
package crc.oneapp.ui.publicAccount.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.publicAccount.AccountActivity;
import crc.publicaccountskit.PublicAccountsController;

public class EmailChangeDialog extends Dialog {

    private TextInputLayout email;
    /**
     * Used to send the new address back and to look up the error string; the same activity also
     * serves as the dialog's context.
     */
    private AccountActivity accountActivity;

    public EmailChangeDialog(AccountActivity accountActivity) {
        super(accountActivity);
        this.accountActivity = accountActivity;
    }

    private TextView cancelButton, confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_email_layout);

        cancelButton = findViewById(R.id.cancelButton);
        // In this layout the confirm control has the id deleteButton, and the other change dialogs
        // use the same id name.
        confirmButton = findViewById(R.id.deleteButton);
        email = findViewById(R.id.email);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent while the address fails validation, and the error stays on the
                // field until a later tap passes.
                if (isValid(email)) {
                    accountActivity.makeEmailUpdateChange(email.getEditText().getText().toString().trim());
                }
            }
        });
    }

    private boolean matchPassword(TextInputLayout email, TextInputLayout password) {
        if (email.getEditText().getText().toString().trim().equals(password.getEditText().getText().toString().trim())) {
            return true;
        }
        return false;
    }


    /**
     * Leading and trailing spaces are trimmed before the check. On failure the email_validity
     * string is shown; on success any earlier error is cleared.
     */
    private boolean isValid(TextInputLayout email) {

        if (!PublicAccountsController.isValidEmail(email.getEditText().getText().toString().trim())) {
            setErrorMessage(accountActivity.getString(R.string.email_validity), email);
            return false;
        }
        email.setError(null);//clear old error
        return true;
    }

    public void setErrorMessage(String message, TextInputLayout editText){
        editText.setError(message);
    }

    /**
     * Always targets the email field; a null message removes the error.
     */
    public void setErrorMessage(String message){
        email.setError(message);
    }
}
