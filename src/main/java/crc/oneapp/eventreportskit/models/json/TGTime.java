/*
 * Holds one instant read by Gson from the "time" key; getTime returns the raw milliseconds
 * unchanged.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.gson.annotations.SerializedName;

/**
 * A point in time as the events server sends it, {"time": milliseconds since 1970 UTC}.
 */
public class TGTime {

    @SerializedName("time")
    private long m_time;

    public long getTime() {
        return m_time;
    }
}
