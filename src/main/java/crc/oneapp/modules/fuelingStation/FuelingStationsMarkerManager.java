/*
 * Draws fueling stations as markers on a Google map, switching between the all-stations collection
 * and a search-result collection. Markers are kept in m_markers, keyed by station id. Each marker
 * is created hidden and only shown once its icon has downloaded. The camera zoom chooses between
 * full EV icons and small blue-dot icons, and a change of mode triggers a refresh. Fetch updates
 * remove the markers of removed stations, and they add markers for new stations only while markers
 * are set to display.
 */
package crc.oneapp.modules.fuelingStation;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FuelingStationsMarkerManager extends OverlayManager<FuelingStation> {
    private final String LOG_TAG = FuelingStationsMarkerManager.class.getSimpleName();
    /**
     * false means full EV charging icons; true means the small blue-dot icons.
     */
    private boolean m_isBlueDot = false;
    private FuelingStationCollection mAllModelsCollection;
    /**
     * Starts empty and is filled through addSearchResultFuelingStation.
     */
    private FuelingStationCollection mSearchModelCollection = new FuelingStationCollection();
    private ArrayList<FuelingStation> mSearchResultFuelingStations = new ArrayList<>();

    public FuelingStationsMarkerManager(Context context, GoogleMap map, FuelingStationCollection allModelsCollection, MarkerManager.Collection markerCollection) {
        super();
        // The context is held weakly, and drawing methods check it with isContextDestroyed before
        // they use it.
        m_context = new WeakReference<>(context);
        m_map = map;

        // A null argument is replaced by an empty collection, so mAllModelsCollection is never
        // null when removeSearchResultFuelingStation switches back to it.
        if (allModelsCollection == null) {
            allModelsCollection = new FuelingStationCollection();
        }
        mAllModelsCollection = allModelsCollection;

        this.setCollection(allModelsCollection);
        m_normalMarkerCollection = markerCollection;
    }

    @Override
    protected void onClusterClick() {

    }

    @Override
    protected void onClusterItemClick() {

    }

    @Override
    protected void addOverlaysForModels(List<FuelingStation> models) {
        if (Common.isContextDestroyed(m_context.get())) {
            return;
        }
        if (m_map == null) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add fueling station overlays");
            return;
        }
        if (m_normalMarkerCollection == null) {return;}
        // The loop runs over a copy, so changes to the caller's list during the loop do not affect
        // it.
        List<FuelingStation> fuelingStations = new ArrayList<>(models.size());
        fuelingStations.addAll(models);

        // Every fueling-station marker gets the same z-index, computed for the DeviceIcon order
        // with zero arguments.
        int minZIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
        for (FuelingStation fuelingStation : fuelingStations) {

            List<GoogleMapsMarkerWrapper> markers = m_markers.get(fuelingStation.getId());
            // A station that already has a non-empty marker list is skipped, so repeated calls
            // with the same models do not stack duplicate markers.
            if (markers == null || markers.size()<=0) {

                List<GoogleMapsMarkerWrapper> fuelingStationMarkers = new ArrayList<>();
                MarkerOptions markerOptions = new MarkerOptions();

                markerOptions.position(fuelingStation.getLatLng());
                markerOptions.anchor(0.5f,0.5f);
                // Markers start hidden and become visible only when the icon callback runs.
                markerOptions.visible(false);
                markerOptions.zIndex(minZIndex);
                GoogleMapsMarkerWrapper fuelingStationMarker = new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection);
                loadIconToMarker(fuelingStationMarker, m_map, fuelingStation);
                fuelingStationMarkers.add(fuelingStationMarker);
                // Each station gets exactly one marker, stored as a single-element list under its
                // id.
                m_markers.put(fuelingStation.getId(), fuelingStationMarkers);
            }
        }
    }

    /**
     * Downloads the remote icon and shows it on the marker once available
     */
    private void loadIconToMarker(final GoogleMapsMarkerWrapper markerWrapper,
                                  final GoogleMap googleMap,
                                  FuelingStation fuelingStation) {
        final Context context = m_context.get();
        // The mode is read when the download starts, so a marker keeps whichever icon style was
        // active at that moment.
        String iconURL = fuelingStation.getEVChargingStationsUrl(context);
        String iconName = "icon-ev-fill";
        if (m_isBlueDot) {
            iconURL = fuelingStation.getBlueDotUrl(context);
            iconName = "icon-ev-small-fill";
        }
        IconDownloadHelper.downloadFuelingStationIcon(context, iconURL, iconName, m_isBlueDot, new IconDownloadHelper.IconDownloadHelperListener() {
            @Override
            public void onIconDownloaded(Bitmap bitmap) {
                // The bitmap is stored first because getResizedBitmap is given the wrapper rather
                // than the bitmap.
                markerWrapper.setBitmap(bitmap);
                // When icon resizing is enabled, the icon is scaled to the camera zoom at download
                // time, not to later zoom levels.
                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, googleMap.getCameraPosition().zoom, m_context.get())));
                } else markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                markerWrapper.setVisible(true);
            }
        });
    }

    /**
     * If a blue dot should be displayed instead of an ev icon
     */
    public void displayBlueDotMarker(Context context, GoogleMap googleMap, boolean blueDot) {
        // Refreshes only when the mode actually changes, so calling this on every zoom change does
        // not redraw the markers each time.
        if (blueDot != m_isBlueDot) {
            m_isBlueDot = blueDot;
            refresh(context, googleMap);
        }
    }

    /**
     * Updates current marker icon based on camera zoom level and appmoduleconfigurator
     */
    public void updateMarkerIcon() {
        if (m_map == null) { return; }
        Context context = m_context.get();
        AppModuleConfigurator appModuleConfigurator = AppModuleConfigurator.getSharedInstance();
        int showPlugIconZoomLevel = appModuleConfigurator.getZoomLevelToChangeToPlugIcons(context);
        float cameraZoom = m_map.getCameraPosition().zoom;

        // For example, with a threshold of 14, a zoom of 14.0 or 15.2 shows EV icons and a zoom of
        // 13.9 shows blue dots.
        if (cameraZoom >= showPlugIconZoomLevel) {
            displayBlueDotMarker(context, m_map, false);
        } else {
            displayBlueDotMarker(context, m_map, true);
        }
    }

    public void addSearchResultFuelingStation(List<FuelingStation> newSearchResultFuelingStations) {
        // Only replaces the search collection's models; nothing is drawn until
        // displaySearchEVStationMarkers is called.
        mSearchModelCollection.setAllModels(newSearchResultFuelingStations);
    }

    public void removeSearchResultFuelingStation() {
        // Clears the search results, switches back to all stations and removes every marker,
        // without drawing the all-stations markers again here.
        mSearchModelCollection.getAllModels().clear();
        setCollection(mAllModelsCollection);
        this.removeAllOverlays();
    }

    public void displaySearchEVStationMarkers() {

        if (m_map == null) {return;}
        // pick the marker icon for the current zoom level
        updateMarkerIcon();

        m_shouldDisplayMarkers = true;
        // Overlays are removed before the collection switch, so the refresh that follows draws
        // only the search results.
        this.removeAllOverlays();
        this.setCollection(mSearchModelCollection);
        refresh(m_context.get(), m_map);
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object updateData) {
        if (Common.isContextDestroyed(m_context.get())) {return;}
        if (updateData == null) {
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned to onFetchableUpdate from FuelingStationMarkerManager");
            return;
        }
        CollectionUpdateData<FuelingStation> collectionUpdate = (CollectionUpdateData<FuelingStation>) updateData;
        List<FuelingStation> removedModels = collectionUpdate.getRemovedModels();
        // Each removed station's marker list is taken out of m_markers and its markers are removed
        // from the map, whether or not markers are currently displayed.
        for (FuelingStation fuelingStation : removedModels) {
            String fuelingStationId = fuelingStation.getId();
            List<GoogleMapsMarkerWrapper> markers = m_markers.remove(fuelingStationId);
            if (markers != null) {
                for (GoogleMapsMarkerWrapper marker : markers) {
                    marker.remove();
                }
            }
        }

        // New stations get markers only while display is enabled; addOverlaysForModels skips ids
        // that already have markers.
        if (m_shouldDisplayMarkers) {
            List<FuelingStation> newModels = collectionUpdate.getNewModels();
            this.addOverlaysForModels(newModels);
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int statusCode) {
        // A failure is only logged, and the existing markers stay on the map.
        CrcLogger.LOG_ERROR(LOG_TAG, " Fetch of fueling station collection failed. Error code is" + statusCode);
    }
}
