/*
 * Does the same binding as the map-feature collection but for "/eventReports": it wraps each
 * TGEventReport in a FutureEventReport, reads the wrapped JSON back out and keys models by id.
 * Unlike the map-feature collection it takes no Context.
 */
package crc.oneapp.modules.futureEvents;

import crc.oneapp.eventreportskit.collections.EventFetchParamsBuilder;
import crc.oneapp.eventreportskit.collections.EventKitCollection;
import crc.oneapp.eventreportskit.models.json.TGEventReport;

/**
 * The reports of planned events (events_v1/api/eventReports within a window of begin times).
 */
public class FutureEventReportCollection extends EventKitCollection<FutureEventReport, TGEventReport> {

    public static class FetchParamsBuilder extends EventFetchParamsBuilder<FetchParamsBuilder> {
    }

    public FutureEventReportCollection() {
        super(TGEventReport.class, "/eventReports");
    }

    @Override
    protected FutureEventReport modelFor(TGEventReport json) {
        return new FutureEventReport(json);
    }

    @Override
    protected TGEventReport jsonOf(FutureEventReport model) {
        // Reads the wrapped record straight from the field rather than through a getter.
        return model.m_tgEventReport;
    }

    @Override
    protected String idOf(FutureEventReport model) {
        return model.getId();
    }
}
