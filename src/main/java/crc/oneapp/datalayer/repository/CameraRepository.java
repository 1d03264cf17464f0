/*
 * Passes camera requests straight through to CameraDataSource and returns its ApiResponse
 * unchanged. The call blocks just as the data source's does, so the caller chooses the thread.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.CameraDataSource;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;

/**
 * Where the map screen gets the cameras along a search from.
 */
public class CameraRepository {

    private final CameraDataSource mDataSource;

    private CameraRepository(CameraDataSource dataSource) {
        mDataSource = dataSource;
    }

    public static CameraRepository newInstance(Context context, CameraDataSource dataSource) {
        return new CameraRepository(dataSource);
    }

    public ApiResponse fetchCamerasAlongGeometry(RequestParametersCameraGeometryFilter params) {
        return mDataSource.fetchCamerasAlongGeometry(params);
    }
}
