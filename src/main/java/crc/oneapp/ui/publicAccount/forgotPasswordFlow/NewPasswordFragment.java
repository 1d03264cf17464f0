/*
 * Final step of the forgot-password flow. The user types a new password twice, and once both
 * entries pass the strength rule and match, the password is sent through
 * PasswordResetViewModel.resetPassword together with the user id and reset code from the
 * navigation arguments. The view model is scoped to this fragment and is created in
 * onActivityCreated, after the view and its click listener exist but before the user can tap. The
 * returned LiveData is observed only to hide the ForgotPasswordActivity progress bar when the
 * reset succeeds.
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
import crc.oneapp.ui.publicAccount.ForgotPasswordActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewPasswordFragment extends Fragment {

    private PasswordResetViewModel mViewModel;
    private TextInputLayout firstPassword, retype_password;
    private Button resetPasswordButton;
    private View navView;

    public NewPasswordFragment(){
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_password, container, false);
        firstPassword = view.findViewById(R.id.firstPassword);
        retype_password = view.findViewById(R.id.retype_password);
        resetPasswordButton = view.findViewById(R.id.resetPasswordButton);

        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check runs only if the previous one passed, so a failure leaves later
                // fields with their earlier error state. The match check runs only when both
                // entries meet the strength rule.
                if(isValidPassword(firstPassword, true)){
                    if(isValidPassword(retype_password, true)) {
                        if (matchPassword(firstPassword, retype_password)) {
                            requestPasswordReset();
                        }
                    }
                }
            }
        });
        return view;
    }





    /**
     * The observer acts only on a true result; a false result leaves the progress bar as it was.
     */
    private void requestPasswordReset() {
        Observer<Boolean> request = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean isRequestSuccessful) {
                if(isRequestSuccessful){
                    //dismiss progress bar
                    ((ForgotPasswordActivity)getActivity()).showProgressBar(false);
                }
            }
        };
        // Both arguments are read from the navigation bundle; the password is trimmed before it is
        // sent. Observed with the fragment view as owner; earlier observers from this view are removed first.
        LiveData<Boolean> result = mViewModel.resetPassword(getActivity(),NewPasswordFragmentArgs.fromBundle(getArguments()).getUserId(),NewPasswordFragmentArgs.fromBundle(getArguments()).getResetCode(),firstPassword.getEditText().getText().toString().trim());
        result.removeObservers(getViewLifecycleOwner());
        result.observe(getViewLifecycleOwner(), request);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.navView=view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider(this) ties the model to this fragment, so it is not shared with
        // RequestResetFragment even though both use PasswordResetViewModel.
        mViewModel = new ViewModelProvider(this).get(PasswordResetViewModel.class);
    }

    /**
     * Empty trimmed input fails first. With checkValidation true, the strength rule also applies,
     * and every passing path clears the field's error.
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
            password.setError(null);//clear old error
            return true;
        }
        password.setError(null);//clear old error
        return true;
    }

    /**
     * The only symbols allowed and counted are ! @ # $ % ^ & *, and the length must be 7 to 100.
     * So "abc123!" passes, while "abc123?" fails because ? is outside the set.
     */
    private boolean isPasswordValid(String password){
        //at least 7 chars + 1 number + special char
        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[!@#$%^&*])[a-zA-Z0-9!@#$%^&*]{7,100}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.find();
    }

    public void setErrorMessage(String message, TextInputLayout editText){
        editText.setError(message);
    }


    /**
     * The comparison uses trimmed text. A mismatch is reported on the retype field, and a match
     * clears both fields.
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
}
