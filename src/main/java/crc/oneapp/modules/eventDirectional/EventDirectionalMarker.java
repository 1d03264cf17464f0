/*
 * Places icon markers at one or both endpoints of an event, choosing the endpoints from the link
 * direction, and fills in their icons from a shared image cache or a download. addMarkers computes
 * one z-index, asks determineLocationMarkers for the points and creates each marker hidden.
 * downloadIconForMarker then shows each marker once a bitmap is available. Every wrapper is kept
 * in a list that removeMarker and isEventDirectionMarker walk. Markers go into the normal marker
 * collection taken from the cluster group manager.
 */
package crc.oneapp.modules.eventDirectional;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReportForDirectional;
import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class EventDirectionalMarker {
    private final Context mContext;
    private final GoogleMap mGoogleMap;
    private final EventMapFeature mEventMapFeature;
    private static String LOG_TAG = "EventDirectionalMarker";
    /**
     * Taken once in the constructor, so markers join the collection that existed when this object
     * was built.
     */
    protected MarkerManager.Collection mNormalMarkerCollection;
    /**
     * Filled only by addMarkers and never cleared here; removal and hit-testing both iterate it.
     */
    private final List<GoogleMapsMarkerWrapper> mGoogleMapsMarkerWrappers = new ArrayList<>();

    public EventDirectionalMarker(Context context, GoogleMap googleMap, ClusterGroupManager clusterGroupManager, EventMapFeature eventMapFeature) {
        this.mContext = context;
        this.mGoogleMap = googleMap;
        this.mNormalMarkerCollection = clusterGroupManager.getNormalMarkerCollection();
        this.mEventMapFeature = eventMapFeature;
    }

    /**
     * Returns zero to two points, and an empty list when the feature has no directional report or
     * its direction matches none of the four cases below.
     */
    public ArrayList<LatLng> determineLocationMarkers() {
        EventReportForDirectional eventReportForDirectional = this.mEventMapFeature.getEventReportForDirectional();
        ArrayList<LatLng> locationsForMarkers = new ArrayList<>();
        if (eventReportForDirectional != null) {
            // Both-directions and non-directional events get a marker at each endpoint that is not
            // null, so up to two markers.
            if (eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.BOTH_DIRECTIONS ||
                eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.NOT_DIRECTIONAL) {
                LatLng primaryPoint = eventReportForDirectional.getPrimaryPoint();
                if (primaryPoint != null)
                    locationsForMarkers.add(primaryPoint);
                LatLng secondaryPoint = eventReportForDirectional.getSecondaryPoint();
                if (secondaryPoint != null)
                    locationsForMarkers.add(secondaryPoint);
            } else if (eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.POSITIVE_DIRECTION) {
                LatLng point;
                // The sign of the comparison picks the endpoint, and a result of 0 falls to the
                // secondary point. For example, -1 selects the primary point here and the
                // secondary point in the negative branch.
                if (eventReportForDirectional.comparePrimaryPointAndSecondaryPoint() < 0) {
                    point = eventReportForDirectional.getPrimaryPoint();
                } else {
                    point = eventReportForDirectional.getSecondaryPoint();
                }

                if (point != null)
                    locationsForMarkers.add(point);
            } else if (eventReportForDirectional.getLinkDirection() == TGLinkDirectionEnum.NEGATIVE_DIRECTION) {
                LatLng point;
                // Mirror of the positive case: the primary point is used only when the comparison
                // is above 0, so 0 again selects the secondary point.
                if (eventReportForDirectional.comparePrimaryPointAndSecondaryPoint() > 0) {
                    point = eventReportForDirectional.getPrimaryPoint();
                } else {
                    point = eventReportForDirectional.getSecondaryPoint();
                }
                if (point != null)
                    locationsForMarkers.add(point);
            }
        }
        return locationsForMarkers;
    }

    /**
     * Leaves the marker hidden when the context is destroyed or the icon name is null, because
     * addMarkers creates every marker invisible.
     */
    private void downloadIconForMarker(final GoogleMapsMarkerWrapper markerWrapper) {
        if (!Common.isContextDestroyed(mContext)) {
            String iconName = this.mEventMapFeature.getFinalIconName(this.mContext);
            int priority = this.mEventMapFeature.getPriority();

            if (iconName != null) {
                // Swaps the extension for ".svg", so "/a.png" becomes "/a.svg"; a name without a
                // dot gets ".svg" appended.
                iconName = (iconName.indexOf('.') >= 0 ? iconName.substring(0, iconName.indexOf('.')) : iconName) + ".svg";

                // The solid closure icon uses a fixed priority when the small variant is enabled
                if (mContext.getResources().getBoolean(R.bool.small_icon_closure_fill_solid_icon) && iconName.equals("/icon-closure-fill-solid.svg")) {
                    priority = 4;
                }

                final ImageCache imageCache = ImageCache.getSharedInstance();
                // Priority is part of the key, so the same icon at priorities 2 and 4 gives
                // "…svg_2" and "…svg_4", and each is cached separately.
                final String cacheKey = iconName + "_" + priority;

                final Bitmap cachedIconBitmap = imageCache.getImage(cacheKey);
                if (cachedIconBitmap != null) {
                    markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(cachedIconBitmap));
                    markerWrapper.setAnchor(0.5f, 0.5f);
                    markerWrapper.setVisible(true);
                } else {
                    // Kept hidden until the download callback supplies a bitmap, so no default pin
                    // is shown meanwhile.
                    markerWrapper.setVisible(false);
                }

                // The delay flag is handed to the download helper together with the cache key and
                // priority.
                boolean isEventDelay = EventDelayCollection.getSharedInstance().isEventDelay(this.mEventMapFeature.getId());

                if (cachedIconBitmap == null) {
                    // The full URL is the configured base string followed by the .svg icon name.
                    String iconUrl = mContext.getString(R.string.tg_event_icon_api_base) + iconName;
                    IconDownloadHelper.downloadIconToMarkerForMainMap(this.mContext, iconUrl, cacheKey, priority,
                            isEventDelay,
                            new IconDownloadHelper.IconDownloadHelperListener() {
                                @Override
                                public void onIconDownloaded(Bitmap bitmap) {
                                    // The callback can run after the marker is gone or not yet
                                    // created; the IllegalArgumentException is logged instead of
                                    // being thrown.
                                    try {
                                        markerWrapper.setBitmap(bitmap);
                                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                        markerWrapper.setVisible(true);
                                        markerWrapper.setAnchor(0.5f, 0.5f);
                                        // Changing the icon can hide an open info window, so
                                        // markers flagged to stay on top get theirs shown again.
                                        if (markerWrapper.keepOnTop() && markerWrapper.getMarker() != null) {
                                            markerWrapper.getMarker().showInfoWindow();
                                        }
                                    } catch (IllegalArgumentException ex) {
                                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven\'t available yet when we set the icon");
                                    }
                                }
                            });
                } else {
                    try {
                        markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(cachedIconBitmap));
                        markerWrapper.setVisible(true);
                    } catch (IllegalArgumentException ex) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven\'t available yet when we set the icon");
                    }
                }
            }
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null, cannot set icon for event directional.");
        }
    }

    protected void addMarkers() {
        // Every marker of this event shares one z-index, built from the event-icon order, the
        // feature's offset and its priority.
        int zIndex = MapHelper.zIndexFor(
                MapHelper.ZIndexOrder.EventIcon,
                this.mEventMapFeature.getzIndexOffSet(),
                this.mEventMapFeature.getPriority(),
                false,
                false);

        ArrayList<LatLng> locations = determineLocationMarkers();
        if (locations.size() > 0) {
            int eventMarkerZIndexOrder = this.mContext.getResources().getInteger(R.integer.event_map_feature_base_z_index);
            for (final LatLng loc : locations) {
                // Created invisible and centre-anchored; downloadIconForMarker makes the marker
                // visible once an icon is set.
                MarkerOptions markerOptions = new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(loc)
                        .visible(false)
                        .zIndex(zIndex);
                GoogleMapsMarkerWrapper wrapper = new GoogleMapsMarkerWrapper(
                        markerOptions,
                        this.mGoogleMap,
                        this.mNormalMarkerCollection);
                
                // The icon may arrive later, but the wrapper is stored right away so removeMarker
                // and isEventDirectionMarker can reach it before then.
                downloadIconForMarker(wrapper);

                this.mGoogleMapsMarkerWrappers.add(wrapper);
            }
        }
    }

    public void removeMarker() {
        if (this.mGoogleMapsMarkerWrappers.size() > 0) {
            for (GoogleMapsMarkerWrapper marker : this.mGoogleMapsMarkerWrappers) {
                marker.remove();
            }
        }
    }

    /**
     * Compares against each wrapper's underlying Marker and skips wrappers whose marker is still
     * null.
     */
    public boolean isEventDirectionMarker(Object obj) {
        if (this.mGoogleMapsMarkerWrappers.size() > 0) {
            for (GoogleMapsMarkerWrapper googleMapsMarkerWrapper : this.mGoogleMapsMarkerWrappers) {
                Marker marker = googleMapsMarkerWrapper.getMarker();
                if (marker != null && marker.equals(obj)) {
                    return true;
                }
            }
        }
        return false;
    }

}
