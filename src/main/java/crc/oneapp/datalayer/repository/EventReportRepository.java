package crc.oneapp.datalayer.repository;

import crc.oneapp.datalayer.api.EventReportDataSource;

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
}
