/*
 * Posts a prepared JSON body to the rest-area server's geometry filter. The server's RestArea
 * objects are already the app models, so the identity function passes them through unchanged.
 */
package crc.oneapp.datalayer.api;

import android.content.Context;

import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.modules.restAreas.model.RestArea;

/**
 * The rest areas of the rest-area server along a geometry; blocks until the server answers.
 */
public class RestAreaGeometryDataSource {

    public ApiResponse fetchRestAreasAlongGeometry(Context context, ObjectNode body) {
        String url = context.getString(R.string.tgrestareas_api_base) + "/restAreas/geometryFilter";
        return ApiResponse.<RestArea, RestArea>of(NetworkingHelper.jsonPOSTRequest(url, body, RestArea.class), restArea -> restArea);
    }
}
