package crc.oneapp.overlayManagers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.models.customLayers.CustomLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the objects of a custom layer: a marker with the object's icon under its id, and its line
 * or multiline in its stroke colour under the key that lineKey gives.
 */
public class CustomLayerMarkerManager<T extends CustomLayerObject> extends OverlayManager<T> {

    public CustomLayerMarkerManager(Context context, GoogleMap map, ModelCollection<T> collection, MarkerManager.Collection markerCollection) {
        m_context = new WeakReference<>(context);
        m_map = map;
        setCollection(collection);
        m_normalMarkerCollection = markerCollection;
    }

    /** The key of the object's line number index: its id, unless a layer says otherwise. */
    protected Object lineKey(T object, int index) {
        return object.getId();
    }

    @Override
    protected void onClusterClick() {
    }

    @Override
    protected void onClusterItemClick() {
    }

    @Override
    protected void addOverlaysForModels(List<T> models) {
        Context context = m_context.get();
        if (m_map == null || m_displaySearchMarker || Common.isContextDestroyed(context)) {
            return;
        }
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
        for (T object : new ArrayList<>(models)) {
            if (object.getMarker() != null && m_normalMarkerCollection != null && !m_markers.containsKey(object.getId())) {
                GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(new MarkerOptions()
                        .position(object.getMarker().getPosition()).visible(false).zIndex(zIndex).anchor(0.5f, 0.5f),
                        m_map, m_normalMarkerCollection);
                List<GoogleMapsMarkerWrapper> markers = new ArrayList<>(1);
                markers.add(marker);
                m_markers.put(object.getId(), markers);
                loadIcon(context, context.getString(R.string.tg_event_icon_api_base_url) + object.getMarker().getIcon(), marker);
            }
            List<List<List<Double>>> lines = new ArrayList<>();
            CustomLayerObject.Line<?> style = object.getMultiline() != null ? object.getMultiline() : object.getLine();
            if (object.getMultiline() != null) {
                lines.addAll(object.getMultiline().getCoordinates());
            } else if (object.getLine() != null) {
                lines.add(object.getLine().getCoordinates());
            }
            for (int i = 0; i < lines.size(); i++) {
                List<LatLng> points = new ArrayList<>();
                for (List<Double> point : lines.get(i)) {
                    points.add(new LatLng(point.get(1), point.get(0)));
                }
                PolylineOptions options = new PolylineOptions().addAll(points).clickable(true).zIndex(zIndex);
                if (style.getStrokeColor() != null) {
                    int color = Color.parseColor(style.getStrokeColor());
                    options.color(Color.argb((int) (style.getStrokeOpacity() * 255), Color.red(color), Color.green(color), Color.blue(color)));
                }
                if (style.getStrokeWeight() != null) {
                    options.width(style.getStrokeWeight().floatValue());
                }
                m_polylines.computeIfAbsent(lineKey(object, i), key -> new ArrayList<>()).add(m_map.addPolyline(options));
            }
        }
    }

    private void loadIcon(Context context, String url, GoogleMapsMarkerWrapper marker) {
        Glide.with(context).as(PictureDrawable.class).load(url).into(new CustomTarget<PictureDrawable>() {
            @Override
            public void onResourceReady(@NonNull PictureDrawable resource, Transition<? super PictureDrawable> transition) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, resource.getIntrinsicWidth()), Math.max(1, resource.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawPicture(resource.getPicture());
                marker.setBitmap(bitmap);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker.setVisible(true);
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object userData) {
        if (!(userData instanceof CollectionUpdateData)) {
            return;
        }
        CollectionUpdateData<T> update = (CollectionUpdateData<T>) userData;
        if (!m_displaySearchMarker) {
            for (T object : update.getRemovedModels()) {
                removeOverlays(object);
            }
            for (T object : update.getUpdatedModels()) {
                removeOverlays(object);
            }
        }
        if (m_shouldDisplayMarkers) {
            addOverlaysForModels(update.getNewModels());
            addOverlaysForModels(update.getUpdatedModels());
        }
    }

    private void removeOverlays(T object) {
        List<GoogleMapsMarkerWrapper> markers = m_markers.remove(object.getId());
        if (markers != null) {
            for (GoogleMapsMarkerWrapper marker : markers) {
                marker.remove();
            }
        }
        for (int i = 0; m_polylines.containsKey(lineKey(object, i)); i++) {
            for (Polyline polyline : m_polylines.remove(lineKey(object, i))) {
                polyline.remove();
            }
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int error) {
    }
}
