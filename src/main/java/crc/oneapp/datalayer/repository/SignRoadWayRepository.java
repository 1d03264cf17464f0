package crc.oneapp.datalayer.repository;

import crc.oneapp.datalayer.api.SignDataSource;

/**
 * The signs along a searched route or roadway.
 */
public class SignRoadWayRepository {

    private final SignDataSource mDataSource;

    private SignRoadWayRepository(SignDataSource dataSource) {
        mDataSource = dataSource;
    }

    public static SignRoadWayRepository newInstance(SignDataSource dataSource) {
        return new SignRoadWayRepository(dataSource);
    }
}
