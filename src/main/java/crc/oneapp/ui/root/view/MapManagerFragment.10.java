package crc.oneapp.ui.root.view;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.PolyUtil;

import crc.apikit.Fetchable;
import crc.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.milepoints.model.MilePoints;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment
        implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener,
        MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface,
        CustomSearchClickInterface {
    private GoogleMap mMap;
    private final Set<String> list = new HashSet<>();
    /**
     * Maps the lat+lng+ref key of each mile point to the marker currently on the map for it.
     */
    private final HashMap<String, Marker> mileMarkersList = new HashMap<>();
    /**
     * Must be set up before any mile marker icon is loaded, because loadIconForMarker uses it on
     * every cache miss.
     */
    private RequestBuilder<PictureDrawable> mRequestBuilder;
    /**
     * Static, so the last zoom value is shared by every instance of this fragment.
     * milePointersOnMap reads it to decide whether mile markers are shown.
     */
    private static float ZOOM_LEVEL;

    /**
     * Rescales the icons of every selected layer to match the zoom. Below the event cluster max
     * zoom, bitmap icons are drawn at 75 percent, otherwise at full size. Nothing happens when the
     * activity is gone or when icon resizing is switched off for this activity.
     */
    private void changeIconSize(float zoom) {
        try {
            if (!Common.isContextDestroyed(getActivity())
                    && AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(getActivity())) {
                // Example: with a cluster max zoom of 10, zoom 9.5 gives 0.75 and zoom 10 gives
                // 1.0.
                float size = zoom < AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(getActivity())
                        ? 0.75f
                        : 1.0f;
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS)
                        || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT)
                        || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT)) {
                    // Road weather markers are resized by a zoom-based helper, not by the 0.75 or
                    // 1.0 factor used for the other layers.
                    for (GoogleMapsMarkerWrapper marker : getRwisMarkerManager(getMap()).getAllMarkers()) {
                        marker.setIcon(BitmapDescriptorFactory
                                .fromBitmap(Common.getResizedBitmap(marker, getMap().getCameraPosition().zoom, getActivity())));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION)) {
                    for (GoogleMapsMarkerWrapper marker : getWeighStationMarkerManager(getMap()).getAllMarkers()) {
                        // Markers without a stored source bitmap are left alone, since there is
                        // nothing to scale. Scaling always starts from the stored bitmap, so
                        // repeated zoom changes do not shrink icons cumulatively.
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA)) {
                    for (GoogleMapsMarkerWrapper marker : getRestAreaMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION)) {
                    for (GoogleMapsMarkerWrapper marker : getChainStationMarkerManager(getMap()).getAllMarkers()) {
                        // Vector-based layers are re-rendered from their drawable against the
                        // current map rather than scaled from a bitmap.
                        marker.setIcon(
                                Common.resizedBitmapDescriptorFromVector(getActivity(), R.drawable.ic_chain_station, getMap()));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS)) {
                    for (GoogleMapsMarkerWrapper marker : getMountainPassMarkerManager(getMap()).getAllMarkers()) {
                        marker.setIcon(
                                Common.resizedBitmapDescriptorFromVector(getActivity(), R.drawable.ic_mountain_pass, getMap()));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS)) {
                    for (GoogleMapsMarkerWrapper marker : getTruckRampsMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS)) {
                    for (GoogleMapsMarkerWrapper marker : getTruckStopsMarkerManager(getMap()).getAllMarkers()) {
                        marker.setIcon(
                                Common.resizedBitmapDescriptorFromVector(getActivity(), R.drawable.ic_truck_stops, getMap()));
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA)) {
                    for (GoogleMapsMarkerWrapper marker : getPlowCameraMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION)) {
                    for (GoogleMapsMarkerWrapper marker : getPlowLocationMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION)) {
                    for (GoogleMapsMarkerWrapper marker : getFuelingStationsMarkerManager().getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS)
                        || getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS)) {
                    for (GoogleMapsMarkerWrapper marker : getRoadSignsMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO)) {
                    for (GoogleMapsMarkerWrapper marker : getOtherStatesInfoMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES)) {
                    for (GoogleMapsMarkerWrapper marker : getExpressLaneMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS)) {
                    for (GoogleMapsMarkerWrapper marker : getScenicBywaysMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EV_STATION)) {
                    for (GoogleMapsMarkerWrapper marker : getEVStationMarkerManager(getMap()).getAllMarkers()) {
                        if (marker.getBitmap() != null) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(getResizedBitmap(marker.getBitmap(), size)));
                        }
                    }
                }

                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : getEventMapFeatureOverlayManager(getMap())
                            .getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null) {
                            googleMapsMarkerWrapper.setIcon(
                                    BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(), size)));
                        }
                    }
                }
                if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE)) {
                    for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper :
                            getFutureEventMapFeatureOverlayManager(getMap()).getAllMarkers()) {
                        if (googleMapsMarkerWrapper.getBitmap() != null) {
                            googleMapsMarkerWrapper.setIcon(
                                    BitmapDescriptorFactory.fromBitmap(getResizedBitmap(googleMapsMarkerWrapper.getBitmap(), size)));
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            CrcLogger.LOG_ERROR("MapManagerFragment", "Marker haven't available yet when we set the icon");
        }
    }

    /**
     * Uses nearest-neighbour scaling (filter false). Sizes are truncated, so a 25-pixel-wide icon
     * at 0.75 becomes 18 pixels wide. A source bitmap under 2 pixels becomes 0 pixels wide, and
     * createScaledBitmap throws.
     */
    private Bitmap getResizedBitmap(Bitmap bitmap, float size) {
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * size), (int) (bitmap.getHeight() * size), false);
    }

    private void milePointersOnMap() {
        if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MILE_MARKER)
                && ZOOM_LEVEL >= 12.0f) {
            showMileMarkersOnMap(true);
        } else {
            showMileMarkersOnMap(false);
        }
    }

    private void showMileMarkersOnMap(boolean shouldAdd) {
        if (shouldAdd) {
            List<MilePoints> models = getMilePointLayer().getMilePoints();
            List<MilePoints> visibleList = new ArrayList<>();
            // Only points inside the current visible region get markers, which keeps the marker
            // count bounded when zoomed in. Points that drift off-screen keep their markers until
            // removeMilePoints runs.
            if (models != null && models.size() > 0) {
                for (MilePoints milePoint : models) {
                    LatLng latLng = new LatLng(milePoint.getLat(), milePoint.getLng());
                    if (mMap.getProjection().getVisibleRegion().latLngBounds.contains(latLng)) {
                        visibleList.add(milePoint);
                    }
                }
                if (visibleList.size() > 0) {
                    for (MilePoints milePoint : visibleList) {
                        // The key joins latitude, longitude and ref so that markers with the same
                        // ref at different positions stay separate. removeMilePoints must build
                        // the key the same way, or markers will be left behind.
                        String markerName = milePoint.getLat() + milePoint.getLng() + milePoint.getRef();
                        Marker mileMarker = mileMarkersList.get(markerName);
                        LatLng latLng = new LatLng(milePoint.getLat(), milePoint.getLng());

                        // An existing marker for the same key is removed and recreated on every
                        // refresh, so each mile point has at most one marker on the map.
                        if (mileMarker != null) {
                            try {
                                mileMarker.remove();
                                mileMarkersList.remove(markerName);
                            } catch (IllegalArgumentException e) {
                                CrcLogger.LOG_ERROR(
                                        "MapManagerFragment", "Marker haven't available yet when we set the icon");
                            }
                        }

                        MarkerOptions markerOptions =
                                new MarkerOptions().position(latLng).zIndex(0.0f).anchor(0.5f, 0.5f);
                        Marker marker = mMap.addMarker(markerOptions);
                        // The marker starts hidden and is shown only once its icon is set in
                        // loadIconForMarker.
                        marker.setVisible(false);
                        mileMarkersList.put(markerName, marker);
                        loadIconForMarker(milePoint.getRef(), marker);
                    }
                } else {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Mile markers are empty");
                }
            } else {
                CrcLogger.LOG_INFO("MapManagerFragment", "Mile points are empty");
            }
        } else {
            removeMilePoints();
        }
    }

    private void loadIconForMarker(String refPt, Marker marker) {
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.tg_event_icon_api_base));

        // These deployments serve mile-marker icons under a shorter path. All others use
        // /mile-marker/. Both forms end in the ref value plus .svg.
        if (!Common.isThisMassDOT()
                && !Common.isThisKansas()
                && !Common.isThisSpokane()
                && !Common.isThisPGC()) {
            sb.append("/mile-marker/");
            sb.append(refPt);
            sb.append(".svg");
        } else {
            sb.append("/mm/");
            sb.append(refPt);
            sb.append(".svg");
        }

        // A cache hit shows the marker at once. Otherwise the marker stays hidden until the
        // download completes, so no default pin ever flashes on the map.
        Bitmap bitmap = ImageCache.getSharedInstance().getImage(refPt);
        if (bitmap != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            marker.setVisible(true);
        } else {
            Uri uri = Uri.parse(sb.toString());
            mRequestBuilder.load(uri).into(new SimpleTarget<PictureDrawable>() {
                @Override
                public void onResourceReady(
                        PictureDrawable resource,
                        Transition<? super PictureDrawable> transition) {
                    // The SVG is drawn at its intrinsic size first, then scaled to a fixed
                    // on-screen size. A drawable with no intrinsic size (zero or -1) makes
                    // createBitmap throw.
                    Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawPicture(resource.getPicture());

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    float dpi = 20;

                    // The icon is a square of 20 scaled-density units. For example, with a
                    // scaledDensity of 3.0 the bitmap is 60 by 60 pixels, whatever the SVG's own
                    // aspect ratio.
                    Bitmap subSample = Bitmap.createScaledBitmap(bitmap, (int) (metrics.scaledDensity * dpi), (int) (dpi * metrics.scaledDensity), true);
                    // The scaled bitmap is cached under the ref value alone, so the next marker
                    // with the same ref skips the download, whatever its position.
                    ImageCache.getSharedInstance().setImage(refPt, subSample);

                    // The image can arrive after the marker has already been removed by a later
                    // refresh. Setting an icon then throws, so the failure is only logged.
                    try {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(subSample));
                        marker.setVisible(true);
                    } catch (IllegalArgumentException e) {
                        CrcLogger.LOG_ERROR(
                                "MapManagerFragment", "Marker haven't available yet when we set the icon");
                    }
                }
            });
        }
    }

    /**
     * Removes markers only for points still present in the current mile-point list, looked up by
     * the same lat+lng+ref key. Entries with any null part are skipped, because they cannot form a
     * key.
     */
    public void removeMilePoints() {
        List<MilePoints> models = getMilePointLayer().getMilePoints();

        if (models != null && models.size() > 0) {
            for (MilePoints milePoint : models) {
                if (milePoint != null &&
                        milePoint.getLat() != null &&
                        milePoint.getLng() != null &&
                        milePoint.getRef() != null) {
                    String markerName = milePoint.getLat() + milePoint.getLng() + milePoint.getRef();
                    Marker mileMarker = mileMarkersList.get(markerName);
                    if (mileMarker != null) {
                        // Removing a marker whose map has gone throws IllegalArgumentException,
                        // which is logged. The map entry is then kept, because remove() fails
                        // before it is reached.
                        try {
                            mileMarker.remove();
                            mileMarkersList.remove(markerName);
                        } catch (IllegalArgumentException e) {
                            CrcLogger.LOG_ERROR(
                                    "MapManagerFragment", "Marker haven't available to remove.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the subset of eventReports that relate to the drawn polygon, in input order. The
     * inner loop checks every feature, so a report whose id matches several features can be added
     * more than once.
     */
    private List<crc.oneapp.eventreportskit.models.EventReport> filterEventForCustomDrawnEvents(
            List<crc.oneapp.eventreportskit.models.EventReport> eventReports, EventMapFeatureCollection models,
            Polygon mPolygon) {
        List<crc.oneapp.eventreportskit.models.EventReport> events = new ArrayList<>();

        for (crc.oneapp.eventreportskit.models.EventReport event : eventReports) {
            for (EventMapFeature eventFeature : models.getAllModels()) {
                // Each report is matched to its map feature by id so the feature's geometry type
                // can decide which containment rule applies. A report with no matching feature is
                // never added.
                if (eventFeature.getTGEventMapFeature().getId().equals(event.getId())) {
                    Log.d("MapManagerFragment", "Geometry: " + eventFeature.getGeometryType());
                    if (eventFeature.getGeometryType().compareTo(GeoJSONGeometryType.POINT) == 0
                            || eventFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_POINT) == 0) {
                        // The primary point takes precedence: the secondary point is consulted
                        // only when there is no primary point, not when the primary point falls
                        // outside.
                        if (event.getPrimaryPoint() != null) {
                            // The drawn shape's first hole is the area tested here, so the caller
                            // must supply a polygon with at least one hole, or get(0) throws. The
                            // final false asks for rhumb-line rather than geodesic edges.
                            if (PolyUtil.containsLocation(event.getPrimaryPoint(), mPolygon.getHoles().get(0), false)) {
                                events.add(event);
                            }
                        } else if (event.getSecondaryPoint() != null) {
                            if (PolyUtil.containsLocation(event.getSecondaryPoint(), mPolygon.getHoles().get(0), false)) {
                                events.add(event);
                            }
                        }
                    } else if (eventFeature.getGeometryType().compareTo(GeoJSONGeometryType.LINE_STRING) == 0
                            || eventFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_LINE_STRING) == 0) {
                        // Line events are also kept when both end points lie outside the drawn area.
                        if (event.getPrimaryPoint() != null
                                && !PolyUtil.containsLocation(event.getPrimaryPoint(), mPolygon.getHoles().get(0), false)) {
                            // With the primary point outside, the event is kept whenever a
                            // secondary point exists, whether that point is inside or outside. It
                            // is dropped only when the secondary point is null.
                            if (event.getSecondaryPoint() != null
                                    && !PolyUtil.containsLocation(event.getSecondaryPoint(), mPolygon.getHoles().get(0), false)) {
                                events.add(event);
                            } else if (event.getSecondaryPoint() != null
                                    && PolyUtil.containsLocation(event.getSecondaryPoint(), mPolygon.getHoles().get(0), false)) {
                                events.add(event);
                            }
                        } else if (event.getPrimaryPoint() != null
                                && PolyUtil.containsLocation(event.getPrimaryPoint(), mPolygon.getHoles().get(0), false)) {
                            events.add(event);
                        } else if (event.getSecondaryPoint() != null
                                && PolyUtil.containsLocation(event.getSecondaryPoint(), mPolygon.getHoles().get(0), false)) {
                            events.add(event);
                        } else if (event.getPrimaryPoint() != null
                                && PolyUtil.containsLocation(event.getPrimaryPoint(), mPolygon.getHoles().get(0), false)) {
                            events.add(event);
                        }
                    }
                }
            }
        }

        return events;
    }
}
