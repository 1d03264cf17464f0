/*
 * A carrier entry read by Gson, with a numeric id and a display name; a missing id reads as 0.
 */
package crc.oneapp.ui.publicAccount.model;

import com.google.gson.annotations.SerializedName;

/**
 * A mobile carrier that text alerts can be sent through.
 */
public class MobileCarrier {

    @SerializedName("id")
    private int m_id;
    @SerializedName("name")
    private String m_name;

    public int getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }
}
