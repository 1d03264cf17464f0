/*
 * Base for collections whose models are loaded on one background executor. Subclasses fill
 * m_models and call the notify methods, which run the listeners on the calling thread.
 */
package crc.oneapp.modules.geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Models found along a geometry, fetched on an executor; the listeners hear on that thread.
 */
public abstract class GeometryCollection<T> {

    public interface GeometryCollectionListener {
        void onGeometryCollectionUpdate(GeometryCollection<?> collection);

        void onGeometryCollectionFailure(GeometryCollection<?> collection, String errorMessage);
    }

    protected ArrayList<T> m_models = new ArrayList<>();
    /**
     * A single-thread executor runs submitted tasks one at a time in submission order, so loads by
     * a subclass never overlap.
     */
    protected final ExecutorService m_executorService = Executors.newSingleThreadExecutor();
    private final List<GeometryCollectionListener> m_listeners = new ArrayList<>();

    public List<T> getAllModels() {
        return m_models;
    }

    public void addListener(GeometryCollectionListener listener) {
        m_listeners.add(listener);
    }

    protected void notifyListenersOfUpdate() {
        // Iterating a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException; any listener added that way is first called on the next
        // notification.
        for (GeometryCollectionListener listener : new ArrayList<>(m_listeners)) {
            listener.onGeometryCollectionUpdate(this);
        }
    }

    protected void notifyListenersOfError(String errorMessage) {
        for (GeometryCollectionListener listener : new ArrayList<>(m_listeners)) {
            listener.onGeometryCollectionFailure(this, errorMessage);
        }
    }
}
