/*
 * Forwards sign requests to SignDataSource, either with a geometry body or for a named roadway
 * with its fips code, and returns the blocking ApiResponse unchanged. newInstance makes a new
 * repository each time, holding nothing but the data source.
 */
package crc.oneapp.datalayer.repository;

import android.content.Context;

import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.api.SignDataSource;

/**
 * Where the map screen gets the signs along a search from.
 */
public class SignRoadWayRepository {

    private final SignDataSource mDataSource;

    private SignRoadWayRepository(SignDataSource dataSource) {
        mDataSource = dataSource;
    }

    public static SignRoadWayRepository newInstance(SignDataSource dataSource) {
        return new SignRoadWayRepository(dataSource);
    }

    public ApiResponse fetchSignsAlongGeometry(Context context, ObjectNode body) {
        return mDataSource.fetchSignsAlongGeometry(context, body);
    }

    public ApiResponse fetchSignsOnRoadway(Context context, String roadwayName, int fips) {
        return mDataSource.fetchSignsOnRoadway(context, roadwayName, fips);
    }
}
