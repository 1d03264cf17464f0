/*
 * A status report that Gson fills from JSON; it is Serializable so it can travel inside the
 * TGSnowplow record that Snowplow keeps.
 */
package crc.oneapp.modules.snowplows.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One report of a snowplow: where it was, when, and the camera image taken there if it sent one.
 */
public class PlowStatusEntity implements Serializable {

    /**
     * Primitive doubles, so a missing coordinate reads as 0.0.
     */
    @SerializedName("latitude")
    private double m_latitude;
    @SerializedName("longitude")
    private double m_longitude;
    /**
     * Time of the report, in milliseconds since the epoch.
     */
    @SerializedName("imageTimestamp")
    private long m_imageTimestamp;
    /**
     * Null when the report carries no image, and Snowplow leaves such reports out of its image
     * lists.
     */
    @SerializedName("imageUrl")
    private String m_imageUrl;

    public double getLatitude() {
        return m_latitude;
    }

    public double getLongitude() {
        return m_longitude;
    }

    public long getImageTimestamp() {
        return m_imageTimestamp;
    }

    public String getImageUrl() {
        return m_imageUrl;
    }
}
