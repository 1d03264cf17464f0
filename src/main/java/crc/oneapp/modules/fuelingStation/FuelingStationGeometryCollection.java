/*
 * Fetches the fueling stations that lie along a route. createGeometryFilter turns the route's
 * coordinates into a MultiLineString geometry object. fetchAlongGeometry wraps that object with a
 * padding value and POSTs it on m_executorService. processJSONResponse then converts the results,
 * replaces m_models and notifies listeners of either an update or an error. Because the response
 * is handled inside the executor task, listeners are called from that background thread.
 * getFuelingStationCards builds cards from whatever m_models holds at the time of the call.
 */
package crc.oneapp.modules.fuelingStation;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.fuelingStation.model.TGFuelingStation;
import crc.oneapp.modules.geometry.GeometryCollection;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;

public class FuelingStationGeometryCollection extends GeometryCollection<FuelingStation> {
    private static final String LOG_TAG = "FuelingStationGeometryCollection";
    private static final String FUELING_STATION_GEOMETRY_COLLECTION_KEY = "FuelingStation";
    private static final String FUELING_STATION_GEOMETRY_COLLECTION_URL_KEY = "url";
    private final String m_url;

    public FuelingStationGeometryCollection(Context context) {
        // The endpoint URL is built once from a string resource when the object is constructed.
        m_url = context.getString(R.string.tgfueling_station_api_base) + "/fueling-stations/geometryFilter";
    }

    public ObjectNode createGeometryFilter(RouteGoogleDirectionModel routeGoogleDirectionModel) {
        // The three levels are lines, then the points of each line, then the numbers of each
        // point, which is the nesting a MultiLineString's coordinates use.
        List<List<List<Double>>> coordinates = routeGoogleDirectionModel.getCoordinates();
        ObjectNode geometry = JsonNodeFactory.instance.objectNode();
        geometry.put("type","MultiLineString");
        ObjectMapper oMapper = new ObjectMapper();
        // object -> JsonNode
        JsonNode node = oMapper.valueToTree(coordinates);
        // The cast relies on valueToTree turning a List into a JSON array node.
        ArrayNode coordinateNode = (ArrayNode) node;
        ArrayNode geometryNode = geometry.putArray("coordinates");
        // The converted coordinate lines are copied in directly, so the posted coordinates keep
        // the nesting that getCoordinates returns.
        geometryNode.addAll(coordinateNode);
        return geometry;
    }

    /**
     * Unlike FuelingStationCollection's version, this one does not skip duplicate ids; each model
     * gets a new card with five of its fields copied over.
     */
    public ArrayList<FuelingStationCard> getFuelingStationCards() {
        ArrayList<FuelingStationCard> cards = new ArrayList<>();
        for(FuelingStation fuelingStation : this.m_models) {
            FuelingStationCard card = new FuelingStationCard();
            card.setId(fuelingStation.getId());
            card.setStationConnectors(fuelingStation.getStationConnectors());
            card.setStationName(fuelingStation.getStationName());
            card.setFullAddress(fuelingStation.getFullAddress());
            card.setStationEVChargers(fuelingStation.getStationEVChargers());
            cards.add(card);
        }
        return cards;
    }

    /**
     * Fetch all Fuelingstations along the given geometry
     */
    public void fetchAlongGeometry(ObjectNode geometryFilter) {
        // The posted body has the form {"geometry": <filter>, "geometryPadding": 0.01}.
        final ObjectNode bodyParams = JsonNodeFactory.instance.objectNode();
        bodyParams.set("geometry",geometryFilter);
        bodyParams.put("geometryPadding",0.01);
        CrcLogger.LOG_INFO(LOG_TAG,"body params = " + bodyParams.toString());
        // The request runs on the executor, so this method returns at once and the results only
        // arrive through listener callbacks.
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper wrapper = NetworkingHelper.jsonPOSTRequest(m_url, bodyParams, TGFuelingStation.class);
                // Runs on the executor thread, so m_models is replaced and listeners are notified
                // from that thread.
                processJSONResponse(wrapper);
            }
        });
    }

    /**
     * Process the response from the webservice
     */
    public void processJSONResponse(ApiResponseWrapper response) {
        if (response.wasRequestSuccessful()) {
            ArrayList<TGFuelingStation> stations = null;
            try {
                stations = (ArrayList<TGFuelingStation>) response.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TGFuelingStation");
            }
            // A failed cast or a null list notifies listeners of an error and leaves m_models as
            // it was.
            if (stations != null) {
                ArrayList<FuelingStation> models = new ArrayList<>(stations.size());
                for (TGFuelingStation station: stations) {
                    FuelingStation fuelingStation = new FuelingStation(station);
                    models.add(fuelingStation);
                }
                // The old list is simply dropped here, with no record of which stations were
                // removed.
                this.m_models = models;
                CrcLogger.LOG_INFO(LOG_TAG,"Fetched " + this.m_models.size() + " Fuelingstation along our route");
                notifyListenersOfUpdate();
            } else {
                notifyListenersOfError("Internal casting error FIXME");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG,"Fetched failed. Reason is " + response.getErrorMessage());
            notifyListenersOfError(response.getErrorMessage());
        }

    }
}
