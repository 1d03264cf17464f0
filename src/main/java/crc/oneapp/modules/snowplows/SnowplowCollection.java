/*
 * Fetches the snowplow list from the snowplow server and wraps each TGSnowplow in a Snowplow. It
 * also builds filtered collections. The filters return new SnowplowCollection objects that share
 * the same Snowplow instances, not copies, and those collections are never fetched themselves.
 * Each fetch reports the whole old list as removed and the whole new list as new, so a listener
 * can rebuild everything.
 */
package crc.oneapp.modules.snowplows;

import crc.oneapp.modules.imageWithLocation.collections.CollectionFilter;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.snowplows.models.TGSnowplow;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The snowplows of the snowplow server; m_models is replaced wholesale on each successful fetch.
 */
public class SnowplowCollection extends ModelCollection<Snowplow> {

    private static final String LOG_TAG = "SnowplowCollection";

    @Override
    public String getURL(Context context) {
        // Returns a null URL once the context is destroyed.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.tgsnowplow_api_base) + "/snowplows";
    }

    @Override
    public void fetch(Context context) {
        // The cast picks the overload that takes parameters, and no parameters are passed.
        fetch(context, (Map<String, String>) null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        // TGSnowplow.class tells the fetch how to parse each item; processJSONResponse casts the
        // items back to TGSnowplow.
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
            // On failure m_models keeps the previous list, and listeners get null.
            return null;
        }
        ArrayList<Snowplow> models = new ArrayList<>();
        for (Object tgSnowplow : response.getObjectArray()) {
            models.add(new Snowplow((TGSnowplow) tgSnowplow));
        }
        // The old list is kept so it can be reported as removed.
        ArrayList<Snowplow> oldModels = m_models;
        m_models = models;
        // For example, with 3 plows held and 4 fetched, the update carries 4 new models, null as
        // the updated list, and 3 removed models.
        return new CollectionUpdateData<>(m_models, null, oldModels);
    }

    /**
     * A collection of the plows in the bounds, without the one with the given id.
     */
    public SnowplowCollection filterCollectionToBoundsAndExcludeId(Context context, LatLngBounds bounds, String excludeId) {
        SnowplowCollection collection = new SnowplowCollection();
        for (Snowplow plow : m_models) {
            // A plow with no statuses has no location and is left out. An excludeId of null
            // excludes nothing, because equals(null) is false.
            if (plow.getLocation() != null && bounds.contains(plow.getLocation()) && !plow.getId().equals(excludeId)) {
                collection.m_models.add(plow);
            }
        }
        return collection;
    }

    /**
     * A collection of the plows in the bounds.
     */
    public SnowplowCollection filterCollectionToBounds(Context context, LatLngBounds bounds) {
        return filterCollectionToBoundsAndExcludeId(context, bounds, null);
    }

    /**
     * A collection of the plows inside the drawn polygon.
     */
    public SnowplowCollection filterCollectionToCustomDrawnBounds(Context context, List<LatLng> polygon) {
        SnowplowCollection collection = new SnowplowCollection();
        for (Snowplow plow : m_models) {
            // With geodesic false, PolyUtil treats the polygon's edges as rhumb lines and closes
            // the polygon on its own.
            if (plow.getLocation() != null && PolyUtil.containsLocation(plow.getLocation(), polygon, false)) {
                collection.m_models.add(plow);
            }
        }
        return collection;
    }

    public int totalPlowLocationInstances() {
        // Each count calls determinePlowDisplayType, which builds the plow's image list again, so
        // each count walks every status of every plow.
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

    /**
     * The snowplows the filter takes in, by where they are now.
     */
    public SnowplowCollection filterCollection(CollectionFilter filter) {
        SnowplowCollection snowplows = new SnowplowCollection();
        for (Snowplow snowplow : m_models) {
            // getLocation is passed as it is, which is null for a plow with no statuses, so the
            // filter decides that case.
            if (filter.isInRange(snowplow.getLocation())) {
                snowplows.m_models.add(snowplow);
            }
        }
        return snowplows;
    }
}
