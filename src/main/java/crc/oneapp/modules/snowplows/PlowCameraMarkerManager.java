/*
 * Places a map marker for each snowplow whose display type is CAMERA, keyed by plow id in the
 * inherited marker map, and keeps those markers in step with fetch results. onFetchableUpdate
 * removes markers for removed plows, adds markers for new ones, and replaces markers for updated
 * ones. Each marker's icon comes from the shared image cache, or from a download that applies the
 * icon when it arrives. displaySearchMarker sets a flag that stops further additions and the
 * removal of removed plows, and it deletes every marker whose plow is not in the given collection.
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
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlowCameraMarkerManager extends OverlayManager<Snowplow>
{
	private static final String LOG_TAG = "PlowCameraMarkerManager";

	/**
	 * Holds the context through a weak reference so the manager does not keep it alive, and
	 * substitutes an empty SnowplowCollection when none is given.
	 */
	public PlowCameraMarkerManager(
			Context context,
			GoogleMap map,
			SnowplowCollection collection,
			MarkerManager.Collection markerCollection)
	{
		super();

		m_context = new WeakReference<>(context);
		m_map = map;

		setCollection(collection == null ? new SnowplowCollection() : collection);

		m_normalMarkerCollection = markerCollection;
	}
	/**
	 * Returns without adding anything when there is no map, no marker collection, or the search
	 * marker is showing. Otherwise each CAMERA plow's old markers are removed before a new one is
	 * created, so every plow id maps to a single-marker list. Plows of any other display type are
	 * skipped but still counted in the log total; for example, 10 plows with 3 cameras log "Of 10
	 * snowplows, 3 were added".
	 */
	@Override
	 protected void addOverlaysForModels(List<Snowplow> plows)
	{
		if (m_map == null)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add snowplow overlays");
			return;
		}

		if (m_normalMarkerCollection == null)
			return;

        /*
    	We don't display any snowplows if the search marker is displayed.
    	 */
		if (m_displaySearchMarker)
			return;

		// Works on a copy of the incoming list.
		List<Snowplow> plowsToAdd = new ArrayList<>(plows.size());
		plowsToAdd.addAll(plows);

		int cameraCount = 0;
		for (Snowplow plow : plowsToAdd)
		{
			if (plow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA)
			{
				++cameraCount;
				String plowId = plow.getId();
				List<GoogleMapsMarkerWrapper> markerList = m_markers.get(plowId);

				// remove old marker
				if (markerList != null && markerList.size() > 0)
				{
					removeOverlay(plow);
				}

				// get the zIndex
				int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false) + 2; // move plow on top by 2 points.

				// set icon properties
				MarkerOptions markerOptions = new MarkerOptions()
						.anchor(0.5F, 0.5F)
						.position(plow.getLocation())
						.zIndex(zIndex);

				// Create the marker
				GoogleMapsMarkerWrapper markerWrapper = new GoogleMapsMarkerWrapper(
						markerOptions,
						m_map,
						m_normalMarkerCollection);

				// Set the icon
				setIcon(markerWrapper, m_map);

				ArrayList<GoogleMapsMarkerWrapper> markers = new ArrayList<>(1);
				markers.add(markerWrapper);

				m_markers.put(plowId, markers);
			}
		}

		CrcLogger.LOG_INFO(LOG_TAG, "Of " + plowsToAdd.size() + " snowplows, " + cameraCount + " were added as plow location markers");
	}

	/**
	 * Returns early when the context is gone. On a cache hit the icon is applied at once, resized
	 * for the current zoom when icon resizing is enabled, and the marker is shown. On a miss the
	 * marker stays hidden until the download callback applies the bitmap the same way, re-centers
	 * the anchor and reopens the info window for markers kept on top. An IllegalArgumentException
	 * thrown while the marker is not ready is caught and logged.
	 */
	private void setIcon(final GoogleMapsMarkerWrapper markerWrapper, final GoogleMap googleMap)
	{
		final Context context = m_context.get();

		if(Common.isContextDestroyed(context))
			return;

		Bitmap iconBitmap = ImageCache.getSharedInstance().getImage("icon-camera-plow-fill-solid.svg");

		if (iconBitmap != null)
		{
			markerWrapper.setBitmap(iconBitmap);

			if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context))
			{
				markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, googleMap.getCameraPosition().zoom, m_context.get())));
			} else
			{
				markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
			}
			markerWrapper.setVisible(true);
		} else
		{
			markerWrapper.setVisible(false);
		}

		// If the bitmap doesn't exist in the cache, download it.
		if (iconBitmap == null)
		{
			String baseUrl = m_context.get().getString(R.string.tg_event_icon_api_base);
			IconDownloadHelper.downloadPlowIcon(
					context,
					baseUrl + "/icon-camera-plow-fill-solid.svg",
					"icon-camera-plow-fill-solid.svg",
					new IconDownloadHelper.IconDownloadHelperListener()
					{
						@Override
						public void onIconDownloaded(Bitmap bitmap)
						{
							try
							{
								markerWrapper.setBitmap(bitmap);
								if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context))
								{
									markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(markerWrapper, googleMap.getCameraPosition().zoom, m_context.get())));
								} else
								{
									markerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
								}

								markerWrapper.setVisible(true);
								markerWrapper.setAnchor(0.5F, 0.5F);

								if (markerWrapper.keepOnTop() && markerWrapper.getMarker() != null)
								{
									markerWrapper.getMarker().showInfoWindow();
								}
							} catch (IllegalArgumentException e)
							{
								CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
							}
						}
					}

					);
		}
	}

	private void removeOverlays(List<Snowplow> plows)
	{
		for (Snowplow plow : plows)
		{
			removeOverlay(plow);
		}
	}

	/**
	 * Removes the plow's entry from the map and takes each of its markers off the map; a plow with
	 * no entry is left alone.
	 */
	private void removeOverlay(Snowplow plow)
	{
		List<GoogleMapsMarkerWrapper> markerWrappers = m_markers.remove(plow.getId());

		if (markerWrappers != null)
		{
			for (GoogleMapsMarkerWrapper marker : markerWrappers)
			{
				marker.remove();
			}
		}
	}

	@Override
	public void removeAllOverlays()
	{
		if (m_modelCollection == null)
		{
			return;
		}

		List<Snowplow> plows = new ArrayList<>(m_modelCollection.getAllModels());

		for (Snowplow plow : plows)
		{
			if (plow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA)
			{
				List<GoogleMapsMarkerWrapper> markerWrappers = m_markers.get(plow.getId());

				// Only remove entries that hold exactly one marker
				if (markerWrappers != null && markerWrappers.size() == 1)
				{
					removeOverlay(plow);
				}
			}
		}

	}


	/**
	 * Keeps only markers whose key equals the id of some plow in the given collection, comparing
	 * every marker entry against every plow in it.
	 */
	public void displaySearchMarker(SnowplowCollection collection)
	{

        /*
    	When the search marker is going to be displayed, we remove the plows that are not in the given collection from the map.
    	 */
		m_displaySearchMarker = true;

		List<Snowplow> collectionPlows = collection.getAllModels();

		for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> entry : m_markers.entrySet())
		{
			boolean found = false;
			for (Snowplow plow : collectionPlows)
			{
				if (plow.getId().equals(entry.getKey()))
				{
					found = true;
					break;
				}
			}

			if (!found)
			{
				List<GoogleMapsMarkerWrapper> markers = m_markers.remove(entry.getKey());
				if (markers != null)
				{
					for (GoogleMapsMarkerWrapper markerWrapper : markers)
					{
						markerWrapper.remove();
					}
				}
			}
		}
	}

	/**
	 * Returns when the context is destroyed, and only logs a warning when data is null; any other
	 * data is treated as a CollectionUpdateData.
	 */
	@Override
	public void onFetchableUpdate(Fetchable fetchable, Object data)
	{
		if (Common.isContextDestroyed(m_context.get()))
			return;//nothing to do

		if (data == null)
		{
			CrcLogger.LOG_WARNING(LOG_TAG, "No data returned in snowplow fetch");
		} else
		{

			CollectionUpdateData update = (CollectionUpdateData) data;
			/*
    			When the search marker is currently being displayed, we don't remove any plows from the map.
    		*/

			if (!m_displaySearchMarker)
			{
				// Removed plows are taken off the map only while the search marker is hidden, so
				// plows shown around a search stay in place.
				List removedModels = update.getRemovedModels();

				if (removedModels.size() > 0)
				{
					removeOverlays(removedModels);
				}
			}

			if (m_shouldDisplayMarkers)
			{
				addOverlaysForModels(update.getNewModels());
			}

			List updatedModels = update.getUpdatedModels();
			if (updatedModels.size() > 0)
			{
				removeOverlays(updatedModels);
				// Updated plows are re-added only when m_shouldDisplayMarkers is true;
				// addOverlaysForModels still returns early while the search marker shows.
				if (m_shouldDisplayMarkers)
					addOverlaysForModels(updatedModels);
			}
		}
	}

	/**
	 * A failed fetch is only logged and leaves the existing markers as they are.
	 */
	@Override
	public void onFetchableFailure(Fetchable fetchable, int errorCode)
	{
		CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of snowplow collection failed. Error code is " + errorCode);
	}

	@Override
	protected void onClusterClick()
	{

	}

	@Override
	protected void onClusterItemClick()
	{

	}
}
