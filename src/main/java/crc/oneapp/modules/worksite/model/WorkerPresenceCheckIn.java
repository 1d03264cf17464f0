/*
 * Holds one check-in as Gson reads it from the presence server's JSON under the SerializedName
 * keys. Only the situation id and check-out time have getters.
 */
package crc.oneapp.modules.worksite.model;

import com.google.gson.annotations.SerializedName;

/**
 * A worker's check-in at the worksite of an event (its situation), from check-in to check-out time
 * ("yyyy-MM-dd'T'HH:mm:ssZ").
 */
public class WorkerPresenceCheckIn {

    @SerializedName("id")
    private int m_id;
    @SerializedName("situationId")
    private String m_situationId;
    @SerializedName("checkInTime")
    private String m_checkInTime;
    @SerializedName("checkOutTime")
    private String m_checkOutTime;

    /**
     * Builds a partial record: the id stays 0 and the check-in time stays null.
     */
    public WorkerPresenceCheckIn(String situationId, String checkOutTime) {
        m_situationId = situationId;
        m_checkOutTime = checkOutTime;
    }

    public String getSituationId() {
        return m_situationId;
    }

    public String getCheckOutTime() {
        return m_checkOutTime;
    }
}
