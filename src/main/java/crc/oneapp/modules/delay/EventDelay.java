/*
 * Reads one event's current delay in minutes from the delay feed through Gson, keyed by the event
 * id.
 */
package crc.oneapp.modules.delay;

import com.google.gson.annotations.SerializedName;

/**
 * The delay that traffic has at one event, as the delay feed sends it.
 */
public class EventDelay {

    @SerializedName("id")
    private String m_eventId;
    @SerializedName("currentDelayMinutes")
    private int m_currentDelayMinutes;

    public String getEventId() {
        return m_eventId;
    }

    public int getCurrentDelayMinutes() {
        return m_currentDelayMinutes;
    }

    /**
     * Zero, a negative value or a missing field, which Gson leaves at 0, all mean no delay.
     */
    public boolean hasCurrentDelay() {
        return m_currentDelayMinutes > 0;
    }
}
