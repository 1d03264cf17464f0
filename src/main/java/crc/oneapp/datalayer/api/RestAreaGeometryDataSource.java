package crc.oneapp.datalayer.api;

import android.content.Context;

import crc.oneapp.R;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel.FetchableListener;

/**
 * The rest-area requests of the map screen on the API server.
 */
public class RestAreaGeometryDataSource {

    /** The rest areas within the body's geometry, as "RestArea". */
    public void fetchRestAreaAlongGeometry(Context context, Object body, FetchableListener listener) {
        ApiRequest.enqueue(ApiRequest.service().post(context.getString(R.string.tgrestareas_api_base) + "/restAreas/geometryFilter", body),
                RestArea.class, restArea -> restArea, "RestArea", listener);
    }
}
