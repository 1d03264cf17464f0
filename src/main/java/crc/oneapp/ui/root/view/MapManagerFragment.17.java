package crc.oneapp.ui.root.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;

import crc.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.helpers.NearbyLocationHelper;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.root.LocationClientActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

public class MapManagerFragment extends Fragment
        implements RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener,
        Fetchable.FetchableListener,
        MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener,
        SearchPlaceCustomLayerClickInterface,
        CustomSearchClickInterface
{
    private static float ZOOM_LEVEL;

    private RootActivity mRootActivity;

    private boolean mMapNeedsCentering;

    /**
     * Called when marker is clicked
     */
    private class MapManagerOnMarkerClickListener implements GoogleMap.OnMarkerClickListener
    {
        public boolean onMarkerClick(Marker marker)
        {
            // The handlers are tried in this fixed order and the first one that claims the marker
            // stops the chain. A marker known to two managers goes only to the earlier one, so
            // reordering changes which screen opens.
            boolean marker_click_handled = false;

            GoogleMap map = getMap();

            marker_click_handled = onRwisMarkerClick(marker, map);
            if(!marker_click_handled)
            {
                marker_click_handled = onEventMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onRestAreaMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onTruckRampMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onTruckStopMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onWeighStationMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onMountainPassMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onChainStationMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onEVStationMarkerClick(marker, map);
            }

            if(!marker_click_handled)
            {
                marker_click_handled = onOtherStatesInfoMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onExpressLaneMarkerClick(marker, map);
            }
            if(!marker_click_handled)
            {
                marker_click_handled = onScenicBywaysMarkerClick(marker, map);
            }


            if(!marker_click_handled)
            {
                marker_click_handled = onPlowLocationMarkerClick(marker, map);
            }

            if(!marker_click_handled)
            {
                marker_click_handled = onPlowCameraMarkerClick(marker, map);
            }

            if(!marker_click_handled)
            {
                marker_click_handled = onSignsMarkerClick(marker, map);
            }

            if(!marker_click_handled)
            {
                marker_click_handled = onPostedBridgesMarkerClick(marker, map);
            }


            if (!marker_click_handled) {
                marker_click_handled = onFuelingStationMarkerClick(marker, map);
            }

            if (!marker_click_handled) {
                marker_click_handled = onParkAndRideMarkerClick(marker, map);
            }

            if (!marker_click_handled) {
                marker_click_handled = onRestAreasCustomMarkerClick(marker, map);
            }
            return false;
        }
    }

    /**
     * Called when polyline is clicked.
     */
    private class MapManagerOnPolylineClickListener implements GoogleMap.OnPolylineClickListener
    {
        public void onPolylineClick(Polyline p)
        {
            GoogleMap map = getMap();

            // Handle event click
            String eid = (String)getEventMapFeatureOverlayManager(map).getIdForOverlay(p);
            // Event overlays are checked before the other polyline managers. A polyline that has
            // an event id never reaches the express lane, winter driving or scenic byway branches.
            if(eid != null)
            {
                Intent i_event = new Intent(mRootActivity, EventActivity.class);
                i_event.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eid);

                MapLayerCollection layerCollection = MapLayerCollection.getSharedInstance(mRootActivity);
                ArrayList<String> eventClassifications = layerCollection.getSelectedEventClassifications();
                // Passes the currently selected event classifications so the event screen shows
                // the same filter as the map.
                i_event.putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, eventClassifications);
                startActivity(i_event);
            }
            else if(getExpressLaneMarkerManager(map).getIdForOverlay(p) != null)
            {
                String chainStationId = (String)getExpressLaneMarkerManager(map).getIdForOverlay(p);
                if (chainStationId != null) {
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + chainStationId + " handled as a chain station marker.");
                    startExpressLaneDetailsScreen(chainStationId);
                }
            }
            else if(getRegionalWinterDrivingMarkerManager(map).getIdForOverlay(p) != null)
            {
                Integer chainStationId = (Integer)getRegionalWinterDrivingMarkerManager(map).getIdForOverlay(p);
                if (chainStationId != null)
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + chainStationId + " handled as a chain station marker.");
            }
            else if (getScenicBywaysMarkerManager(map).getIdForOverlay(p) != null)
            {
                String scenicByway = (String)getScenicBywaysMarkerManager(map).getIdForOverlay(p);
                if (scenicByway != null) {
                    // Drops everything from the first "Scenic" onward to get the id passed to the
                    // details screen. For example "12Scenic Loop" becomes "12", and an id without
                    // "Scenic" passes through unchanged.
                    String chainStationId = scenicByway.replaceAll("Scenic.*","");
                    CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + chainStationId + " handled as a chain station marker.");
                    startScenicBywaysDetailsScreen(chainStationId);
                }
            }
        }
    }

    /**
     * Positions the map on its initial view once the camera is idle.
     */
    private class FitDefaultBoundsCameraChangeListener implements GoogleMap.OnCameraIdleListener
    {
        FitDefaultBoundsCameraChangeListener() {}

        /**
         * Uses the user's location when the nearby state is on and a location is known, otherwise the
         * saved map view, and if there is none, the application default bounds.
         */
        public void onCameraIdle()
        {
            GoogleMap map = getMap();
            // Stored in a static field, so the zoom from the latest idle camera is shared by every
            // instance of this fragment.
            ZOOM_LEVEL = map.getCameraPosition().zoom;
            LocationClientActivity activity = mRootActivity;
            // isAdded() guards the getResources() call further down, which needs the fragment to
            // be attached to an activity.
            if(activity != null && isAdded())
            {
                // Get the location client
                GoogleApiClient mGoogleApiClient = activity.getLocationClient();
                if (mGoogleApiClient == null) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Null location client. Cannot process camera change");
                }

                Location lastLocation = null;
                try {
                    // Throws SecurityException when location permission is not granted. In that
                    // case lastLocation stays null and the saved view or the default bounds are
                    // used instead.
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                }
                catch (SecurityException e) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Unable to get last known location as user has not granted permission");
                }

                // The user's location is used only when the nearby setting is on and a last
                // location exists. A known location with the setting off still falls back to the
                // saved view.
                if (NearbyLocationHelper.readNearbyState(mRootActivity) && lastLocation != null) {
                    LatLng loc_ll = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    CrcLogger.LOG_INFO("MapManagerFragment", "Using user location and moving to (" + loc_ll.latitude + "," + loc_ll.longitude + ")");

                    // Centers on the user at a fixed zoom of 12, ignoring any saved zoom.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc_ll, 12.f));
                }
                else
                {
                    // Read the previously saved map view
                    SharedPreferences settings = mRootActivity.getSharedPreferences("MapManagerPrefs", 0);
                    boolean stored_prev_location = true;
                    // Coordinates are saved as the raw bit patterns of doubles in long
                    // preferences. -1000 is the marker meaning "never saved", so any stored value
                    // equal to it is treated as missing.
                    long latitude = settings.getLong("latitude", -1000l);
                    long longitude = settings.getLong("longitude", -1000l);
                    float zoom = settings.getFloat("zoom", -1.f);

                    // The negated comparison also rejects a NaN zoom, which a plain "zoom <= -1"
                    // test would let through. Any missing coordinate or zoom sends the map to the
                    // default bounds.
                    if (latitude == -1000l || longitude == -1000l || !(zoom > -1.f))
                    {
                        stored_prev_location = false;
                    }

                    if (stored_prev_location)
                    {
                        // Turns the saved bit patterns back into doubles. Writing these keys any
                        // other way, such as casting the degrees to long, would give unrelated
                        // coordinates here.
                        double doubleLat = Double.longBitsToDouble(latitude);
                        double doubleLong = Double.longBitsToDouble(longitude);
                        LatLng loc_ll = new LatLng(doubleLat, doubleLong);
                        CrcLogger.LOG_INFO("MapManagerFragment", "Using stored previous location and moving to (" + loc_ll.latitude + "," + loc_ll.longitude + ")");
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc_ll, zoom));
                    }
                    else
                    {
                        // otherwise just take the default bounds
                        LatLngBounds defaultBounds = AppModuleConfigurator.getSharedInstance().defaultMapBounds(mRootActivity);
                        Resources resources = getResources();
                        DisplayMetrics metrics = resources.getDisplayMetrics();
                        CrcLogger.LOG_INFO("MapManagerFragment", "Using stored default bounds and moving to (" + defaultBounds.southwest.latitude + "," + defaultBounds.southwest.longitude + "), (" + defaultBounds.northeast.latitude + "," + defaultBounds.northeast.longitude + ")");
                        // Padding is always 0 pixels because the density is multiplied by 0. The
                        // bounds fill the map view edge to edge.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(defaultBounds, (int) (0 * metrics.scaledDensity)));
                        // Outside the Spokane and PGC builds, the fitted bounds are overridden by
                        // a fixed zoom of 6 around the same center.
                        if (!Common.isThisSpokane() && !Common.isThisPGC())
                            map.moveCamera(CameraUpdateFactory.zoomTo(6.0f));
                    }
                }
            }
            else
            {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Root Activity no longer valid, returning");
                return;
            }

            // Runs only after one of the three positioning paths above. The early return for a
            // missing activity leaves the map still flagged as needing centering.
            mMapNeedsCentering = false;
            // Replaces this listener with the one returned by getOnIdleCameraChangeListener, so
            // later camera idles do not re-run the initial positioning.
            map.setOnCameraIdleListener(getOnIdleCameraChangeListener());

            // Turn on the available map layers
            updateMapOverlays(false);

            // Lets the cluster manager react to the camera only after the overlays have been
            // turned on above.
            getClusterGroupManager(map).onSetCameraIdle();
        }
    }
}
