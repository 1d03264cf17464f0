/*
 * Shows the signed-in account's name and email, a commercial vehicle toggle, and actions to log
 * out, delete the account, edit name, email or password, and open the privacy policy. Edits made
 * in the dialogs come back through the listener callbacks, which only update the screen and the
 * static pending fields; nothing is sent until the save menu item runs makeUserInfoChangeApiCall.
 * That method starts one request. The email success callback can start the name update, and the
 * name success callback can start the password update, so several pending edits are sent one after
 * another. The pending fields are static, so every instance of this fragment shares them.
 */
package crc.oneapp.ui.publicAccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.api.AuthenticationTokens;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LayerFilterHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.UserInformationPreferenceListener;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsViewModel;
import crc.oneapp.ui.publicAccount.Dialogs.CustomDeleteDialog;
import crc.oneapp.ui.publicAccount.Dialogs.EmailChangeDialog;
import crc.oneapp.ui.publicAccount.Dialogs.NameChangeDialog;
import crc.oneapp.ui.publicAccount.Dialogs.PasswordChangeDialog;
import crc.oneapp.ui.publicAccount.model.EmailObject;
import crc.oneapp.ui.publicAccount.model.UserNameObject;
import crc.oneapp.ui.publicAccount.model.UserTypeInformation;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.Common;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the dialogs' results through UserInformationPreferenceListener and holds each dialog in
 * a field, so later network callbacks can dismiss it or put an error on it.
 */
public class ProfileFragment extends Fragment implements UserInformationPreferenceListener {


    private Button logoutButton;
    private Button deleteButton;
    private EmailChangeDialog emailChangeDialog;
    private PasswordChangeDialog passwordChangeDialog;
    private ConstraintLayout emailLayout;
    private Switch commercialToggle;
    private ConstraintLayout privacyPolicy;
    private ConstraintLayout passwordLayout;
    private ConstraintLayout nameLayout;
    private NameChangeDialog nameChangeDialog;
    private TextView userName;
    private TextView userEmail;
    private ConstraintLayout commercialVehicleToggleLayout;
    private TextView accountDetailsTitle;
    private TextInputLayout passwordEditText;
    private CustomDeleteDialog customDeleteDialog;
    private FavoriteLocationsViewModel mViewModel;
    private TextView commercialToggleSummary;
    /**
     * Records whether the server reported a non-standard user type when the screen loaded. The
     * name update success path uses it so that commercial map layers are switched on only when the
     * toggle was off at load and is on now.
     */
    private Boolean isCommercialToggleIsOn = false;
    private MapLayerCollection mMapLayerCollection;

    /** Keeps track of the changes made by user till update is made - Start **/
    private static String currentPassword = "";
    /**
     * An empty string means no pending change for the name fields and the email. A password change
     * is pending only while currentPassword and changedPassword differ, so both staying empty
     * counts as no change.
     */
    private static String changedFirstName = "";
    private static String changedLastName = "";
    private static String changedName = "";
    private static String changedEmail = "";
    private static String changedPassword = "";
    /** Keeps track of the changes made by user till update is made - End **/

