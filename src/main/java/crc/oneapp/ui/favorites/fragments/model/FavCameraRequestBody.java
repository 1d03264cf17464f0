/*
 * Write-only body of a camera favourite request: the caller sets the camera id and view name, and
 * Gson serialises both fields.
 */
package crc.oneapp.ui.favorites.fragments.model;

import com.google.gson.annotations.SerializedName;

/**
 * The body that saves a camera view as a favourite.
 */
public class FavCameraRequestBody {

    /**
     * An int, so an unset id goes out as 0.
     */
    @SerializedName("cameraId")
    private int m_cameraId;
    @SerializedName("cameraViewName")
    private String m_cameraViewName;

    public void setCameraId(int cameraId) {
        m_cameraId = cameraId;
    }

    public void setCameraViewName(String cameraViewName) {
        m_cameraViewName = cameraViewName;
    }
}
