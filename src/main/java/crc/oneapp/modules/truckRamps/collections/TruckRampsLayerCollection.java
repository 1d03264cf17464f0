/*
 * Holds the truck ramp models fetched from the custom layer API, replacing the whole list on each
 * successful response. It also offers lookups by id, by rectangular bounds or a drawn polygon, and
 * neighbours within a caller-sorted list. processJSONResponse reports every previous model as
 * removed and every received model as new, so listeners such as the marker manager rebuild their
 * markers. The collection parcels itself as a Bundle holding the model list. It keeps the context
 * of the latest fetch weakly for the refetch in onFetchableUpdate.
 */
package crc.oneapp.modules.truckRamps.collections;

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
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TruckRampsLayerCollection extends ModelCollection<TruckRampsLayerObject> implements Parcelable, Fetchable.FetchableListener {

    private static final String LOG_TAG = "TruckRampCollection";
    /**
     * The Bundle key under which writeToParcel stores and the Parcel constructor reads the model
     * list; both sides must use the same key.
     */
    private static final String REST_AREA_COLLECTION_REST_AREAS_KEY = "TruckRamps";

    /**
     * Starts as an empty reference, so get() yields null until one of the fetch overloads stores a
     * context.
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);

    public TruckRampsLayerCollection()
    {}

    protected TruckRampsLayerCollection(Parcel in) {
        // The model class's loader lets the Bundle instantiate the parcelled model elements.
        Bundle bundle = in.readBundle(TruckRampsLayerObject.class.getClassLoader());
        ArrayList<TruckRampsLayerObject> arrayList = bundle.getParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY);
        setAllModels(arrayList);
    }

    @Override
    public void setAllModels(List<TruckRampsLayerObject> models)
    {
        // The models are copied into a new list, so the caller's list and the list previously held
        // stay untouched. processJSONResponse relies on this to report the old list as removed.
        m_models = new ArrayList<TruckRampsLayerObject>(models.size());
        m_models.addAll(models);
    }

    /**
     * Linear search returning the first model whose id matches, or null when none does.
     * Objects.equals lets a null id match a null id.
     */
    public TruckRampsLayerObject findItemById(String id){
        TruckRampsLayerObject site = null;
        for(TruckRampsLayerObject item:m_models )
        {
            if (Objects.equals(item.getId(), id)){
                site = item;
                break;
            }
        }
        return site;
    }

    /**
     * Returns a new, unfetched collection with the "truckRamps" models whose marker position lies
     * inside the rectangle. The receiver is not changed.
     */
    public TruckRampsLayerCollection getTruckRampsInBounds(LatLngBounds bounds) {

        ArrayList<TruckRampsLayerObject> tempArrayList = new ArrayList<TruckRampsLayerObject>();

        for (TruckRampsLayerObject object : m_models) {
            if(object.getClassification().equals("truckRamps")) {
                if (bounds.contains(object.getMarker().getPosition())) {
                    tempArrayList.add(object);
                }
            }
        }
        TruckRampsLayerCollection temp = new TruckRampsLayerCollection();
        temp.setAllModels(tempArrayList);

        return temp;
    }

    public TruckRampsLayerCollection getTruckRampsInCustomDrawnBounds(List<LatLng> bounds) {

        ArrayList<TruckRampsLayerObject> tempArrayList = new ArrayList<TruckRampsLayerObject>();

        for (TruckRampsLayerObject object : m_models) {
            if(object.getClassification().equals("truckRamps")) {
                // With geodesic set to false, PolyUtil treats the polygon's edges as straight
                // lines in the Mercator projection rather than great circles.
                if (PolyUtil.containsLocation(object.getMarker().getPosition(), bounds, false)) {
                    tempArrayList.add(object);
                }
            }

        }
        TruckRampsLayerCollection temp = new TruckRampsLayerCollection();
        temp.setAllModels(tempArrayList);

        return temp;
    }


    @Override
    public String getURL(Context context) {

        // Returns null instead of a URL when the context is unusable. Otherwise it returns the
        // fixed string resource, with no query built here.
        if (Common.isContextDestroyed(context))
        {
            return null;
        }

        String url = context.getResources().getString(R.string.custom_layer_api);

        return url;
    }

    @Override
    public CollectionUpdateData<TruckRampsLayerObject> processJSONResponse(ApiResponseWrapper parsedResponse) {
        // Stays null when the request failed, the cast failed, or no array came back.
        CollectionUpdateData<TruckRampsLayerObject> collectionUpdateData = null;

        if(parsedResponse.wasRequestSuccessful())
        {
            List<TruckRampsLayerObject> truckRamps = null;
            try {
                // Generic types are erased, so this cast checks only that the result is an
                // ArrayList. Its elements are not checked here.
                truckRamps = (ArrayList<TruckRampsLayerObject>)parsedResponse.getObjectArray();
            }
            catch (ClassCastException e)
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if (truckRamps != null)
            {
                List<TruckRampsLayerObject> updatedModels = null;
                // The old list reference is kept before setAllModels swaps in a copy of the
                // response. For example, old [A,B] and response [B,C] report removed [A,B] and new
                // [B,C], with updated left null.
                List<TruckRampsLayerObject> removedModels = m_models;

                setAllModels(truckRamps);
                collectionUpdateData = new CollectionUpdateData<TruckRampsLayerObject>(m_models, updatedModels, removedModels);
            }
            else
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null truck ramps data returned from server.");
            }
        }
        else
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for truck ramps failed. Reason is " + parsedResponse.getErrorMessage());
        }

        return collectionUpdateData;
    }

    @Override
    public void fetch(Context context) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching truck rampss");
        // Remembered so onFetchableUpdate can fetch again without being given a context.
        m_context = new WeakReference<>(context);
        fetch(context, TruckRampsLayerObject.class, null, null );
    }

    @Override
    public void fetch(Context context, Map<String, String> nameValuePairs) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching truck rampss");
        m_context = new WeakReference<>(context);
        fetch(context, TruckRampsLayerObject.class, nameValuePairs, null );
    }


    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object userData) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching truck rampss data");
        // Ignore the results of the update and fetch again
        fetch(m_context.get(), TruckRampsLayerObject.class, null, null);
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int error) {
        final String msg = "Fetch of truck ramps collection failed. Error code is " + error;
        CrcLogger.LOG_ERROR(LOG_TAG, msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor: a single Bundle holding the model list under the shared
        // key.
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY, m_models);
        dest.writeBundle(bundle);
    }

    public static final Creator<TruckRampsLayerCollection> CREATOR = new Creator<TruckRampsLayerCollection>() {
        @Override
        public TruckRampsLayerCollection createFromParcel(Parcel in) {
            return new TruckRampsLayerCollection(in);
        }

        @Override
        public TruckRampsLayerCollection[] newArray(int size) {
            return new TruckRampsLayerCollection[size];
        }
    };

    /**
     * Returns the index of the first entry with the same id, or -1 when there is no match or sortedItems
     * is null.
     */
    public int findPositionOf(TruckRampsLayerObject item, List<TruckRampsLayerObject> sortedItems){
        int position = -1;

        if (sortedItems == null)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return position;
        }

        for(int i = 0; i < sortedItems.size(); i++) {
            // Compares ids only, so a different instance with the same id counts as a match.
            if(Objects.equals(item.getId(), sortedItems.get(i).getId())) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Returns the entry just before item in sortedItems. For [A,B,C], item B gives A. Item A at
     * position 0 fails the position > 0 check and gives null, as does an item that is not found.
     */
    public TruckRampsLayerObject findDownstream(TruckRampsLayerObject item, List<TruckRampsLayerObject> sortedItems){
        TruckRampsLayerObject site = null;

        if (sortedItems == null)
        {
            return site;
        }

        int position = -1;

        for(int i = 0; i < sortedItems.size(); i++) {
            if(Objects.equals(item.getId(), sortedItems.get(i).getId())) {
                position = i;
                break;
            }
        }

        if(position < sortedItems.size() && position > 0) {
            position = position - 1;
            site = sortedItems.get(position);
        }

        return site;
    }

    /**
     * Returns the entry just after item in sortedItems. For [A,B,C], item B gives C. Item C at
     * position 2 fails 2 < 2 and gives null, and a missing item stays at -1, which also gives
     * null.
     */
    public TruckRampsLayerObject findUpstream(TruckRampsLayerObject item, List<TruckRampsLayerObject> sortedItems){
        TruckRampsLayerObject site = null;

        if (sortedItems == null)
        {
            return site;
        }

        int position = -1;

        for(int i = 0; i < sortedItems.size(); i++) {
            if(Objects.equals(item.getId(), sortedItems.get(i).getId())) {
                position = i;
                break;
            }
        }

        if(position < sortedItems.size() - 1 && position > -1) {
            position = position + 1;
            site = sortedItems.get(position);
        }

        return site;
    }
}
