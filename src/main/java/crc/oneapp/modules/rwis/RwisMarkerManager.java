/*
 * Keeps one map marker per weather station report in m_markers, keyed by station id, and keeps
 * that set in line with fetch updates and two display switches, one for stations with alerts and
 * one for stations without. setShouldDisplayMarkers flips a switch, then either adds markers for
 * every model in the collection or removes the matching group. onFetchableUpdate drops markers for
 * removed stations, then adds markers for new ones under whichever switches are on.
 * displaySearchMarker turns on search mode: markers not in the search results are pruned, and both
 * add paths stop adding. Icons are vector drawables drawn into bitmaps and scaled by the display's
 * scaledDensity.
 */
package crc.oneapp.modules.rwis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RwisMarkerManager extends OverlayManager<StationReport>
{
	private static final String LOG_TAG = "RwisMarkerManager";

	/**
	 * Both switches start false, so neither filtered group is drawn until setShouldDisplayMarkers
	 * turns one on; onFetchableUpdate reads them to decide which passes run over new stations.
	 */
	private boolean m_shouldDisplayAlertMarker;
	private boolean m_shouldDisplayNoAlertMarker;
	private final RwisValueConverter m_valueConverter;

	public RwisMarkerManager(
			Context context, GoogleMap googleMap, RwisCollection stationReportCollection,
			MarkerManager.Collection normalMarkerCollection) {
		// The context is held weakly; the add paths and fetch callbacks check it with
		// Common.isContextDestroyed before drawing.
		m_context = new WeakReference<>(context);
		this.m_map = googleMap;
		// A null collection is replaced with an empty RwisCollection, so later getAllModels calls
		// have an object to read.
		setCollection(stationReportCollection == null ? new RwisCollection() : stationReportCollection);
		this.m_valueConverter = new RwisValueConverter();
		this.m_normalMarkerCollection = normalMarkerCollection;
	}

	public void setShouldDisplayMarkers(boolean shouldDisplay, boolean isAlertTypeMarker) {
		if (isAlertTypeMarker) {
			// Setting a switch to its current value returns at once, so enabling twice does not
			// rescan the models and disabling twice does not rescan m_markers.
			if (m_shouldDisplayAlertMarker == shouldDisplay) {
				return;
			}
			m_shouldDisplayAlertMarker = shouldDisplay;
			// Turning a group on adds markers from every model; any other case removes that
			// group's markers.
			if (shouldDisplay && m_modelCollection != null) {
				addOverlaysForModels(m_modelCollection.getAllModels(), true);
			} else {
				removeAlertOverlays();
			}
		} else {
			if (m_shouldDisplayNoAlertMarker == shouldDisplay) {
				return;
			}
			m_shouldDisplayNoAlertMarker = shouldDisplay;
			if (shouldDisplay && m_modelCollection != null) {
				addOverlaysForModels(m_modelCollection.getAllModels(), false);
			} else {
				removeNoAlertOverlays();
			}
		}
	}

	/**
	 * This method will add markers to map for stations
	 */
	@Override
	protected void addOverlaysForModels(List<StationReport> stationReports) {

		if (m_map == null) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add RWIS overlays to map");
			return;
		}

		// In search mode nothing is added, so the set pruned by displaySearchMarker is not filled
		// back in.
		if (m_displaySearchMarker) {
			return;
		}

		List<StationReport> stations = new ArrayList<>(stationReports.size());
		stations.addAll(stationReports);
		Context context = m_context.get();
		// A destroyed context cannot load drawables or resources, so the whole pass is skipped.
		if (Common.isContextDestroyed(context)) {
			return;
		}

		for (StationReport station : stations) {
			int stationId = station.getStationId();

			int iconId = m_valueConverter.iconResourceIdForStation(context, station);
			Bitmap bmp = convertBitmapDescriptorFromVector(iconId);
			List<GoogleMapsMarkerWrapper> stationMarkers = m_markers.get(stationId);
			// A station that already has an entry gets no second marker, so repeated passes cannot
			// duplicate markers; its icon bitmap is still built before this check.
			if (stationMarkers == null) {
				int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false,
				                                 false);
				// The marker is centred on the station position by the 0.5/0.5 anchor, and it uses
				// the device-icon z order.
				MarkerOptions markerOptions = new MarkerOptions()
						.position(station.getLocation().getPosition())
						.zIndex(zIndex)
						.anchor(0.5f, 0.5f);
				GoogleMapsMarkerWrapper centerMarker = new GoogleMapsMarkerWrapper(
						markerOptions, m_map, m_normalMarkerCollection, iconId);
				centerMarker.setBitmap(bmp);
				// When the icon-size setting is on, the icon is resized for the current camera
				// zoom; otherwise the density-scaled bitmap is used as it is.
				if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
					Bitmap resizedBitmap = Common.getResizedBitmap(centerMarker,
					                                               m_map.getCameraPosition().zoom,
					                                               m_context.get());
					centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
				} else {
					centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
				}
				List<GoogleMapsMarkerWrapper> markerWrappers = new ArrayList<>(1);
				markerWrappers.add(centerMarker);
				m_markers.put(stationId, markerWrappers);
			}
		}
	}

	/**
	 * Same steps as the public overload, but it can restrict the pass to stations with alerts or
	 * to stations without them.
	 */
	private void addOverlaysForModels(List<StationReport> stationReports, boolean isAlertTypeMarker) {
		if (m_map == null) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Map instance is null. Cannot add RWIS overlays to map");
			return;
		}

		if (m_displaySearchMarker) {
			return;
		}

		List<StationReport> stations = new ArrayList<>(stationReports.size());
		stations.addAll(stationReports);
		Context context = m_context.get();
		if (Common.isContextDestroyed(context)) {
			return;
		}

		for (StationReport station : stations) {
			int stationId = station.getStationId();

			int iconId = m_valueConverter.iconResourceIdForStation(context, station);
			Bitmap bmp = convertBitmapDescriptorFromVector(iconId);
			List<GoogleMapsMarkerWrapper> stationMarkers = m_markers.get(stationId);
			if (stationMarkers == null) {
				// If rwis_separate_with_alert_and_no_alert is false, every station qualifies on
				// either pass. If it is true, a station with alerts is added only when
				// isAlertTypeMarker is true, and a station without alerts only when it is false.
				// m_markers is shared by both passes, so a station added by one pass is skipped by
				// the other.
				boolean shouldAddMarker = !context.getResources()
						.getBoolean(R.bool.rwis_separate_with_alert_and_no_alert) ||
						(isAlertTypeMarker && station.stationHasAlerts()) ||
						(!isAlertTypeMarker && !station.stationHasAlerts());
				if (shouldAddMarker) {
					int zIndex = MapHelper
							.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false,
							           false);
					MarkerOptions markerOptions = new MarkerOptions()
							.position(station.getLocation().getPosition())
							.zIndex(zIndex)
							.anchor(0.5f, 0.5f);
					GoogleMapsMarkerWrapper centerMarker = new GoogleMapsMarkerWrapper(
							markerOptions, m_map, m_normalMarkerCollection, iconId);
					centerMarker.setBitmap(bmp);
					if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
						Bitmap resizedBitmap = Common.getResizedBitmap(centerMarker,
						                                               m_map.getCameraPosition().zoom,
						                                               m_context.get());
						centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
					} else {
						centerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
					}
					List<GoogleMapsMarkerWrapper> markerWrappers = new ArrayList<>(1);
					markerWrappers.add(centerMarker);
					m_markers.put(stationId, markerWrappers);
				}
			}
		}
	}

	/**
	 * Removes the markers of stations with alerts from the map and their entries from
	 * m_markers, so a later add creates them again. Each key is looked up in
	 * m_modelCollection; a marker whose station is no longer in the collection is left as it is.
	 */
	private void removeAlertOverlays() {
		Iterator<Map.Entry<Object, List<GoogleMapsMarkerWrapper>>> iterator =
				m_markers.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Object, List<GoogleMapsMarkerWrapper>> markerEntry = iterator.next();
			// Keys are unboxed to int here, so every m_markers key must be an Integer station id.
			int stationId = (int)markerEntry.getKey();
			StationReport station = ((RwisCollection)m_modelCollection).findItemById(stationId);
			if (station != null && station.stationHasAlerts()) {
				for (GoogleMapsMarkerWrapper markerWrapper : markerEntry.getValue()) {
					markerWrapper.remove();
				}
				// Removing through the iterator deletes the entry during the walk without a
				// ConcurrentModificationException.
				iterator.remove();
			}
		}
	}

	/**
	 * Same as removeAlertOverlays, but for stations without alerts; the m_markers entries are
	 * removed here too.
	 */
	private void removeNoAlertOverlays() {
		Iterator<Map.Entry<Object, List<GoogleMapsMarkerWrapper>>> iterator =
				m_markers.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Object, List<GoogleMapsMarkerWrapper>> markerEntry = iterator.next();
			// Keys are unboxed to int exactly as in removeAlertOverlays, under the same rule.
			int stationId = (int)markerEntry.getKey();
			StationReport station = ((RwisCollection)m_modelCollection).findItemById(stationId);
			if (station != null && !station.stationHasAlerts()) {
				for (GoogleMapsMarkerWrapper markerWrapper : markerEntry.getValue()) {
					markerWrapper.remove();
				}
				// Deleted through the iterator for the same reason as in removeAlertOverlays.
				iterator.remove();
			}
		}
	}


	private Bitmap convertBitmapDescriptorFromVector(int iconId) {
		Drawable drawable = ContextCompat.getDrawable(m_context.get(), iconId);
		// The bounds must be set before draw, or the drawable paints nothing onto the canvas.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
		                                 drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.draw(canvas);
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		if (m_context.get().getResources().getBoolean(R.bool.resize_icon)) {
			int targetWidth = m_context.get().getResources().getInteger(R.integer.resize_icon_width);
			int targetHeight = m_context.get().getResources().getInteger(R.integer.resize_icon_height);
			// If either resize target is 0, the drawable's intrinsic size is kept.
			if (targetWidth != 0 && targetHeight != 0) {
				bmpWidth = targetWidth;
				bmpHeight = targetHeight;
			}
		}
		// Scale the bitmap according to scale-independent pixels
		DisplayMetrics displayMetrics = m_context.get().getResources().getDisplayMetrics();
		float scaledDensity = displayMetrics.scaledDensity;
		// Example: a 24x24 intrinsic icon with scaledDensity 2.0 becomes 48x48. With resize_icon
		// on and targets of 30x40, it becomes 60x80.
		bmpWidth = (int)(bmpWidth * scaledDensity);
		bmpHeight = (int)(bmpHeight * scaledDensity);

		// Filtering is enabled (true), which smooths the result when the bitmap is scaled.
		return Bitmap.createScaledBitmap(bmp, bmpWidth, bmpHeight, true);
	}

	/**
	 * Override of OverlayManager.onFetchableUpdate()
	 * Remove old stations (station that was fetch earlier), add new stations to map.
	 */
	@Override
	public void onFetchableUpdate(Fetchable fetchable, Object obj) {
		if (Common.isContextDestroyed(m_context.get())) {
			return;
		}
		// A null update object means there is nothing to apply, so the callback only logs a
		// warning.
		if (obj == null) {
			CrcLogger.LOG_WARNING(LOG_TAG, "No data returned to onFetchableUpdate from RwisMarkerManager");
			return;
		}

		CollectionUpdateData<StationReport> update = (CollectionUpdateData<StationReport>)obj;

		// In search mode, removed stations keep their markers, so search results stay on the map
		// across fetches.
		if (!m_displaySearchMarker) {
			List<StationReport> oldStations = update.getRemovedModels();
			for (StationReport oldStation : oldStations) {
				int stationId = oldStation.getStationId();
				// The int id is boxed to match the map keys; null means the station never had a
				// marker.
				List<GoogleMapsMarkerWrapper> stationMarkers = m_markers.remove(stationId);
				if (stationMarkers != null) {
					for (GoogleMapsMarkerWrapper stationMarker : stationMarkers) {
						stationMarker.remove();
					}
				}
			}
		}


		// New stations can go through up to three add passes. Each pass skips ids already in
		// m_markers, so a station ends up with at most one marker.
		if (m_shouldDisplayMarkers) {
			List<StationReport> newStations = update.getNewModels();
			addOverlaysForModels(newStations);
		}

		if (m_shouldDisplayAlertMarker) {
			addOverlaysForModels(update.getNewModels(), true);
		}

		if (m_shouldDisplayNoAlertMarker) {
			addOverlaysForModels(update.getNewModels(), false);
		}
	}

	@Override
	public void onFetchableFailure(Fetchable fetchable, int errorCode) {
		if (Common.isContextDestroyed(m_context.get())) {
			return;
		}
		// The error code is passed on to the fetchable's own listeners before the failure is
		// logged.
		fetchable.notifyListenersOfError(errorCode);
		CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of Station Report collection failed. Error code " +
				"is " + errorCode);
	}

	/**
	 * Search mode stays on after this call, and later fetch updates neither add markers nor remove
	 * old ones.
	 */
	public void displaySearchMarker(RwisCollection stationReportCollection) {
		m_displaySearchMarker = true;
		List<StationReport> stations = stationReportCollection.getAllModels();
		for (Map.Entry<Object, List<GoogleMapsMarkerWrapper>> marker : m_markers.entrySet()) {
			boolean existsInSearchResults = false;
			// Each marker is checked by a linear scan of the results, so the cost is markers times
			// results.
			for (StationReport station : stations) {
				if (station.getStationId() == (int)marker.getKey()) {
					existsInSearchResults = true;
					break;
				}
			}
			if (!existsInSearchResults) {
				List<GoogleMapsMarkerWrapper> markers = m_markers.remove(marker.getKey());
				if (markers != null) {
					for (GoogleMapsMarkerWrapper cMarker : markers) {
						cMarker.remove();
					}
				}
			}
		}
	}

	/**
	 * Cluster taps and cluster-item taps do nothing for this overlay.
	 */
	@Override
	protected void onClusterClick() {

	}

	@Override
	protected void onClusterItemClick() {

	}
}
