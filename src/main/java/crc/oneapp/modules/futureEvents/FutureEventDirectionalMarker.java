/*
 * Places the directional icon markers of one future event on the map. determineLocationMarkers
 * picks zero, one or two points from the feature's directional report by link direction.
 * addMarkers creates a hidden wrapper at each point in the group manager's normal marker
 * collection and passes it to downloadIconForMarker. That method chooses an icon path from build
 * checks and start-time distance, then shows a cached bitmap or downloads one and shows it when it
 * arrives. The wrappers are kept so removeMarker and isEventDirectionMarker can act on them later.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FutureEventDirectionalMarker {
    /**
     * Filled only by addMarkers, and read by removeMarker and isEventDirectionMarker.
     */
    private final List<GoogleMapsMarkerWrapper> mGoogleMapsMarkerWrappers = new ArrayList<>();
    private final Context                       mContext;
    private final GoogleMap                     mGoogleMap;
    private final FutureEventMapFeature         mEventMapFeature;
    /**
     * Markers go through the group manager's normal marker collection rather than straight onto
     * the map.
     */
    protected     MarkerManager.Collection      mNormalMarkerCollection;
    private static String                       LOG_TAG               = "FutureEventDirectionalMarker";

    public FutureEventDirectionalMarker (Context context, GoogleMap googleMap, ClusterGroupManager clusterGroupManager, FutureEventMapFeature mapFeature) {
        this.mContext = context;
        this.mGoogleMap = googleMap;
        this.mNormalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        this.mEventMapFeature = mapFeature;
    }

    /**
     * Returns a new list, which is empty when the feature has no directional report or its
     * direction is none of the four handled values.
     */
    public ArrayList<LatLng> determineLocationMarkers () {
        FutureEventReportForDirectional futureEventReportForDirectional = mEventMapFeature.getEventReportForDirectional();
        ArrayList<LatLng> locations = new ArrayList<>();
        LatLng location;

        if (futureEventReportForDirectional != null) {
            // Both-directions and non-directional events get a marker at each point, and a null
            // point is skipped, so the list holds 0 to 2 entries.
            if (futureEventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.BOTH_DIRECTIONS ||
                    futureEventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.NOT_DIRECTIONAL) {
                location = futureEventReportForDirectional.getPrimaryPoint();
                if (location != null) {
                    locations.add(location);
                }
                location = futureEventReportForDirectional.getSecondaryPoint();
                if (location != null) {
                    locations.add(location);
                }
            } else if (futureEventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.POSITIVE_DIRECTION) {
                // One point is chosen: the primary when the comparison is negative, else the
                // secondary, e.g. -1 gives the primary and 0 gives the secondary.
                if (futureEventReportForDirectional.comparePrimaryPointAndSecondaryPoint() < 0) {
                    location = futureEventReportForDirectional.getPrimaryPoint();
                } else {
                    location = futureEventReportForDirectional.getSecondaryPoint();
                }
                if (location != null) {
                    locations.add(location);
                }
            } else if (futureEventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.NEGATIVE_DIRECTION) {
                // This mirrors the positive case: the primary is used only when the comparison is
                // positive, so a tie of 0 again picks the secondary.
                if (futureEventReportForDirectional.comparePrimaryPointAndSecondaryPoint() > 0) {
                    location = futureEventReportForDirectional.getPrimaryPoint();
                } else {
                    location = futureEventReportForDirectional.getSecondaryPoint();
                }
                if (location != null) {
                    locations.add(location);
                }
            }
        }
        return locations;
    }

    /**
     * Picks an icon path, then sets the wrapper's bitmap and icon and makes it visible; if the
     * bitmap isn't cached, the wrapper stays hidden until the download listener fills it in.
     */
    private void downloadIconForMarker (final GoogleMapsMarkerWrapper markerWrapper) {
        final String iconName = mEventMapFeature.getFinalIconName();
        String icon = null;
        int    priority = mEventMapFeature.getPriority();

        // Returns before any resource lookup, leaving the wrapper hidden as addMarkers created it.
        if (Common.isContextDestroyed(mContext)) {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event directional.");
            return;
        }

        // With no icon name nothing is set, so the marker stays invisible.
        if (iconName != null) {
            // Used as the cut point for the base icon name. A name with no '.' is used whole.
            int secondPeriod = iconName.indexOf('.') >= 0 ? iconName.indexOf('.') : iconName.length();
            // Under the isThisMassDOT check one fixed path is used whatever the start time.
            if (Common.isThisMassDOT()) {
                icon = "/future/icon-scheduled-event-fill-solid.svg";
            } else {
                Calendar currentTime = Calendar.getInstance(TimeZone.getTimeZone(mContext.getString(R.string.events_origintimezone)));
                // getTimeInMillis is epoch time, so the zone passed to Calendar has no effect
                // here; diff is negative before the start and Math.abs measures distance on either
                // side, e.g. a start two hours ahead gives diff -7,200,000.
                long diff = currentTime.getTimeInMillis() - mEventMapFeature.getTGEventMapFeature().getStartTime().getTime();
                String futureOffsetUntilIconChange = mContext.getString(R.string.futureOffsetUntilIconChange);
                String futureOutageExpiration = mContext.getResources().getString(R.string.setMaxBeginDateOffset);
                // Both thresholds are millisecond strings from resources, parsed on every call; a
                // non-numeric value throws NumberFormatException. Inside the first threshold the
                // base name up to its first '.' gets ".svg", e.g. "closure.x.svg" becomes
                // "closure.svg".
                if (Math.abs(diff) < Long.parseLong(futureOffsetUntilIconChange)) {
                    icon = iconName.substring(0, secondPeriod) + ".svg";
                } else if (Math.abs(diff) < Long.parseLong(futureOutageExpiration)) {
                    // Between the two thresholds the icon shows the start's day of month in the
                    // origin zone, so it can differ from the device's local day.
                    LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(mEventMapFeature.getTGEventMapFeature().getStartTime().getTime()), ZoneId.of(mContext.getString(R.string.events_origintimezone)));
                    int dayOfMonth = localDateTime.getDayOfMonth();
                    // When isThisPGC holds, the plain day icon is always used; otherwise priority
                    // 1 selects the "-shazam" variant of the same day.
                    if (Common.isThisPGC()) {
                        icon = "/future/icon-scheduled-event-" + dayOfMonth + "-fill-solid.svg";
                    } else if (mEventMapFeature.getTGEventMapFeature().getPriority() == 1) {
                        icon = "/future/icon-scheduled-event-" + dayOfMonth + "-fill-solid-shazam.svg";
                    } else {
                        icon = "/future/icon-scheduled-event-" + dayOfMonth + "-fill-solid.svg";
                    }
                }
            }

            // With this resource flag on, the closure-fill icon is forced to priority 4, which
            // changes both the cache key and the priority sent to the download.
            if (mContext.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon)) {
                if("/icon-closure-fill-solid.svg".equals(icon)){
                    priority = 4;
                }
            }

            ImageCache imgCache = ImageCache.getSharedInstance();
            // The key joins path and priority, e.g.
            // "/future/icon-scheduled-event-12-fill-solid.svg_2", so one icon at two priorities is
            // cached twice.
            String imageName = icon + "_" + priority;
            Bitmap iconBitmap = imgCache.getImage(imageName); // We use the imageName as the key here

            //if an icon exists
            if (iconBitmap != null) {
                markerWrapper.setBitmap(iconBitmap);
                markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                markerWrapper.setAnchor(0.5f, 0.5f);
                markerWrapper.setVisible(true);
            } else { //if we do not already download the icon. we'll download the icon, cache it, and then set our marker icon.
                markerWrapper.setVisible(false);
            }

            // Delay state is looked up by event id and passed to the download helper.
            boolean isDelayed = EventDelayCollection.getSharedInstance().isEventDelay(mEventMapFeature.getId());

            if (iconBitmap == null) {
                // Fetches the icon API base URL plus the path. The listener later fills in this
                // same wrapper, and an IllegalArgumentException from the marker is logged, not
                // rethrown.
                IconDownloadHelper.downloadIconToMarkerForMainMap(mContext, mContext.getString(R.string.tg_event_icon_api_base) + icon, imageName, priority, isDelayed, new IconDownloadHelper.IconDownloadHelperListener() {
                    @Override
                    public void onIconDownloaded (Bitmap icon) {
                        try {
                            markerWrapper.setBitmap(icon);
                            markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                            markerWrapper.setVisible(true);
                            markerWrapper.setAnchor(0.5f, 0.5f);

                            // Wrappers marked to stay on top reopen their info window once the
                            // icon arrives.
                            if (markerWrapper.keepOnTop() && markerWrapper.getMarker() != null) {
                                markerWrapper.getMarker().showInfoWindow();
                            }
                        } catch (IllegalArgumentException e) {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                        }
                    }
                });
            } else { //if an icon exists
                try {
                    markerWrapper.setBitmap(iconBitmap);
                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                    markerWrapper.setVisible(true);
                } catch (IllegalArgumentException e) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
                }
            }
        }
    }

    /**
     * Does nothing when no location was found; the z-index is computed once from the feature's
     * offset and priority and shared by every marker.
     */
    protected void addMarkers () {
        ArrayList<LatLng> locations = determineLocationMarkers();
        if(locations.size()>0) {
            int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.EventIcon, mEventMapFeature.getzIndexOffSet(), mEventMapFeature.getPriority(), true, false);
            for (LatLng location : locations) {

                // Markers start hidden; downloadIconForMarker shows each one once a bitmap is set.
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5F, 0.5F)
                        .position(location)
                        .visible(false)
                        .zIndex(zIndex);
                GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(markerOptions, mGoogleMap, mNormalMarkerCollection);
                downloadIconForMarker(markerWrapper);
                // Kept even if its icon never loads, so removal and hit-tests still cover it.
                mGoogleMapsMarkerWrappers.add(markerWrapper);
            }
        }
    }

    public void removeMarker () {
        if (mGoogleMapsMarkerWrappers.size() > 0) {
            for (GoogleMapsMarkerWrapper markerWrapper : mGoogleMapsMarkerWrappers) {
                markerWrapper.remove();
            }
        }
    }

    /**
     * Compares the object by equality with each wrapper's current marker; wrappers whose marker is
     * still null are skipped.
     */
    public boolean isEventDirectionMarker (Object object) {
        if (mGoogleMapsMarkerWrappers.size() > 0) {
            for (GoogleMapsMarkerWrapper markerWrapper : mGoogleMapsMarkerWrappers) {
                Marker marker = markerWrapper.getMarker();
                if (marker != null && marker.equals(object)) {
                    return true;
                }
            }
        }
        return false;
    }
}
