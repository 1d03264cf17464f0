// Stand-in for the maker's crc.publicaccountskit PublicAccount: a signed-in public account as the
// accounts server sends it, {"id": 7, "authToken": {"id": "..."}}.
package crc.publicaccountskit.models;

import com.google.gson.annotations.SerializedName;

public class PublicAccount {

    @SerializedName("id")
    private int m_id;
    @SerializedName("authToken")
    private AuthToken m_authToken;

    public int getId() {
        return m_id;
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
