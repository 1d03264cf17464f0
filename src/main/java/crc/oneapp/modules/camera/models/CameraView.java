/*
 * Holds one image of a camera site as Gson reads it from the camera server's JSON: its name, image
 * and video preview URLs and the time of the image. isCurrent compares that time with the device
 * clock to judge whether the image is fresh.
 */
package crc.oneapp.modules.camera.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One view (image) of a camera site, as the camera server sends it.
 */
public class CameraView implements Serializable {

    @SerializedName("name")
    private String m_name;
    @SerializedName("url")
    private String m_url;
    @SerializedName("videoPreviewUrl")
    private String m_videoPreviewUrl;
    /**
     * Time of the current image, in milliseconds since the epoch.
     */
    @SerializedName("lastUpdated")
    private long m_lastUpdated;
    /**
     * Transient, so Gson and Java serialization both skip it; it comes only from setFavorite,
     * never from the server.
     */
    private transient boolean m_favorite;

    public String getName() {
        return m_name;
    }

    public String getUrl() {
        return m_url;
    }

    public String getVideoPreviewUrl() {
        return m_videoPreviewUrl;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        m_videoPreviewUrl = videoPreviewUrl;
    }

    public long getLastUpdated() {
        return m_lastUpdated;
    }

    public void setFavorite(boolean favorite) {
        m_favorite = favorite;
    }

    /**
     * True when the image is no older than the given number of minutes.
     */
    public boolean isCurrent(int thresholdInMinutes) {
        // The threshold is multiplied in long arithmetic, so large minute counts do not overflow
        // int; for example 5 gives 300000 ms. An image exactly that old still counts as current,
        // and a missing lastUpdated of 0 is never current.
        return System.currentTimeMillis() - m_lastUpdated <= thresholdInMinutes * 60L * 1000L;
    }
}
