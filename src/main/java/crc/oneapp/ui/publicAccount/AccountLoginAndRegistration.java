/*
 * Runs the sign-in screen as a tab bar over one content container, whose single child is swapped
 * by show. The login and registration views are inflated once, and later steps are inflated as
 * they are reached. Login validates the email, asks ReCaptchaEnterprise for a token and sends the
 * request when the token arrives in onReCaptchaEnterpriseToken. Registration validates every
 * field, creates the account, stores the returned login, and then walks confirmPhone,
 * askCommercial and welcome in that order, each step calling the next. All requests go through
 * reply, which drives the shared progress bar.
 */
package crc.oneapp.ui.publicAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.databinding.AccountCommercialBinding;
import crc.oneapp.databinding.AccountLoginBinding;
import crc.oneapp.databinding.AccountPhoneConfirmationBinding;
import crc.oneapp.databinding.AccountRegistrationBinding;
import crc.oneapp.databinding.AccountWelcomeBinding;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.reCaptcha.ReCaptchaEnterprise;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsViewModel;
import crc.oneapp.ui.publicAccount.model.MobileCarrier;
import crc.oneapp.ui.publicAccount.model.UserNameObject;
import crc.oneapp.util.CrcLogger;
import crc.publicaccountskit.PublicAccountsController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;
import publicAccounts.model.login.LoginRequestResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Log in (with a reCAPTCHA token) or create an account: registration, then the optional phone
 * confirmation, the commercial vehicle question and a welcome. Ends with RESULT_OK once signed in.
 */
public class AccountLoginAndRegistration extends AppCompatActivity implements ReCaptchaEnterprise.reCaptchaEnterpriseListener {

    private static final String LOG_TAG = "AccountLoginAndRegistration";
    /**
     * Sent as the app context parameter of the login, registration and phone code requests.
     */
    private static final String APP_CONTEXT = "fallback";
    /** at least 7 chars + 1 number + special char, as the password reset asks */
    private static final Pattern PASSWORD_RULE = Pattern.compile("^(?=.*[0-9])(?=.*[!@#$%^&*])[a-zA-Z0-9!@#$%^&*]{7,100}$");

