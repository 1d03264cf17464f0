package crc.oneapp.modules.eventReports.requests;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.modules.eventReports.models.Geometry;

import java.util.List;

/**
 * The body of a request for the event reports along a geometry.
 */
public class RequestParamsEventReportGeometryFilter {

    private String maxBeginDateOffset;
    private String minBeginDateOffset;
    private Double geometryPadding;
    private Integer eventBearingMarginOfError;
    private List<String> eventClassifications;
    private Geometry geometry;

    public void setMaxBeginDateOffset(String maxBeginDateOffset) {
        this.maxBeginDateOffset = maxBeginDateOffset;
    }

    public void setMinBeginDateOffset(String minBeginDateOffset) {
        this.minBeginDateOffset = minBeginDateOffset;
    }

    public void setGeometryPadding(Double geometryPadding) {
        this.geometryPadding = geometryPadding;
    }

    public void setEventBearingMarginOfError(Integer eventBearingMarginOfError) {
        this.eventBearingMarginOfError = eventBearingMarginOfError;
    }

    public void setEventClassifications(List<String> eventClassifications) {
        this.eventClassifications = eventClassifications;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /** The request as JSON, its keys the field names. */
    public ObjectNode getQueryParams() {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode node = mapper.createObjectNode();
        node.put("maxBeginDateOffset", maxBeginDateOffset);
        if (minBeginDateOffset != null) {
            node.put("minBeginDateOffset", minBeginDateOffset);
        }
        node.put("geometryPadding", geometryPadding);
        node.put("eventBearingMarginOfError", eventBearingMarginOfError);
        node.set("eventClassifications", mapper.valueToTree(eventClassifications));
        node.set("geometry", mapper.valueToTree(geometry));
        return node;
    }
}
