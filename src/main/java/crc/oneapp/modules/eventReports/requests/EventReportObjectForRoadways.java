/*
 * Collects the query parameters of an event-report request for one roadway as text, in a map that
 * the caller reads through getQuery.
 */
package crc.oneapp.modules.eventReports.requests;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query of an event-report request for one roadway.
 */
public class EventReportObjectForRoadways {
    /**
     * Insertion order is kept, so parameters come out in the order each setter was first called;
     * calling a setter again replaces the value in place.
     */
    private final Map<String, String> m_query = new LinkedHashMap<>();

    public void setFips(int fips) {
        // The number is sent as decimal text.
        m_query.put("fips", String.valueOf(fips));
    }

    public void setRouteDesignator(String routeDesignator) {
        m_query.put("routeDesignator", routeDesignator);
    }

    public void setMaxBeginDateOffset(String maxBeginDateOffset) {
        m_query.put("maxBeginDateOffset", maxBeginDateOffset);
    }

    public void setMinBeginDateOffset(String minBeginDateOffset) {
        m_query.put("minBeginDateOffset", minBeginDateOffset);
    }

    public void setEventClassifications(String eventClassifications) {
        m_query.put("eventClassifications", eventClassifications);
    }

    /**
     * Returns the live map, so later setter calls still change what the caller holds.
     */
    public Map<String, String> getQuery() {
        return m_query;
    }
}
