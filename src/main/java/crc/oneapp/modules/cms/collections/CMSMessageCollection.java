/*
 * Fetches the CMS messages from the tgcms base URL plus /messages and parses the reply as
 * FloodgateCmsItem objects. Both fetch variants log the call and go through the base collection's
 * fetch, which calls processJSONResponse with the reply. A failed reply leaves the held list as it
 * was.
 */
package crc.oneapp.modules.cms.collections;

import android.content.Context;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.cms.FloodgateCmsItem;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.List;
import java.util.Map;

/**
 * Holds the messages of the CMS feed, each with whether it is a floodgate. Each fetch reports the
 * whole new list as new and the whole old list as removed.
 */
public class CMSMessageCollection extends ModelCollection<FloodgateCmsItem>
{
    private static final String LOG_TAG = "CMSMessageCollection";

    @Override
    public String getURL(Context context)
    {
        // With a destroyed context no resource can be read, so the URL is null.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.tgcms_api_base) + "/messages";
    }

    @Override
    public void fetch(Context context)
    {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching CMS messages");
        // No query parameters are sent for this variant.
        fetch(context, FloodgateCmsItem.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params)
    {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching CMS messages");
        fetch(context, FloodgateCmsItem.class, params, null);
    }

    @Override
    public CollectionUpdateData<FloodgateCmsItem> processJSONResponse(ApiResponseWrapper response)
    {
        if (!response.wasRequestSuccessful()) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for CMS messages failed. Reason is " + response.getErrorMessage());
            // Null reports no update, and m_models keeps the previous list.
            return null;
        }
        // The old list reference is taken before setAllModels runs, so it can be reported as the
        // removed models.
        List<FloodgateCmsItem> removedModels = m_models;
        setAllModels(response.getObjectArray());
        // The middle argument is null, so no model is ever reported as changed, even when the same
        // message comes back.
        return new CollectionUpdateData<>(m_models, null, removedModels);
    }
}
