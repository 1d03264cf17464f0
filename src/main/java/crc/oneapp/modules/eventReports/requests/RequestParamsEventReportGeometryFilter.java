/*
 * Builds the body of an event-report request along a geometry with date offsets, padding, bearing
 * margin, classifications and geometry. Every field is boxed or a reference, so anything left
 * unset stays null, and the class-wide NON_NULL rule drops it from the Jackson tree that
 * getQueryParams returns. Private fields are written by Jackson through their @JsonProperty names,
 * as no getters exist.
 */
package crc.oneapp.modules.eventReports.requests;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.modules.eventReports.models.Geometry;

import java.util.List;

/**
 * The body of an event-report request along a geometry.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestParamsEventReportGeometryFilter {
    /**
     * The offsets are kept and sent as the text the caller gives.
     */
    @JsonProperty("maxBeginDateOffset")
    @SerializedName("maxBeginDateOffset")
    private String m_maxBeginDateOffset;
    @JsonProperty("minBeginDateOffset")
    @SerializedName("minBeginDateOffset")
    private String m_minBeginDateOffset;
    /**
     * Null, when unset, leaves the key out of the body.
     */
    @JsonProperty("geometryPadding")
    @SerializedName("geometryPadding")
    private Double m_geometryPadding;
    /**
     * Boxed for the same reason; 0 would be sent, null is left out.
     */
    @JsonProperty("eventBearingMarginOfError")
    @SerializedName("eventBearingMarginOfError")
    private Integer m_eventBearingMarginOfError;
    /**
     * A null list is left out, while an empty list is sent as [].
     */
    @JsonProperty("eventClassifications")
    @SerializedName("eventClassifications")
    private List<String> m_eventClassifications;
    @JsonProperty("geometry")
    @SerializedName("geometry")
    private Geometry m_geometry;

    public void setMaxBeginDateOffset(String maxBeginDateOffset) {
        m_maxBeginDateOffset = maxBeginDateOffset;
    }

    public void setMinBeginDateOffset(String minBeginDateOffset) {
        m_minBeginDateOffset = minBeginDateOffset;
    }

    public void setGeometryPadding(Double geometryPadding) {
        m_geometryPadding = geometryPadding;
    }

    public void setEventBearingMarginOfError(Integer eventBearingMarginOfError) {
        m_eventBearingMarginOfError = eventBearingMarginOfError;
    }

    public void setEventClassifications(List<String> eventClassifications) {
        m_eventClassifications = eventClassifications;
    }

    public void setGeometry(Geometry geometry) {
        m_geometry = geometry;
    }

    @JsonIgnore
    public ObjectNode getQueryParams() {
        // A fresh mapper builds the tree from the annotated fields; for example, with only padding
        // and geometry set the result holds just geometryPadding and geometry.
        return new ObjectMapper().valueToTree(this);
    }
}
