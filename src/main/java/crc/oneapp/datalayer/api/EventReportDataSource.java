/*
 * Builds requests to the event server's eventReports endpoints and turns every returned
 * TGEventReport into a FutureEventReport. Geometry searches POST a body; roadway searches send a
 * GET query.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;
import android.net.Uri;

import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.json.TGEventReport;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.futureEvents.FutureEventReport;

import java.util.Map;

/**
 * The planned events of the event server along a geometry or a roadway; each call blocks until the
 * server answers.
 */
public class EventReportDataSource {

    public ApiResponse fetchFutureEventReports(Context context, RequestParamsEventReportGeometryFilter params) {
        // The URL is read from resources on every call, so the context must still be usable when
        // the call is made.
        String url = context.getString(R.string.tg_event_api_base) + "/eventReports/geometryFilter";
        return ApiResponse.<TGEventReport, FutureEventReport>of(NetworkingHelper.jsonPOSTRequest(url, params.getQueryParams(), TGEventReport.class),
                FutureEventReport::new);
    }

    public ApiResponse fetchFutureEventReportsForRoadways(Context context, EventReportObjectForRoadways params) {
        Uri.Builder url = Uri.parse(context.getString(R.string.tg_event_api_base) + "/eventReports").buildUpon();
        // Each entry becomes an encoded query parameter, in the map's iteration order; an empty
        // map sends the bare endpoint.
        for (Map.Entry<String, String> param : params.getQuery().entrySet()) {
            url.appendQueryParameter(param.getKey(), param.getValue());
        }
        return ApiResponse.<TGEventReport, FutureEventReport>of(NetworkingHelper.jsonGETRequest(url.build().toString(), TGEventReport.class, null),
                FutureEventReport::new);
    }
}
