/*
 * Gson target for one event report, decoded from the annotated keys and wrapped by EventReport.
 * Unlike TGEventMapFeature, its icons arrive as objects rather than strings.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An event report as events_v1/api/eventReports sends it.
 */
public class TGEventReport {

    @SerializedName("id")
    private String m_id;
    @SerializedName("classification")
    private String m_classification;
    @SerializedName("eventDescription")
    private TGEventDescription m_eventDescription;
    @SerializedName("icon")
    private TGIcon m_icon;
    @SerializedName("delayIcon")
    private TGIcon m_delayIcon;
    /**
     * Left at 0 when the key is absent.
     */
    @SerializedName("priority")
    private int m_priority;
    @SerializedName("location")
    private TGLocationModel m_location;
    /**
     * May be absent; EventReport then falls back to beginTime.
     */
    @SerializedName("updateTime")
    private TGTime m_updateTime;
    @SerializedName("beginTime")
    private TGTime m_beginTime;
    @SerializedName("timeZoneId")
    private String m_timeZoneId;
    @SerializedName("quantities")
    private List<TGQuantity> m_quantities;
    /**
     * Boxed so that a missing weight reads as null rather than 0.
     */
    @SerializedName("distanceWeight")
    private Double m_distanceWeight;
    /**
     * False when the key is absent.
     */
    @SerializedName("workerPresence")
    private boolean m_workerPresence;

    public String getId() {
        return m_id;
    }

    public String getClassification() {
        return m_classification;
    }

    public TGEventDescription getEventDescription() {
        return m_eventDescription;
    }

    public TGIcon getIcon() {
        return m_icon;
    }

    public TGIcon getDelayIcon() {
        return m_delayIcon;
    }

    public int getPriority() {
        return m_priority;
    }

    public TGLocationModel getLocation() {
        return m_location;
    }

    public TGTime getUpdateTime() {
        return m_updateTime;
    }

    public TGTime getBeginTime() {
        return m_beginTime;
    }

    public String getTimeZoneId() {
        return m_timeZoneId;
    }

    public List<TGQuantity> getQuantities() {
        // When the key is absent, a new empty list is returned on each call, so items added to it
        // are not stored.
        return m_quantities != null ? m_quantities : new ArrayList<>();
    }

    public Double getDistanceWeight() {
        return m_distanceWeight;
    }

    public boolean isWorkerPresence() {
        return m_workerPresence;
    }
}
