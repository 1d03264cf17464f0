/*
 * Loads fueling stations from the same fueling-stations endpoint as FuelingStationCollection, but
 * builds on the ModelCollection from crc.oneapp.apikit. fetch(Context) has an empty body. The
 * headers overload passes TGFuelingStation.class to the base fetch. processJSONResponse replaces
 * m_models with the converted stations and returns update data made from the new and previous
 * lists, or null on failure.
 */
package crc.oneapp.modules.fuelingStation;

import android.content.Context;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.oneapp.R;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.Map;

public class FuelingStationRoadwayCollection extends ModelCollection<FuelingStation> {
    private static String LOG_TAG = "FuelingStationRoadwayCollection";

    @Override
    public String getURL(Context context) {
        // A destroyed context yields a null URL instead of a resource lookup.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.tgfueling_station_api_base) + "/fueling-stations";
    }

    @Override
    public void fetch(Context context) {

    }

    @Override
    public void fetch(Context context, Map<String, String> headers) {
        // TGFuelingStation.class sets the element type that the base fetch parses the response
        // into.
        this.fetch(context, TGFuelingStation.class, headers, null);
    }

    @Override
    public CollectionUpdateData<FuelingStation> processJSONResponse(ApiResponseWrapper response) {
        // Remains null on a failed request or an unreadable list, and that null is what gets
        // returned.
        CollectionUpdateData<FuelingStation> updateData = null;
        if (response.wasRequestSuccessful()) {
            ArrayList<TGFuelingStation> fuelingStations = null;
            try {
                // The cast checks only the list type at runtime, not the type of each element.
                fuelingStations = (ArrayList<TGFuelingStation>) response.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of RoadSign instances");
            }

            if (fuelingStations != null) {
                ArrayList<FuelingStation> models = new ArrayList<>(fuelingStations.size());
                for (TGFuelingStation tgFuelingStation : fuelingStations) {
                    FuelingStation fuelingStation = new FuelingStation(tgFuelingStation);
                    models.add(fuelingStation);
                }

                // The previous list is held so the update data can carry both the new list and the
                // one it replaces; the middle argument is null.
                ArrayList<FuelingStation> oldModels = this.m_models;
                this.m_models = models;

                updateData = new CollectionUpdateData<FuelingStation>(this.m_models, null, oldModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No FuelingStation instances returned");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "FuelingStation request was not successful. Reason is " + response.getErrorMessage());
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Completed processing of fueling station collection fetch results");
        return updateData;
    }
}
