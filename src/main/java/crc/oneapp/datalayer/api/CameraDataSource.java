/*
 * Builds the camera server's geometry-filter URL once from resources, posts each request's
 * parameters to it, and turns every returned TGCamera into a Camera.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;

import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.camera.request.RequestParametersCameraGeometryFilter;

/**
 * The cameras of the camera server along a geometry.
 */
public class CameraDataSource {

    private final String mUrl;

    public CameraDataSource(Context context) {
        mUrl = context.getString(R.string.tgcamera_api_base) + "/cameras/geometryFilter";
    }

    /**
     * Blocks until the server answers.
     */
    public ApiResponse fetchCamerasAlongGeometry(RequestParametersCameraGeometryFilter params) {
        // The request's query parameters form the POST body. The answer comes back as an
        // ApiResponse: a Success holding Cameras, or a Failure.
        return ApiResponse.<TGCamera, Camera>of(NetworkingHelper.jsonPOSTRequest(mUrl, params.getQueryParams(), TGCamera.class), Camera::new);
    }
}
