/*
 * Holds the mountain pass models loaded from the custom layer API, keeping only those whose
 * classification matches the first MOUNTAIN_PASS map layer. fetch stores the context weakly and
 * starts a request. processJSONResponse then filters the parsed objects, replaces m_models and
 * returns update data that holds both the new and the previous list. The classification is looked
 * up lazily through that stored context and cached, and the bounds filters use it too. The class
 * also writes its models to a Parcel through a Bundle. It offers lookups by id and neighbour
 * lookups in a sorted list.
 */
package crc.oneapp.modules.mountainPass.collections;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MountainPassLayerCollection extends ModelCollection<MountainPassLayerObject> implements Parcelable, Fetchable.FetchableListener {

    /**
     * Bundle key for the parceled model list. The Parcel constructor and writeToParcel must use
     * the same key, or the list will not be found when the collection is restored.
     */
    private static final String REST_AREA_COLLECTION_REST_AREAS_KEY = "MountainPass";

    private static final String LOG_TAG = "MountainPassCollection";

    /**
     * Starts empty, so get() returns null until a fetch stores a context. getClassification and
     * onFetchableUpdate depend on it.
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);
    /**
     * Filled on the first getClassification call and never reset in this class, so later layer
     * changes are not picked up.
     */
    private String mClassification;

    public MountainPassLayerCollection() {
    }

    protected MountainPassLayerCollection(Parcel in) {
        // The model class's loader is passed so the Bundle can rebuild MountainPassLayerObject
        // instances.
        Bundle b = in.readBundle(MountainPassLayerObject.class.getClassLoader());

        List<MountainPassLayerObject> models = b.getParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY);
        setAllModels(models);
    }

    @Override
    public void setAllModels(List<MountainPassLayerObject> models) {
        // Copies into a fresh list, so later changes to the caller's list do not reach m_models.
        // models must not be null.
        this.m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    /*
        Return the mountain pass with the given ID
        params String id
    */
    public MountainPassLayerObject findItemById(String id) {
        // Linear scan returning the first match, or null if there is none. TextUtils.equals also
        // treats two null ids as equal.
        for(MountainPassLayerObject mountainPassModel : m_models) {
            if(TextUtils.equals(mountainPassModel.getId(), id)) {
                return mountainPassModel;
            }
        }

        return null;
    }

    /**
     * Builds a new collection from models that match the classification and lie inside the
     * rectangle. The receiver is left unchanged. The new collection has no context of its own.
     */
    public MountainPassLayerCollection getMountainPassesInBounds(LatLngBounds bounds) {
        List<MountainPassLayerObject> filteredModels = new ArrayList<>();
        for (MountainPassLayerObject mountainPassModel : m_models) {
            if (mountainPassModel.getClassification().equals(getClassification())) {
                if (bounds.contains(mountainPassModel.getMarker().getPosition())) {
                    filteredModels.add(mountainPassModel);
                }
            }
        }

        MountainPassLayerCollection collection = new MountainPassLayerCollection();
        collection.setAllModels(filteredModels);

        return collection;
    }

    public String getClassification() {
        // On first use, reads the first MOUNTAIN_PASS layer and its first event classification.
        // Both lists must be non-empty, or get(0) throws IndexOutOfBoundsException.
        if (mClassification == null) {
            MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(m_context.get());
            ArrayList<MapLayerModel> mapLayerModelArrayList = mapLayerCollection.getLayersByType(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS, false);
            MapLayerModel mapLayerModel = mapLayerModelArrayList.get(0);
            mClassification = mapLayerModel.getEventClassification().get(0);
        }

        return mClassification;
    }

    /**
     * Same filter as the rectangle version, but with a drawn polygon. containsLocation treats the
     * polygon as closed, and false makes its edges rhumb lines rather than geodesics.
     */
    public MountainPassLayerCollection getMountainPassesInCustomDrawnBounds(List<LatLng> bounds) {;
        List<MountainPassLayerObject> filteredModels = new ArrayList<>();
        for (MountainPassLayerObject mountainPassModel : m_models) {
            if (mountainPassModel.getClassification().equals(getClassification())) {
                if (PolyUtil.containsLocation(mountainPassModel.getMarker().getPosition(), bounds, false)) {
                    filteredModels.add(mountainPassModel);
                }
            }
        }

        MountainPassLayerCollection collection = new MountainPassLayerCollection();
        collection.setAllModels(filteredModels);

        return collection;
    }

////////////////////////////////////
//ModelCollection Required Methods//
////////////////////////////////////

    @Override
    public String getURL(Context context) {
        // A destroyed context yields no URL at all.
        if(Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getResources().getString(R.string.custom_layer_api);
    }

    @Override
    public CollectionUpdateData<MountainPassLayerObject> processJSONResponse(ApiResponseWrapper response) {
        CollectionUpdateData<MountainPassLayerObject> updateData = null;
        // Returns null when the request failed, the cast failed or the list was null, so callers
        // must handle a null result.
        if (response.wasRequestSuccessful()) {
            ArrayList<MountainPassLayerObject> responseObjects;
            try {
                // Generic element types are not checked at runtime. The catch only fires when the
                // object array is not an ArrayList at all.
                responseObjects = (ArrayList<MountainPassLayerObject>)response.getObjectArray();
            }
            catch (ClassCastException e) {
                responseObjects = null;
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if (responseObjects != null) {
                ArrayList<MountainPassLayerObject> classificationObject = new ArrayList<MountainPassLayerObject>();
                // Keeps the old list reference. setAllModels assigns a new list, so this one stays
                // intact for the update data.
                ArrayList<MountainPassLayerObject> previousCollection = m_models;

                for (MountainPassLayerObject obj : responseObjects) {
                    // getClassification is cached after the first call, so calling it per object
                    // does not repeat the layer lookup.
                    if (obj.getClassification().equals(getClassification())) {
                        classificationObject.add(obj);
                    }
                }

                this.setAllModels(classificationObject);

                // Hands over whole lists rather than a per-id diff, with null in the middle
                // argument. An id present both before and after appears in both lists.
                updateData = new CollectionUpdateData<>(m_models, null, previousCollection);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null rest areas data returned from server.");
            }
        }
        else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for rest areas failed. Reason is " + response.getErrorMessage());
        }

        return updateData;
    }


    @Override
    public void fetch(Context context) {
        // Each fetch overwrites the stored context, so later classification lookups and
        // listener-triggered refetches use the latest one.
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(context, MountainPassLayerObject.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> updateFilters) {
        m_context = new WeakReference<>(context);
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");
        fetch(context, MountainPassLayerObject.class, updateFilters, null);
    }

////////////////////
//Listener Methods//
////////////////////

    @Override
    public void onFetchableUpdate(Fetchable source, Object data) {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas data");
        // Any update from a watched source starts a new unfiltered fetch with the stored context,
        // which may already have been cleared.
        fetch(m_context.get(), MountainPassLayerObject.class, null, null);
    }

    @Override
    public void onFetchableFailure(Fetchable source, int errorReason) {
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of rest area collection failed. Error code is " + errorReason);
    }

/////////////////////
//Parcelable Things//
/////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Capacity of one, since the Bundle carries only the model list.
        Bundle b = new Bundle(1);

        b.putParcelableArrayList(REST_AREA_COLLECTION_REST_AREAS_KEY, m_models);
        parcel.writeBundle(b);
    }

    /**
     * Parcelable requires this to rebuild the collection through the protected Parcel constructor.
     */
    public static final Creator<MountainPassLayerCollection> CREATOR = new Creator<MountainPassLayerCollection>() {
        @Override
        public MountainPassLayerCollection createFromParcel(Parcel in) {
            return new MountainPassLayerCollection(in);
        }

        @Override
        public MountainPassLayerCollection[] newArray(int size) {
            return new MountainPassLayerCollection[size];
        }
    };


    /**
     * Returns the index of the first entry with the same id. A missing item or a null list gives
     * -1.
     */
    public int findPositionOf(MountainPassLayerObject item, List<MountainPassLayerObject> sortedList) {
        int position = -1;
        if(sortedList == null){
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return position;
        }

        for(int i = 0; i < sortedList.size(); i++){
            if(TextUtils.equals(item.getId(), sortedList.get(i).getId())){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns the element before the match. For [A, B, C], B gives A, while A or a missing item
     * (position -1) gives null.
     */
    public MountainPassLayerObject findDownstream(MountainPassLayerObject item, List<MountainPassLayerObject> sortedList) {
        MountainPassLayerObject downstream = null;
        int position = -1;
        if(sortedList == null){
            return downstream;
        }

        for(int i = 0; i < sortedList.size(); i++){
            if(TextUtils.equals(item.getId(), sortedList.get(i).getId())){
                position = i;
                break;
            }
        }

        if(position >= sortedList.size()){
            return downstream;
        }

        if(position > 0){
            downstream = sortedList.get(position - 1);
        }

        return downstream;
    }

    /**
     * Returns the element after the match. For [A, B, C], B gives C and C gives null, because 2 >=
     * 2. A missing item stays at -1 and gives null. An empty list returns at once, since -1 >= -1.
     */
    public MountainPassLayerObject findUpstream(MountainPassLayerObject item, List<MountainPassLayerObject> sortedList) {
        MountainPassLayerObject upstream = null;
        int position = -1;
        if(sortedList == null){
            return upstream;
        }

        for(int i = 0; i < sortedList.size(); i++){
            if(TextUtils.equals(item.getId(), sortedList.get(i).getId())){
                position = i;
                break;
            }
        }

        if(position >= sortedList.size() - 1){
            return upstream;
        }

        if(position > -1){
            upstream = sortedList.get(position + 1);
        }

        return upstream;
    }
}
