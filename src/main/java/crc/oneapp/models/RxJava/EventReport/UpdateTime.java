/*
 * Holds one time value of an event report as Jackson reads it; any other keys in the object are
 * skipped rather than failing.
 */
package crc.oneapp.models.RxJava.EventReport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A time of an event report, {"time": milliseconds since 1970 UTC}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateTime implements Serializable {

    @JsonProperty("time")
    private long time;

    public long getTime() {
        return time;
    }
}
