package crc.oneapp.modules.chainStation.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ChainStationLayerCollection extends ModelCollection<ChainStationLayerObject> implements android.os.Parcelable, Fetchable.FetchableListener {

    /**
     * TAG for logging
     */
    private static final String LOG_TAG = "ChainStationCollection";

    /**
     * Keyname for chain station data added to bundle during Parcelable writeToParcel method
     */
    private static final String REST_AREA_COLLECTION_REST_AREAS_KEY = "ChainStation";


    /**
     * Context to perform operations that need a context (this will be null most of the time so
     * care should be given to only use it for time when the context is still valid)
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);

    /**
     * Creator for our Parcelable class
     */
    public static final Parcelable.Creator<ChainStationLayerCollection> CREATOR = new Parcelable.Creator<ChainStationLayerCollection>() {

        /**
         * Creates the object from the given Parcel
         *
         * @param parcel The Parcel to read all our data from
         * @return An instance of the class we are stubbing
         */
        @Override
        public ChainStationLayerCollection createFromParcel(android.os.Parcel parcel) {
            return new ChainStationLayerCollection(parcel);
        }

        @Override
        public ChainStationLayerCollection[] newArray(int size) {
            return new ChainStationLayerCollection[size];
        }
    };

    /**
     * Default constructor. Calls base constructor
     */
    public ChainStationLayerCollection() {
        super();
    }

    /**
     * Primary constructor. Gets chain station list from given parcel and sets it for this collection
     *
     * @param parcel The Parcel to read our data from
     */
    @SuppressWarnings("unchecked")
    protected ChainStationLayerCollection(android.os.Parcel parcel) {
        // The class loader is needed so the bundle can rebuild ChainStationLayerObject instances;
        // the key must match the one used in writeToParcel.
        Bundle b = parcel.readBundle(ChainStationLayerObject.class.getClassLoader());
        ArrayList<ChainStationLayerObject> chainStations = b.getParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY);
        setAllModels(chainStations);
    }

    /**
     * Sets all the ChainStationLayerObject given in the list to be the models for this collection
     *
     * @param models The ArrayList that contains all the items that will be considered valid for this collection
     */
    @Override
    public void setAllModels(List<ChainStationLayerObject> models) {
        // A fresh list is built every time, so any list previously held as m_models is left
        // unchanged; processJSONResponse relies on this.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    /**
     * Returns the first model whose id equals Id, with null ids compared safely, or null when none
     * matches.
     */
    public ChainStationLayerObject findItemById(String Id) {

        for (ChainStationLayerObject station : m_models) {
            if (Objects.equals(station.getId(), Id)) {
                return station;
            }
        }

        return null;
    }

    /**
     * Takes a list of LatLng and returns a collection of ChainStationLayerObject that are inside
     * that list of points
     *
     * @param latLngList The list of LatLng that are the points of the polygon that contains our shape
     * @return A ChainStationLayerCollection that is made up of the chain stations inside our polygon
     */
    public ChainStationLayerCollection getChainStationInCustomDrawnBounds(List<LatLng> latLngList) {
        // Only "chainStations" models are tested; false means the polygon edges are straight
        // lines, not geodesic arcs.
        ArrayList<ChainStationLayerObject> collection = new ArrayList<>();

        // Loop through all models in this collection and get the ones that contain our marker
        for (ChainStationLayerObject model : m_models) {
            if (model.getClassification().equals("chainStations")) {
                if (PolyUtil.containsLocation(model.getMarker().getPosition(), latLngList, false)) {
                    collection.add(model);
                }
            }

        }

        ChainStationLayerCollection retVal = new ChainStationLayerCollection();
        retVal.setAllModels(collection);
        return retVal;
    }

    /**
     * Finds and gets all ChainStationLayerObject from this collection that exist in the given
     * bounds.
     *
     * @param bounds The bounds that contains all the chain stations we wish to get
     * @return A list of ChainStationLayerObject that are contained in the given bounds
     */
    public ChainStationLayerCollection getChainStationInBounds(LatLngBounds bounds) {
        // Returns a new collection; this collection's models are not changed.
        ArrayList<ChainStationLayerObject> chainStations = new ArrayList<>();

        // Loop through all models in this collection and get the ones that are within the given bounds
        for (ChainStationLayerObject site : m_models) {
            if (site.getClassification().equals("chainStations")) {
                if (bounds.contains(site.getMarker().getPosition())) {

                    chainStations.add(site);

                }

            }

        }

        ChainStationLayerCollection retval = new ChainStationLayerCollection();
        retval.setAllModels(chainStations);
        return retval;
    }

    /**
     * Gets the URL string for the custom layer API Endpoint
     *
     * @param context The context to use when getting the resource to get the URL
     * @return The URL to fetch collection data from if the given arg is a valid instance. If null
     * is passed in, null is returned
     */
    @Override
    public String getURL(Context context) {
        String retval = null;



        // Returns null for a destroyed context so no resource lookup is made on it.
        if (!Common.isContextDestroyed(context)) {
            retval = context.getResources().getString(R.string.custom_layer_api);

        }

        return retval;
    }

    /**
     * Takes the models from the given response wrapper, sets them as the models of this
     * collection and returns them together with the previous models.
     * @param wrapper The ApiResponseWrapper instance containing all the info returned by the server
     * @return A new CollectionUpdateData instance with the new models and the previous models as
     * removed models, or null if the request failed or returned no data
     */
    @SuppressWarnings("unchecked")
    @Override
    public CollectionUpdateData<ChainStationLayerObject> processJSONResponse(ApiResponseWrapper wrapper) {
        CollectionUpdateData<ChainStationLayerObject> retval = null;

        // Only process the response if it was successful
        if (wrapper.wasRequestSuccessful()) {
            ArrayList<ChainStationLayerObject> items = null;

            try {
                // An unexpected payload type leaves items null, which is then handled like an
                // empty response.
                items = (ArrayList<ChainStationLayerObject>) wrapper.getObjectArray();
            } catch (ClassCastException ex) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }



            // Ensure that valid data was returned
            if (null != items) {
                // Keeps the old list before it is replaced, so it can be reported as removed.
                ArrayList<ChainStationLayerObject> chainStations = m_models;

                setAllModels(items);
                // Every current model is reported as new and every previous model as removed, with
                // nothing as updated. For example, 3 old and 4 returned items lead the marker
                // manager to remove 3 markers and add 4.
                retval = new CollectionUpdateData<>(m_models, null, chainStations);


            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }

            // Request was not successful
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + wrapper.getErrorMessage());
        }

        return retval;
    }

    @Override
    public void fetch(Context context) {
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(context, ChainStationLayerObject.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(context, ChainStationLayerObject.class, params, null);
    }

    @Override
    public void onFetchableUpdate(Fetchable collection, Object data) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas data");
        // Any update from a watched fetchable triggers a full refetch using the weakly held
        // context.
        fetch(m_context.get(), ChainStationLayerObject.class, null, null);
    }

    @Override
    public void onFetchableFailure(Fetchable collection, int responseCode) {
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of rest area collection failed. Error code is " + responseCode);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // All models go into a single bundle under one key that the parcel constructor reads back.
        Bundle b = new Bundle(1);
        b.putParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY, m_models);
        parcel.writeBundle(b);
    }

    /**
     * Returns the index of the first entry with the same id, or -1 when the list is null or holds
     * no match.
     */
    public int findPositionOf(ChainStationLayerObject item, List<ChainStationLayerObject> sortedItems) {

        if (sortedItems == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return -1;
        }

        for (int i = 0; i < sortedItems.size(); i++) {
            if (Objects.equals(item.getId(), sortedItems.get(i).getId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the entry just before the current one. For [A, B, C], B gives A; A or an id not in
     * the list gives null.
     */
    public ChainStationLayerObject findDownstream(ChainStationLayerObject item, List<ChainStationLayerObject> sortedItems) {

        if (sortedItems == null) {
            return null;
        }

        int index = -1;

        for (int x = 0; x < sortedItems.size(); x++) {
            if (Objects.equals(item.getId(), sortedItems.get(x).getId())) {
                index = x;
                break;
            }
        }

        // index > 0 excludes both the first entry and the not found value of -1.
        if (index < sortedItems.size() && index > 0) {
            return sortedItems.get(index - 1);
        }

        return null;
    }

    /**
     * Returns the entry just after the current one. For [A, B, C], B gives C; C or an id not in
     * the list gives null.
     */
    public ChainStationLayerObject findUpstream(ChainStationLayerObject item, List<ChainStationLayerObject> sortedItems) {
        if (sortedItems == null) {
            return null;
        }

        int index = -1;

        for (int x = 0; x < sortedItems.size(); x++) {
            if (Objects.equals(item.getId(), sortedItems.get(x).getId())) {
                index = x;
                break;
            }
        }
        // The upper bound excludes the last entry, and index > -1 excludes the not found case.
        if (index < sortedItems.size() - 1 && index > -1) {
            return sortedItems.get(index + 1);
        }

        return null;
    }

}
