/*
 * Fetches the rest-area list and builds filtered sub-collections from it. The sub-collections come
 * from a private constructor, are never fetched themselves, and share this collection's RestArea
 * objects. A failed fetch only logs and leaves the held models as they were.
 */
package crc.oneapp.modules.restAreas.collections;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the rest areas of the rest-areas feed. Each fetch reports the whole new list as new and
 * the whole old list as removed.
 */
public class RestAreaCollection extends ModelCollection<RestArea>
{
    private static final String LOG_TAG = "RestAreaCollection";

    public RestAreaCollection()
    {}

    /**
     * Used only for the filtered copies below.
     */
    private RestAreaCollection(List<RestArea> restAreas)
    {
        setAllModels(restAreas);
    }

    public RestAreaCollection getRestAreasInBounds(LatLngBounds bounds)
    {
        List<RestArea> restAreas = new ArrayList<>();
        for (RestArea restArea : m_models) {
            // LatLngBounds.contains is inclusive, so an area lying exactly on an edge counts as
            // inside.
            if (bounds.contains(restArea.getPosition())) {
                restAreas.add(restArea);
            }
        }
        return new RestAreaCollection(restAreas);
    }

    public RestAreaCollection getRestAreasInCustomDrawnBounds(List<LatLng> polygon)
    {
        List<RestArea> restAreas = new ArrayList<>();
        for (RestArea restArea : m_models) {
            // With geodesic false the polygon's edges are rhumb lines. The polygon need not repeat
            // its first point, because PolyUtil always treats it as closed.
            if (PolyUtil.containsLocation(restArea.getPosition(), polygon, false)) {
                restAreas.add(restArea);
            }
        }
        return new RestAreaCollection(restAreas);
    }

    /**
     * The rest areas inside the bounds, except the one whose id written as text is excludeId.
     */
    public RestAreaCollection getRestAreasInBoundsAndExcludeId(LatLngBounds bounds, String excludeId)
    {
        List<RestArea> restAreas = new ArrayList<>();
        for (RestArea restArea : getRestAreasInBounds(bounds).m_models) {
            // Ids are compared as text: an area with id 42 is dropped when excludeId is "42", and
            // a null excludeId drops nothing.
            if (!String.valueOf(restArea.getId()).equals(excludeId)) {
                restAreas.add(restArea);
            }
        }
        return new RestAreaCollection(restAreas);
    }

    @Override
    public String getURL(Context context)
    {
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.tgrestareas_api_base) + "/restAreas";
    }

    @Override
    public void fetch(Context context)
    {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(context, RestArea.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params)
    {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(context, RestArea.class, params, null);
    }

    @Override
    public CollectionUpdateData<RestArea> processJSONResponse(ApiResponseWrapper response)
    {
        if (!response.wasRequestSuccessful()) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + response.getErrorMessage());
            // m_models is not touched, so the previous list stays.
            return null;
        }
        // Taken before setAllModels so the previous list can be reported as removed in the same
        // update.
        List<RestArea> removedModels = m_models;
        setAllModels(response.getObjectArray());
        // For example, holding 10 areas and fetching 12 reports all 12 as new and all 10 as
        // removed, even when most are the same areas.
        return new CollectionUpdateData<>(m_models, null, removedModels);
    }
}
