/*
 * Sends one request to save a camera view as a favourite. It hands back a LiveData that receives
 * the saved favourite when the server accepts it.
 */
package crc.oneapp.ui.eventAlbum.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saves a camera view as a favourite of the signed-in account; the LiveData gets the saved
 * favourite.
 */
public class CameraAndPlowCarouselViewModel extends ViewModel {

    private static final String LOG_TAG = "CameraAndPlowCarouselViewModel";

    /**
     * Shared by all calls, so every call returns the same LiveData. A new observer first receives
     * the last favourite saved, if there is one.
     */
    private final MutableLiveData<FavCamera> m_favoriteCamera = new MutableLiveData<>();

    public LiveData<FavCamera> makeFavoriteCamera(FragmentActivity activity, int accountId, String authTokenId, FavCameraRequestBody body) {
        ApiService service = RetrofitClientInstance.getRetrofitInstance(activity).create(ApiService.class);
        service.createFavoriteCamera(accountId, authTokenId, body).enqueue(new Callback<FavCamera>() {
            @Override
            public void onResponse(Call<FavCamera> call, Response<FavCamera> response) {
                // A successful reply with no body posts nothing.
                if (response.isSuccessful() && response.body() != null) {
                    m_favoriteCamera.postValue(response.body());
                } else if (response.code() == 401) {
                    // A 401 means the token was refused, so the user is signed out and nothing is
                    // posted.
                    Common.logoutUser(activity, null);
                }
            }

            @Override
            public void onFailure(Call<FavCamera> call, Throwable t) {
                // Network failures are only logged, so observers hear nothing.
                CrcLogger.LOG_ERROR(LOG_TAG, "Favourite camera not saved: " + t);
            }
        });
        return m_favoriteCamera;
    }
}