    private final ReCaptchaEnterprise reCaptcha = new ReCaptchaEnterprise();
    /**
     * Filled from the server in list order; spinner entry i is carriers entry i - 1, because entry
     * 0 is the no-carrier label.
     */
    private final List<MobileCarrier> carriers = new ArrayList<>();
    private ApiService service;
    private TabLayout tabs;
    private ViewGroup content;
    private AccountLoginBinding login;
    private AccountRegistrationBinding registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login_and_registration);
        service = RetrofitClientInstance.getRetrofitInstance(this).create(ApiService.class);
        tabs = findViewById(R.id.account_tabs);
        content = findViewById(R.id.account_content);
        // Inflated with content as parent for its layout params but not attached; show attaches
        // whichever view is current.
        login = AccountLoginBinding.inflate(getLayoutInflater(), content, false);
        registration = AccountRegistrationBinding.inflate(getLayoutInflater(), content, false);
        tabs.addTab(tabs.newTab().setText(R.string.label_log_in));
        tabs.addTab(tabs.newTab().setText(R.string.label_create_an_account));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition() == 0 ? login.getRoot() : registration.getRoot());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was added after the tabs, so it never saw the first tab being selected;
        // login is shown here by hand.
        show(login.getRoot());
        login.login.setOnClickListener(v -> logIn());
        login.forgotPassword.setOnClickListener(v -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
        registration.continueButton.setOnClickListener(v -> register());
        reCaptcha.addListener(this);
        // Build errors are only logged; logIn will still ask this client for a token.
        reCaptcha.buildRecaptcha(this, new ReCaptchaEnterprise.reCaptchaBuildListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "reCAPTCHA: " + e.getMessage());
            }
        });
        // The no-carrier entry always comes first; on an error reply it is the only entry.
        service.getMobileCarriers().enqueue(reply(null, response -> {
            List<String> names = new ArrayList<>();
            names.add(getString(R.string.label_no_carrier));
            if (response.isSuccessful()) {
                carriers.addAll(response.body());
                for (MobileCarrier carrier : carriers) {
                    names.add(carrier.getName());
                }
            }
            registration.carrierList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        }));
    }

    private void logIn() {
        // Only the email is checked locally; the password goes to the server as typed.
        if (!PublicAccountsController.isValidEmail(text(login.email))) {
            login.email.setError(getString(R.string.email_validity));
            return;
        }
        login.email.setError(null);
        // The login request itself is sent later, from onReCaptchaEnterpriseToken.
        reCaptcha.getToken(this);
    }

    @Override
    public void onReCaptchaEnterpriseToken(String token) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", text(login.email));
        body.put("password", text(login.password));
        body.put("captchaToken", token);
        service.makeLogin(APP_CONTEXT, body).enqueue(reply(login.password, response -> {
            if (response.isSuccessful()) {
                LoginHelper.saveAccountDetails(this, response.body());
                signedIn();
            } else {
                // A 401 means the credentials were refused; any other error code shows the generic
                // message on the password field.
                login.password.setError(getString(response.code() == 401 ? R.string.error_login : R.string.error_request_failed));
            }
        }));
    }

    private void register() {
        TextInputLayout[] names = {registration.firstName, registration.lastName};
        // Every field's error is set or cleared before any check, so all problems show at once and
        // errors fixed since the last try disappear.
        for (TextInputLayout name : names) {
            name.setError(text(name).isEmpty() ? getString(R.string.error_name_empty) : null);
        }
        registration.email.setError(PublicAccountsController.isValidEmail(text(registration.email)) ? null : getString(R.string.email_validity));
        registration.password.setError(PASSWORD_RULE.matcher(text(registration.password)).matches() ? null : getString(R.string.error_password_rule));
        registration.termsAndConditionsCheckbox.setError(registration.termsAndConditionsCheckbox.isChecked() ? null : getString(R.string.error_accept_terms));
        // The request goes out only when no field carries an error.
        if (registration.firstName.getError() != null || registration.lastName.getError() != null || registration.email.getError() != null
                || registration.password.getError() != null || registration.termsAndConditionsCheckbox.getError() != null) {
            return;
        }
        // The mobile number and carrier are not part of this body; confirmPhone sends them once
        // the account exists.
        Map<String, Object> body = new HashMap<>();
        body.put("firstName", text(registration.firstName));
        body.put("lastName", text(registration.lastName));
        body.put("email", text(registration.email));
        body.put("password", text(registration.password));
        service.registerAccount(APP_CONTEXT, body).enqueue(reply(registration.email, (Response<ResponseBody> response) -> {
            if (response.isSuccessful()) {
                // The reply is read as a raw body and parsed into a LoginRequestResponse, so the
                // new account is signed in and accountId and authId work for the steps that
                // follow.
                LoginHelper.saveAccountDetails(this, new Gson().fromJson(response.body().charStream(), LoginRequestResponse.class));
                // The tabs are hidden so the user cannot switch back to login in the middle of the
                // flow.
                tabs.setVisibility(View.GONE);
                confirmPhone();
            } else {
                // 409 marks the email as already registered.
                registration.email.setError(getString(response.code() == 409 ? R.string.error_email_taken : R.string.error_request_failed));
            }
        }));
    }

    /**
     * With a mobile number given, has a code sent to it and asks for the code.
     */
    private void confirmPhone() {
        if (text(registration.mobileNumber).isEmpty()) {
            askCommercial();
            return;
        }
        Map<String, Object> phoneNumber = new HashMap<>();
        phoneNumber.put("phoneNumber", text(registration.mobileNumber));
        int carrier = registration.carrierList.getSelectedItemPosition();
        // Position 0 is the no-carrier label, so only a real choice is sent; e.g. position 2 sends
        // the id of carriers entry 1.
        if (carrier > 0) {
            phoneNumber.put("mobileCarrierId", carriers.get(carrier - 1).getId());
        }
        // The code view is built and wired now but shown only once the code request succeeds.
        AccountPhoneConfirmationBinding phone = AccountPhoneConfirmationBinding.inflate(getLayoutInflater(), content, false);
        phone.skip.setOnClickListener(v -> askCommercial());
        phone.verify.setOnClickListener(v -> service.verifyMobileCode(accountId(), authId(), text(phone.editTextNumber))
                .enqueue(reply(phone.editTextNumber, response -> {
                    if (response.isSuccessful()) {
                        askCommercial();
                    } else {
                        phone.editTextNumber.setError(getString(R.string.error_wrong_code));
                    }
                })));
        service.getPhoneVerificationCode(accountId(), authId(), APP_CONTEXT, phoneNumber).enqueue(reply(registration.mobileNumber, response -> {
            if (response.isSuccessful()) {
                show(phone.getRoot());
            } else {
                // If no code could be sent, the phone step is skipped rather than blocking the
                // flow.
                askCommercial();
            }
        }));
    }

    private void askCommercial() {
        AccountCommercialBinding commercial = AccountCommercialBinding.inflate(getLayoutInflater(), content, false);
        commercial.continueButton.setOnClickListener(v -> {
            // With the switch off nothing is sent and the welcome follows directly.
            if (!commercial.commercialSwitch.isChecked()) {
                welcome();
                return;
            }
            UserNameObject userType = new UserNameObject();
            // The names are the ones LoginHelper stored at registration; only the user type
            // changes.
            userType.setFirstName(LoginHelper.readFirstName(this));
            userType.setLastName(LoginHelper.readLastName(this));
            userType.setUserType("TRUCKER");
            // welcome runs on whatever value the LiveData emits, whether or not the update
            // succeeded.
            new ViewModelProvider(this).get(FavoriteLocationsViewModel.class)
                    .isUserTypeInformationUpdated(this, this, accountId(), authId(), userType).observe(this, updated -> welcome());
        });
        show(commercial.getRoot());
    }

    private void welcome() {
        AccountWelcomeBinding welcome = AccountWelcomeBinding.inflate(getLayoutInflater(), content, false);
        // Shows the names and email stored by LoginHelper, not the values typed into the form.
        welcome.userName.setText(LoginHelper.readFirstName(this) + " " + LoginHelper.readLastName(this));
        welcome.personalisedWelcomeEmail.setText(LoginHelper.readAccountEmail(this));
        welcome.doneButton.setOnClickListener(v -> signedIn());
        show(welcome.getRoot());
    }

    private void signedIn() {
        setResult(RESULT_OK);
        finish();
    }

    private void show(View step) {
        // The container holds one step at a time.
        content.removeAllViews();
        content.addView(step);
    }

    /**
     * Shows the progress bar until the reply; a failed request is told on the given field.
     */
    private <T> Callback<T> reply(TextInputLayout field, Consumer<Response<T>> onResponse) {
        // The progress bar is shown when the callback is built, so reply must be called right as
        // its request is enqueued.
        View progress = findViewById(R.id.account_progress);
        progress.setVisibility(View.VISIBLE);
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                progress.setVisibility(View.GONE);
                // HTTP error codes still arrive here, so each caller checks isSuccessful itself.
                onResponse.accept(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                progress.setVisibility(View.GONE);
                CrcLogger.LOG_ERROR(LOG_TAG, String.valueOf(t.getMessage()));
                // With field null, as for the carrier list, a network failure is only logged.
                if (field != null) {
                    field.setError(getString(R.string.error_request_failed));
                }
            }
        };
    }

    private int accountId() {
        return LoginHelper.readAccountId(this);
    }

    private String authId() {
        return LoginHelper.readAuthId(this);
    }

    private static String text(TextInputLayout field) {
        // Trimmed, so a field of only spaces counts as empty; getEditText must not return null.
        return field.getEditText().getText().toString().trim();
    }
}
