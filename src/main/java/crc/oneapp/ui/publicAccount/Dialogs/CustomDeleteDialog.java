/*
 * A dialog on the account screen that reads the typed password, trimmed, and passes it to
 * AccountActivity.deleteAccount. An empty entry puts an error on the field and leaves the dialog
 * open. The owning activity can show a later refusal on the same field through setErrorMessage.
 */
package crc.oneapp.ui.publicAccount.Dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.publicAccount.AccountActivity;

/**
 * Asks for the password before the account is deleted.
 */
public class CustomDeleteDialog extends Dialog {

    private final AccountActivity accountActivity;
    private TextInputLayout password;

    public CustomDeleteDialog(AccountActivity accountActivity) {
        super(accountActivity);
        this.accountActivity = accountActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_account_layout);
        // Kept so setErrorMessage can reach the field. It is set only here, so setErrorMessage
        // works only after onCreate has run.
        password = findViewById(R.id.password);
        findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
        findViewById(R.id.deleteButton).setOnClickListener(v -> {
            // Trimming makes an entry of only spaces count as empty.
            String input = password.getEditText().getText().toString().trim();
            if (input.isEmpty()) {
                setErrorMessage("Password can not be empty");
            } else {
                accountActivity.deleteAccount(input);
            }
        });
    }

    public void setErrorMessage(String message) {
        password.setError(message);
    }
}
