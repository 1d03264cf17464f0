package crc.oneapp.datalayer.api;

import android.content.Context;

import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel.FetchableListener;

import java.util.Map;

/**
 * The event-report requests of the map screen on the API server.
 */
public class EventReportDataSource {

    /** The future event reports within the body's geometry, as "FutureEventReport". */
    public void fetchFutureEventReportsAlongGeometry(Context context, Object body, FetchableListener listener) {
        ApiRequest.enqueue(ApiRequest.service().post(context.getString(R.string.tg_event_api_base) + "/eventReports/geometryFilter", body),
                TGEventReport.class, FutureEventReport::new, "FutureEventReport", listener);
    }

    /** The future event reports of the query (a roadway), as "FutureEventReport". */
    public void fetchFutureEventReports(Context context, Map<String, String> query, FetchableListener listener) {
        ApiRequest.enqueue(ApiRequest.service().get(context.getString(R.string.tg_event_api_base) + "/eventReports", query),
                TGEventReport.class, FutureEventReport::new, "FutureEventReport", listener);
    }
}
