package crc.oneapp.modules.eventReports.requests;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.List;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * The body of POST events_v1/api/eventReports/geometryFilter: the events of the classifications,
 * beginning within the offsets (milliseconds from now), within the padding (degrees) of the
 * geometry and heading its way (bearing margin in degrees).
 */
public class RequestParamsEventReportGeometryFilter {

    @SerializedName("maxBeginDateOffset")
    private String maxBeginDateOffset;
    @SerializedName("minBeginDateOffset")
    private String minBeginDateOffset;
    @SerializedName("geometryPadding")
    private Double geometryPadding;
    @SerializedName("eventBearingMarginOfError")
    private Integer eventBearingMarginOfError;
    @SerializedName("eventClassifications")
    private List<String> eventClassifications;
    @SerializedName("geometry")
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

    /**
     * The body as JSON.
     */
    public ObjectNode getQueryParams() {
        try {
            return (ObjectNode) new ObjectMapper().readTree(new Gson().toJson(this));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
