package crc.oneapp.modules.eventReports.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import crc.oneapp.modules.eventReports.models.Geometry;

/**
 * The body of POST events_v1/api/eventReports/geometryFilter for the events along a roadway.
 */
public class RequestParamsEventReportGeometryFilterForRoadWays {

    @SerializedName("maxBeginDateOffset")
    private Double maxBeginDateOffset;
    @SerializedName("minEndDateOffset")
    private Integer minEndDateOffset;
    @SerializedName("geometryPadding")
    private Double geometryPadding;
    @SerializedName("eventBearingMarginOfError")
    private Integer eventBearingMarginOfError;
    @SerializedName("eventClassifications")
    private List<String> eventClassifications;
    @SerializedName("geometry")
    private Geometry geometry;

    public void setMaxBeginDateOffset(Double maxBeginDateOffset) {
        this.maxBeginDateOffset = maxBeginDateOffset;
    }

    public void setMinEndDateOffset(Integer minEndDateOffset) {
        this.minEndDateOffset = minEndDateOffset;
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
}
