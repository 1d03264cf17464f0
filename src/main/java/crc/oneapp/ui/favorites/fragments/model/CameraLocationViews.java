package crc.oneapp.ui.favorites.fragments.model;

import crc.oneapp.modules.camera.models.TGCamera;

/**
 * The reply of ApiService.getCameraViewImage: one camera site, with its location and views.
 */
public class CameraLocationViews extends TGCamera {
}
