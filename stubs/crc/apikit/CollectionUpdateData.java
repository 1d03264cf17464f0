// Stand-in for the maker's crc.apikit CollectionUpdateData: the models a fetch added, changed and removed.
package crc.apikit;

import java.util.ArrayList;
import java.util.List;

/**
 * The change a fetch made to a ModelCollection. A list given as null reads back as empty.
 */
public class CollectionUpdateData<T> {

    private List<T> m_newModels;
    private List<T> m_updatedModels;
    private List<T> m_removedModels;

    public CollectionUpdateData() {
        this(null, null, null);
    }

    public CollectionUpdateData(List<T> newModels, List<T> updatedModels, List<T> removedModels) {
        m_newModels = orEmpty(newModels);
        m_updatedModels = orEmpty(updatedModels);
        m_removedModels = orEmpty(removedModels);
    }

    public List<T> getNewModels() {
        return m_newModels;
    }

    public List<T> getUpdatedModels() {
        return m_updatedModels;
    }

    public List<T> getRemovedModels() {
        return m_removedModels;
    }

    public void setRemovedModels(List<T> removedModels) {
        m_removedModels = orEmpty(removedModels);
    }

    private static <T> List<T> orEmpty(List<T> models) {
        return models != null ? models : new ArrayList<T>(0);
    }
}
