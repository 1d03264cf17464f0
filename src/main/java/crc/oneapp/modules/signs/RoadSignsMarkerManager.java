/*
 * Keeps one map marker per road sign id in step with the sign collection's updates. Each fetch
 * update removes the markers of removed and updated signs, then builds markers for new and updated
 * ones, skipping posted bridges and ids that already have one. The shared ImageCache fetches each
 * marker's image from an icon URL. The marker is anchored so that the icon sits off to the side
 * given by the sign's perpendicular offset.
 */
package crc.oneapp.modules.signs;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the road signs other than posted bridges, one marker per sign id. A marker is hidden until
 * its downloaded icon is set; a sign whose record changed gets a new marker, as its icon follows
 * its status.
 */
public class RoadSignsMarkerManager extends OverlayManager<RoadSign>
{
    private static final String LOG_TAG = "RoadSignsMarkerManager";

    /**
     * The info-window snippet for inactive signs, read once from resources.
     */
    private final String m_signNotActive;

    public RoadSignsMarkerManager(Context context, GoogleMap map, RoadSignCollection roadSignCollection,
                                  MarkerManager.Collection markerCollection)
    {
        m_signNotActive = context.getString(R.string.sign_not_active);
        m_context = new WeakReference<>(context);
        m_map = map;
        // A null collection becomes an empty one, so the manager always has a collection.
        setCollection(roadSignCollection == null ? new RoadSignCollection() : roadSignCollection);
        m_normalMarkerCollection = markerCollection;
    }

    /**
     * Cluster clicks, both on items and on clusters, do nothing for signs.
     */
    @Override
    protected void onClusterItemClick()
    {
    }

    @Override
    protected void onClusterClick()
    {
    }

    @Override
    protected void addOverlaysForModels(List<RoadSign> roadSigns)
    {
        if (m_map == null)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add roadsign overlays");
            return;
        }
        // No sign markers are added while a search marker is shown.
        if (m_displaySearchMarker) return;

        Context context = m_context.get();
        if (Common.isContextDestroyed(context)) return;
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        // Iterates a copy of the given list, and every marker shares the one DeviceIcon z-index
        // worked out above.
        for (RoadSign roadSign : new ArrayList<>(roadSigns))
        {
            List<GoogleMapsMarkerWrapper> wrapperArray = m_markers.get(roadSign.getId());
            // Skipping ids that already have markers keeps one marker per id, which is why updated
            // signs must be removed before they are added again.
            if ("POSTED_BRIDGE_WEIGHT_LIMIT".equals(roadSign.getSignType()) || (wrapperArray != null && wrapperArray.size() > 0))
            {
                continue;
            }
            // The anchor puts the point on the icon's edge facing away from the offset. Example: 0
            // radians gives anchor (0, 0.5), the left middle, so the icon lies to the right; π/2
            // gives (0.5, 1), the bottom middle, so it lies above.
            double radians = roadSign.getPerpendicularRadiansOffset();
            MarkerOptions options = new MarkerOptions()
                    .position(roadSign.getLatLng())
                    .visible(false)
                    .zIndex(zIndex)
                    .anchor((float) ((Math.cos(radians) * -0.5) + 0.5), (float) ((Math.sin(radians) * 0.5) + 0.5));
            // Only inactive signs get a title and a snippet, which tell the user the sign is not
            // active.
            if (!roadSign.isActive())
            {
                options.title(roadSign.getName());
                options.snippet(m_signNotActive);
            }
            GoogleMapsMarkerWrapper wrapper = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);
            wrapperArray = new ArrayList<>(1);
            wrapperArray.add(wrapper);
            m_markers.put(roadSign.getId(), wrapperArray);

            // The wrapper is stored before the download starts, so another call for this id in the
            // meantime skips it.
            String iconUrl = context.getString(R.string.tg_event_icon_api_base) + "/" + roadSign.getIconName(context);
            ImageCache.getSharedInstance().downloadSignIconToMarker(context, roadSign, iconUrl, wrapper, m_map);
        }
    }

    private void removeOverlaysForModels(List<RoadSign> roadSigns)
    {
        for (RoadSign roadSign : roadSigns)
        {
            // The id is taken out of the marker map here, so later adds for it are not skipped.
            List<GoogleMapsMarkerWrapper> wrapperArray = m_markers.remove(roadSign.getId());
            if (wrapperArray != null)
            {
                for (GoogleMapsMarkerWrapper wrapper : wrapperArray)
                {
                    wrapper.remove();
                }
            }
        }
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data)
    {
        // Does nothing once the context is destroyed.
        if (Common.isContextDestroyed(m_context.get())) return;
        if (data == null)
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned in signs fetch");
            return;
        }
        CollectionUpdateData<RoadSign> update = (CollectionUpdateData<RoadSign>) data;
        // While a search marker is shown, existing markers are kept rather than removed.
        if (!m_displaySearchMarker)
        {
            removeOverlaysForModels(update.getRemovedModels());
            removeOverlaysForModels(update.getUpdatedModels());
        }
        // The removal above runs first, so an updated sign gets a fresh marker and icon instead of
        // being skipped as already shown.
        if (m_shouldDisplayMarkers)
        {
            addOverlaysForModels(update.getNewModels());
            addOverlaysForModels(update.getUpdatedModels());
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode)
    {
        // The failure is only logged, and markers already on the map stay.
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of road sign collection failed. Error code is " + errorCode);
    }
}
