/*
 * Holds the truck stop models fetched from the URL in the custom_layer_api string resource,
 * answers lookups over them, and can be parceled through a Bundle. A fetch stores its context and
 * delegates to the inherited fetch. processJSONResponse then replaces the stored list with a copy
 * of the parsed models and reports the new and previous lists as update data. The bounds filters
 * return fresh collections of matching truck stop models. The neighbour lookups search a
 * caller-supplied sorted list by id for the entry before or after an item.
 */
package crc.oneapp.modules.truckStopsPOE.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TruckStopsLayerCollection extends ModelCollection<TruckStopsLayerObject>
        implements Parcelable, Fetchable.FetchableListener{

    /**
     * The Bundle key used both by writeToParcel and by the Parcel constructor, so both must use
     * the same value.
     */
    private static final String REST_AREA_COLLECTION_REST_AREAS_KEY = "TruckStops";
    private static final String LOG_TAG = "TruckStopsCollection";
    /**
     * It starts empty and is set by the fetch methods, so onFetchableUpdate reuses the last
     * context passed to fetch.
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);

    public TruckStopsLayerCollection() {

    }

    /**
     * Rebuilds a collection from a parcel written by writeToParcel. The model class loader is
     * passed so the Bundle can recreate the parcelable models.
     */
    protected TruckStopsLayerCollection(Parcel in) {
        Bundle bundle = in.readBundle(TruckStopsLayerObject.class.getClassLoader());
        ArrayList<TruckStopsLayerObject> models = bundle.getParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY);

        setAllModels(models);
    }

    public static final Creator<TruckStopsLayerCollection> CREATOR = new Creator<TruckStopsLayerCollection>() {
        @Override
        public TruckStopsLayerCollection createFromParcel(Parcel in) {
            return new TruckStopsLayerCollection(in);
        }

        @Override
        public TruckStopsLayerCollection[] newArray(int size) {
            return new TruckStopsLayerCollection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void setAllModels(List<TruckStopsLayerObject> models){
        // Store a copy of models so that the collection does not share
        // the list instance that was passed in.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);

    }

    /**
     * Linear scan that returns the first model whose id equals the given id, or null when none
     * matches. Objects.equals lets a null id match a model whose id is null.
     */
    public TruckStopsLayerObject findItemById(String id){
        TruckStopsLayerObject modelObject = null;
        for (TruckStopsLayerObject item : m_models){
            if(Objects.equals(item.getId(), id)){
                modelObject = item;
                break;
            }
        }
        return modelObject;
    }

    /**
     * Returns a new collection, so filtering leaves this collection's list unchanged.
     */
    public TruckStopsLayerCollection getTruckStopsInBounds(LatLngBounds bounds){
        List<TruckStopsLayerObject> truckStopsLayerObjectsInBounds = new ArrayList<>();

        for(TruckStopsLayerObject object : m_models){
            String _classification = object.getClassification();
            // Only collect truck stop models
            if(_classification.equals("truckStopsPortsEntry")) {
                if (bounds.contains(object.getMarker().getPosition())) {
                    truckStopsLayerObjectsInBounds.add(object);
                }
            }
        }

        TruckStopsLayerCollection localTruckStopsLayerCollection = new TruckStopsLayerCollection();
        localTruckStopsLayerCollection.setAllModels(truckStopsLayerObjectsInBounds);

        return localTruckStopsLayerCollection;
    }

    /**
     * Uses the same filter as getTruckStopsInBounds, but tests against a polygon given as its
     * vertex list instead of a rectangle.
     */
    public TruckStopsLayerCollection getTruckStopsInCustomDrawnBounds(List<com.google.android.gms.maps.model.LatLng> drawnBounds){
        List<TruckStopsLayerObject> truckStopsLayerObjectsInBounds = new ArrayList<>();

        for(TruckStopsLayerObject object : m_models){
            String _classification = object.getClassification();
            if(_classification.equals("truckStopsPortsEntry")) {
                // PolyUtil treats the vertex list as a closed polygon, and false makes its edges
                // rhumb lines rather than great-circle arcs.
                if (PolyUtil.containsLocation(object.getMarker().getPosition(), drawnBounds, false)) {
                    truckStopsLayerObjectsInBounds.add(object);
                }
            }
        }

        TruckStopsLayerCollection localTruckStopsLayerCollection = new TruckStopsLayerCollection();
        localTruckStopsLayerCollection.setAllModels(truckStopsLayerObjectsInBounds);

        return localTruckStopsLayerCollection;
    }

    @Override
    public String getURL(Context context) {
        // Returns null rather than reading resources from a destroyed context.
        if (Common.isContextDestroyed(context)) {
            return null;
        }

        return context.getResources().getString(R.string.custom_layer_api);
    }

    @Override
    public CollectionUpdateData<TruckStopsLayerObject> processJSONResponse(ApiResponseWrapper apiResponse) {
        // Stays null unless parsing succeeds, so callers get null for a failed request, a failed
        // cast or missing data.
        CollectionUpdateData<TruckStopsLayerObject> updateData = null;

        // If the request was unsuccessful, log the reason.
        if (apiResponse.wasRequestSuccessful()){
            List<TruckStopsLayerObject> models = null;

            try {
                // Only the cast to ArrayList is checked at run time, not the element type. A list
                // of another class lands in the catch and leaves models null.
                models = (ArrayList<TruckStopsLayerObject>)apiResponse.getObjectArray();
            }
            catch(ClassCastException castException){
                CrcLogger.LOG_ERROR(LOG_TAG,"Unable to cast response to list of TruckRamp instances");
            }

            if (models != null){
                // The previous list is captured before setAllModels replaces m_models, so the
                // update data carries the new list first, null in the middle slot and the old list
                // last.
                List<TruckStopsLayerObject> oldModels = m_models;

                setAllModels(models);

                updateData = new CollectionUpdateData<>(m_models,
                        null, oldModels);
            }
            else{
                CrcLogger.LOG_ERROR(LOG_TAG,"Null rest areas data returned from server.");
            }
        }
        else{
            CrcLogger.LOG_ERROR(LOG_TAG,"Server request for rest areas failed. Reason is " + apiResponse.getErrorMessage());
        }

        return updateData;
    }

    @Override
    public void fetch(Context context) {
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG,"Fetching rest areas");
            fetch(context, TruckStopsLayerObject.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> queryParameters ) {
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG,"Fetching rest areas");
        fetch(context, TruckStopsLayerObject.class, queryParameters, null);
    }

    /**
     * When a fetchable this collection listens to reports an update, the collection refetches with
     * no query parameters. The result object passed in is not used.
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object result) {
        CrcLogger.LOG_INFO(LOG_TAG,"Fetching rest areas data");
        fetch(m_context.get(), TruckStopsLayerObject.class, null, null);
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        // Log the error.

        CrcLogger.LOG_ERROR(LOG_TAG,"Fetch of rest area collection failed. Error code is " + errorCode);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle(1);

        bundle.putParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY, m_models);
        dest.writeBundle(bundle);
    }

    /**
     * Gives the index of the first entry in sortList that shares the item's id. It returns -1 when
     * the list is null or holds no such id; for [A, B, C] and item B, the result is 1.
     */
    public int findPositionOf(TruckStopsLayerObject item, List<TruckStopsLayerObject> sortList){
        int foundIndex = -1;

        if(sortList == null){
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return foundIndex;
        }

        for(int counter = 0; counter < sortList.size(); counter++){
            if(Objects.equals(item.getId(), sortList.get(counter).getId())){
                foundIndex = counter;
                break;
            }
        }

        return foundIndex;
    }

    /**
     * Returns the entry just before the item in sortList. For [A, B, C], item B finds index 1 and
     * returns A. Item A finds index 0 and returns null, and an item not in the list leaves the
     * index at -1, which also gives null.
     */
    public TruckStopsLayerObject findDownstream(
            TruckStopsLayerObject item, List<TruckStopsLayerObject> sortList){
        int foundIndex = -1;

        // If there is no sorted list, don't even try to figure anything out.
        if(sortList == null){
            return null;
        }

        // Find the index position of the "selected item" that was passed in so we
        // can check the previous entry in the sorted list of items.
        for(int counter = 0; counter < sortList.size(); counter++){
            if(Objects.equals(item.getId(), sortList.get(counter).getId())){
                foundIndex = counter;
                break;
            }
        }

        if(foundIndex < sortList.size() && foundIndex > 0){
            return sortList.get(foundIndex - 1);
        }

        return null;
    }

    /**
     * Returns the entry just after the item in sortList. For [A, B, C], B gives C. C sits at index
     * 2, which is not below size minus one, so it gives null. An id not in the list is rejected by
     * the foundIndex > -1 check.
     */
    public TruckStopsLayerObject findUpstream(
            TruckStopsLayerObject item, List<TruckStopsLayerObject> sortList){
        int foundIndex = -1;

        // If there is no sorted list, don't even try to figure anything out.
        if(sortList == null){
            return null;
        }

        // Find the index position of the "selected item" that was passed in so we
        // can check the "next" entry in the sorted list of items.
        for(int counter = 0; counter < sortList.size(); counter++){
            if(Objects.equals(item.getId(), sortList.get(counter).getId())){
                foundIndex = counter;
                break;
            }
        }

        if(foundIndex < sortList.size() - 1 && foundIndex > -1){
            return sortList.get(foundIndex + 1);
        }

        return null;
    }
}
