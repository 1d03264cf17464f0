/*
 * Keeps the list of cameras fetched from the camera server and hands out filtered or sorted views
 * of it. A fetch goes through ModelCollection with TGCamera as the record type;
 * processJSONResponse wraps each record in a Camera and swaps the new list in for the old one. The
 * filter methods build fresh CameraCollections holding the same Camera objects, so a change to a
 * camera shows in both. The optional weather-station collection is created lazily by
 * fetch(context, true) and kept for later calls.
 */
package crc.oneapp.modules.camera.collections;

import crc.oneapp.modules.imageWithLocation.collections.CollectionFilter;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.apikit.SortUtils;
import crc.oneapp.R;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The camera sites of the camera server; m_models is replaced wholesale on each successful fetch.
 */
public class CameraCollection extends ModelCollection<Camera> {

    private static final String LOG_TAG = "CameraCollection";

    private RwisCollection m_rwisCollection;

    /**
     * The weather stations fetched along with the cameras, or null when they never were.
     */
    public RwisCollection getRwisCollection() {
        return m_rwisCollection;
    }

    /**
     * Fetches the cameras and, with alsoRwis, the weather station reports, which tell the cameras
     * at a station with alerts.
     */
    public void fetch(Context context, boolean alsoRwis) {
        if (alsoRwis) {
            // Created once and reused, so later fetches refresh the same RwisCollection.
            if (m_rwisCollection == null) {
                m_rwisCollection = new RwisCollection();
            }
            // Started before the camera fetch; nothing here waits for it to finish.
            m_rwisCollection.fetchOnlyStationReport(context);
        }
        fetch(context);
    }

    @Override
    public String getURL(Context context) {
        if (Common.isContextDestroyed(context)) {
            // A destroyed context yields a null URL instead of a getString call on it.
            return null;
        }
        return context.getString(R.string.tgcamera_api_base) + "/cameras";
    }

    @Override
    public void fetch(Context context) {
        // The cast picks the Map overload for the null argument.
        fetch(context, (Map<String, String>) null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        // TGCamera.class tells the base class what to parse each array element into, which
        // processJSONResponse then relies on.
        fetch(context, TGCamera.class, params, null);
    }

    /**
     * Listeners get all fetched cameras as new models and the previous ones as removed models,
     * or null when the request failed.
     */
    @Override
    public CollectionUpdateData<Camera> processJSONResponse(ApiResponseWrapper response) {
        if (!response.wasRequestSuccessful()) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Camera request was not successful. Reason is " + response.getErrorMessage());
            // On failure m_models keeps the previous cameras.
            return null;
        }
        ArrayList<Camera> models = new ArrayList<>();
        for (Object tgCamera : response.getObjectArray()) {
            models.add(new Camera((TGCamera) tgCamera));
        }
        // The old list is kept so listeners can be told which cameras went away.
        ArrayList<Camera> oldModels = m_models;
        m_models = models;
        return new CollectionUpdateData<>(m_models, null, oldModels);
    }

    public CameraCollection filterCollectionToBounds(LatLngBounds bounds) {
        CameraCollection cameras = new CameraCollection();
        for (Camera camera : m_models) {
            if (bounds.contains(camera.getLocation())) {
                cameras.m_models.add(camera);
            }
        }
        return cameras;
    }

    public CameraCollection filterCollectionToCustomDrawnBounds(List<LatLng> polygon) {
        CameraCollection cameras = new CameraCollection();
        for (Camera camera : m_models) {
            // false means the polygon's edges are rhumb lines rather than geodesic arcs.
            if (PolyUtil.containsLocation(camera.getLocation(), polygon, false)) {
                cameras.m_models.add(camera);
            }
        }
        return cameras;
    }

    /**
     * A sorted copy: by route, then by place along the route, then by name.
     */
    public List<TGCamera> sortByRouteLinearReferenceAndName(List<TGCamera> cameras) {
        // Copying leaves the caller's list in its own order.
        List<TGCamera> sorted = new ArrayList<>(cameras);
        sorted.sort((first, second) -> {
            int result = SortUtils.routeDesignatorComparison(first.getLocation().getRouteId(), second.getLocation().getRouteId());
            if (result == 0) {
                result = SortUtils.linearReferenceComparator(first.getLocation().getLinearReference(), second.getLocation().getLinearReference());
            }
            // Names are compared only when both are present; otherwise an equal route and
            // reference leave the order as it was, since List.sort is stable.
            if (result == 0 && first.getName() != null && second.getName() != null) {
                result = first.getName().compareTo(second.getName());
            }
            return result;
        });
        return sorted;
    }

    /**
     * The cameras the filter takes in.
     */
    public CameraCollection filterCollection(CollectionFilter filter) {
        CameraCollection cameras = new CameraCollection();
        for (Camera camera : m_models) {
            if (filter.isInRange(camera.getLocation())) {
                cameras.m_models.add(camera);
            }
        }
        return cameras;
    }
}
