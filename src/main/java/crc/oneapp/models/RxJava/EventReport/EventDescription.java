/*
 * Maps two text fields of the report; other keys are skipped.
 */
package crc.oneapp.models.RxJava.EventReport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The texts of an event report.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventDescription implements Serializable {

    /**
     * Both texts stay null when the report leaves them out, so readers must check before showing
     * them.
     */
    @JsonProperty("descriptionHeader")
    private String descriptionHeader;
    @JsonProperty("descriptionBrief")
    private String descriptionBrief;

    public String getDescriptionHeader() {
        return descriptionHeader;
    }

    public String getDescriptionBrief() {
        return descriptionBrief;
    }
}
