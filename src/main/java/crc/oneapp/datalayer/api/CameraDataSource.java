package crc.oneapp.datalayer.api;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The camera requests of the map screen: the favourite cameras of an account, and the cameras of
 * the camera server along a geometry.
 */
public class CameraDataSource {

    private final ApiService mApiService;
    private final String mGeometryFilterUrl;

    public CameraDataSource(Context context) {
        mApiService = RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class);
        mGeometryFilterUrl = context.getString(R.string.tgcamera_api_base) + "/cameras/geometryFilter";
    }

    /** Posts the account's favourite cameras into the live data; nothing on a failure. */
    public void fetchFavoriteCameraList(int accountId, String authTokenId, MutableLiveData<List<FavCamera>> result) {
        mApiService.getFavoriteCameraList(accountId, authTokenId).enqueue(new Callback<List<FavCamera>>() {
            @Override
            public void onResponse(Call<List<FavCamera>> call, Response<List<FavCamera>> response) {
                if (response.isSuccessful()) {
                    result.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<FavCamera>> call, Throwable t) {
            }
        });
    }

    /**
     * Blocks until the server answers.
     */
    public ApiResponse fetchCamerasAlongGeometry(RequestParametersCameraGeometryFilter params) {
        return ApiResponse.<TGCamera, Camera>of(NetworkingHelper.jsonPOSTRequest(mGeometryFilterUrl, params.getQueryParams(), TGCamera.class), Camera::new);
    }
}
