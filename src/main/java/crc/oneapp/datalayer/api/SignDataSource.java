package crc.oneapp.datalayer.api;

import android.content.Context;

import crc.oneapp.R;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSign;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel.FetchableListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign requests of the map screen on the API server.
 */
public class SignDataSource {

    /** The signs within the body's geometry, as "SignGeometry". */
    public void fetchSignAlongGeometry(Context context, Object body, FetchableListener listener) {
        ApiRequest.enqueue(ApiRequest.service().post(context.getString(R.string.tgsigns_api_base) + "/signs/geometryFilter", body),
                TGRoadSign.class, RoadSign::new, "SignGeometry", listener);
    }

    /** The signs of one roadway, as "SignRoadWay". */
    public void fetchSignAlongRoadWay(Context context, String roadwayName, int fips, FetchableListener listener) {
        Map<String, String> query = new HashMap<>();
        query.put("routeDesignator", roadwayName);
        query.put("fips", String.valueOf(fips));
        ApiRequest.enqueue(ApiRequest.service().get(context.getString(R.string.tgsigns_api_base) + "/signs", query),
                TGRoadSign.class, RoadSign::new, "SignRoadWay", listener);
    }
}
