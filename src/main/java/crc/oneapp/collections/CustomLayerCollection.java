/*
 * Holds every object of the shared custom-layer feed and answers, for one subclass's
 * classification, which of those objects lie inside map bounds or inside a drawn polygon. Each
 * fetch goes through ModelCollection with the subclass's model class. Each successful response
 * replaces the whole model list, so every fetched object is reported as added and every earlier
 * one as removed. Lookup by id searches every object, while the area queries keep only objects of
 * this layer's classification.
 */
package crc.oneapp.collections;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.models.customLayers.CustomLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The objects of the custom-layer feed (R.string.custom_layer_api) as one layer's models. Like
 * the chain station and truck ramp collections it keeps the whole feed and picks the layer's
 * classification where it looks for objects in an area.
 */
public abstract class CustomLayerCollection<T extends CustomLayerObject> extends ModelCollection<T> {
    private static final String LOG_TAG = "CustomLayerCollection";

    /**
     * The class that the feed's JSON is read into; it is passed to every fetch.
     */
    private final Class<T> m_modelClass;
    /**
     * Objects with a different classification belong to other layers, and the area queries skip
     * them.
     */
    private final String m_classification;

    protected CustomLayerCollection(Class<T> modelClass, String classification) {
        m_modelClass = modelClass;
        m_classification = classification;
    }

    @Override
    public String getURL(Context context) {
        // A destroyed context can't read resources, so no URL is returned.
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.custom_layer_api);
    }

    @Override
    public void fetch(Context context) {
        fetch(context, m_modelClass, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        fetch(context, m_modelClass, params, null);
    }

    /**
     * Replaces the models; every new model is reported as new and every old one as removed.
     */
    @SuppressWarnings("unchecked")
    @Override
    public CollectionUpdateData<T> processJSONResponse(ApiResponseWrapper wrapper) {
        // On failure the current models are left as they are, and null tells the caller there is
        // no update.
        if (!wrapper.wasRequestSuccessful()) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for " + m_classification + " failed. Reason is " + wrapper.getErrorMessage());
            return null;
        }
        // The list held before the replacement is kept so that it can be reported as removed.
        ArrayList<T> oldModels = m_models;
        setAllModels((List<T>) wrapper.getObjectArray());
        return new CollectionUpdateData<>(m_models, null, oldModels);
    }

    /**
     * The classification of the layer's objects in the feed.
     */
    public String getClassification() {
        return m_classification;
    }

    public T findItemById(String id) {
        // Searches all objects whatever their classification; Objects.equals lets a null id match
        // an object whose id is null.
        for (T model : m_models) {
            if (Objects.equals(model.getId(), id)) {
                return model;
            }
        }
        return null;
    }

    /**
     * The layer's objects whose marker lies in the bounds.
     */
    protected List<T> modelsInBounds(LatLngBounds bounds) {
        List<T> models = new ArrayList<>();
        for (T model : m_models) {
            // Classification is tested first, so the marker position of another layer's object is
            // never read.
            if (m_classification.equals(model.getClassification()) && bounds.contains(model.getMarker().getPosition())) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * The layer's objects whose marker lies in the drawn polygon.
     */
    protected List<T> modelsInPolygon(List<LatLng> polygon) {
        List<T> models = new ArrayList<>();
        for (T model : m_models) {
            // With geodesic false the polygon edges are rhumb lines, which are straight segments
            // on the Mercator map rather than great circles.
            if (m_classification.equals(model.getClassification())
                    && PolyUtil.containsLocation(model.getMarker().getPosition(), polygon, false)) {
                models.add(model);
            }
        }
        return models;
    }
}
