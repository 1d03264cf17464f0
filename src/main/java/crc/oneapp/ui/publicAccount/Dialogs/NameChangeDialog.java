/*
 * Shows a dialog with first- and last-name fields. Cancel closes it, and Confirm sends both
 * trimmed names to AccountActivity.makeNameUpdate once each one is non-empty. The first name is
 * checked before the last name and checking stops at the first empty one, so a blank last name is
 * only flagged after the first name passes.
 */
package crc.oneapp.ui.publicAccount.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.publicAccount.AccountActivity;

public class NameChangeDialog extends Dialog {

    private TextInputLayout firstName, lastName;
    private AccountActivity accountActivity;

    public NameChangeDialog(AccountActivity accountActivity) {
        super(accountActivity);
        this.accountActivity=accountActivity;
    }

    private TextView cancelButton, confirmButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_name_layout);

        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.deleteButton);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                // If the first name is empty, the last name is not checked on this tap and keeps
                // whatever error it already had.
                if(isValid(firstName)) {
                    if (isValid(lastName)) {
                        accountActivity.makeNameUpdate(firstName.getEditText().getText().toString().trim(), lastName.getEditText().getText().toString().trim());
                    }
                }
            }
        });
    }


    /**
     * A name of only spaces trims to empty and is rejected; any other text passes and clears the
     * field's error.
     */
    private boolean isValid(TextInputLayout name){
        if( name.getEditText().getText().toString().trim().isEmpty()){
            setErrorMessage("Name can not be empty", name);
            return false;
        }
        name.setError(null);//clear old error
        return true;
    }

    public void setErrorMessage(String message, TextInputLayout editText){
        editText.setError(message);
    }

    /**
     * The one-argument form always targets the first-name field, whichever name caused the
     * problem.
     */
    public void setErrorMessage(String message){
        firstName.setError(message);
    }

}
