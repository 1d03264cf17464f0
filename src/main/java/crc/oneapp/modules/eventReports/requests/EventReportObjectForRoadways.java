package crc.oneapp.modules.eventReports.requests;

/**
 * The query for the events on one roadway (GET events_v1/api/eventReports): its route in its
 * county (FIPS code), the classifications (comma separated) and the begin-time offsets.
 */
public class EventReportObjectForRoadways {

    private int fips;
    private String routeDesignator;
    private String maxBeginDateOffset;
    private String minBeginDateOffset;
    private String eventClassifications;

    public int getFips() {
        return fips;
    }

    public void setFips(int fips) {
        this.fips = fips;
    }

    public String getRouteDesignator() {
        return routeDesignator;
    }

    public void setRouteDesignator(String routeDesignator) {
        this.routeDesignator = routeDesignator;
    }

    public String getMaxBeginDateOffset() {
        return maxBeginDateOffset;
    }

    public void setMaxBeginDateOffset(String maxBeginDateOffset) {
        this.maxBeginDateOffset = maxBeginDateOffset;
    }

    public String getMinBeginDateOffset() {
        return minBeginDateOffset;
    }

    public void setMinBeginDateOffset(String minBeginDateOffset) {
        this.minBeginDateOffset = minBeginDateOffset;
    }

    public String getEventClassifications() {
        return eventClassifications;
    }

    public void setEventClassifications(String eventClassifications) {
        this.eventClassifications = eventClassifications;
    }
}
