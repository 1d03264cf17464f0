/*
 * Shows cameras as clustered Google Maps markers. For each camera, the add path picks an icon URL
 * and cache key: plain, hot when the co-located weather station has alerts, favorite, or inactive.
 * It takes the bitmap from the shared image cache or downloads it, wraps it in a ClusterCamera
 * stored under the camera id, and hands every stored marker to the ClusterManager once each camera
 * has one. That id-keyed map is the state shared by fetch updates, search filtering and removal.
 * Tapping a cluster zooms in, and tapping a single marker opens the camera viewer.
 */
package crc.oneapp.modules.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.cluster.ClusterCamera;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.ui.cameraAlbum.CameraActivity;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.ImageCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

public class CameraMarkerManager extends OverlayManager<Camera>
{
	private static final String LOG_TAG = "CameraMarkerManager";
	// -------------------------------------------------------------------------
	// ! Private Member Variables
	// -------------------------------------------------------------------------
	private final Map<Object, ClusterCamera> mClusterCameras = new ConcurrentHashMap<>();
	/**
	 * Supplied by the caller. Every marker add and remove goes through it, and the constructor
	 * attaches both click listeners to it.
	 */
	private ClusterManager<ClusterCamera> mClusterManager;
	/**
	 * Taken from the camera collection in the constructor. It decides which cameras get hot icons
	 * and is passed on to the camera viewer.
	 */
	private RwisCollection mRwisCollection;

	// -------------------------------------------------------------------------
	// ! Constructor
	// -------------------------------------------------------------------------
	public CameraMarkerManager(Context context, GoogleMap map, CameraCollection modelCollection, RwisCollection rwisCollection, ClusterManager<ClusterCamera> clusterManager)
	{
		// Only a weak reference is held, so each entry point re-reads the context and returns
		// early when Common.isContextDestroyed reports it gone.
		m_context = new WeakReference<>(context);
		m_map = map;

		// A null collection is replaced with an empty one, so the later getAllModels and
		// getRwisCollection calls have an object to work on.
		if(modelCollection == null) modelCollection = new CameraCollection();
		setCollection(modelCollection);

		mClusterManager = clusterManager;
		// Registers both click listeners; onClusterClick registers nothing if the map passed in
		// was null.
		onClusterClick();
		onClusterItemClick();

		mRwisCollection = modelCollection.getRwisCollection();
	}

	// -------------------------------------------------------------------------
	// ! Public Operations
	// -------------------------------------------------------------------------
	@Override
	public void setShouldDisplayMarkers(boolean displayMarkers)
	{
		// A repeated call with the same value is ignored, so markers are not rebuilt needlessly.
		if(m_shouldDisplayMarkers == displayMarkers) return;
		m_shouldDisplayMarkers = displayMarkers;

		// Turning display on redraws all current models. Turning it off, or turning it on with no
		// collection, clears every marker.
		if(m_shouldDisplayMarkers && m_modelCollection != null)
		{
			addOverlaysForModels(m_modelCollection.getAllModels());
		}
		else {
			removeAllOverlays();
		}
	}

