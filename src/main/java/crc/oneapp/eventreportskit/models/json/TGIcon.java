/*
 * Decoded by Gson from one "image" key, which stays null when absent.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.gson.annotations.SerializedName;

/**
 * An icon of an event, {"image": "/icon-name.png"}: a path below the icon server's base address.
 */
public class TGIcon {

    @SerializedName("image")
    private String m_image;

    public String getImage() {
        return m_image;
    }
}
