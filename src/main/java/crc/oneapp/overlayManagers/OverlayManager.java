/*
 * Base for map layers: keeps three maps from a model's key to the markers, polylines and polygons
 * drawn for it. Turning display on draws every model in the collection, turning it off removes
 * every overlay, and refresh moves drawing to a new context and map. getIdForOverlay maps a tapped
 * overlay back to its key by scanning all three maps.
 */
package crc.oneapp.overlayManagers;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the map layers: draws the models of one collection on the map, keyed by model id, and
 * follows the collection as a listener of its fetches. Subclasses draw the models and handle the
 * fetch updates; markers are shown only while m_shouldDisplayMarkers is set.
 */
public abstract class OverlayManager<T> implements Fetchable.FetchableListener
{
    protected WeakReference<Context> m_context;
    protected GoogleMap m_map;
    protected MarkerManager.Collection m_normalMarkerCollection;
    /**
     * setCollection keeps exactly one listener registration, on the current collection.
     */
    protected ModelCollection<T> m_modelCollection;

    // Concurrent maps, as the subclasses remove entries while walking them.
    protected Map<Object, List<GoogleMapsMarkerWrapper>> m_markers = new ConcurrentHashMap<>();
    protected Map<Object, List<Polyline>> m_polylines = new ConcurrentHashMap<>();
    protected Map<Object, List<Polygon>> m_polygons = new ConcurrentHashMap<>();

    /**
     * Off by default, so nothing is drawn until setShouldDisplayMarkers(true) is called.
     */
    protected boolean m_shouldDisplayMarkers = false;
    // Set while search results are shown; a refresh ends it.
    protected boolean m_displaySearchMarker = false;

    public OverlayManager()
    {
    }

    /**
     * Called with the full model list on every display-on and refresh, so implementations are
     * given models that may already be drawn.
     */
    protected abstract void addOverlaysForModels(List<T> models);

    protected abstract void onClusterItemClick();

    protected abstract void onClusterClick();

    /**
     * Listens to the given collection instead of the one before.
     */
    public void setCollection(ModelCollection<T> collection)
    {
        if (m_modelCollection != null)
        {
            // Unregistering means updates from the old collection stop reaching this manager.
            m_modelCollection.removeListener(this);
        }
        m_modelCollection = collection;
        if (m_modelCollection != null)
        {
            m_modelCollection.addListener(this);
        }
    }

    public void setShouldDisplayMarkers(boolean shouldDisplayMarkers)
    {
        // Repeating the current value does nothing, so it neither redraws nor duplicates overlays.
        if (m_shouldDisplayMarkers == shouldDisplayMarkers) return;
        m_shouldDisplayMarkers = shouldDisplayMarkers;

        if (m_shouldDisplayMarkers && m_modelCollection != null)
        {
            addOverlaysForModels(m_modelCollection.getAllModels());
        }
        else
        {
            // Also runs when display is turned on but there is no collection; then there is simply
            // nothing to draw.
            removeAllOverlays();
        }
    }

    /**
     * Draws every model of the collection again on the given map, leaving search mode.
     */
    public void refresh(Context context, GoogleMap map)
    {
        // The context and map are replaced before drawing, so new overlays go on the new map.
        m_context = new WeakReference<>(context);
        m_map = map;
        m_displaySearchMarker = false;

        // Clearing first matters: CustomLayerMarkerManager skips keys that are already present, so
        // without this nothing would be redrawn.
        removeAllOverlays();
        if (m_shouldDisplayMarkers && m_modelCollection != null)
        {
            addOverlaysForModels(m_modelCollection.getAllModels());
        }
    }

    public void removeAllOverlays()
    {
        for (List<GoogleMapsMarkerWrapper> markers : m_markers.values())
        {
            for (GoogleMapsMarkerWrapper marker : markers)
            {
                marker.remove();
            }
        }
        // Cleared after removal so the same keys can be drawn again.
        m_markers.clear();

        for (List<Polyline> polylines : m_polylines.values())
        {
            for (Polyline polyline : polylines)
            {
                polyline.remove();
            }
        }
        m_polylines.clear();

        for (List<Polygon> polygons : m_polygons.values())
        {
            for (Polygon polygon : polygons)
            {
                polygon.remove();
            }
        }
        m_polygons.clear();
    }

    /**
     * The id of the model drawn with the given marker (a Marker or its wrapper), polyline or
     * polygon; null when it is not one of this manager's.
     */
    public Object getIdForOverlay(Object overlay)
    {
        for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet())
        {
            for (GoogleMapsMarkerWrapper marker : entry.getValue())
            {
                // Matches the wrapper by identity or its Marker by equals, and the first match
                // wins. The cost grows with the number of overlays.
                if (marker == overlay || marker.getMarker().equals(overlay)) return entry.getKey();
            }
        }
        for (Map.Entry<Object, List<Polyline>> entry : m_polylines.entrySet())
        {
            if (entry.getValue().contains(overlay)) return entry.getKey();
        }
        for (Map.Entry<Object, List<Polygon>> entry : m_polygons.entrySet())
        {
            if (entry.getValue().contains(overlay)) return entry.getKey();
        }
        return null;
    }

    public List<GoogleMapsMarkerWrapper> getAllMarkers()
    {
        // A fresh list, in map iteration order rather than model order.
        List<GoogleMapsMarkerWrapper> allMarkers = new ArrayList<>();
        for (List<GoogleMapsMarkerWrapper> markers : m_markers.values())
        {
            allMarkers.addAll(markers);
        }
        return allMarkers;
    }
}
