/*
 * Holds the body of an event-report request along a roadway's geometry for Jackson, which writes
 * the private fields by their @JsonProperty names. Unset fields stay null and NON_NULL drops them.
 * Unlike the general geometry filter, this body carries a numeric maxBeginDateOffset and a
 * minEndDateOffset, and it has no Gson names.
 */
package crc.oneapp.modules.eventReports.requests;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import crc.oneapp.modules.eventReports.models.Geometry;

import java.util.ArrayList;

/**
 * The body of an event-report request along a roadway's geometry.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestParamsEventReportGeometryFilterForRoadWays {
    @JsonProperty("maxBeginDateOffset")
    private Double m_maxBeginDateOffset;
    @JsonProperty("minEndDateOffset")
    private Integer m_minEndDateOffset;
    @JsonProperty("geometryPadding")
    private Double m_geometryPadding;
    @JsonProperty("eventBearingMarginOfError")
    private Integer m_eventBearingMarginOfError;
    /**
     * Null leaves the key out; an empty list is sent as [].
     */
    @JsonProperty("eventClassifications")
    private ArrayList<String> m_eventClassifications;
    @JsonProperty("geometry")
    private Geometry m_geometry;

    public void setMaxBeginDateOffset(Double maxBeginDateOffset) {
        m_maxBeginDateOffset = maxBeginDateOffset;
    }

    public void setMinEndDateOffset(Integer minEndDateOffset) {
        m_minEndDateOffset = minEndDateOffset;
    }

    public void setGeometryPadding(Double geometryPadding) {
        m_geometryPadding = geometryPadding;
    }

    public void setEventBearingMarginOfError(Integer eventBearingMarginOfError) {
        m_eventBearingMarginOfError = eventBearingMarginOfError;
    }

    public void setEventClassifications(ArrayList<String> eventClassifications) {
        m_eventClassifications = eventClassifications;
    }

    public void setGeometry(Geometry geometry) {
        m_geometry = geometry;
    }
}
