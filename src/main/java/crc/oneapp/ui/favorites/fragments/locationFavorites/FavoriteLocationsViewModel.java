/*
 * Wraps calls to the account server for favourites and account settings. Each method builds a
 * Retrofit service, enqueues one call and returns a new LiveData that the callback fills. The list
 * methods read the account id and token stored by LoginHelper and share one callback built by
 * answer. The name update has its own callback, which also updates the stored account.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.publicAccount.model.UserNameObject;
import crc.oneapp.ui.publicAccount.model.UserTypeInformation;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.publicaccountskit.PublicAccountsController;
import crc.publicaccountskit.models.PublicAccount;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in account's favourite places, routes and cameras and its basic settings (name, user type),
 * fetched from the accounts server. Each call answers in a LiveData of its own; a refused token
 * (401) signs the user out.
 */
public class FavoriteLocationsViewModel extends ViewModel {

    private static final String LOG_TAG = "FavoriteLocationsViewModel";

    /**
     * The account id and token are passed in here rather than read from storage.
     */
    public LiveData<UserTypeInformation> getUserType(FragmentActivity activity, int accountId, String authId) {
        MutableLiveData<UserTypeInformation> result = new MutableLiveData<>();
        service(activity).getUserType(accountId, authId).enqueue(answer(activity, result));
        return result;
    }

    /**
     * Saves the name and user type; on success the signed-in account keeps the new name.
     */
    public LiveData<Boolean> isUserTypeInformationUpdated(FragmentActivity context, FragmentActivity activity, int accountId, String authId, UserNameObject userNameObject) {
        // Takes two activities: the first serves the request and the stored account, and the
        // second is used only when calling logoutUser on a 401.
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        service(context).updateName(accountId, authId, userNameObject).enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    // The stored account is reloaded, and only its first and last names are
                    // changed before it is saved again; the user type is not stored here.
                    PublicAccount account = new PublicAccountsController(context).getPublicAccount();
                    account.setFirstName(userNameObject.getFirstName());
                    account.setLastName(userNameObject.getLastName());
                    LoginHelper.saveAccountDetails(context, account);
                } else if (response.code() == 401) {
                    Common.logoutUser(context, activity);
                }
                // Posts on every reply, true only on success, so the caller always gets an answer
                // once a reply arrives.
                result.postValue(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                CrcLogger.LOG_ERROR(LOG_TAG, String.valueOf(t.getMessage()));
                // Network failures also post false.
                result.postValue(false);
            }
        });
        return result;
    }

    public LiveData<List<UserPlaces>> getFavoritePlaces(FragmentActivity activity) {
        MutableLiveData<List<UserPlaces>> result = new MutableLiveData<>();
        // The two null arguments are passed as they are into the list request.
        service(activity).getFavoritePlacesList(LoginHelper.readAccountId(activity), LoginHelper.readAuthId(activity), null, null)
                .enqueue(answer(activity, result));
        return result;
    }

    public LiveData<List<UserTrip>> getFavoriteRoutes(FragmentActivity activity) {
        MutableLiveData<List<UserTrip>> result = new MutableLiveData<>();
        service(activity).getFavoriteRoutesList(LoginHelper.readAccountId(activity), LoginHelper.readAuthId(activity), null, null)
                .enqueue(answer(activity, result));
        return result;
    }

    public LiveData<List<FavCamera>> getFavoriteCameras(FragmentActivity activity) {
        MutableLiveData<List<FavCamera>> result = new MutableLiveData<>();
        service(activity).getFavoriteCameraList(LoginHelper.readAccountId(activity), LoginHelper.readAuthId(activity))
                .enqueue(answer(activity, result));
        return result;
    }

    /**
     * Creates a fresh ApiService from the shared Retrofit setup for each call.
     */
    private static ApiService service(Context context) {
        return RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
    }

    /**
     * Posts a successful reply's body to the result.
     */
    private static <T> Callback<T> answer(FragmentActivity activity, MutableLiveData<T> result) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A successful reply posts its body even when that body is null.
                if (response.isSuccessful()) {
                    result.postValue(response.body());
                } else if (response.code() == 401) {
                    // A refused token signs the user out, with the same activity passed as both
                    // arguments. Any other error code posts nothing.
                    Common.logoutUser(activity, activity);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Failures are only logged; nothing is posted, so observers of that LiveData never
                // fire.
                CrcLogger.LOG_ERROR(LOG_TAG, String.valueOf(t.getMessage()));
            }
        };
    }
}
