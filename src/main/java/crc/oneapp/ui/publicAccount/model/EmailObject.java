/*
 * A Gson request body for an e-mail change. The setters fill three fields, which Gson writes under
 * their SerializedName keys; there are no getters because the app only sends it.
 */
package crc.oneapp.ui.publicAccount.model;

import com.google.gson.annotations.SerializedName;

/**
 * The body of an e-mail change request: the new address and how long its confirmation link lasts.
 */
public class EmailObject {

    @SerializedName("emailAddress")
    private String m_emailAddress;
    @SerializedName("requestLifespanUnit")
    private String m_requestLifespanUnit;
    /**
     * This is an int, so an unset lifespan is sent as 0.
     */
    @SerializedName("requestLifespan")
    private int m_requestLifespan;

    public void setEmailAddress(String emailAddress) {
        m_emailAddress = emailAddress;
    }

    public void setRequestLifespanUnit(String requestLifespanUnit) {
        m_requestLifespanUnit = requestLifespanUnit;
    }

    public void setRequestLifespan(int requestLifespan) {
        m_requestLifespan = requestLifespan;
    }
}
