package crc.oneapp.datalayer.api;

/**
 * The sign requests of the map screen on the API server.
 */
public class SignDataSource {
}
