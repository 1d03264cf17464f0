package crc.oneapp.modules.snowplows;

import android.content.Context;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.snowplows.models.TGSnowplow;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.Map;

/**
 * The snowplows of the snowplow server; m_models is replaced wholesale on each successful fetch.
 */
public class SnowplowCollection extends ModelCollection<Snowplow> {

    private static final String LOG_TAG = "SnowplowCollection";

    @Override
    public String getURL(Context context) {
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.tgsnowplow_api_base) + "/snowplows";
    }

    @Override
    public void fetch(Context context) {
        fetch(context, (Map<String, String>) null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        fetch(context, TGSnowplow.class, params, null);
    }

    /**
     * Listeners get all fetched plows as new models and the previous ones as removed models, or
     * null when the request failed.
     */
    @Override
    public CollectionUpdateData<Snowplow> processJSONResponse(ApiResponseWrapper response) {
        if (!response.wasRequestSuccessful()) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Snowplow request was not successful. Reason is " + response.getErrorMessage());
            return null;
        }
        ArrayList<Snowplow> models = new ArrayList<>();
        for (Object tgSnowplow : response.getObjectArray()) {
            models.add(new Snowplow((TGSnowplow) tgSnowplow));
        }
        ArrayList<Snowplow> oldModels = m_models;
        m_models = models;
        return new CollectionUpdateData<>(m_models, null, oldModels);
    }

    public int totalPlowLocationInstances() {
        return countOf(Snowplow.PLOW_DISPLAY_TYPE.LOCATION);
    }

    public int totalPlowCameraInstances() {
        return countOf(Snowplow.PLOW_DISPLAY_TYPE.CAMERA);
    }

    private int countOf(Snowplow.PLOW_DISPLAY_TYPE type) {
        int count = 0;
        for (Snowplow plow : m_models) {
            if (plow.determinePlowDisplayType() == type) {
                count++;
            }
        }
        return count;
    }
}
