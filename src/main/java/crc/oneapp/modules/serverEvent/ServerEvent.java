/*
 * Loads or wraps one event whose map feature and report share an id. It is either built from a
 * pair already in hand, or built from an id and then fetched: fetch starts two collection fetches
 * and counts their answers in m_pendingFetches. When both answers are in, each part is looked up
 * by id and the single listener hears either loaded or failure.
 */
package crc.oneapp.modules.serverEvent;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

import crc.apikit.Fetchable;
import crc.oneapp.eventreportskit.collections.EventKitCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;

/**
 * One event as the server has it: its map feature and its report, fetched together by id.
 */
public class ServerEvent implements Fetchable.FetchableListener {

    public interface ServerEventLoadListener {
        void onServerEventLoaded();

        void onLoadFailure();
    }

    private final String m_id;
    private EventMapFeature m_eventMapFeature;
    private EventReport m_eventReport;
    private ServerEventLoadListener m_listener;
    /**
     * Kept from fetch to the answers so that onFetchableUpdate can look the id up in each one;
     * every fetch replaces them.
     */
    private EventKitCollection<? extends EventMapFeature, ?> m_eventMapFeatures;
    private EventKitCollection<? extends EventReport, ?> m_eventReports;
    /**
     * Answers still awaited: 2 after fetch, one less for each update, and -1 after a failure.
     */
    private int m_pendingFetches;

    public ServerEvent(String id) {
        m_id = id;
    }

    public ServerEvent(EventMapFeature eventMapFeature, EventReport eventReport) {
        m_id = eventMapFeature.getId();
        m_eventMapFeature = eventMapFeature;
        m_eventReport = eventReport;
    }

    /**
     * Protected factory hooks that fetch uses, so a subclass can return other collection types.
     */
    protected EventKitCollection<? extends EventMapFeature, ?> createEventMapFeatureCollection(Context context) {
        return new EventMapFeatureCollection(context);
    }

    protected EventKitCollection<? extends EventReport, ?> createEventReportCollection() {
        return new EventReportCollection();
    }

    /**
     * Fetches the feature and the report with this id; the listener hears once both have come,
     * or of the first failure.
     */
    public void fetch(Context context) {
        // Both collections get the same single-id query.
        Map<String, String> params = Collections.singletonMap("ids", m_id);
        m_eventMapFeatures = createEventMapFeatureCollection(context);
        m_eventReports = createEventReportCollection();
        // The count is set and the listeners added before either fetch starts, so an answer that
        // comes at once is still counted.
        m_pendingFetches = 2;
        m_eventMapFeatures.addListener(this);
        m_eventReports.addListener(this);
        m_eventMapFeatures.fetch(context, params);
        m_eventReports.fetch(context, params);
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        // Example: after fetch the count is 2. The first update makes it 1 and returns; the second
        // makes it 0 and goes on to resolve the pair.
        if (--m_pendingFetches > 0) {
            return;
        }
        // An id missing from either collection leaves its field null, and that counts as a failure
        // below even though both fetches came back.
        m_eventMapFeature = m_eventMapFeatures.findById(m_id);
        m_eventReport = m_eventReports.findById(m_id);
        if (m_listener != null) {
            if (m_eventMapFeature != null && m_eventReport != null) {
                m_listener.onServerEventLoaded();
            } else {
                m_listener.onLoadFailure();
            }
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        // Sets the counter to -1 and reports failure at once, without waiting for the other fetch.
        m_pendingFetches = -1;
        if (m_listener != null) {
            m_listener.onLoadFailure();
        }
    }

    /**
     * Only one listener is held, and a second call replaces the first. With none set, results are
     * still stored but no one is told.
     */
    public void addListener(ServerEventLoadListener listener) {
        m_listener = listener;
    }

    public void removeListener() {
        m_listener = null;
    }

    public String getId() {
        return m_id;
    }

    public EventMapFeature getEventMapFeature() {
        return m_eventMapFeature;
    }

    public void setEventMapFeature(EventMapFeature eventMapFeature) {
        m_eventMapFeature = eventMapFeature;
    }

    public EventReport getEventReport() {
        return m_eventReport;
    }

    public void setEventReport(EventReport eventReport) {
        m_eventReport = eventReport;
    }
}
