/*
 * Keeps one repository for the whole app. It forwards planned-event requests to its
 * EventReportDataSource and returns the blocking ApiResponse unchanged.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.EventReportDataSource;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;

/**
 * Where the map screen gets the planned events along a search from; one for the app.
 */
public class EventReportRepository {

    /**
     * Created by the first getSharedInstance call and kept from then on.
     */
    private static EventReportRepository sSharedInstance;

    private final EventReportDataSource mDataSource;

    private EventReportRepository(EventReportDataSource dataSource) {
        mDataSource = dataSource;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Once it exists, the
     * data source passed to later calls is ignored and the first one keeps serving.
     */
    public static synchronized EventReportRepository getSharedInstance(EventReportDataSource dataSource) {
        if (sSharedInstance == null) {
            sSharedInstance = new EventReportRepository(dataSource);
        }
        return sSharedInstance;
    }

    public ApiResponse fetchFutureEventReports(Context context, RequestParamsEventReportGeometryFilter params) {
        return mDataSource.fetchFutureEventReports(context, params);
    }

    public ApiResponse fetchFutureEventReportsForRoadways(Context context, EventReportObjectForRoadways params) {
        return mDataSource.fetchFutureEventReportsForRoadways(context, params);
    }
}
