package crc.oneapp.datalayer.repository;

import crc.oneapp.datalayer.api.RestAreaGeometryDataSource;

/**
 * The rest areas along a searched route or roadway.
 */
public class RestAreaGeometryRepository {

    private final RestAreaGeometryDataSource mDataSource;

    private RestAreaGeometryRepository(RestAreaGeometryDataSource dataSource) {
        mDataSource = dataSource;
    }

    public static RestAreaGeometryRepository newInstance(RestAreaGeometryDataSource dataSource) {
        return new RestAreaGeometryRepository(dataSource);
    }
}
