/*
 * Puts posted bridge weight limit signs from a road sign collection on a Google map as hidden
 * markers whose icons are fetched through the shared ImageCache. Fetch updates reach
 * onFetchableUpdate, which passes new models to addOverlaysForModels while markers are to be
 * shown; m_markers, keyed by sign id, records which signs already have a marker.
 * displaySearchMarker switches the manager into search mode, which stops further additions and
 * removes markers for signs outside the search result.
 */
package crc.oneapp.modules.postedBridge;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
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
import java.util.Map;

public class PostedBridgeMarkerManager extends OverlayManager<RoadSign>
{
    /**
     * Localized not-active text, read once in the constructor and used as the snippet of inactive
     * signs.
     */
    private final String m_signNotActive;

    private static String LOG_TAG = "PostedBridgeMarkerManager";

    public PostedBridgeMarkerManager(Context context, GoogleMap map, RoadSignCollection roadSignCollection,
                                     MarkerManager.Collection markerCollection)
    {
        m_signNotActive = context.getString(R.string.sign_not_active);

        m_context = new WeakReference<>(context);
        m_map = map;

        // A null collection is replaced by an empty one, so setCollection always receives an
        // instance.
        if (roadSignCollection == null)
        {
            roadSignCollection = new RoadSignCollection();
        }

        setCollection(roadSignCollection);

        m_normalMarkerCollection = markerCollection;
    }

    protected void onClusterItemClick()
    {
        // No cluster click handling for posted bridges
    }

    protected void onClusterClick()
    {
        // No cluster click handling for posted bridges
    }

    protected void addOverlaysForModels(List<RoadSign> roadSigns)
    {
        if (m_map == null)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add roadsign overlays");
            return;
        }

        // In search mode no new markers are added; this class only ever sets the flag to true.
        if (m_displaySearchMarker) return;

        // Iterating a copy means later changes to the caller's list do not affect this loop.
        List<RoadSign> displaySigns = new ArrayList<>(roadSigns.size());
        displaySigns.addAll(roadSigns);
        Context context = m_context.get();
        if (Common.isContextDestroyed(context)) return;
        for(RoadSign postedBridge : displaySigns)
        {
            // Only weight limit signs get markers, and a sign whose id already has a non-empty
            // list in m_markers is skipped, so repeated updates do not add duplicates.
            if (postedBridge.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                List<GoogleMapsMarkerWrapper> wrapperArray = m_markers.get(postedBridge.getId());
                if (wrapperArray == null || wrapperArray.size() == 0) {
                    MarkerOptions pbOpt = new MarkerOptions();

                    pbOpt.position(postedBridge.getLatLng());
                    // The marker is created hidden and this method never shows it.
                    pbOpt.visible(false);
                    double radians = postedBridge.getPerpendicularRadiansOffset();
                    // The anchor shifts the icon off the point along the sign's perpendicular
                    // angle: at 0 radians it is (0, 0.5), the left middle of the icon; at pi/2 it
                    // is (0.5, 1.0), the bottom centre.
                    float anchorX = (float) ((Math.cos(radians) * -0.5) + 0.5);
                    float anchorY = (float) ((Math.sin(radians) * 0.5) + 0.5);
                    pbOpt.anchor(anchorX, anchorY);

                    if (!postedBridge.isActive()) {
                        pbOpt.title(postedBridge.getName());
                        pbOpt.snippet(m_signNotActive);
                    }

                    GoogleMapsMarkerWrapper gmWrapper = new GoogleMapsMarkerWrapper(pbOpt, m_map, m_normalMarkerCollection);

                    wrapperArray = new ArrayList<>(1);
                    wrapperArray.add(gmWrapper);
                    m_markers.put(postedBridge.getId(), wrapperArray);
                    // The icon URL is the configured icon base, a slash, then the sign's icon
                    // name.
                    String iconUrl = context.getResources().getString(R.string.tg_event_icon_api_base);
                    iconUrl += "/" + postedBridge.getIconName(context);
                    ImageCache cache = ImageCache.getSharedInstance();
                    cache.downloadPostedBridgeIconToMarker(context, postedBridge, iconUrl, gmWrapper, m_map);
                }
            }
        }
    }

    /**
     * Sets search mode first so addOverlaysForModels stops adding, then removes the markers and
     * m_markers entry of every id that has no matching sign in the search result, comparing ids
     * with equals.
     */
    public void displaySearchMarker(RoadSignCollection postedBridges) {
        m_displaySearchMarker = true;
        List<RoadSign> displaySigns = postedBridges.getAllModels();
        for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet()) {
            boolean found = false;
            for (RoadSign postedBridge : displaySigns) {
                if (postedBridge.getId().equals(entry.getKey())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                List<GoogleMapsMarkerWrapper> wrapper = m_markers.remove(entry.getKey());
                if (wrapper != null) {
                    for (GoogleMapsMarkerWrapper wrapperInner : wrapper) {
                        wrapperInner.remove();
                    }
                }
            }
        }
    }

    public void onFetchableFailure(Fetchable f, int errorCode)
    {
        // Nothing to do. No action required
    }

    public void onFetchableUpdate(Fetchable f, Object data)
    {
        // Returns early for a destroyed context or null data; only new models are drawn here,
        // while updated and removed models in the update are not handled.
        if (Common.isContextDestroyed(m_context.get())) return;
        if (data == null)
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned in signs fetch");
            return;
        }

        CollectionUpdateData sign = (CollectionUpdateData)data;

        if (m_shouldDisplayMarkers)
        {
            addOverlaysForModels(sign.getNewModels());
        }
    }
}
