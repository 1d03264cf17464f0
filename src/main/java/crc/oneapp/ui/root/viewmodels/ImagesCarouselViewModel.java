/*
 * A ViewModel that keeps the camera list and accent colour set by the carousel fragment across
 * configuration changes. It also makes one server call that saves a favourite camera view. Each
 * makeFavoriteCamera call builds its own Retrofit service and returns a new LiveData that receives
 * at most one value.
 */
package crc.oneapp.ui.root.viewmodels;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State of ImagesCarouselFragment that outlives its views: the cameras shown, their accent colour,
 * and the posting of a favourite camera view.
 */
public class ImagesCarouselViewModel extends ViewModel {

    private static final String LOG_TAG = "ImagesCarouselViewModel";

    /**
     * Public and mutable with no change notification, so readers see whatever the fragment last
     * assigned.
     */
    public List<TGCamera> listTGCameras = new ArrayList<>();
    public int eventColor;

    /**
     * Saves the camera view as a favourite of the account; the LiveData gets the saved favourite.
     */
    public LiveData<FavCamera> makeFavoriteCamera(FragmentActivity activity, int accountId, String authId, FavCameraRequestBody body) {
        // A new LiveData per call, so observers of an earlier call never see the results of later
        // ones.
        MutableLiveData<FavCamera> favCamera = new MutableLiveData<>();
        RetrofitClientInstance.getRetrofitInstance(activity).create(ApiService.class)
                .createFavoriteCamera(accountId, authId, body)
                .enqueue(new Callback<FavCamera>() {
                    @Override
                    public void onResponse(Call<FavCamera> call, Response<FavCamera> response) {
                        if (response.isSuccessful()) {
                            // postValue works from any thread. A successful response with no body
                            // posts null.
                            favCamera.postValue(response.body());
                        } else {
                            // On an HTTP error, or on a network failure below, nothing is posted,
                            // so the observer is never called.
                            CrcLogger.LOG_ERROR(LOG_TAG, "Favorite camera not saved, code " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<FavCamera> call, Throwable t) {
                        CrcLogger.LOG_ERROR(LOG_TAG, t.getMessage());
                    }
                });
        return favCamera;
    }
}
