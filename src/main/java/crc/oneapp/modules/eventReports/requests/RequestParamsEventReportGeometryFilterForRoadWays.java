package crc.oneapp.modules.eventReports.requests;

import crc.oneapp.modules.eventReports.models.Geometry;

import java.util.ArrayList;

/**
 * The body of a request for the event reports along a roadway's geometry.
 */
public class RequestParamsEventReportGeometryFilterForRoadWays {

    private Double maxBeginDateOffset;
    private Integer minEndDateOffset;
    private Double geometryPadding;
    private Integer eventBearingMarginOfError;
    private ArrayList<String> eventClassifications;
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

    public void setEventClassifications(ArrayList<String> eventClassifications) {
        this.eventClassifications = eventClassifications;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