	// -------------------------------------------------------------------------
	// ! Abstract Operation Overrides
	// -------------------------------------------------------------------------
	@Override
	protected void addOverlaysForModels(List<Camera> models)
	{
		CrcLogger.LOG_INFO(LOG_TAG, "Starting addOverlaysForModels");

		Context context = m_context.get();
		if(Common.isContextDestroyed(context)) return;

		if (m_map == null) {
			CrcLogger.LOG_ERROR(LOG_TAG, "No valid map instance. Cannot add camera overlays");
			return;
		}

		// While search results are shown, normal refreshes leave the markers alone.
		if (m_displaySearchMarker) return;

		List<FavCamera> favCameraList = CameraHelper.readFavoriteCameras(context);
		// The list is copied, and its size is the target count for both completion checks below.
		List<Camera> listCamera = new ArrayList<>(models.size());
		listCamera.addAll(models);
		for (final Camera camera : listCamera) {
			/*
			add Camera
			 */
			ClusterCamera clusterCamera = mClusterCameras.get(camera.getId());
			// An existing marker for the same id is taken off the cluster manager first, so the
			// rebuilt marker replaces it instead of duplicating it.
			if (clusterCamera != null) {
				mClusterCameras.remove(camera.getId());
				mClusterManager.removeItem(clusterCamera);
				mClusterManager.cluster();
			}

			String iconUrl;
			// The default icon. The imageUIColor string serves both as the ImageCache key and as
			// the name passed to the download helper.
			String imageBaseURLString = context.getResources().getString(R.string.tg_event_icon_api_base_url) + "/images";
			iconUrl = imageBaseURLString + "/icon-camera-fill-solid.svg";
			String imageUIColor = "icon-camera-fill-solid";

			//check hot camera
			String cameraStationId = camera.getCoLocatedWeatherStationId();
			// The hot icon is used only when the camera has a station id, the weather collection
			// exists, that station is found, and the station reports alerts.
			if (cameraStationId != null) {
				if ((mRwisCollection != null)) {
					StationReport station = mRwisCollection.findItemByIdentifier(cameraStationId);

					if (station != null) {
						boolean stationStationHasAlerts = station.stationHasAlerts();
						if (stationStationHasAlerts) {
							imageBaseURLString = context.getResources().getString(R.string.tg_event_icon_api_base_url) + "/images";
							iconUrl = imageBaseURLString + "/icon-camera-hot-fill-solid.svg";
							imageUIColor = "icon-camera-hot-fill-solid";
						}
					}
				}
			}

			//check favorite
			if (favCameraList != null && listCamera.size() != 0) {
				if(context.getPackageName().equals("crc.carsapp.iastage")) {
					if (containsFavoriteCameraName(favCameraList, camera.getName())) {
						iconUrl = imageBaseURLString + "/icon-camera-favorite-fill-solid.svg";
						imageUIColor = "icon-camera-favorite-fill-solid";
					}
				}else if(containsFavoriteCameraID(favCameraList,camera.getId())){
					if (Common.isThisKansas()){
						iconUrl = imageBaseURLString + "/icon-favorite-camera-fill-solid.svg";
						imageUIColor = "icon-favorite-camera-fill-solid.svg";
					}else {
						iconUrl = imageBaseURLString + "/icon-camera-favorite-fill-solid.svg";
						imageUIColor = "icon-camera-favorite-fill-solid";
					}
				}
			}
			//check Online OR Offline
			if (Common.isThisIndiana() && camera.getTGCamera().getActive()!= null &&!camera.getTGCamera().getActive()){
				iconUrl = imageBaseURLString + "/inactive_camera_feed.svg";
				imageUIColor = "inactive_camera_feed.svg";
			}

			// A cached bitmap builds the marker at once; otherwise the marker is built inside the
			// download callback.
			Bitmap cameraBitmap = ImageCache.getSharedInstance().getImage(imageUIColor);
			if (cameraBitmap == null) {
				IconDownloadHelper.downloadCameraIcon(context, iconUrl,
						imageUIColor, new IconDownloadHelper.IconDownloadHelperListener() {
							@Override
							public void onIconDownloaded(Bitmap bitmap) {
								buildClusterCamera(bitmap, camera);

								//If all camera  created, trigger to display camera on map
								if (mClusterCameras.size() == listCamera.size()) doCluster();
							}
						});
			} else buildClusterCamera(cameraBitmap, camera);
		}

		// Covers the case where every icon came from the cache. Example: with 3 cameras and 2
		// cached icons, the map holds 2 of 3 after the loop, so nothing is shown yet. When the
		// third download finishes the count reaches 3 and doCluster runs.
		if (mClusterCameras.size() == listCamera.size()) doCluster();
	}

