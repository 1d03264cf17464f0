// Stand-in for the maker's crc.publicaccountskit PublicAccount: a signed-in public account as the
// accounts server sends it, {"id": 7, "firstName", "lastName", "email", "authToken": {"id": "..."}}.
package crc.publicaccountskit.models;

import com.google.gson.annotations.SerializedName;

public class PublicAccount {

    @SerializedName("id")
    private int m_id;
    @SerializedName("firstName")
    private String m_firstName;
    @SerializedName("lastName")
    private String m_lastName;
    @SerializedName("email")
    private String m_email;
    @SerializedName("authToken")
    private AuthToken m_authToken;

    public int getId() {
        return m_id;
    }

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

    public String getEmail() {
        return m_email;
    }

    public AuthToken getAuthToken() {
        return m_authToken;
    }

    public static class AuthToken {
        @SerializedName("id")
        private String m_id;

        public String getId() {
            return m_id;
        }
    }
}
