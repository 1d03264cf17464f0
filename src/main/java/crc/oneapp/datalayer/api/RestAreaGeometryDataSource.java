package crc.oneapp.datalayer.api;

/**
 * The rest-area requests of the map screen on the API server.
 */
public class RestAreaGeometryDataSource {
}