    /** Constant for the fragment identification **/
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Stores the given index in the fragment arguments under ARG_SECTION_NUMBER before the
     * fragment is attached.
     */
    public static ProfileFragment newInstance(int index) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layer collection is kept so setCommercialLayerOn can select layers without
        // looking it up again.
        mMapLayerCollection = MapLayerCollection.getSharedInstance(requireActivity());
        // Without this call onCreateOptionsMenu is not invoked, and the save item that sends all
        // pending edits would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to this fragment and serves both the user type fetch and the
        // user information update.
        mViewModel = new ViewModelProvider(this).get(FavoriteLocationsViewModel.class);
        // Runs after onCreateView, so commercialToggle is already bound when the observer sets its
        // checked state.
        fetchUserType();

    }

    /** Fetching account user type information from network **/
    private void fetchUserType() {
        // Any user type other than exactly "STANDARD" checks the toggle. For example, "TRUCKER"
        // checks it and sets the flag to true, while "STANDARD" leaves it unchecked. The flag is
        // never reset to false here.
        Observer<UserTypeInformation> userTypeInformationObserver = new Observer<UserTypeInformation>() {
            @Override
            public void onChanged(UserTypeInformation result) {
                /** Sets the commercial toggle from the account user type and remembers if it was on. **/
                commercialToggle.setChecked(!result.getUserType().equals("STANDARD"));
                if (commercialToggle.isChecked()) {
                    isCommercialToggleIsOn = true;
                }

            }
        };

        // The LiveData is observed with the activity as lifecycle owner, so the observer stays
        // registered as long as the activity, not as long as this fragment's view.
        mViewModel.getUserType(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity())).observe(requireActivity(), userTypeInformationObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** Setting the view of ProfileFragment. **/
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        accountDetailsTitle = rootView.findViewById(R.id.textView4);
        commercialVehicleToggleLayout = rootView.findViewById(R.id.commercial_vehicle_toggle_layout);
        /** Suppressed the Account detail section from UI for PGC users */
        if (Common.isThisPGC()){
            // Only the title and the toggle row are hidden; name, email, password, logout and
            // delete stay visible.
            accountDetailsTitle.setVisibility(View.GONE);
            commercialVehicleToggleLayout.setVisibility(View.GONE);
        }
        userName = rootView.findViewById(R.id.userName);
        userEmail = rootView.findViewById(R.id.userEmail);
        emailLayout = rootView.findViewById(R.id.emailLayout);
        passwordLayout = rootView.findViewById(R.id.passwordLayout);
        nameLayout = rootView.findViewById(R.id.nameLayout);
        commercialToggle = rootView.findViewById(R.id.commercial_toggle);
        privacyPolicy = rootView.findViewById(R.id.privacy_policy_layout);

        // Filled from stored login data at view creation, so edits made earlier and never saved
        // are not shown again.
        userName.setText(getFullName());
        userEmail.setText(LoginHelper.readAccountEmail(requireActivity()));
        commercialToggleSummary = rootView.findViewById(R.id.commercial_toggle_summary);

        /** Set listeners for clicks on Logout Button and Delete Button **/
        logoutButton = rootView.findViewById(R.id.logoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForLogout();
            }
        });

        deleteButton = rootView.findViewById(R.id.deleteAccount);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens CustomDeleteDialog. The AlertDialog built in showDialogForDelete is not
                // what this button shows.
                showDeleteDialog(true);
            }
        });

        /** Click on email layout to --> change email **/
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog instance, and the field then points to that newest
                // instance.
                showChangeEmailDialog(true);


            }
        });

        /** Click on password layout to --> change password **/
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangePasswordDialog(true);
            }
        });

        /** Click on name layout to --> change name **/
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeNameDialog(true);

            }
        });

        /** Click to --> go to privacy policy on web **/
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL comes from a string resource and opens in whichever app handles
                // ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_URL)));
                startActivity(intent);
            }
        });

        return rootView;

    }

    /**Helper method to get the full name.*/
    private String getFullName() {
        // Joins the stored first and last name with one space, for example "Ann" and "Lee" give
        // "Ann Lee". Save compares pending names against this value to decide whether a name
        // update is needed.
        return LoginHelper.readFirstName(requireActivity()) + " " + LoginHelper.readLastName(requireActivity());
    }

    /**
     * Show or dismiss the name change dialog
     * @Param - Boolean to show/remove dialog
     */
    private void showChangeNameDialog(@NonNull boolean show) {
        // The cast requires the hosting activity to be AccountActivity; any other host throws
        // ClassCastException. A new dialog is built on every call, so passing false dismisses that
        // fresh instance, not one shown earlier.
        nameChangeDialog = new NameChangeDialog((AccountActivity)requireActivity());
        if(show) {
            nameChangeDialog.show();
        }else {
            nameChangeDialog.dismiss();
        }
    }


    /**
     * Show or dismiss the delete account dialog
     *
     * @Param - Boolean to show/remove dialog
     */
    private void showDeleteDialog(@NonNull boolean show) {
        // The field set here is the one the delete request callbacks later dismiss or mark with an
        // error.
        customDeleteDialog = new CustomDeleteDialog((AccountActivity)requireActivity());
        if(show) {
            customDeleteDialog.show();
        }else {
            customDeleteDialog.dismiss();
        }
    }

    /**
     * Show dialog to change a password
     *
     * @param show
     */
    private void showChangePasswordDialog(@NonNull boolean show){
        // Later password request callbacks use this field to dismiss the dialog or show an error
        // on it.
        passwordChangeDialog = new PasswordChangeDialog((AccountActivity)requireActivity());
        if(show) {
            passwordChangeDialog.show();
        }else {
            passwordChangeDialog.dismiss();
        }

    }

    /**
     * Show dialog to change the email
     */
    private void showChangeEmailDialog(@NonNull boolean show){
         // Later email request callbacks use this field to dismiss the dialog or show an error on
         // it.
         emailChangeDialog =new EmailChangeDialog((AccountActivity)requireActivity());
        if(show) {
            emailChangeDialog.show();
        }else {
            emailChangeDialog.dismiss();
        }

    }


    public void showDialogForLogout() {
        // Logout Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(R.string.publicaccounts_logout_confirmation_message);

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The toast is shown before any state is cleared. The order is: drop the account
                // details and login flag, delete the auth tokens, then empty the cached and saved
                // favorite cameras, then restart the root screen.
                Toast.makeText(requireActivity(), "Logout successful", Toast.LENGTH_LONG).show();
                removeAccountFromApp();
                deleteAuthToken();
                clearFavorites();
                exitAccountActivity();
                // Starts RootActivity and then finishes the hosting activity, so Back does not
                // return to the account screen.
                requireActivity().finish();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The cancel button only dismisses; it leaves account state untouched.
        final AlertDialog logoutAlertDialog = builder.create();
        logoutAlertDialog.show();

    }

    /**
     * Deletes tokens of user from keystore
     */
    private void deleteAuthToken() {
        // Token deletion is skipped if the activity is already destroyed when the confirmation
        // runs.
        if (!requireActivity().isDestroyed()) {
            AuthenticationTokens authToken = new AuthenticationTokens(requireActivity());
            authToken.deleteTokens();
        }
    }

    /**
     * Helper method to remove account information from app
     */
    private void removeAccountFromApp() {
        // Clears the stored account details and the login flag that other screens read to decide
        // whether the user is signed in.
        LoginHelper.saveAccountDetails(requireActivity(), null);
        LoginHelper.saveLoginState(requireActivity(), false);
    }

    /**
     * Clear favorites after User Logout/Delete Account
     */
    public void clearFavorites() {
        // Both the in-memory shared list and the saved list are emptied, so neither the running
        // session nor a later launch still shows the previous account's cameras.
        ShareDataHelper.getShareInstance().setFavCameras(new ArrayList<>());
        CameraHelper.saveFavoriteCameras(requireActivity(), new ArrayList<>());
    }

    private void exitAccountActivity() {
        Intent rootActivityIntent = new Intent(requireActivity(), RootActivity.class);
        // CLEAR_TOP removes activities above an existing RootActivity in its task, so the account
        // screens are not left behind it.
        rootActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(rootActivityIntent);
    }
    /**
     * API call to update the account name and user type
     *
     * @param fName
     * @param lName
     */
    public void makeNameUpdateAPI(@NonNull String fName,@NonNull String lName) {
        {
            // Every name update also carries the user type taken from the toggle: checked sends
            // "TRUCKER", unchecked sends "STANDARD". This lets the fallback in
            // makeUserInfoChangeApiCall save a toggle change by resending unchanged names.
            final UserNameObject userNameObject = new UserNameObject();
            userNameObject.setFirstName(fName);
            userNameObject.setLastName(lName);
            if (commercialToggle.isChecked()) {
                userNameObject.setUserType("TRUCKER");
            } else {
                userNameObject.setUserType("STANDARD");
            }
            Observer<Boolean> userTypeInformationUpdateObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isUserInformationUpdated) {
                    /** Update password if it was changed, otherwise show that the changes were saved **/
                    if(isUserInformationUpdated){
                        // On success the name dialog, if one was opened, is closed and the header
                        // is rebuilt from stored names.
                        if(nameChangeDialog!=null)
                            nameChangeDialog.dismiss();
                        userName.setText(getFullName());
                        /** Sets the updated toggle state for updating commercial trucks on top of maplayers **/
                        if(commercialToggle.isChecked()){
                            // Runs only when the toggle is on now and was off at load, so
                            // switching from standard to commercial also selects the commercial
                            // map layers.
                            if(!isCommercialToggleIsOn) {
                                setCommercialLayerOn();
                            }

                        }
                        // Continues the chain. A pending password change is sent next, and the
                        // success alert then comes from updatePassword instead of here.
                        if(!currentPassword.equals(changedPassword)){
                            updatePassword(currentPassword,changedPassword);
                        } else {
                            CustomUserInterface.showAlertDialog(requireActivity(), "Success", getString(R.string.user_information_update));

                        }
                    }else{
                        // A false result keeps the user in the name dialog with an error, if that
                        // dialog was ever created.
                        if(nameChangeDialog!=null)
                            nameChangeDialog.setErrorMessage("Required information is not provided");
                    }
                }
            };
            // Passes the account id, auth id and the built name object. The Boolean result arrives
            // through the observer above, which is tied to the activity lifecycle.
            mViewModel.isUserTypeInformationUpdated(requireActivity(), requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), userNameObject).observe(requireActivity(), userTypeInformationUpdateObserver);
        }
    }

    /**
     * Helper method to load commercial layer on Map
     */
    private void setCommercialLayerOn() {
        // Saves the toggle state, then selects every layer whose group type is "Commercial". For
        // example, layers [Cameras, Commercial, Commercial] leave the first untouched and select
        // the other two.
        LayerFilterHelper.saveToggleState(requireActivity(), true);
        for (int i = 0; i < mMapLayerCollection.getMapLayers().size(); i++) {
            if (mMapLayerCollection.getMapLayers().get(i).getGroupType().equals("Commercial")) {
                mMapLayerCollection.getMapLayers().get(i).setSelected(true);
            }
        }
    }


    /**
     * Update the password
     *
     * @param existingPassword
     * @param newPassword
     */

    public void updatePassword(@NonNull String existingPassword, @NonNull String newPassword) {
        // The request is enqueued asynchronously, and Retrofit on Android delivers the callbacks
        // on the main thread, so they may touch views directly.
        ApiService service = RetrofitClientInstance.getRetrofitInstance(requireActivity()).create(ApiService.class);
        Call<Response<Void>> exec = service.updatePassword(LoginHelper.readAccountId(requireActivity()), existingPassword, newPassword);
        exec.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                // On success passwordChangeDialog is dismissed and the static password fields are
                // cleared, so a later save does not send the same change again.
                if (response.isSuccessful()) {
                    passwordChangeDialog.dismiss();
                    currentPassword = "";
                    changedPassword = "";
                    /** Show the user that the login information was updated **/
                    CustomUserInterface.showAlertDialog(requireActivity(), "Success", getString(R.string.user_information_update));


                }else if(response.code() == 401){
                    // A 401 means the session is no longer accepted, so the user is logged out and
                    // the dialog stays closed.
                    Common.logoutUser(requireActivity(), requireActivity());

                }else{
                    //If API call is failed show the dialog again
                    showChangePasswordDialog(true);
                    // Other error codes first reopen the dialog, which replaces the field with a
                    // new instance. The parsed server message is then set on that visible dialog.
                    // An IOException while reading the error body is only logged, and the dialog
                    // shows no message.
                    String jsonString;
                    try {
                        jsonString= response.errorBody().string();
                        Gson gson = new Gson();
                        crc.oneapp.ui.publicAccount.model.Error errObj = gson.fromJson(jsonString, crc.oneapp.ui.publicAccount.model.Error.class);
                        passwordChangeDialog.setErrorMessage(errObj.getMessage());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                // A transport failure sets the error on the current dialog instance without
                // showing it again.
                passwordChangeDialog.setErrorMessage("Password update failed");
            }
        });
    }

    /**
     * Make Email update API call
     * @param changedEmail
     */
    public void makeEmailUpdateChangeAPICall(@NonNull  String changedEmail){
        // The request lifespan is 86400 seconds, which is 24 hours, sent together with the new
        // address in EmailObject.
        ApiService service = RetrofitClientInstance.getRetrofitInstance(requireActivity()).create(ApiService.class);
        EmailObject emailObject = new EmailObject();
        emailObject.setEmailAddress(changedEmail);
        emailObject.setRequestLifespanUnit("SECONDS");
        emailObject.setRequestLifespan(86400);
        Call<Response<Void>> exec = service.updateEmail(LoginHelper.readAccountId(requireActivity()),LoginHelper.readAuthId(requireActivity()), "fallback", emailObject);
        exec.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    /** Dismiss dialog on successful email change request **/
                    emailChangeDialog.dismiss();
                    // After the email succeeds, a pending name that differs from the stored full
                    // name is sent next, and its success callback goes on to the password. Only
                    // when no name is pending is the password sent directly from here.
                    if(!changedName.equals("") && !changedName.equals(getFullName())){
                        makeNameUpdateAPI(changedFirstName,changedLastName);
                    }else
                    if(!currentPassword.equals(changedPassword)){
                        updatePassword(currentPassword,changedPassword);
                    }else{
                        CustomUserInterface.showAlertDialog(requireActivity(), "Success", getString(R.string.user_information_update));


                    }

                }else{
                    //If API call is failed show the dialog again
                    showChangeEmailDialog(true);
                    // The dialog is reopened before the status is checked, so on a 401 it is shown
                    // again just before logout.
                    if(response.code() == 401){
                        Common.logoutUser(requireActivity(), requireActivity());
                    }else{
                        emailChangeDialog.setErrorMessage("Email update failed. Please try again later.");
                    }

                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {

                // A transport failure sets the error on the current dialog without reopening it.
                emailChangeDialog.setErrorMessage("Email update failed. Please try again later.");
            }
        });
    }

    /**
     * Delete Account Dialog to confirm delete option
     **/


    private void showDialogForDelete() {
        // Builds an AlertDialog from delete_account_layout, whose password field must be filled
        // before the delete request is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Get the layout inflater
        final View view = getLayoutInflater().inflate(R.layout.delete_account_layout, null);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view).setPositiveButton(R.string.confirm_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is looked up from this dialog's own inflated view when the
                        // confirm button is tapped.
                        passwordEditText = view.findViewById(R.id.password);
                        // An empty or whitespace-only password reopens this dialog with an error.
                        // A non-empty password is sent with the request to delete the account.
                        if (passwordEditText.getEditText().getText().toString().trim().isEmpty()) {
                            showDialogForDelete();
                            passwordEditText.setError("Password can not be empty!");
                        } else {
                            deleteAccountWithPassword(passwordEditText.getEditText().getText().toString().trim());
                        }


                    }
                })
                .setNegativeButton(R.string.publicaccounts_your511_cancel_button, new DialogInterface.OnClickListener() {
                    // Does nothing here; AlertDialog closes itself when one of its buttons is
                    // tapped.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog deleteDialog = builder.create();

        deleteDialog.show();
    }

    @Override
    public void makeLocalNameUpdate(@NonNull String fName,@NonNull  String lName) {
            // A name is pending only when both parts are non-empty. For example, ("Ann", "")
            // clears all three pending name fields, so save sends no name change and the header
            // keeps its previous text.
            if(!fName.equals("") && !lName.equals("")){
                userName.setText(fName+" "+lName);
                changedFirstName = fName;
                changedLastName = lName;
                changedName = fName+" "+lName;
            }else{
                changedFirstName = "";
                changedLastName = "";
                changedName = "";
            }
        // Dismisses the dialog created by the last showChangeNameDialog call, so this callback
        // expects that dialog to exist.
        nameChangeDialog.dismiss();
    }

    /**
     * Calling Network API to delete account
     * @Param - Password to validate the delete request
     */
    @Override
    public void deleteAccountWithPassword(@NonNull String password) {
        // Sends the account id and the typed password. The delete dialog fields used in the
        // callbacks are the ones set by showDeleteDialog.
        ApiService service = RetrofitClientInstance.getRetrofitInstance(requireActivity()).create(ApiService.class);
        /** Calling Delete Account API by passing account id and password **/
        Call<Response<Void>> exec = service.deleteAccount(LoginHelper.readAccountId(requireActivity()),password);
        exec.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(requireActivity(), "Account has been deleted!", Toast.LENGTH_LONG).show();
                    LoginHelper.saveLoginState(requireActivity(), false);
                    // Closes the visible delete dialog. The next line then builds and dismisses
                    // another instance, leaving the field pointing to a closed dialog.
                    customDeleteDialog.dismiss();
                    showDeleteDialog(false);
                    clearFavorites();
                    LoginHelper.saveAccountDetails(requireActivity(), null);
                    exitAccountActivity();
                }else{
                    // Any unsuccessful status, 401 included, reopens a new delete dialog with the
                    // same error text.
                    showDeleteDialog(true);
                    customDeleteDialog.setErrorMessage("Account deletion failed");
                }
            }
            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                // A transport failure shows the existing dialog instance again and puts the error
                // on it.
                customDeleteDialog.show();
                customDeleteDialog.setErrorMessage("Account deletion failed");
            }
        });
    }

    @Override
    public void makeLocalEmailChange(@NonNull String changedEmail) {
         // Only stores the address and updates the label; the request is sent later by
         // makeUserInfoChangeApiCall.
         this.changedEmail = changedEmail;
         userEmail.setText(changedEmail);
         emailChangeDialog.dismiss();
    }

    @Override
    public void makeLocalPasswordChange(@NonNull String currentPassword, @NonNull String changedPassword) {
        // Both values are kept so updatePassword can send the old and the new password. For
        // example, ("old", "new") is sent on save, while ("same", "same") counts as no change.
        this.changedPassword = changedPassword;
        this.currentPassword = currentPassword;
        passwordChangeDialog.dismiss();
    }


    /** Updates email, name or password on click on save button **/
    private void makeUserInfoChangeApiCall() {
        // Email has the highest priority, then name, then password. The success callbacks carry
        // the chain on from whichever request starts first.
        if(!changedEmail.equals("")){
            if(!changedEmail.equals(LoginHelper.readAccountEmail(requireActivity()))){
                makeEmailUpdateChangeAPICall(changedEmail);
            }

        }else if (!changedName.equals("")) {
            if(!changedName.equals(getFullName())){
                makeNameUpdateAPI(changedFirstName,changedLastName);
            }


        }else if(!currentPassword.equals(changedPassword)){
            updatePassword(currentPassword,changedPassword);
        }else{
            // With nothing pending, the stored names are resent so the request still carries the
            // toggle's user type; this is how a toggle change alone is saved.
            makeNameUpdateAPI(LoginHelper.readFirstName(requireActivity()),LoginHelper.readLastName(requireActivity()));
        }


    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inflated alert_menu supplies the action_save item handled below.
        inflater.inflate(R.menu.alert_menu, menu);
    }

    /** On save button click in the menu item list **/
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Only action_save is handled here; every other item goes to the default handling, which
        // returns its result.
        switch (item.getItemId()) {
            case R.id.action_save:
                makeUserInfoChangeApiCall();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
