/*
 * First step of the forgot-password flow. After the entered email passes
 * PublicAccountsController.isValidEmail, the fragment shows the ForgotPasswordActivity progress
 * bar and asks PasswordResetViewModel for a reset code. When the reply arrives, the progress bar
 * is hidden. A success shows a dialog through CustomUserInterface.showAlertDialogWithFinish, and a
 * failure shows an error under the email field. The click listener is attached in onViewCreated,
 * while mViewModel is created later in onActivityCreated, which still happens before any user tap.
 */
package crc.oneapp.ui.publicAccount.forgotPasswordFlow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.publicAccount.ForgotPasswordActivity;
import crc.publicaccountskit.PublicAccountsController;

public class RequestResetFragment extends Fragment {

    private PasswordResetViewModel mViewModel;
    private Button requestButton;
    private RequestResetFragmentDirections.OpenVerificationScreen action;
    private TextInputLayout email;
    private View navView;

    public static RequestResetFragment newInstance() {
        return new RequestResetFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.request_reset_fragment, container, false);
        requestButton = view.findViewById(R.id.requestButton);
        email = view.findViewById(R.id.email);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(PasswordResetViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navView = view;

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is shown before the request so it covers the whole wait, and
                // the observer hides it for both outcomes.
                if(isValid(email)){
                    ((ForgotPasswordActivity)getActivity()).showProgressBar(true);
                    makeResetCodeRequest(navView);
                }
            }
        });
    }


    private void makeResetCodeRequest(View v) {
        // Runs on the main thread once the view model posts a value, and hides the progress bar
        // before branching on the result.
        Observer<Boolean> request = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean isRequestSuccessful) {
                    ((ForgotPasswordActivity)getActivity()).showProgressBar(false);
                    if(isRequestSuccessful){
                            // Clears any earlier request error before the success dialog appears.
                            setErrorMessage(null, email);
                            CustomUserInterface.showAlertDialogWithFinish(getActivity(), getString(R.string.success), getString(R.string.forgot_password_dialog), 0);
                    }else{
                            // The failure message sits on the email field and stays until the next
                            // validation or a successful request clears it.
                            setErrorMessage("There was an error requesting a password reset email. Please refresh and try again.", email);
                    }
            }
        };
        // Observed with the fragment view as owner; earlier observers from this view are removed first.
        LiveData<Boolean> result = mViewModel.requestResetCode(getActivity(), email.getEditText().getText().toString().trim());
        result.removeObservers(getViewLifecycleOwner());
        result.observe(getViewLifecycleOwner(), request);
    }


    /**
     * Clears the error first, so a previous failure message disappears before the new check.
     * Trimmed text that fails shows the email_validity string.
     */
    private boolean isValid(TextInputLayout editText) {
        editText.setError(null);
        if (!PublicAccountsController.isValidEmail(editText.getEditText().getText().toString().trim())) {
            setErrorMessage(getString(R.string.email_validity), editText);
            return false;
        }
        editText.setError(null);//clear old error
        return true;
    }

    /**
     * A null message removes the field's error.
     */
    public void setErrorMessage(String message, TextInputLayout editText){
        editText.setError(message);
    }


}
