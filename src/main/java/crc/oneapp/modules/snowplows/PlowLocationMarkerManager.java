/*
 * Keeps one map marker for each snowplow that currently shows as a location, in step with the plow
 * collection's updates. onFetchableUpdate is the entry point: it drops the markers of removed
 * plows, then, while markers are to be displayed, hands new and updated plows to
 * addOverlaysForModels. That method first removes any existing marker for each plow and then
 * builds a fresh one, so an update always redraws a plow. Markers are kept both in the inherited
 * m_markers map under the plow id and in the marker collection given to the constructor. Icons
 * come from the shared image cache or are downloaded, and a marker stays hidden until its icon is
 * ready.
 */
package crc.oneapp.modules.snowplows;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws map markers only for snowplows whose display type is LOCATION, keyed by plow id in
 * m_markers, with the plow location icon of the server.
 */
public class PlowLocationMarkerManager extends OverlayManager<Snowplow>
{
	private static final String LOG_TAG = "PlowLocationMarkerManager";

	/**
	 * The context is held only weakly, so the manager does not keep a finished screen alive, and
	 * each later use checks it first. A null collection is replaced by an empty
	 * SnowplowCollection, so the base class always has one.
	 */
	public PlowLocationMarkerManager(Context context, GoogleMap map, SnowplowCollection collection, MarkerManager.Collection markerCollection)
	{
		super();
		m_context = new WeakReference<>(context);
		m_map = map;
		setCollection(collection == null ? new SnowplowCollection() : collection);
		m_normalMarkerCollection = markerCollection;
	}

	@Override
	protected void addOverlaysForModels(List<Snowplow> plows)
	{
		// Nothing is drawn without a map or a marker collection, or while a search marker is
		// shown. In that case existing markers are also left untouched.
		if (m_map == null || m_normalMarkerCollection == null || m_displaySearchMarker)
			return;

		// The loop walks a snapshot of the list, so changes to the passed list while markers are
		// added cannot disturb the iteration.
		for (Snowplow plow : new ArrayList<>(plows))
		{
			// An updated plow loses its old marker even when it no longer shows as a location.
			removeOverlay(plow);
			// Plows of any other display type keep no marker here, since their old one was just
			// removed.
			if (plow.determinePlowDisplayType() != Snowplow.PLOW_DISPLAY_TYPE.LOCATION)
				continue;

			// The marker is centred on the plow's position and drawn one z level above the device
			// icon, so the plow sits on top of it.
			MarkerOptions markerOptions = new MarkerOptions()
					.anchor(0.5F, 0.5F)
					.position(plow.getLocation())
					.zIndex(MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false) + 1);
			GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(markerOptions, m_map, m_normalMarkerCollection);
			// The icon may be set later by a download callback, after the marker has already been
			// stored below.
			setIcon(markerWrapper, plow.getLocationIconName());

			// m_markers holds a list for each id; here that list always holds exactly one marker.
			ArrayList<GoogleMapsMarkerWrapper> markers = new ArrayList<>(1);
			markers.add(markerWrapper);
			m_markers.put(plow.getId(), markers);
		}
	}

	/**
	 * The marker stays hidden until its icon is cached or downloaded.
	 */
	private void setIcon(final GoogleMapsMarkerWrapper markerWrapper, String iconName)
	{
		// Without a live context the method returns before touching the marker.
		Context context = m_context.get();
		if (Common.isContextDestroyed(context))
			return;

		// A cached image is applied at once and the marker is shown.
		Bitmap iconBitmap = ImageCache.getSharedInstance().getImage(iconName);
		if (iconBitmap != null)
		{
			markerWrapper.setBitmap(iconBitmap);
			markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
			markerWrapper.setVisible(true);
			return;
		}
		// The marker is hidden while the icon downloads; the callback below shows it.
		markerWrapper.setVisible(false);
		// The download URL is the configured icon base, then the plow icon path, then the icon
		// name.
		String url = context.getString(R.string.tg_event_icon_api_base) + "/snow-plow-icons" + iconName;
		IconDownloadHelper.downloadPlowIcon(context, url, iconName, bitmap -> {
			// a failed download hands null: the marker stays hidden
			if (bitmap == null)
				return;
			markerWrapper.setBitmap(bitmap);
			markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
			markerWrapper.setVisible(true);
		});
	}

	private void removeOverlay(Snowplow plow)
	{
		// The marker is removed from m_markers and from the map together, which keeps the two in
		// step. A plow with no marker does nothing.
		List<GoogleMapsMarkerWrapper> markerWrappers = m_markers.remove(plow.getId());
		if (markerWrappers != null)
		{
			for (GoogleMapsMarkerWrapper marker : markerWrappers)
			{
				marker.remove();
			}
		}
	}

	/**
	 * Removed plows are taken off the map, and new and updated ones are drawn again where they
	 * are now.
	 */
	@Override
	public void onFetchableUpdate(Fetchable fetchable, Object data)
	{
		// Updates that arrive after the screen is gone, or that carry no data, are ignored.
		if (Common.isContextDestroyed(m_context.get()) || data == null)
			return;

		CollectionUpdateData<Snowplow> update = (CollectionUpdateData<Snowplow>) data;
		// Removal is skipped while a search marker is shown, matching addOverlaysForModels, which
		// also draws nothing then.
		if (!m_displaySearchMarker)
		{
			for (Snowplow plow : update.getRemovedModels())
			{
				removeOverlay(plow);
			}
		}
		// Updated plows take the same path as new ones, because addOverlaysForModels removes their
		// old marker before deciding whether to draw a new one.
		if (m_shouldDisplayMarkers)
		{
			addOverlaysForModels(update.getNewModels());
			addOverlaysForModels(update.getUpdatedModels());
		}
	}

	@Override
	public void onFetchableFailure(Fetchable fetchable, int errorCode)
	{
		CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of snowplow collection failed. Error code is " + errorCode);
	}

	/**
	 * Clicks on clusters and cluster items need no handling for plow markers.
	 */
	@Override
	protected void onClusterClick()
	{
	}

	@Override
	protected void onClusterItemClick()
	{
	}
}
