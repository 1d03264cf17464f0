package crc.oneapp.ui.search.fragments.roadway.model;

/**
 * A route's event statistics of ApiService.getRouteStatistics; nothing reads its fields yet.
 */
public class RouteStatistics {
}
