package crc.oneapp.modules.restAreas.request;

/**
 * The body of a request for the rest areas along a searched route.
 */
public class RequestParamsRestAreaGeometryFilter {
}
