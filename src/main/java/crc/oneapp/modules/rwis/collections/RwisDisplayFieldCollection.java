/*
 * Loads the display-field definitions from the RWIS API and answers lookups by field name. Both
 * fetch overloads pass RwisDisplayField.class to the ModelCollection fetch. processJSONResponse
 * handles the reply, replacing all models and setting the loaded flag that fieldsHaveLoaded
 * exposes.
 */
package crc.oneapp.modules.rwis.collections;

import android.content.Context;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.rwis.models.RwisDisplayField;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.Map;

/**
 * The display fields of the weather stations: which ESS fields are shown and how.
 */
public class RwisDisplayFieldCollection extends ModelCollection<RwisDisplayField>
{
    private static final String LOG_TAG = "RwisDisplayFieldCollection";

    /**
     * Set only by a successful response and never cleared, so a later failed fetch leaves it true.
     */
    private boolean m_fieldsHaveLoaded = false;

    public boolean fieldsHaveLoaded() {
        return m_fieldsHaveLoaded;
    }

    /**
     * Returns null when no display field has the name.
     */
    public RwisDisplayField findRwisFieldDisplayWithName(String fieldName) {
        // A linear scan that returns the first match, so with duplicate names the earlier entry
        // wins. A null fieldName matches nothing.
        for (RwisDisplayField field : m_models) {
            if (field.getFieldName() != null && field.getFieldName().equals(fieldName)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public String getURL(Context context) {
        // A destroyed context gives null rather than reading its string resource.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.tgrwis_api_base) + "/displayFields";
    }

    @Override
    public void fetch(Context context) {
        fetch(context, RwisDisplayField.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        fetch(context, RwisDisplayField.class, params, null);
    }

    @Override
    public CollectionUpdateData<RwisDisplayField> processJSONResponse(ApiResponseWrapper response) {
        // On failure the error is logged, and the current models and flag stay as they were.
        if (!response.wasRequestSuccessful()) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for RWIS display fields failed. Reason is " + response.getErrorMessage());
            return null;
        }
        setAllModels(response.getObjectArray());
        m_fieldsHaveLoaded = true;
        return new CollectionUpdateData<>(m_models, null, null);
    }
}
