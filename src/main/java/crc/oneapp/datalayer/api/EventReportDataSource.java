package crc.oneapp.datalayer.api;

/**
 * The event-report requests of the map screen on the API server.
 */
public class EventReportDataSource {
}
