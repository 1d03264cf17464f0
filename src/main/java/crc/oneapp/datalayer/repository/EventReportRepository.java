package crc.oneapp.datalayer.repository;

import android.content.Context;

import com.google.gson.JsonParser;

import crc.oneapp.datalayer.api.EventReportDataSource;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel.FetchableListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The event reports the map screen asks for; one for the app.
 */
public class EventReportRepository {

    private static EventReportRepository sharedInstance;
    private final EventReportDataSource mDataSource;

    private EventReportRepository(EventReportDataSource dataSource) {
        mDataSource = dataSource;
    }

    public static synchronized EventReportRepository getSharedInstance(EventReportDataSource dataSource) {
        if (sharedInstance == null) {
            sharedInstance = new EventReportRepository(dataSource);
        }
        return sharedInstance;
    }

    public void fetchFutureEventReportSearchRoute(Context context, RequestParamsEventReportGeometryFilter request, FetchableListener listener) {
        mDataSource.fetchFutureEventReportsAlongGeometry(context, JsonParser.parseString(request.getQueryParams().toString()), listener);
    }

    public void fetchFutureEventReportSearchRouteForRoadways(Context context, EventReportObjectForRoadways request, FetchableListener listener) {
        Map<String, String> query = new HashMap<>();
        query.put("fips", String.valueOf(request.getFips()));
        query.put("routeDesignator", request.getRouteDesignator());
        query.put("maxBeginDateOffset", request.getMaxBeginDateOffset());
        query.put("minBeginDateOffset", request.getMinBeginDateOffset());
        query.put("eventClassifications", request.getEventClassifications());
        mDataSource.fetchFutureEventReports(context, query, listener);
    }
}
