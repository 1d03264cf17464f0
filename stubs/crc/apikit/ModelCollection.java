// Stand-in for the maker's crc.apikit ModelCollection: a Fetchable that keeps the models it fetched.
package crc.apikit;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of models fetched from an api endpoint.
 */
public abstract class ModelCollection<T> extends Fetchable {

    protected ArrayList<T> m_models = new ArrayList<>();

    public List<T> getAllModels() {
        return m_models;
    }

    public void setAllModels(List<T> models) {
        m_models = new ArrayList<>(models);
    }

    /**
     * Empties the collection and tells the listeners that the old models were removed.
     */
    public void reset() {
        ArrayList<T> oldModels = m_models;
        m_models = new ArrayList<>();

        CollectionUpdateData<T> data = new CollectionUpdateData<>();
        data.setRemovedModels(oldModels);
        notifyListenersOfUpdate(data);
    }

    @Override
    public abstract CollectionUpdateData<T> processJSONResponse(ApiResponseWrapper response);
}
