/*
 * Wraps a camera and the bitmap it is drawn with so the camera clustering can place it: position
 * and title come from the camera, and the icon is read by the camera renderer.
 */
package crc.oneapp.modules.cluster;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import crc.oneapp.modules.camera.models.Camera;

/**
 * Map cluster item of one camera with the icon it is drawn with.
 */
public class ClusterCamera implements ClusterItem {
    private final Camera mCamera;
    private final Bitmap mIcon;

    public ClusterCamera(Camera camera, Bitmap icon) {
        this.mCamera = camera;
        this.mIcon = icon;
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * May be null; the camera renderer in ClusterGroupManager then leaves the default marker icon
     * in place.
     */
    public Bitmap getIcon() {
        return mIcon;
    }

    @Override
    public LatLng getPosition() {
        return mCamera.getLocation();
    }

    @Override
    public String getTitle() {
        return mCamera.getName();
    }

    @Override
    public String getSnippet() {
        // Camera markers have no snippet and set no z-index of their own.
        return null;
    }

    @Override
    public Float getZIndex() {
        return null;
    }
}
