/*
 * Holds the fueling stations fetched from the fueling-station API and answers queries on them. The
 * fetch overloads hand the request to the base collection with TGFuelingStation as the parse type.
 * processJSONResponse converts each parsed TGFuelingStation into a FuelingStation, replaces
 * m_models with that list, and returns update data built from the new and previous lists. The
 * lookup, bounds-filter and card methods all read the current m_models, so their results depend on
 * the most recent successful fetch.
 */
package crc.oneapp.modules.fuelingStation;

import android.content.Context;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FuelingStationCollection extends ModelCollection<FuelingStation> {
    private final String LOG_TAG = getClass().getSimpleName();

    @Override
    public String getURL(Context context) {
        // Returns null when the context is destroyed, so callers of getURL have to handle a null
        // URL.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.tgfueling_station_api_base) + "/fueling-stations";
    }

    @Override
    public void fetch(Context context) {
        // A fetch without headers is the same as one with null headers.
        this.fetch(context, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> headers) {
        // TGFuelingStation.class tells the base fetch what type to parse the response array into;
        // the last argument is passed as null.
        this.fetch(context, TGFuelingStation.class, headers, null);
    }

    @Override
    public CollectionUpdateData<FuelingStation> processJSONResponse(ApiResponseWrapper response) {
        // Stays null when the request failed or no list could be read, so callers get null rather
        // than an empty update.
        CollectionUpdateData<FuelingStation> updateData = null;
        if (response.wasRequestSuccessful()) {
            ArrayList<TGFuelingStation> fuelingStations = null;
            try {
                // At runtime this cast only checks that the object is an ArrayList; the element
                // types are not checked here.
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

                // The whole list is replaced, not merged, and the previous list is kept so it can
                // go into the update data beside the new one, with the middle argument left null.
                ArrayList<FuelingStation> oldModels = this.m_models;
                this.m_models = models;

                updateData = new CollectionUpdateData<>(this.m_models, null, oldModels);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "No FuelingStation instances returned");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "FuelingStation request was not successful. Reason is " + response.getErrorMessage());
        }

        CrcLogger.LOG_INFO(LOG_TAG, "Completed processing of fueling station collection fetch results");
        return updateData;
    }

    /**
     * Linear scan that returns the first station whose id equals the given id, or null when the
     * list is empty, null or has no match.
     */
    public FuelingStation getFuelingStationById(String id) {
        if (this.m_models != null && this.m_models.size() > 0) {
            for (FuelingStation fuelingStation : this.m_models) {
                if (fuelingStation.getId().equals(id))
                    return fuelingStation;
            }
        }
        return null;
    }
    /**
     * Filter the collection based on lat long bounds
     */
    public FuelingStationCollection filterCollectionBounds(Context mContext, LatLngBounds latLngBounds) {
        ArrayList<FuelingStation> newModels = new ArrayList<>();
        // Reads m_models directly, so it must be non-null here. The result keeps the same
        // FuelingStation objects but in a new list, so this collection's own list is left
        // unchanged.
        for (FuelingStation fuelingStation : this.m_models) {
            if (latLngBounds.contains(fuelingStation.getLatLng()))
                newModels.add(fuelingStation);
        }
        FuelingStationCollection newCollection = new FuelingStationCollection();
        newCollection.m_models = newModels;
        return newCollection;
    }

    /**
     * Filter the fueling collection based on bounds and excluding this fuelingStationId
     */
    public FuelingStationCollection filterCollectionToBoundsAndExcludeId(Context mContext, LatLngBounds latLngBounds, String fuelingStationId) {
        FuelingStationCollection boundedFuelingStationCollection = filterCollectionBounds(mContext, latLngBounds);
        List<FuelingStation> models = boundedFuelingStationCollection.getAllModels();
        // Only the first station with a matching id is removed. The break stops the loop right
        // after the removal, so iteration never continues over the changed list.
        for (FuelingStation fuelingStation : models) {
            if (fuelingStation.getId().equals(fuelingStationId)) {
                models.remove(fuelingStation);
                break;
            }
        }
        return boundedFuelingStationCollection;
    }

    /**
     * Gets all fueling station cards, skipping duplicate ids
     */
    public ArrayList<FuelingStationCard> getFuelingStationCards() {
        ArrayList<FuelingStationCard> cards = new ArrayList<>();
        // HashSet.add returns false for an id already seen, so only the first station for each id
        // yields a card; for ids A, B, A the result is two cards, A and B.
        Set<String> ids = new HashSet<>();
        for(FuelingStation station : this.m_models) {
            if(ids.add(station.getId())) {
                cards.add(station.getFuelingStationCard());
            } else {
                CrcLogger.LOG_INFO(LOG_TAG,"The model is duplicate");
            }
        }
        return cards;
    }
}
