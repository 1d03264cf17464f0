/*
 * Wraps one event report and turns it into the text, direction, time and map values that callers
 * read. An instance is made either from an already decoded TGEventReport or from an id alone. With
 * an id alone, fetch() must succeed before any getter other than getId and getURL is used, because
 * processJSONResponse is what fills m_tgEventReport. The direction and point getters pass the
 * report's location to a new EventReportForDirectional on each call.
 */
package crc.oneapp.eventreportskit.models;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.eventreportskit.models.json.TGPointModel;
import crc.oneapp.eventreportskit.models.json.TGTime;

/**
 * The report of one event: its texts, location and times. Made from a fetched report, or from an
 * id and then fetched from events_v1/api/eventReports/{id}.
 */
public class EventReport extends Fetchable {

    /**
     * Stays null from the id constructor until processJSONResponse stores a report, and nearly
     * every getter dereferences it, so calling them earlier throws NullPointerException.
     */
    public TGEventReport m_tgEventReport;
    private final String m_id;

    public EventReport(String id) {
        m_id = id;
    }

    public EventReport(TGEventReport tgEventReport) {
        m_tgEventReport = tgEventReport;
        m_id = tgEventReport.getId();
    }

    @Override
    public String getURL(Context context) {
        // Uri.encode percent-escapes the id so that spaces or slashes in it cannot alter the path,
        // for example "a b" becomes "a%20b".
        return context.getString(R.string.tg_event_api_base) + "/eventReports/" + Uri.encode(m_id);
    }

    @Override
    public void fetch(Context context) {
        fetch(context, TGEventReport.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        fetch(context, TGEventReport.class, params, null);
    }

    /**
     * Keeps the fetched report; the listeners get this report, or null when nothing came.
     */
    @Override
    public Object processJSONResponse(ApiResponseWrapper response) {
        // The success check runs first, so the object array is only read from a successful
        // response; when the array holds several reports, only the first one is kept.
        if (!response.wasRequestSuccessful() || response.getObjectArray().isEmpty()) {
            return null;
        }
        m_tgEventReport = (TGEventReport) response.getObjectArray().get(0);
        return this;
    }

    public String getId() {
        return m_id;
    }

    public String getDescriptionHeader() {
        // The description is not null-checked here, unlike the location in the getters below, so a
        // report without eventDescription throws in the four text getters.
        return m_tgEventReport.getEventDescription().getDescriptionHeader();
    }

    public String getDescriptionBrief() {
        return m_tgEventReport.getEventDescription().getDescriptionBrief();
    }

    public String getShortDescription() {
        return getDescriptionBrief();
    }

    public String getDescriptionFull() {
        return m_tgEventReport.getEventDescription().getDescriptionFull();
    }

    public String getRouteDesignator() {
        // Null when the report has no location.
        return m_tgEventReport.getLocation() == null ? null : m_tgEventReport.getLocation().getRouteDesignator();
    }

    public String getTellMeText() {
        return m_tgEventReport.getEventDescription().getTellMeText();
    }

    public String getLocationDescription() {
        return m_tgEventReport.getLocation() == null ? null : m_tgEventReport.getLocation().getLocationDescription();
    }

    /**
     * The direction of travel: abbreviated ("NB") to follow a route on screen, or in full with a
     * leading space (" northbound") to follow a route in speech; empty when the event has none.
     */
    public String getEventDirection(boolean abbreviated) {
        String direction = m_tgEventReport.getLocation() == null ? null : m_tgEventReport.getLocation().getDirection();
        if (direction == null || direction.isEmpty()) {
            return "";
        }
        // Only the first letter is kept in abbreviated form, so "northbound" gives 'N' + "B" =
        // "NB" and "southbound" gives "SB"; in full form the leading space lets the result follow
        // a route name directly, as in "I-80" + " northbound".
        return abbreviated ? Character.toUpperCase(direction.charAt(0)) + "B" : " " + direction;
    }

    public Double getPrimaryPointLinearReference() {
        TGPointModel point = m_tgEventReport.getLocation() == null ? null : m_tgEventReport.getLocation().getPrimaryPoint();
        // Null when there is no location, no primary point, or the point has no linear reference.
        return point == null ? null : point.getLinearReference();
    }

    public Double getDistanceWeight() {
        return m_tgEventReport.getDistanceWeight();
    }

    public String getTimeZoneId() {
        return m_tgEventReport.getTimeZoneId();
    }

    /**
     * When the report last changed, or when the event began if the server gave no update time.
     */
    public long getLastUpdatedTimestamp() {
        TGTime updateTime = m_tgEventReport.getUpdateTime();
        // Throws NullPointerException if the server sent neither an update time nor a begin time.
        return (updateTime != null ? updateTime : m_tgEventReport.getBeginTime()).getTime();
    }

    public boolean isWorkerPresenceEvent() {
        return m_tgEventReport.isWorkerPresence();
    }

    public TGLinkDirectionEnum getLinkDirection() {
        // The location must be non-null here, because EventReportForDirectional reads it without
        // checking.
        return forDirectional().getLinkDirection();
    }

    public LatLng getPrimaryPoint() {
        return forDirectional().getPrimaryPoint();
    }

    public LatLng getSecondaryPoint() {
        return forDirectional().getSecondaryPoint();
    }

    public int comparePrimaryPointAndSecondaryPoint() {
        return forDirectional().comparePrimaryPointAndSecondaryPoint();
    }

    private EventReportForDirectional forDirectional() {
        // Nothing is cached, so after a re-fetch replaces m_tgEventReport these getters read the
        // new location.
        return new EventReportForDirectional(m_tgEventReport.getLocation());
    }
}
