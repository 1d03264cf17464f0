/*
 * Splits one search's rows by layer: fueling-station rows are pulled out into a
 * FuelingStationCollection and all others are returned as a plain list. Both methods build new
 * lists and leave the stored list untouched.
 */
package crc.oneapp.models.SearchMap;

import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one search, shared between the map and the result screens under this class's name.
 */
public class SearchReportModelCollection {
    private static final String FUELING_STATION_TYPE = "FuelingStation";

    private final List<SearchReportModel> mSearchReportModels;

    public SearchReportModelCollection(List<SearchReportModel> searchReportModels) {
        // A null list becomes empty, so both filters simply return empty results.
        mSearchReportModels = searchReportModels != null ? searchReportModels : new ArrayList<>();
    }

    /**
     * The rows other than fueling stations, which the EV charging tab shows instead.
     */
    public List<SearchReportModel> exceptFuelingStation() {
        List<SearchReportModel> models = new ArrayList<>();
        for (SearchReportModel model : mSearchReportModels) {
            // Calling equals on the constant keeps a row with a null type from throwing; such a
            // row counts as non-fueling.
            if (!FUELING_STATION_TYPE.equals(model.getType())) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * The fueling stations of the rows.
     */
    public FuelingStationCollection getFuelingStations() {
        List<FuelingStation> stations = new ArrayList<>();
        for (SearchReportModel model : mSearchReportModels) {
            if (FUELING_STATION_TYPE.equals(model.getType())) {
                // Relies on every "FuelingStation" row carrying a FuelingStation model; any other
                // object there throws ClassCastException.
                stations.add((FuelingStation) model.getModel());
            }
        }
        FuelingStationCollection collection = new FuelingStationCollection();
        collection.setAllModels(stations);
        return collection;
    }
}
