package crc.oneapp.datalayer.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.CameraDataSource;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.util.List;

/**
 * Where the map screen gets the account's favourite cameras and the cameras along a search from.
 */
public class CameraRepository {

    private final CameraDataSource mDataSource;

    private CameraRepository(CameraDataSource dataSource) {
        mDataSource = dataSource;
    }

    public static CameraRepository newInstance(Context context, CameraDataSource dataSource) {
        return new CameraRepository(dataSource);
    }

    public LiveData<List<FavCamera>> getFavoriteCameraList(int accountId, String authTokenId) {
        MutableLiveData<List<FavCamera>> favoriteCameras = new MutableLiveData<>();
        mDataSource.fetchFavoriteCameraList(accountId, authTokenId, favoriteCameras);
        return favoriteCameras;
    }

    public ApiResponse fetchCamerasAlongGeometry(RequestParametersCameraGeometryFilter params) {
        return mDataSource.fetchCamerasAlongGeometry(params);
    }
}
