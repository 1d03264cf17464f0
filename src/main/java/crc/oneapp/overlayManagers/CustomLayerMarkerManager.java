/*
 * Draws one custom layer's objects on the map. The constructor registers with the collection
 * through setCollection. Full draws come from the base class calling addOverlaysForModels with
 * every model; fetch updates remove the overlays of removed models and then draw the new ones.
 * Overlays are stored under keyFor, so an object that is already drawn is skipped rather than
 * drawn twice. Markers start hidden and become visible only when their icon download delivers a
 * bitmap.
 */
package crc.oneapp.overlayManagers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.collections.CustomLayerCollection;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.CustomLayerObject;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws the objects of one custom layer: a marker with the object's downloaded icon (shown once the
 * icon is there) and the object's line or lines, keyed by the object's id. The feed holds every
 * layer's objects, so only those of the collection's classification are drawn.
 */
public class CustomLayerMarkerManager<T extends CustomLayerObject> extends OverlayManager<T> {
    private static final String LOG_TAG = "CustomLayerMarkerManager";

    private final String m_classification;
    /**
     * When false, m_markers stays empty and the layer shows only lines.
     */
    private final boolean m_drawsMarkers;

    protected CustomLayerMarkerManager(Context context, GoogleMap map, CustomLayerCollection<T> collection,
                                       MarkerManager.Collection normalMarkerCollection, boolean drawsMarkers) {
        // Held weakly so the manager does not keep a finished screen alive; every use checks it
        // first.
        m_context = new WeakReference<>(context);
        m_map = map;
        // Read once, so the filter keeps this value even if the collection changes later.
        m_classification = collection.getClassification();
        m_drawsMarkers = drawsMarkers;
        setCollection(collection);
        m_normalMarkerCollection = normalMarkerCollection;
    }

    /**
     * The key of the object's overlays, which getIdForOverlay hands back.
     */
    protected Object keyFor(T model) {
        return model.getId();
    }

    @Override
    protected void addOverlaysForModels(List<T> models) {
        Context context = m_context.get();
        // Models skipped here are not queued; they appear only on a later full draw, such as
        // refresh.
        if (m_map == null || m_normalMarkerCollection == null || Common.isContextDestroyed(context)) {
            return;
        }
        // Walks a copy, so the caller's list may change while drawing.
        for (T model : new ArrayList<>(models)) {
            if (!m_classification.equals(model.getClassification())) {
                continue;
            }
            Object key = keyFor(model);
            // An object counts as drawn if either map holds its key.
            if (m_markers.containsKey(key) || m_polylines.containsKey(key)) {
                continue;
            }
            if (m_drawsMarkers) {
                m_markers.put(key, Collections.singletonList(addMarker(context, model)));
            }
            List<Polyline> polylines = addLines(context, model);
            // Keys go into m_polylines only when the object has at least one line.
            if (!polylines.isEmpty()) {
                m_polylines.put(key, polylines);
            }
        }
    }

    private GoogleMapsMarkerWrapper addMarker(Context context, T model) {
        // Hidden until the icon arrives. If the download yields no bitmap, the marker stays
        // invisible but remains in m_markers, so it is still found and removed later.
        MarkerOptions options = new MarkerOptions()
                .position(model.getMarker().getPosition())
                .visible(false)
                .zIndex(MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false))
                .anchor(0.5f, 0.5f);
        final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);
        String icon = model.getMarker().getIcon();
        IconDownloadHelper.downloadIconToMarker(context, context.getString(R.string.tg_event_icon_api_base_url) + icon, icon,
                new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded(Bitmap bitmap) {
                        if (bitmap == null || Common.isContextDestroyed(m_context.get())) {
                            return;
                        }
                        // The original bitmap is stored first, because getResizedBitmap is given
                        // the marker rather than the bitmap.
                        marker.setBitmap(bitmap);
                        if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(m_context.get())) {
                            bitmap = Common.getResizedBitmap(marker, m_map.getCameraPosition().zoom, m_context.get());
                        }
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        marker.setVisible(true);
                    }
                });
        return marker;
    }

    /**
     * The object's line, or each part of its multiline, in its stroke colour, opacity and weight.
     */
    private List<Polyline> addLines(Context context, T model) {
        // Each part is a list of [longitude, latitude] pairs.
        List<List<List<Double>>> parts = new ArrayList<>();
        CustomLayerObject.Line<?> line = model.getMultiline();
        // A multiline wins when both are present, and the style comes from whichever line was
        // used.
        if (line != null) {
            parts.addAll(model.getMultiline().getCoordinates());
        } else if (model.getLine() != null) {
            line = model.getLine();
            parts.add(model.getLine().getCoordinates());
        }
        List<Polyline> polylines = new ArrayList<>();
        for (List<List<Double>> part : parts) {
            List<LatLng> points = new ArrayList<>();
            for (List<Double> lonLat : part) {
                // Index 1 is latitude. For example, [-111.9, 40.7] becomes LatLng(40.7, -111.9).
                points.add(new LatLng(lonLat.get(1), lonLat.get(0)));
            }
            // Opacity 0 to 1 is scaled to alpha and truncated, so 0.5 gives 127. The stroke weight
            // is in dp times density, so weight 3 at density 2.0 gives 6 px. An opacity outside 0
            // to 1 gives an alpha that setAlphaComponent rejects.
            polylines.add(m_map.addPolyline(new PolylineOptions()
                    .addAll(points)
                    .color(ColorUtils.setAlphaComponent(Color.parseColor(line.getStrokeColor()), (int) (line.getStrokeOpacity() * 255)))
                    .width(line.getStrokeWeight().floatValue() * context.getResources().getDisplayMetrics().density)
                    .zIndex(MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polyline, 0, 0, false, false))
                    .clickable(true)));
        }
        return polylines;
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        // With no data the error is logged and the map is left as it is.
        if (data == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of " + m_classification + " returned with no data");
            return;
        }
        @SuppressWarnings("unchecked")
        CollectionUpdateData<T> update = (CollectionUpdateData<T>) data;
        // Removal uses the same classification filter and key as drawing and clears both maps for
        // that key.
        for (T model : update.getRemovedModels()) {
            if (!m_classification.equals(model.getClassification())) {
                continue;
            }
            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(keyFor(model));
            if (markers != null) {
                for (GoogleMapsMarkerWrapper marker : markers) {
                    marker.remove();
                }
            }
            List<Polyline> polylines = m_polylines.remove(keyFor(model));
            if (polylines != null) {
                for (Polyline polyline : polylines) {
                    polyline.remove();
                }
            }
        }
        // While hidden, new models are not drawn. setShouldDisplayMarkers(true) later draws all
        // models anyway.
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(update.getNewModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of " + m_classification + " failed. Error code is " + errorCode);
    }

    /**
     * Taps on these overlays are not handled here.
     */
    @Override
    protected void onClusterItemClick() {
    }

    @Override
    protected void onClusterClick() {
    }
}
