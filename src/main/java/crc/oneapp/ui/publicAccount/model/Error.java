/*
 * Gson reads the server's message into m_message; getMessage returns null when the body has none.
 */
package crc.oneapp.ui.publicAccount.model;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of a refused accounts request.
 */
public class Error {

    @SerializedName("message")
    private String m_message;

    public String getMessage() {
        return m_message;
    }
}
