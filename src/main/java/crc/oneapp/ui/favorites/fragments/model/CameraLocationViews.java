package crc.oneapp.ui.favorites.fragments.model;

/**
 * The reply of ApiService.getCameraViewImage, one camera site; nothing reads its fields.
 */
public class CameraLocationViews {
}
