/*
 * Fetches road signs from the sign server either by POSTing a geometry body or by a GET on one
 * roadway, and turns every TGRoadSign into a RoadSign.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSign;

/**
 * The signs of the sign server along a geometry or on a roadway; each call blocks until the server
 * answers.
 */
public class SignDataSource {

    public ApiResponse fetchSignsAlongGeometry(Context context, ObjectNode body) {
        String url = context.getString(R.string.tgsigns_api_base) + "/signs/geometryFilter";
        return ApiResponse.<TGRoadSign, RoadSign>of(NetworkingHelper.jsonPOSTRequest(url, body, TGRoadSign.class), RoadSign::new);
    }

    public ApiResponse fetchSignsOnRoadway(Context context, String roadwayName, int fips) {
        // Both values are appended as encoded query parameters. For example, roadway I-25 with
        // fips 8 asks the signs endpoint for routeDesignator=I-25&fips=8.
        String url = Uri.parse(context.getString(R.string.tgsigns_api_base) + "/signs").buildUpon()
                .appendQueryParameter("routeDesignator", roadwayName)
                .appendQueryParameter("fips", String.valueOf(fips))
                .build().toString();
        return ApiResponse.<TGRoadSign, RoadSign>of(NetworkingHelper.jsonGETRequest(url, TGRoadSign.class, null), RoadSign::new);
    }
}
