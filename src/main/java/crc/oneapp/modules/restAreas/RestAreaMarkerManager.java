/*
 * Draws rest areas from a rest area collection as markers on a Google map and keeps them in step
 * with fetch updates. onFetchableUpdate removes markers for removed areas and passes new areas to
 * addOverlaysForModels, which picks one of two marker styles depending on which state the app is
 * built for; m_markers, keyed by area id, tracks the markers of each area. displaySearchMarker
 * switches to search mode, which stops additions and update-driven removals. Icon-name helpers map
 * an area's openness, ownership, occupancy and trend to an SVG file name.
 */
package crc.oneapp.modules.restAreas;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RestAreaMarkerManager extends OverlayManager<RestArea>
{
    private static final String LOG_TAG = "RestAreaMarkerManager";

    /**
     * Set while listeners are being told of a fetch error, so a failure reported during that
     * notification does not notify again.
     */
    private boolean m_notifyingError = false;

    public RestAreaMarkerManager(Context context, GoogleMap map, RestAreaCollection restAreaCollection, MarkerManager.Collection markerCollection)
    {
        m_context = new WeakReference<>(context);
        m_map = map;
        setCollection(restAreaCollection);
        m_normalMarkerCollection = markerCollection;
    }

    protected void onClusterItemClick()
    {
        // No cluster click handling for rest areas
    }

    protected void onClusterClick()
    {
        // No cluster click handling for rest areas
    }

    protected void addOverlaysForModels(List<RestArea> restAreasList)
    {
        Context context = m_context.get();
        if (Common.isContextDestroyed(context)) return;
        if (m_map == null)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add rest area overlays to map");
            Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
            return;
        }

        // Search mode suppresses adding; within this class only displaySearchMarker sets the flag.
        if (m_displaySearchMarker) return;


        ImageCache cache = ImageCache.getSharedInstance();


        // Works on a copy, so later changes to the caller's list do not affect the loops.
        List<RestArea> displayRestAreas = new ArrayList<>(restAreasList.size());
        displayRestAreas.addAll(restAreasList);
        // One z-index, computed once, is shared by every rest area marker.
        int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);

        // isThisUtah always returns false, so this branch runs for Iowa, Minnesota, Kansas and
        // Spokane builds. Each new area gets a hidden marker whose icon is downloaded through
        // ImageCache; areas already in m_markers are left untouched, including their position.
        if (Common.isThisIowa() || isThisUtah() || Common.isThisMinnesota() || Common.isThisKansas() || Common.isThisSpokane()) {
            for (RestArea area : displayRestAreas) {
                List<GoogleMapsMarkerWrapper> wrapperArray = m_markers.get(area.getId());
                if (wrapperArray == null || wrapperArray.size() == 0) {
                    MarkerOptions pbOpt = new MarkerOptions();

                    pbOpt.position(area.getPosition());
                    pbOpt.visible(false);
                    pbOpt.zIndex(zIndex);
                    // Same anchor formula as elsewhere: angle 0 gives (0, 0.5), angle pi/2 gives
                    // (0.5, 1.0), shifting the icon off the point along the area's perpendicular.
                    double radians = area.getPerpendicularRadians();
                    float anchorX = (float) ((Math.cos(radians) * -0.5) + 0.5);
                    float anchorY = (float) ((Math.sin(radians) * 0.5) + 0.5);
                    pbOpt.anchor(anchorX, anchorY);

                    GoogleMapsMarkerWrapper gmWrapper = new GoogleMapsMarkerWrapper(pbOpt, m_map, m_normalMarkerCollection);

                    wrapperArray = new ArrayList<>(1);
                    wrapperArray.add(gmWrapper);
                    m_markers.put(area.getId(), wrapperArray);
                    // The icon URL is the configured icon base, a slash, then the area's icon
                    // name.
                    String iconUrl = context.getResources().getString(R.string.tg_event_icon_api_base);
                    iconUrl += "/" + area.getIconName(context);
                    ImageCache.getSharedInstance().downloadRestAreaIconToMarker(context, area, iconUrl, gmWrapper, m_map);
                }
            }
        } else {
            // Other builds use markers left visible by default, with an icon taken directly from
            // ImageCache that includes a match stick; an area that already has a marker only has
            // its position updated, so moved areas follow fetches.
            for (RestArea area : displayRestAreas) {
                double radians = area.getPerpendicularRadians();
                float anchorX = (float) ((Math.cos(radians) * -0.5) + 0.5);
                float anchorY = (float) ((Math.sin(radians) * 0.5) + 0.5);

                int id = area.getId();
                List<GoogleMapsMarkerWrapper> wrapperArray = m_markers.get(id);
                GoogleMapsMarkerWrapper wrapper = null;
                if (wrapperArray != null && wrapperArray.size() > 0) {
                    wrapper = wrapperArray.get(0);
                }

                if (wrapper == null) {
                    MarkerOptions options = new MarkerOptions()
                            .position(area.getPosition())
                            .zIndex(zIndex)
                            .anchor(anchorX, anchorY)
                            ;

                    wrapper = new GoogleMapsMarkerWrapper(options, m_map, m_normalMarkerCollection);

                    wrapper.setIcon(cache.getRestAreaIconWithMatchStick(m_context.get(), area, wrapper, m_map));

                    wrapperArray = new ArrayList<>(1);
                    wrapperArray.add(wrapper);
                    m_markers.put(id, wrapperArray);

                } else {
                    wrapper.setPosition(area.getPosition());
                }
            }
        }
    }

    /**
     * Picks an icon path. For the four listed states a closed area gets the closed icon; an open
     * area with amenities maps null ownership to the R no-data icon, PR to a T icon and PU to an R
     * icon; an open area without amenities maps null to a P icon, PR to a T icon and PU to a P
     * icon; any other ownership code leaves null. Other states get only the stateless open or
     * closed icon.
     */
    private String getRestIconName(RestArea area )
    {
        String iconName = null;
        if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas() || Common.isThisSpokane()) {
            if (area.isOpen()) {
                if (area.getAmenities().size() > 0) {
                    if (area.getOwnership() == null)
                        iconName = "/icon-restarea-r-no-data-fill-solid.svg";
                    else if (area.getOwnership().equals("PR"))
                        iconName = getPublicRestAreaTIcon(area);
                    else if (area.getOwnership().equals("PU"))
                        iconName = getPublicRestAreaRIcon(area);
                } else {
                    if (area.getOwnership() == null) {
                        iconName = getPublicRestAreaPIcon(area);
                    } else if (area.getOwnership().equals("PR"))
                        iconName = getPublicRestAreaTIcon(area);
                    else if (area.getOwnership().equals("PU"))
                        iconName = getPublicRestAreaPIcon(area);
                }
            } else {
                iconName = "/icon-restarea-closed-fill-solid.svg";
            }
        } else {
            if (area.isOpen()) {
                iconName = "/icon-restarea-r-stateless-fill-solid.svg";
            } else {
                iconName = "/icon-restarea-closed-fill-solid.svg";
            }
        }
        return iconName;
    }

    /**
     * Returns the P no-data icon unless data is trusted and both spot count and capacity exist.
     * Exactly one free spot is always low; otherwise the free fraction, truncated to two decimals,
     * gives low at 0.1 or less, medium at 0.33 or less and open above, each with a trending
     * variant when the trend is FILLING.
     */
    private String getPublicRestAreaPIcon(RestArea area) {
        String iconName = "/icon-restarea-p-no-data-fill-solid.svg";
        if (area.getTrustData() && area.getAvailableSpots() != null && area.getCapacity() != null) {

            // The float quotient widens with float error, so 33 of 100 becomes 0.33000001311...,
            // which would exceed 0.33; truncating to 0.33 keeps it medium. Likewise 4 of 40
            // truncates to 0.10 and counts as low.
            BigDecimal maxValue = truncateDecimal((float) (area.getAvailableSpots()) / area.getCapacity(), 2);

            if(area.getAvailableSpots() == 1){
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-p-trending-low-fill-solid.svg";
                } else {
                    iconName = "/icon-restarea-p-low-fill-solid.svg";
                }
            } else if (maxValue.doubleValue() <= 0.1) {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-p-trending-low-fill-solid.svg";
                } else {
                    iconName = "/icon-restarea-p-low-fill-solid.svg";
                }
            } else if (maxValue.doubleValue() <= 0.33) {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-p-trending-med-fill-solid.svg";
                } else {
                    iconName = "/icon-restarea-p-med-fill-solid.svg";
                }
            } else {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-p-trending-open-fill-solid.svg";
                } else {
                    iconName = "/icon-restarea-p-open-fill-solid.svg";
                }
            }
        }
        return iconName;
    }

    /**
     * Same thresholds and rules as the P icon, with T icon names; 5 spots of 40 gives 0.125,
     * truncated to 0.12, so medium.
     */
    private String getPublicRestAreaTIcon(RestArea area) {
        String iconName = "/icon-restarea-t-no-data-fill-solid.svg";
        if (area.getTrustData() && area.getAvailableSpots() != null && area.getCapacity() != null) {

            BigDecimal maxValue = truncateDecimal((float) (area.getAvailableSpots()) / area.getCapacity(), 2);

            if (area.getAvailableSpots() == 1) {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-t-trending-low-fill-solid.svg";
                } else {
                    iconName = "/icon-restarea-t-low-fill-solid.svg";
                }
            } else if (maxValue.doubleValue() <= 0.1) {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-t-trending-low-fill-solid.svg";
                } else {
                    iconName = "/icon-restarea-t-low-fill-solid.svg";
                }
            } else if (maxValue.doubleValue() <= 0.33) {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-t-trending-med-fill-solid.svg";
                } else {
                    iconName = "/icon-restarea-t-med-fill-solid.svg";
                }
            } else {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-t-trending-open-fill-solid.svg";
                } else {
                    iconName = "/icon-restarea-t-open-fill-solid.svg";
                }
            }
        }
        return iconName;
    }

    /**
     * Truncates toward zero to the given number of decimals: floor for positive values, ceiling
     * for zero and negative ones, so 0.129 becomes 0.12 and -0.129 becomes -0.12. Going through
     * String.valueOf uses the shortest decimal form of the double rather than its exact binary
     * value.
     */
    private static BigDecimal truncateDecimal(double x,int numberofDecimals)
    {
        if ( x > 0) {
            return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_FLOOR);
        } else {
            return new BigDecimal(String.valueOf(x)).setScale(numberofDecimals, BigDecimal.ROUND_CEILING);
        }
    }

    /**
     * Same rules and thresholds as the P icon, yielding R icon names.
     */
    private String getPublicRestAreaRIcon(RestArea area ) {
        String iconName = "/icon-restarea-r-no-data-fill-solid.svg";
        if (area.getTrustData() && area.getAvailableSpots() != null && area.getCapacity() != null) {

            BigDecimal maxValue = truncateDecimal((float) (area.getAvailableSpots()) / area.getCapacity(), 2);

            if (area.getAvailableSpots() == 1) {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-r-trending-low-fill.svg";
                } else {
                    iconName = "/icon-restarea-r-low-fill.svg";
                }
            } else if (maxValue.doubleValue() <= 0.1) {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-r-trending-low-fill.svg";
                } else {
                    iconName = "/icon-restarea-r-low-fill.svg";
                }
            } else if (maxValue.doubleValue() <= 0.33) {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-r-trending-med-fill.svg";
                } else {
                    iconName = "/icon-restarea-r-med-fill.svg";
                }
            } else {
                if (area.getTrend() != null && area.getTrend().equals("FILLING")) {
                    iconName = "/icon-restarea-r-trending-open-fill.svg";
                } else {
                    iconName = "/icon-restarea-r-open-fill.svg";
                }
            }
        }
        return iconName;
    }

    public void onFetchableUpdate(Fetchable f, Object data)
    {
        // Ignore results that arrive after the context is gone
        if (Common.isContextDestroyed(m_context.get())) return;
        if (data == null)
        {
            CrcLogger.LOG_WARNING(LOG_TAG, "No data returned to onFetchableUpdate from RestAreaMarkerManager");
            Log.d(LOG_TAG, "No data returned to onFetchableUpdate from RestAreaMarkerManager");
            return;
        }

        CollectionUpdateData areas = (CollectionUpdateData)data;
        CrcLogger.LOG_ERROR(LOG_TAG, "Rest areas total items returned - New:" + areas.getNewModels().size()
                + " Updated:" + areas.getUpdatedModels().size() + " Removed:" + areas.getRemovedModels().size());
        Log.d(LOG_TAG, "Rest areas total items returned - New:" + areas.getNewModels().size()
                + " Updated:" + areas.getUpdatedModels().size() + " Removed:" + areas.getRemovedModels().size());

        // Outside search mode, markers of removed areas are taken off the map and their entries
        // dropped from m_markers before new areas are added; updated areas are not passed on here.
        if (!m_displaySearchMarker) {
            for (RestArea area : (List<RestArea>) areas.getRemovedModels()) {
                int areaId = area.getId();
                List<GoogleMapsMarkerWrapper> wrapperArray;
                wrapperArray = m_markers.remove(areaId);
                if (wrapperArray != null) {
                    for (GoogleMapsMarkerWrapper wrapper : wrapperArray) {
                        wrapper.remove();
                    }
                }
            }
        }

        // New areas are drawn only while markers are meant to be shown.
        if (m_shouldDisplayMarkers)
        {
            addOverlaysForModels(areas.getNewModels());
        }
    }

    /**
     * Enters search mode and removes the map markers of every tracked area whose id is not in the
     * collection; m_markers itself is not changed. Keys are cast to int, matching the int ids
     * stored by addOverlaysForModels, and compared with ==.
     */
    public void displaySearchMarker(RestAreaCollection collection) {
        m_displaySearchMarker = true;
        List<RestArea> restAreas = collection.getAllModels();
        for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet()) {
            boolean found = false;
            for (RestArea area : restAreas) {
                if (area.getId() == (int)entry.getKey()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (GoogleMapsMarkerWrapper wrapper : entry.getValue()) {
                    wrapper.remove();
                }
            }
        }
    }
    public void onFetchableFailure(Fetchable f, int errorCode)
    {
        // Ignore failures that arrive after the context is gone
        if (Common.isContextDestroyed(m_context.get())) return;
        // If notifying listeners leads back into this method, the nested call skips notifying, so
        // the error cannot loop; finally clears the flag even if a listener throws. Logging
        // happens on every call.
        if (!m_notifyingError) {
            m_notifyingError = true;
            try {
                f.notifyListenersOfError(errorCode);
            } finally {
                m_notifyingError = false;
            }
        }
        Log.d(LOG_TAG, "Fetch of Rest Area collection failed. Error code is "
                + errorCode);
        CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of Rest Area collection failed. Error code is "
                + errorCode);
    }

    /**
     * Always false, so no build takes the Utah part of the hidden-marker condition.
     */
    private boolean isThisUtah()
    {
        return false;
    }
}