	@Override
	protected void onClusterItemClick()
	{
		if(mClusterManager != null) {
			mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterCamera>() {
				@Override
				public boolean onClusterItemClick(ClusterCamera clusterCamera) {
					// Opens CameraViewActivity for the tapped camera at position 0 with request
					// code 4. The context is cast to Activity, so it must be one. Returning true
					// consumes the tap.
					Context context = m_context.get();
					Camera camera = clusterCamera.getCamera();

					Intent intent = new Intent(context, CameraViewActivity.class);
					intent.putExtra("CameraViewPosition", 0);
					intent.putExtra("CameraSite", camera.getTGCamera());

					if(mRwisCollection != null) {
						// The weather collection travels through SharedDataWrapper, keyed by
						// CameraActivity's class name, rather than through the intent.
						SharedDataWrapper.getInstance().setData(mRwisCollection, CameraActivity.class.getName());
					}

					((Activity) context).startActivityForResult(intent, 4);
					return true;
				}
			});
		}
	}

	@Override
	protected void onClusterClick() {
		if (m_map == null) {
			return;
		}
		if(mClusterManager != null) {
			mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterCamera>() {
				@Override
				public boolean onClusterClick(Cluster<ClusterCamera> cluster) {
					// Zooms in by two levels and rounds down, over 300 ms; for example, zoom 10.4
					// becomes 12.0. Returning true consumes the tap.
					m_map.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(m_map.getCameraPosition().zoom + 2)), 300, null);
					return true;
				}
			});
		}
	}
	// -------------------------------------------------------------------------
	// ! Override Fetchable Listener
	@Override
	public void onFetchableUpdate(Fetchable fetchable, Object obj)
	{
		Context context = m_context.get();
		if(Common.isContextDestroyed(context)) return;

		if(obj == null)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of camera collection returned with no data");
			return;
		}

		// CollectionUpdateData models
		CollectionUpdateData cudModels = (CollectionUpdateData)obj;

		// Remove deleted cameras from the map
		if(!m_displaySearchMarker) {
			// In search mode, removed cameras stay on screen, but the collection is still replaced
			// below.
			removeCameraMarker(cudModels.getRemovedModels());
		}

		// Update collection with new models
		m_modelCollection.setAllModels(cudModels.getNewModels());

		// Add overlays if we should be displaying markers
		if(m_shouldDisplayMarkers)
		{
			// Re-adding all models rebuilds each marker, because addOverlaysForModels first drops
			// any existing marker with the same id.
			addOverlaysForModels(m_modelCollection.getAllModels());
		}
	}

	@Override
	public void onFetchableFailure(Fetchable fetchable, int errorCode)
	{
		Context context = m_context.get();
		if(Common.isContextDestroyed(context)) return;

		// The error is forwarded to the listeners of whichever collection failed; other fetchable
		// types are ignored.
		if (fetchable instanceof CameraCollection) {
			fetchable.notifyListenersOfError(errorCode);
			CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of camera collection failed. Error code is " + errorCode);
		}

		if (fetchable instanceof RwisCollection) {
			// Send failure to listeners of the rwis collection
			fetchable.notifyListenersOfError(errorCode);
		}
	}
	// -------------------------------------------------------------------------
	public void removeCameraMarker(List<Camera> cameras)
	{
		for(Camera camera : cameras)
		{
			removeCameraMarkerById(camera.getId());
		}
	}

	public void removeCameraMarkerById(String id)
	{
		// Unknown ids are ignored. Each removal reclusters, so a list of n cameras triggers up to
		// n cluster passes.
		ClusterCamera clusterCamera = mClusterCameras.get(id);
		if (clusterCamera != null) {
			mClusterCameras.remove(id);
			mClusterManager.removeItem(clusterCamera);
			mClusterManager.cluster();
		}
	}

	public void displaySearchMarker(CameraCollection cc) {
		// Setting this flag makes addOverlaysForModels return early and makes fetch updates keep
		// removed markers.
		m_displaySearchMarker = true;

		// Verify which cameras should be shown
		List<Camera> cameras = cc.getAllModels();

		// An empty search result keeps every current marker.
		if (cameras.size() <= 0) {
			return;
		}

		// Keeps only markers whose id appears in the search result. Iterating a ConcurrentHashMap
		// tolerates removing entries during the loop.
		for (Map.Entry<Object, ClusterCamera> entry : mClusterCameras.entrySet()) {
			boolean hasCamera = false;

			for(Camera c : cameras) {
				if (c.getId().equals(entry.getKey())) {
					hasCamera = true;
					break;
				}
			}
			if (!hasCamera) {

				removeCameraMarkerById((String) entry.getKey());
			}
		}
	}
	// -------------------------------------------------------------------------
	// ! Private Operation
	private void buildClusterCamera(Bitmap image, Camera camera)
	{
		// Stores the marker under the camera id, replacing any earlier entry. It is not added to
		// the cluster manager until doCluster runs.
		ClusterCamera clusterCamera = new ClusterCamera(camera, image);
		mClusterCameras.put(camera.getId(), clusterCamera);
	}

	private boolean containsFavoriteCameraID(final List<FavCamera> favCameraList,
	                                         final String cameraID)
	{
		// Throws NumberFormatException if the camera id is not an integer string. The parsed value
		// is boxed for the equals comparison.
		int id = Integer.parseInt(cameraID);
		return favCameraList.stream().anyMatch(camera -> camera.getCameraId().equals(id));
	}

	private boolean containsFavoriteCameraName(final List<FavCamera> favCameraList,
	                                           final String cameraName)
	{
		// Each saved view name is cut at its first ':' (the whole name if there is none) and must
		// equal the camera name exactly.
		return favCameraList.stream().anyMatch(camera -> StringUtils.substringBefore(camera.getCameraViewName(), ":").equals(cameraName));
	}

	public void doCluster() {
		// Does nothing when there is no manager or the map is empty. Otherwise it adds every
		// stored marker, then runs a single cluster pass to render them.
		if (mClusterManager != null && mClusterCameras.size() > 0) {
			ClusterManager<ClusterCamera> clusterManager = mClusterManager;
			for (Map.Entry<Object, ClusterCamera> entry : mClusterCameras.entrySet()) {
				clusterManager.addItem(entry.getValue());
			}
			clusterManager.cluster();
		}
	}

	@Override
	public void removeAllOverlays() {
		// Clears the id map and all manager items, then reclusters so no camera markers remain on
		// the map.
		mClusterCameras.clear();
		mClusterManager.clearItems();
		mClusterManager.cluster();
	}

}
