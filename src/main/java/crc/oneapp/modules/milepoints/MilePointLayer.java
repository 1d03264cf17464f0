/*
 * Fetches the mile-point list through FetchableService and keeps the last successful result for
 * the map to read.
 */
package crc.oneapp.modules.milepoints;

import android.content.Context;

import crc.apikit.ApiError;
import crc.apikit.ApiResponseWrapper;
import crc.oneapp.R;
import crc.oneapp.apikit.FetchableService;
import crc.oneapp.modules.milepoints.model.MilePoints;
import crc.oneapp.util.Common;

import java.util.List;
import java.util.Map;

/**
 * The mile markers of the state's roads (R.string.mile_points_api); the map shows the ones in view
 * once it is zoomed in.
 */
public class MilePointLayer extends FetchableService {
    private List<MilePoints> m_milePoints;

    @Override
    public String getURL(Context context) {
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.mile_points_api);
    }

    @Override
    public void fetch(Context context) {
        fetch(context, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        // Responses are parsed as MilePoints objects, which is what makes the cast below hold.
        fetch(context, MilePoints.class, params, null);
    }

    /**
     * Keeps the fetched mile points; a failed request gives its error, which the listeners hear as
     * a failure.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object processJSONResponse(ApiResponseWrapper response) {
        if (!response.wasRequestSuccessful()) {
            ApiError error = new ApiError();
            error.setErrorCode(response.getCode());
            error.setMessage(response.getErrorMessage());
            return error;
        }
        // The stored list is the same object that is returned. A failed request leaves the
        // previous list in place, and before the first success getMilePoints returns null.
        m_milePoints = (List<MilePoints>) response.getObjectArray();
        return m_milePoints;
    }

    public List<MilePoints> getMilePoints() {
        return m_milePoints;
    }
}
