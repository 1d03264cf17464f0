/*
 * Draws park-and-ride locations on a Google map as markers whose icons are downloaded
 * asynchronously. The constructor stores a weakly held context, the map, a model collection and
 * the marker collection that new markers join. When the collection reports an update, markers for
 * removed models are taken off the map first, and markers for new models are created or moved only
 * while m_shouldDisplayMarkers is set. Each marker starts hidden and becomes visible once its icon
 * bitmap arrives. Fetch failures are passed back to the sender's listeners.
 */
package crc.oneapp.modules.parkAndRide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.parkAndRide.model.ParkAndRideLayerObject;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

	public class ParkAndRideMarkerManager extends OverlayManager<ParkAndRideLayerObject> {
		
		/**
		 * Cluster clicks are deliberately ignored for this layer.
		 */
		@Override
		protected void onClusterClick() {}
		
		@Override
		protected void onClusterItemClick() {}
		
		public ParkAndRideMarkerManager(Context context, GoogleMap nativeMap, ParkAndRideLayerCollection parkAndRideCollection, MarkerManager.Collection normalMarkerCollection) {
		
			// Held through a WeakReference, so the context can be gone later; addOverlaysForModels
			// checks it before use.
			m_context = new WeakReference<>(context);
			m_map = nativeMap;
			
			if (parkAndRideCollection == null) {
				// A null collection is replaced by a fresh one with no models, so setCollection
				// always receives an instance.
				setCollection(new ParkAndRideLayerCollection());
			}
			else {
				setCollection(parkAndRideCollection);
			}
			
			m_normalMarkerCollection = normalMarkerCollection;
		}
		
		@Override
		protected void addOverlaysForModels(List<ParkAndRideLayerObject> models) {
			
			// Without a marker collection there is nowhere to put markers, so the call returns
			// without logging.
			if (m_normalMarkerCollection == null) return;
			
			CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");
			
			if (m_map == null) {
				CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
				Log.d(LOG_TAG, "No valid map instance. Cannot add truckRamps overlays");
				return;
			}
			
			List<ParkAndRideLayerObject> itemsToProcess = new ArrayList<>(models.size());
			
			itemsToProcess.addAll(models);
			
			Context context = m_context.get();
			
			// The context is needed below to read the icon base URL resource, so nothing is drawn
			// once it is destroyed.
			if (Common.isContextDestroyed(context)) return;
			
			// One z-index is computed once and shared by every marker in this batch.
			float zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.DeviceIcon, 0, 0, false, false);
			
			for(ParkAndRideLayerObject parkAndRideLayerObject : itemsToProcess) {
				String id = parkAndRideLayerObject.getId();
				String url = context.getResources().getString(R.string.tg_event_icon_api_base_url) + parkAndRideLayerObject.getMarker().getIcon();
				
				// m_markers maps a model id to its markers; this manager only ever stores a
				// one-element list per id.
				List<GoogleMapsMarkerWrapper> markers = m_markers.get(id);	

				if(markers == null || markers.size() == 0) {
					// New markers start invisible and centred on the position, so nothing shows
					// until an icon is set.
					MarkerOptions markerOption = new MarkerOptions()
			                .position(parkAndRideLayerObject.getMarker().getPosition())
			                .visible(false)
			                .zIndex(zIndex)
			                .anchor(0.5f, 0.5f);
					

					final GoogleMapsMarkerWrapper marker = new GoogleMapsMarkerWrapper(markerOption, m_map, m_normalMarkerCollection);
										

					IconDownloadHelper.downloadIconToMarker(m_context.get(), url, parkAndRideLayerObject.getMarker().getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
						
						@Override
						public void onIconDownloaded(Bitmap bitmapIcon) {
							// A null bitmap leaves the marker hidden.
							if (bitmapIcon != null) {
								try {
									marker.setBitmap(bitmapIcon);
									
									if(AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
										// The resize path reads the bitmap stored on the marker
										// just above, scaled for the current camera zoom.
										marker.setIcon(BitmapDescriptorFactory.fromBitmap(Common.getResizedBitmap(marker, m_map.getCameraPosition().zoom, m_context.get())));
									}
									else {
										marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapIcon));
									}
									
									marker.setVisible(true);
								}
								catch (IllegalArgumentException e) {
									CrcLogger.LOG_ERROR(LOG_TAG, "Marker haven't available yet when we set the icon");
								}
							}
						}
					});
					
					List<GoogleMapsMarkerWrapper> newMarkerList = new ArrayList<>(1);
					newMarkerList.add(marker);
					
					// The marker is registered before its download finishes, so a later update for
					// the same id moves it instead of creating a second one.
					m_markers.put(parkAndRideLayerObject.getId(), newMarkerList);
				}
				else {
					// A known id only gets its position updated; the icon is not downloaded again.
					markers.get(0).setPosition(parkAndRideLayerObject.getMarker().getPosition());
				}
			}
			
			CrcLogger.LOG_INFO(LOG_TAG, "Finished addOverlaysForModels");
		}
		
		@Override
		public void onFetchableUpdate(Fetchable sender, Object params) {
			
			if (params == null) {
				CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of WeighStation collection returned with no data");
				Log.d(LOG_TAG, "Fetch of WeighStation collection returned with no data");
				return;
			}
			
			// Unchecked cast: params must be a CollectionUpdateData of park-and-ride objects,
			// otherwise a ClassCastException is thrown.
			CollectionUpdateData<ParkAndRideLayerObject> updateResults = (CollectionUpdateData<ParkAndRideLayerObject>)params;
			
			// Removal runs even when markers are not displayed, so stale markers never stay on the
			// map.
			removeParkAndRideMarker(updateResults.getRemovedModels());
			
			if (m_shouldDisplayMarkers) {
				addOverlaysForModels(updateResults.getNewModels());
			}
			
		}
		
		@Override
		public void onFetchableFailure(Fetchable sender, int errorCode) {
			
			// The error is forwarded so the collection's other listeners learn of it too.
			sender.notifyListenersOfError(errorCode);
			
			Log.d(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
			CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of truckRamps collection failed. Error code is " + errorCode);
		}
		
		/**
		 * Ids with no stored markers are skipped; removing the map entry first means a repeated
		 * call for the same model does nothing.
		 */
		public void removeParkAndRideMarker(List<ParkAndRideLayerObject> models) {
			for(ParkAndRideLayerObject parkAndRideLayerObject : models) {
				String id = parkAndRideLayerObject.getId();
				List<GoogleMapsMarkerWrapper> markers = m_markers.remove(id);
				
				if(markers != null) {
					for(GoogleMapsMarkerWrapper marker : markers) {
						marker.remove();
					}
				}
			}
		}
		
		private static String LOG_TAG = "ParkAndRideMarkerManager";

	}
