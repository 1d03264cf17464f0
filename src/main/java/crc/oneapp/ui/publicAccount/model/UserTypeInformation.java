/*
 * A Gson reply model whose only field read is userType, which is null when the reply omits it.
 */
package crc.oneapp.ui.publicAccount.model;

import com.google.gson.annotations.SerializedName;

/**
 * The basic settings of an account as the server sends them; the app reads the user type.
 */
public class UserTypeInformation {

    @SerializedName("userType")
    private String m_userType;

    public String getUserType() {
        return m_userType;
    }
}
