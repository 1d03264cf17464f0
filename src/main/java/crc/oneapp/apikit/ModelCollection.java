package crc.oneapp.apikit;

import crc.apikit.CollectionUpdateData;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of models fetched from an api endpoint,
 * the Model must be that which can be deserialized with the Jackson serializer
 */
public abstract class ModelCollection<T> extends FetchableService {

    /**
     * a list of the models in this collection
     */
    protected ArrayList<T> m_models = new ArrayList<>();

    /**
     *
     * @return the actual models
     */
    public List<T> getAllModels() {
        return this.m_models;
    }

    public void setAllModels(List<T> models) {
        // Copies the given list, so later changes to the caller's list do not affect this
        // collection; a null list throws.
        m_models = new ArrayList<>(models.size());
        m_models.addAll(models);
    }

    /**
     * Swaps in a new empty list and notifies listeners with the old models marked as removed, so
     * they can drop them from their views.
     */
    public void reset() {
        ArrayList<T> m_oldModels = m_models;
        m_models = new ArrayList<T>();

        CollectionUpdateData data = new CollectionUpdateData();
        data.setRemovedModels(m_oldModels);
        notifyListenersOfUpdate(data);
    }

    /**
     * @return a valid CollectionUpdateData<T> instance
     */
    @Override
    public abstract CollectionUpdateData<T> processJSONResponse(crc.apikit.ApiResponseWrapper response);

}
