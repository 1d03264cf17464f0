/*
 * A Gson model carrying firstName, lastName and userType; the names can be read and written, but
 * the user type can only be written here.
 */
package crc.oneapp.ui.publicAccount.model;

import com.google.gson.annotations.SerializedName;

/**
 * The basic settings of an account: its name and user type ("STANDARD" or "TRUCKER").
 */
public class UserNameObject {

    @SerializedName("firstName")
    private String m_firstName;
    @SerializedName("lastName")
    private String m_lastName;
    /**
     * This field has a setter but no getter; UserTypeInformation is the model that reads the type
     * back from a reply.
     */
    @SerializedName("userType")
    private String m_userType;

    public String getFirstName() {
        return m_firstName;
    }

    public void setFirstName(String firstName) {
        m_firstName = firstName;
    }

    public String getLastName() {
        return m_lastName;
    }

    public void setLastName(String lastName) {
        m_lastName = lastName;
    }

    public void setUserType(String userType) {
        m_userType = userType;
    }
}
