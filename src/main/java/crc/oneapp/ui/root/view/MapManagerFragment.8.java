package crc.oneapp.ui.root.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.vividsolutions.jts.geom.Coordinate;

import crc.apikit.Fetchable;
import crc.apikit.geometries.GeometryHelper;
import crc.apikit.geometries.InterpolatedPoint;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.KnowledgeConeSector;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.PlowCameraMarkerManager;
import crc.oneapp.modules.snowplows.PlowLocationMarkerManager;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import crc.oneapp.util.ArrowHead;
import crc.oneapp.util.CrcLogger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import regionalWinterDriving.RegionalWinterDrivingLayerCollection;

public class MapManagerFragment extends Fragment
        implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener,
        Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    private RootActivity mRootActivity;
    private boolean isDialogShowing = false;
    /**
     * Names of services whose fetch failed, shown together in one alert. Being a set, repeated
     * failures of the same service appear once. It is cleared only when the user presses OK, so
     * failures pile up while the alert is open.
     */
    private final Set<String> list = new HashSet<>();

    /**
     * Registers this fragment for updates before the fetch starts, so the first result is not
     * missed. The fetch then runs 300 ms later.
     */
    private void regionalWinterDrivingLayerSelection(final MapManagerFragment fragment) {
        final RegionalWinterDrivingLayerCollection regionalWinterDrivingLayerCollection = getRegionalWinterDrivingLayerCollection();
        regionalWinterDrivingLayerCollection.addListener(fragment);
        // Wait 300ms, then fetch
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                regionalWinterDrivingLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }

    /**
     * Same pattern as the winter driving layer: listen first, then fetch after 300 ms.
     */
    private void evStationLayerSelection(final MapManagerFragment fragment) {
        final EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection();
        evStationLayerCollection.addListener(fragment);
        // Wait 300ms, then fetch
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                evStationLayerCollection.fetch(mRootActivity);
            }
        }, 300);
    }



    /*
    When data gets fetched
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object object) {
        // Icon sizes are recomputed from the current zoom on every fetch result, before any
        // collection is stored.
        changeIconSize(getMap().getCameraPosition().zoom);
        ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();

        if (fetchable instanceof EventMapFeatureCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "EventMapFeatureCollection");
        }

        if (fetchable instanceof EventReportCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "EventReportCollection");
        }

        if (fetchable instanceof RegionalWinterDrivingLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "RegionalWinterDrivingLayerCollection");
        }

        if (fetchable instanceof FutureEventMapFeatureCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "FutureEventMapFeatureCollection");
        }

        if (fetchable instanceof FutureEventReportCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "FutureEventReportCollection");
        }

        // Each branch below stores the fetched collection in the shared holder, so other screens
        // can read the latest data. A fetchable matches at most one type here.
        if (fetchable instanceof CameraCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Camera");
            shareDataHelper.setCameraCollection((CameraCollection) fetchable);
            // set the camera Loading state disabled
            CameraHelper.saveCameraLoadingState(mRootActivity, false);
        }


        if (fetchable instanceof RwisCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Rwis ");
            shareDataHelper.setRwisCollection((RwisCollection) fetchable);
        }

        if (fetchable instanceof RestAreaCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Rest Area");
            shareDataHelper.setRestAreaCollection((RestAreaCollection) fetchable);
        }

        if (fetchable instanceof ChainStationLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Chain station");
            shareDataHelper.setChainStationLayerCollection((ChainStationLayerCollection) fetchable);
        }

        if (fetchable instanceof WeighStationLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Weigh station");
            shareDataHelper.setWeighStationLayerCollection((WeighStationLayerCollection) fetchable);
        }

        if (fetchable instanceof TruckStopsLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Truck station");
            shareDataHelper.setTruckStopsLayerCollection((TruckStopsLayerCollection) fetchable);
        }

        if (fetchable instanceof TruckRampsLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Truck Ramps");
            shareDataHelper.setTruckRampsLayerCollection((TruckRampsLayerCollection) fetchable);
        }
        if (fetchable instanceof MountainPassLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Mountain Pass");
            shareDataHelper.setMountainPassLayerCollection((MountainPassLayerCollection) fetchable);
        }

        if (fetchable instanceof ScenicBywaysLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Scenic Byways");
            shareDataHelper.setScenicBywaysLayerCollection((ScenicBywaysLayerCollection) fetchable);
        }

        if (fetchable instanceof ExpressLanesLayerCollection) {
            CrcLogger.LOG_DEBUG("MapManagerFragment", "Express lanes");
            shareDataHelper.setExpressLanesLayerCollection((ExpressLanesLayerCollection) fetchable);
        }

        // Delay information is consumed once. The listener is removed after the first result so
        // later delay fetches do not refresh event icons again. Icons are refreshed only while the
        // event layer is on.
        if (fetchable instanceof EventDelayCollection) {
            if (getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT)) {
                refreshEventMapFeatures();
            }
            getEventDelayCollection().removeListener(this);
        }

        // Markers are switched on only when either sign layer is selected. Nothing here switches
        // them off.
        if (fetchable instanceof RoadSignCollection) {
            ShareDataHelper.getShareInstance().setRoadSignCollection((RoadSignCollection) fetchable);
            MapLayerCollection mapLayerCol = getMapLayerCollection();
            boolean shouldDisplayRoadMarkers = mapLayerCol.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS) ||
                    mapLayerCol.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);
            if (shouldDisplayRoadMarkers) {
                getRoadSignsMarkerManager(getMap()).setShouldDisplayMarkers(shouldDisplayRoadMarkers);
            }
        }

        if (fetchable instanceof SnowplowCollection) {
            ShareDataHelper.getShareInstance().setSnowplowCollection((SnowplowCollection) fetchable);
        }
    }

    private void refreshEventMapFeatures() {
        final RootActivity activity = mRootActivity;
        CrcLogger.LOG_INFO("MapManagerFragment", "Refreshing event icons with current delay information");
        getEventMapFeatureOverlayManager(getMap()).refresh(activity, getMap());
    }

    /**
     * A custom listener method which is invoked when the Fetchable fails
     *
     * @param fetchable       the collection that fired the event
     * @param requestHashCode the error code of the failed fetch
     */

    @Override
    public void onFetchableFailure(final Fetchable fetchable, final int requestHashCode) {
        // An error has occurred while fetching information from the
        // respective endpoint.

        if ((fetchable instanceof EventMapFeatureCollection) || (fetchable instanceof EventReportCollection)) {

            // Event failures are logged here and added to the alert list further down.
            Log.d("MapManagerFragment", "Error - Events");
        }

        // Camera and event-delay failures exclude each other because one object is one type.
        if (fetchable instanceof CameraCollection) {
            Log.d("MapManagerFragment", "Error - Camera");
            list.add("Camera");
        } else if (fetchable instanceof EventDelayCollection) {
            // Removing the listener makes a failed delay fetch final, just like a successful one.
            getEventDelayCollection().removeListener(this);
            CrcLogger.LOG_ERROR("MapManagerFragment", "Fetch of event delay information failed. Error code is " + requestHashCode);

        }

        // Both event collections report under the single name "Event", so the alert shows it once.
        if ((fetchable instanceof EventMapFeatureCollection) || (fetchable instanceof EventReportCollection)) {
            list.add("Event");
        }

        if (fetchable instanceof RestAreaCollection) {
            list.add("Rest Area");
        }

        if (fetchable instanceof ChainStationLayerCollection) {
            list.add("Chain station");
        }

        if (fetchable instanceof WeighStationLayerCollection) {
            list.add("Weigh station");
        }

        if (fetchable instanceof TruckStopsLayerCollection) {
            list.add("Truck station");
        }

        if (fetchable instanceof TruckRampsLayerCollection) {
            list.add("Truck Ramps");
        }
        if (fetchable instanceof MountainPassLayerCollection) {
            list.add("Mountain Pass");
        }

        // Example: a camera failure and a rest area failure give "Camera,Rest Area" (in set
        // order), followed by the unavailable text.
        String result = StringUtils.join(list, ',');
        String CustomAlert = result + "\n services are temporarily unavailable.";

        // While an alert is on screen, no second alert opens. New failures only add to the set.
        if (!isDialogShowing) {
            showDialog(CustomAlert);
        }
    }

    /**
     * Builds the alert from a custom layout. Its OK button is the path that resets the flag and
     * empties the failure set.
     */
    public void showDialog(final String alert) {
        // Fetch callbacks may arrive off the main thread, and dialogs must be created on it.
        mRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = new AlertDialog.Builder(mRootActivity).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alertdialog, null);
                TextView txtMsg = dialogLayout.findViewById(R.id.alertMessage);
                txtMsg.setText(alert);
                Button button = dialogLayout.findViewById(R.id.ok_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset before dismissing so the next failure can open a fresh alert with
                        // only new names.
                        isDialogShowing = false;
                        dialog.dismiss();
                        list.clear();

                    }
                });
                dialog.setView(dialogLayout);
                // A transparent window background lets the custom layout's own shape show without
                // the default dialog frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                // The flag is set only after the dialog is actually shown, inside the posted task.
                isDialogShowing = true;
            }
        });
    }


    // Polygon for knowledge cone

    private Polyline m_directionPolyline;
    /**
     * These map objects are kept so the next cone change or a clear can remove them from the map.
     */
    private Polygon m_knowledgeConePolygon;
    private ArrayList<Polyline> m_arrowPolylines;

    // Listener fired from knowledge cone.
    @Override
    public void knowledgeConeChanged(KnowledgeConeSector knowledgeConeSector) {

        final GoogleMap googleMap = getMap();
        // Removes the previous cone, direction line and arrows first. Without this, every change
        // would leave old shapes on the map.
        clearKnowledgeConePolygon();
        // display a straight polyline representing the direction of the knowledge
        // cone inside of the knowledge cone
        drawKnowledgeConePolyline(knowledgeConeSector, googleMap);

        // display the polygon of the current knowledge cone
        final Coordinate[] points = knowledgeConeSector.getPolygon().getCoordinates();
        PolygonOptions pOptions = new PolygonOptions();
        for (Coordinate currentPoint : points) {

            // JTS coordinates hold longitude in x and latitude in y, while LatLng takes latitude
            // first.
            pOptions.add(new LatLng(currentPoint.y, currentPoint.x));
        }
        // The width scales with the text scale factor. Example: a factor of 2 gives 6 px.
        pOptions.strokeWidth(3 * mRootActivity.getResources().getDisplayMetrics().scaledDensity);
        pOptions.strokeColor(ContextCompat.getColor(mRootActivity, R.color.knowledge_cone_color));
        pOptions.fillColor(ContextCompat.getColor(mRootActivity, R.color.knowledge_cone_color));
        m_knowledgeConePolygon = googleMap.addPolygon(pOptions);
    }

    /**
     * The direction line is drawn only when both end coordinates exist. Otherwise only the polygon
     * is shown.
     */
    private void drawKnowledgeConePolyline(KnowledgeConeSector knowledgeConeSector, GoogleMap googleMap) {

        if (knowledgeConeSector.getFirstCoordinate() != null
                && knowledgeConeSector.getSecondCoordinate() != null) {

            // draw polyline representing the direction of the arc of the polygon
            PolylineOptions slopePolyOptions = new PolylineOptions();
            ArrayList<LatLng> newPoints = new ArrayList<LatLng>(2);
            newPoints.add(knowledgeConeSector.getFirstCoordinate());
            newPoints.add(knowledgeConeSector.getSecondCoordinate());
            slopePolyOptions.addAll(newPoints);
            slopePolyOptions.width(3 * mRootActivity.getResources().getDisplayMetrics().scaledDensity);
            slopePolyOptions.color(ContextCompat.getColor(mRootActivity, R.color.knowledge_cone_color));
            m_directionPolyline = googleMap.addPolyline(slopePolyOptions);

            // Arrows are computed from the points of the line just added, so they follow its
            // direction.
            drawArrows(m_directionPolyline, googleMap);
        }
    }


    /**
     * The arrows are placed at intervals along the line. Here the arrow angle is 30 and the
     * interval and arrow line length are 20, in the units GeometryHelper uses.
     */
    private void drawArrows(Polyline polyline, GoogleMap googleMap) {
        double arrowAngle = 30.0;
        double intervalWidth = 20.0;
        double arrowLineWidth = 20.0;
        ArrayList<InterpolatedPoint> intermediatePoints = GeometryHelper.getDirectionPoints(
                (ArrayList<LatLng>) polyline.getPoints(), googleMap, intervalWidth, arrowLineWidth,
                arrowAngle, true);
        // The list is created lazily because clearKnowledgeConePolygon sets it to null.
        if (m_arrowPolylines == null) {
            m_arrowPolylines = new ArrayList<Polyline>();
        }
        for (InterpolatedPoint currentPoint : intermediatePoints) {
            ArrayList<Polyline> headLines = ArrowHead.buildOpenArrowWithPoint(currentPoint,
                    googleMap, false, mRootActivity);
            // Every arrow segment is kept so it can be removed individually later.
            m_arrowPolylines.addAll(headLines);
        }
    }


    /**
     * Each field is nulled after its shapes are removed, so calling this twice does nothing the
     * second time.
     */
    public void clearKnowledgeConePolygon() {
        if (m_knowledgeConePolygon != null) {
            m_knowledgeConePolygon.remove();
            m_knowledgeConePolygon = null;
        }

        if (m_directionPolyline != null) {

            m_directionPolyline.remove();
            m_directionPolyline = null;
        }

        if (m_arrowPolylines != null) {
            for (Polyline current : m_arrowPolylines) {
                current.remove();
            }
            m_arrowPolylines = null;
        }
    }


    private void configureGoogleMap(GoogleMap googleMap) {
        final Resources resources = getResources();
        final float scaledDensity = resources.getDisplayMetrics().scaledDensity;

        // Marker clicks are handled on the cluster manager's normal collection, not set on the map
        // directly.
        getClusterGroupManager(googleMap).getNormalMarkerCollection().setOnMarkerClickListener(new MapManagerOnMarkerClickListener());

        googleMap.setOnPolylineClickListener(new MapManagerOnPolylineClickListener());
        // Enabling the location layer throws SecurityException without location permission. The
        // error is only logged, and the rest of the setup still runs.
        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            CrcLogger.LOG_ERROR("MapManagerFragment", "Unable to display location as permission has not been granted");
        }
        // Example: a scale factor of 3 gives 12 px of padding on the left and right. The top and
        // bottom padding stay at 0.
        int leftMargin = (int) (4 * scaledDensity);
        int padding = (int) (0 * scaledDensity);

        googleMap.setPadding(leftMargin, padding, leftMargin, padding);
        UiSettings uiSettings = googleMap.getUiSettings();
        // Rotation and tilt are turned off, which keeps the map flat and north-up for the arrow
        // and cone drawing.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        // Caps zoom at level 16, whatever the tile source allows.
        googleMap.setMaxZoomPreference(16.0f);
    }

    public void zoomOut() {
        getMap().animateCamera(CameraUpdateFactory.zoomOut());
    }

    public void zoomIn() {
        getMap().animateCamera(CameraUpdateFactory.zoomIn());
    }


    // Marker click handlers for map item overlays

    private boolean onRwisMarkerClick(Marker marker, GoogleMap googleMap) {
        boolean markerTypeSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS);
        boolean rwisAlertSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_ALERT);
        boolean rwisNoAlertSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT);
        if (markerTypeSelected || rwisAlertSelected || rwisNoAlertSelected) {
            Integer selectedId = (Integer) getRwisMarkerManager(googleMap).getIdForOverlay(marker);
            if (selectedId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + selectedId + " handled as a weather station marker.");
                startRwisAlbum(selectedId);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when the plow layer is off or the marker is not a plow location, so other
     * handlers can try it.
     */
    private boolean onPlowLocationMarkerClick(Marker marker, GoogleMap googleMap) {
        PlowLocationMarkerManager plowLocationMarkerManager = getPlowLocationMarkerManager(googleMap);
        boolean plowSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);
        if (plowSelected) {
            String selectedId = (String) plowLocationMarkerManager.getIdForOverlay(marker);
            if (selectedId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + selectedId + " handled as a plow location marker.");
                Intent intent = new Intent(mRootActivity, PlowAlbumActivity.class);
                intent.putExtra(PlowAlbumActivity.PLOW_SELECTED_ID, selectedId);
                // The request codes 5, 6, 3 and 10 identify which screen returned in the activity
                // result.
                startActivityForResult(intent, 5);
                return true;
            }
        }
        return false;
    }

    private boolean onPlowCameraMarkerClick(Marker marker, GoogleMap googleMap) {
        final PlowCameraMarkerManager plowCameraMarkerManager = getPlowCameraMarkerManager(googleMap);
        final boolean plowSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        if (plowSelected) {
            String selectedId = (String) plowCameraMarkerManager.getIdForOverlay(marker);
            if (selectedId != null) {
                CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + selectedId + " handled as a plow camera marker.");
                Intent intent = new Intent(mRootActivity, PlowCameraModalActivity.class);
                intent.putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, selectedId);
                startActivityForResult(intent, 6);
                return true;
            }
        }
        return false;
    }

    /**
     * Both the current and the future event layers are checked, so one marker could open both
     * screens. The result is always false, so the map's default marker behavior still runs
     * afterwards.
     */
    private boolean onEventMarkerClick(Marker marker, GoogleMap googleMap) {
        boolean eventSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
        boolean futureEventSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);

        if (eventSelected) {
            String eventFeatureId = (String) getEventMapFeatureOverlayManager(googleMap).getIdForOverlay(marker);
            if (eventFeatureId != null) {
                Intent eventActivityIntent = new Intent(mRootActivity, EventActivity.class);
                eventActivityIntent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventFeatureId);
                final MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(mRootActivity);

                // Passes the currently selected event classifications so the event screen can use
                // the same filter as the map.
                eventActivityIntent.putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, mapLayerCollection.getSelectedEventClassifications());
                startActivityForResult(eventActivityIntent, 3);
            }
        }

        if (futureEventSelected) {
            String eventFeatureId = (String) getFutureEventMapFeatureOverlayManager(googleMap).getIdForOverlay(marker);
            if (eventFeatureId != null) {
                Intent eventActivityIntent = new Intent(mRootActivity, FutureEventActivity.class);
                eventActivityIntent.putExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventFeatureId);
                startActivityForResult(eventActivityIntent, 3);
            }
        }
        return false;
    }

    /**
     * The id is sent under the literal key "selectedId", which the album screen must read under
     * the same name.
     */
    private void startRwisAlbum(Integer selectedId) {
        Intent intent = new Intent(mRootActivity, RwisAlbumActivity.class);
        intent.putExtra("selectedId", selectedId);
        startActivityForResult(intent, 10);
    }


}
