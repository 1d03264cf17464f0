/*
 * Binds EventKitCollection to the eventReports endpoint, with TGEventReport JSON and EventReport
 * models keyed by report id. It is built without a context, so fetch(JSONObject) does nothing and
 * queries go through fetch(Context, Map).
 */
package crc.oneapp.eventreportskit.collections;

import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGEventReport;

/**
 * The event reports of events_v1/api/eventReports for a query.
 */
public class EventReportCollection extends EventKitCollection<EventReport, TGEventReport> {

    public static class FetchParamsBuilder extends EventFetchParamsBuilder<FetchParamsBuilder> {
    }

    public EventReportCollection() {
        super(TGEventReport.class, "/eventReports");
    }

    public EventReport getEventReportById(String id) {
        return findById(id);
    }

    @Override
    protected EventReport modelFor(TGEventReport json) {
        return new EventReport(json);
    }

    @Override
    protected TGEventReport jsonOf(EventReport model) {
        // The model's JSON field is read directly, and change detection compares its serialized
        // form.
        return model.m_tgEventReport;
    }

    @Override
    protected String idOf(EventReport model) {
        return model.getId();
    }
}
