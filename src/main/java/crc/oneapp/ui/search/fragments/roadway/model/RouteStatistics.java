package crc.oneapp.ui.search.fragments.roadway.model;

/**
 * The answer of the route statistics service for a search text; nothing reads its fields.
 */
public class RouteStatistics {
}
