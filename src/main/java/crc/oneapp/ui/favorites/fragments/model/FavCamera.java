/*
 * Read-only Gson model of a favourite camera view as the server returns it; only getters exist, so
 * its values come only from parsed JSON.
 */
package crc.oneapp.ui.favorites.fragments.model;

import com.google.gson.annotations.SerializedName;

/**
 * A camera view the signed-in user saved as a favourite, as the accounts server keeps it; its id
 * is the one to delete it by.
 */
public class FavCamera {

    @SerializedName("id")
    private int m_cameraViewId;
    /**
     * Integer rather than int, so it stays null when the JSON lacks cameraId.
     */
    @SerializedName("cameraId")
    private Integer m_cameraId;
    @SerializedName("cameraViewName")
    private String m_cameraViewName;

    public int getCameraViewId() {
        return m_cameraViewId;
    }

    public Integer getCameraId() {
        return m_cameraId;
    }

    public String getCameraViewName() {
        return m_cameraViewName;
    }
}
