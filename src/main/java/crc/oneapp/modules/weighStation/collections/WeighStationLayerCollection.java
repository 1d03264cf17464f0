/*
 * Holds the weigh station models fetched from the custom layer API and answers queries on them:
 * lookup by id, filtering by a rectangle or a drawn polygon, and a model's neighbours within a
 * given ordering. processJSONResponse replaces the whole model list on every successful response.
 * It reports the full new list alongside the full previous list, so nothing is diffed here. The
 * models travel in a Parcel inside a Bundle under a single key. fetch stores its context weakly so
 * that onFetchableUpdate can refetch with it later.
 */
package crc.oneapp.modules.weighStation.collections;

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
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WeighStationLayerCollection extends ModelCollection<WeighStationLayerObject>  implements Parcelable, Fetchable.FetchableListener {

    private static final String LOG_TAG = "WeighStationCollection";
    /**
     * The same Bundle key is used by writeToParcel and by the Parcel constructor, so the two must
     * stay identical.
     */
    private static final String REST_AREA_COLLECTION_REST_AREAS_KEY = "WeighStation";

    /**
     * Starts with no referent, so a refetch triggered before any fetch call passes a null context.
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);

    protected WeighStationLayerCollection(Parcel in)
    {
        // The model class's loader is used so that the parcelled objects can be rebuilt from the
        // Bundle.
        Bundle b = in.readBundle(WeighStationLayerObject.class.getClassLoader());
        List<WeighStationLayerObject> list = b.getParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY);

        setAllModels(list);
    }

    @Override
    public void setAllModels(List<WeighStationLayerObject> models) {
        // A fresh list is allocated on every call. processJSONResponse depends on this, because
        // the old list reference then remains an unchanged snapshot.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    /**
     * Linear scan that returns the first match, or null when none is found. Objects.equals lets a
     * null itemId match a model whose id is null.
     */
    public WeighStationLayerObject findItemById(String itemId) {

        WeighStationLayerObject obj = null;

        for (WeighStationLayerObject e : m_models) {
            if(Objects.equals(e.getId(), itemId)){
                obj = e;
                break;
            }
        }
        return obj;
    }



    public WeighStationLayerCollection()
    {

    }

    /**
     * Returns a new collection that shares the same model objects in a new list. Only
     * weighStations models whose marker position lies inside the bounds are included.
     */
    public WeighStationLayerCollection getWeighStationInBounds(LatLngBounds bounds) {

        ArrayList<WeighStationLayerObject> inBoundsLayers = new ArrayList<>();

        for(WeighStationLayerObject t : m_models)
        {
            if(t.getClassification().equals("weighStations")) {
                if (bounds.contains(t.getMarker().getPosition())) {
                    inBoundsLayers.add(t);
                }
            }
        }

        WeighStationLayerCollection inBoundsCollection = new WeighStationLayerCollection();
        inBoundsCollection.setAllModels(inBoundsLayers);

        return inBoundsCollection;
    }

    public WeighStationLayerCollection getWeighStationInCustomDrawnBounds(List<LatLng> location){
        ArrayList<WeighStationLayerObject> inBoundsLayers = new ArrayList<>();

        for(WeighStationLayerObject t : m_models)
        {
            if(t.getClassification().equals("weighStations")) {
                // With geodesic false, the polygon edges between the given vertices are treated as
                // rhumb lines rather than great circles.
                if (PolyUtil.containsLocation(t.getMarker().getPosition(), location, false)) {
                    inBoundsLayers.add(t);
                }
            }
        }

        WeighStationLayerCollection inBoundsCollection = new WeighStationLayerCollection();
        inBoundsCollection.setAllModels(inBoundsLayers);

        return inBoundsCollection;
    }

    @Override
    public String getURL(Context context) {

        // A null URL is returned when the context is already destroyed.
        if(Common.isContextDestroyed(context)) {
            return null;
        }

        return context.getResources().getString(R.string.custom_layer_api);
    }



    @Override
    public CollectionUpdateData<WeighStationLayerObject> processJSONResponse(ApiResponseWrapper wrapper) {

        // Stays null when the request fails or the objects cannot be cast, and m_models is left
        // unchanged in both cases.
        CollectionUpdateData<WeighStationLayerObject> updates = null;

        if(wrapper.wasRequestSuccessful()) {

            ArrayList<WeighStationLayerObject> allLayerObjects = null;

            try
            {
                allLayerObjects = (ArrayList<WeighStationLayerObject>) wrapper.getObjectArray();
            }
            catch (ClassCastException ex)
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if(allLayerObjects != null) {

                // Example: with old models [A,B] and a response of [B,C], m_models becomes [B,C]
                // and the snapshot [A,B] is handed over as the previous list. B therefore appears
                // in both.
                ArrayList<WeighStationLayerObject> modelsBeforeUpdate = m_models;
                setAllModels(allLayerObjects);

                updates = new CollectionUpdateData<>(m_models, null, modelsBeforeUpdate);
            }
            else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + wrapper.getErrorMessage());
        }

        return updates;
    }

    /**
     * Records the context for later refetches in onFetchableUpdate, then fetches without a query.
     */
    public void fetch(Context ctxt) {
        m_context = new WeakReference<>(ctxt);

        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");

        fetch(ctxt, WeighStationLayerObject.class, null, null);
    }

    /**
     * Same as the single-argument fetch, but passes the query map through to the request.
     */
    public void fetch(Context ctxt, Map<String, String> query){
        m_context = new WeakReference<>(ctxt);

        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");

        fetch(ctxt, WeighStationLayerObject.class, query, null);
    }

    /**
     * Refetches whenever another fetchable this collection listens to reports an update; the
     * return value is ignored.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object returnVal) {

        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas data");
        // Refetches using the context last passed to fetch.
        fetch(m_context.get(), WeighStationLayerObject.class, null, null);
    }

    public void onFetchableFailure(Fetchable fetchable, int errorCode){
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of rest area collection failed. Error code is " + errorCode);
    }

    public static final Creator<WeighStationLayerCollection> CREATOR = new Creator<WeighStationLayerCollection>() {
        @Override
        public WeighStationLayerCollection createFromParcel(Parcel in) {
            return new WeighStationLayerCollection(in);
        }

        @Override
        public WeighStationLayerCollection[] newArray(int size) {
            return new WeighStationLayerCollection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle b = new Bundle(1);
        b.putParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY, this.m_models);
        dest.writeBundle(b);
    }

    /**
     * Matches by id. It returns -1 for a null list or an absent id; for example, C in [A,B,C]
     * gives 2.
     */
    public int findPositionOf(WeighStationLayerObject searchObject, List<WeighStationLayerObject> listSort){

        int position = -1;

        if(listSort == null){
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return position;
        }

        for(int index = 0; index < listSort.size(); index++){
            if(Objects.equals(searchObject.getId(), listSort.get(index).getId())){
                position = index;
                break;
            }
        }

        return position;
    }

    /**
     * Downstream is the element before the match. For [A,B,C], B gives A, while A (position 0) and
     * an absent id (position -1) give null.
     */
    public WeighStationLayerObject findDownstream(WeighStationLayerObject objectSearch, List<WeighStationLayerObject> listSort){


        if(listSort == null){
            return null;
        }

        int position = -1;

        for(int index = 0; index < listSort.size(); index++){
            if(Objects.equals(objectSearch.getId(), listSort.get(index).getId())){
                position = index;
                break;
            }
        }


        if(position < listSort.size() && position > 0) {
            return listSort.get(position - 1);
        }

        return null;
    }

    /**
     * Upstream is the element after the match. For [A,B,C], B gives C, while C (the last element)
     * and an absent id give null.
     */
    public WeighStationLayerObject findUpstream(WeighStationLayerObject objectSearch, List<WeighStationLayerObject> listSort){
        if(listSort == null){
            return null;
        }

        int position = -1;

        for(int index = 0; index < listSort.size(); index++){
            if(Objects.equals(objectSearch.getId(), listSort.get(index).getId())){
                position = index;
                break;
            }
        }

        if(position < listSort.size()-1 && position > -1) {
            return listSort.get(position + 1);
        }

        return null;
    }

}
