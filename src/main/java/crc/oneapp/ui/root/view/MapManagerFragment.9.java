package crc.oneapp.ui.root.view;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.chainStation.ChainStationDetailsActivity;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.evStation.EVStationDetailsActivity;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.expressLanes.ExpressLanesDetailsActivity;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.mountainPass.MountainPassDetailsActivity;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoActivity;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideActivity;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomDetailsActivity;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.scenicByways.ScenicBywaysDetailsActivity;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.TruckRampsDetailsActivity;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.TruckStopsDetailsActivity;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaDetailsActivity;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.CrcLogger;

/**
 * Map fragment that routes marker taps to a detail screen per layer type. Each on*MarkerClick
 * handler returns true only when the marker belongs to that layer and the layer is selected; false
 * leaves the click for the next handler or the map's default behaviour.
 */
public class MapManagerFragment extends Fragment implements
		RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener, Fetchable.FetchableListener,
		MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface,
		CustomSearchClickInterface {

	private RootActivity mRootActivity;

	/**
	 * Handles taps on both the SIGNS and ELECTRONIC_SIGNS layers, since either selection makes
	 * sign markers count. An id with no matching sign returns false without showing anything.
	 */
	private boolean onSignsMarkerClick(final Marker marker, GoogleMap map) {

		boolean handled = false;

		final boolean signsVisible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS)
				|| getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS);

		if (signsVisible) {

			// The sign manager's overlay ids are Strings; a marker from another layer gives null
			// here and falls through unhandled.
			final String identifier = (String) getRoadSignsMarkerManager(map).getIdForOverlay(marker);

			if (identifier != null) {
				final RoadSign sign = getRoadSignCollection().getSignWithId(identifier);
				// Read before the null check on the sign, so the configurator is consulted even
				// when the sign is not found.
				final boolean hideInActiveSigns = AppModuleConfigurator.getSharedInstance().getHideInActiveSign(mRootActivity);

				if (sign != null) {
					// Check to see if the sign is active. If it not and
					// we're limiting inactive signs we should show the info
					// window and not open the activity.
					final boolean isSignActive = sign.isActive();
					// Inactive signs open the modal only when the hide setting is off. When it is
					// on, the info window is shown and false is returned, so the caller may still
					// treat the click as unhandled.
					if (isSignActive || !hideInActiveSigns) {
						handled = true;

						final Intent signModalIntent = new Intent(mRootActivity, RoadSignModalActivity.class);
						signModalIntent.putExtra(RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY, identifier);
						// Request code 7 marks results coming back from the sign modal.
						startActivityForResult(signModalIntent, 7);
					} else {
						marker.showInfoWindow();
					}
				}
			}
		}

		return handled;
	}

	/**
	 * Posted bridges are looked up in the road sign collection, so bridge ids must be sign ids
	 * there. Unlike signs, an inactive bridge always shows only the info window, whatever the hide
	 * setting.
	 */
	private boolean onPostedBridgesMarkerClick(final Marker marker, GoogleMap map) {

		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);

		if (visible) {

			final String identifier = (String) getPostedBridgeMarkerManager(map).getIdForOverlay(marker);

			if (identifier != null) {
				final RoadSign sign = getRoadSignCollection().getSignWithId(identifier);
				if (sign != null) {
					final boolean active = sign.isActive();
					if (active) {
						handled = true;

						final Intent signAlbumDetailIntent = new Intent(mRootActivity, SignAlbumDetailActivity.class);
						// This screen takes its selection under the literal key "signSelected",
						// not a constant of the activity.
						signAlbumDetailIntent.putExtra("signSelected", identifier);
						// Request code 8 marks results from the sign album detail screen.
						startActivityForResult(signAlbumDetailIntent, 8);
					} else {
						marker.showInfoWindow();
					}
				}
			}
		}

		return handled;
	}

	private boolean onFuelingStationMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUELING_STATION);
		// The id is looked up before the visibility check and with no map argument. The click is
		// handled only when both the layer is selected and the id is non-null.
		final String identifier = (String) getFuelingStationsMarkerManager().getIdForOverlay(marker);

		if (visible && identifier != null) {
			handled = true;
			// The whole fueling station collection is shared, not a bounds-filtered subset. The
			// receiving activity reads it back under the FuelingStationCollection class name.
			SharedDataWrapper.getInstance().setData(getFuelingStationCollection(),
					FuelingStationCollection.class.getName());
			final Intent intentElectric = new Intent(mRootActivity, ElectricVehicleActivity.class);
			intentElectric.putExtra(ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID, identifier);
			// Started without a request code, so no result comes back to this fragment.
			startActivity(intentElectric);
		}

		return handled;
	}

	/**
	 * Each album launcher follows the same pattern. It snapshots the items inside the camera's
	 * visible region, shares them under the target activity's class name, then starts the activity
	 * with "selectedId". The selected item is only in the shared set if it lies inside that
	 * region.
	 */
	@Override
	public void startExpressLaneDetailsScreen(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final ExpressLanesLayerCollection expressLanesLayerCollection = getExpressLanesLayerCollection();
		final ExpressLanesLayerCollection layerObjectsInBounds = expressLanesLayerCollection
				.getExpressLaneInBounds(mapViewRegion);
		// Must be set before startActivityForResult, because the details screen reads the shared
		// data when it starts.
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, ExpressLanesDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, ExpressLanesDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		// Request code 10 is shared by every layer album, so results cannot tell which layer they
		// came from.
		startActivityForResult(intent, 10);
	}

	private boolean onTruckStopMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_STOPS);
		if (visible) {
			final String identifier = (String) getTruckStopsMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a truck stops marker.");
				startTruckStopsAlbum(identifier);
			}
		}
		return handled;
	}

	@Override
	public void startTruckStopsAlbum(String selectedId) {
		// Needs a ready map: getMap() is dereferenced with no null check.
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final TruckStopsLayerCollection truckStopsLayerCollection = getTruckStopsLayerCollection();
		final TruckStopsLayerCollection layerObjectsInBounds = truckStopsLayerCollection
				.getTruckStopsInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds,
				TruckStopsDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, TruckStopsDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, 10);
	}

	private boolean onTruckRampMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.TRUCK_RAMPS);
		if (visible) {
			final String identifier = (String) getTruckRampsMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a truck ramp marker.");
				startTruckRampAlbum(identifier);
			}
		}
		return handled;
	}

	@Override
	public void startTruckRampAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final TruckRampsLayerCollection truckRampsLayerCollection = getTruckRampsLayerCollection();
		final TruckRampsLayerCollection layerObjectsInBounds = truckRampsLayerCollection
				.getTruckRampsInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds,
				TruckRampsDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, TruckRampsDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, 10);
	}

	/**
	 * The log text says "rest area" although this handler is for weigh stations; it is not used
	 * for routing.
	 */
	private boolean onWeighStationMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.WEIGH_STATION);
		if (visible) {
			final String identifier = (String) getWeighStationMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a rest area marker.");
				startWeighStationAlbum(identifier);
			}
		}
		return handled;
	}

	@Override
	public void startWeighStationAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
		final WeighStationLayerCollection layerObjectsInBounds = weighStationLayerCollection
				.getWeighStationInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, WeighStationDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, WeighStationDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, 10);
	}

	/**
	 * The log text says "rest area" although this handler is for mountain passes.
	 */
	private boolean onMountainPassMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS);
		if (visible) {
			final String identifier = (String) getMountainPassMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a rest area marker.");
				startMountainPassAlbum(identifier);
			}
		}
		return handled;
	}

	@Override
	public void startMountainPassAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
		final MountainPassLayerCollection layerObjectsInBounds = mountainPassLayerCollection
				.getMountainPassesInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, MountainPassDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, MountainPassDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, 10);
	}

	/**
	 * A fetch is started on every tap, before the visibility check, so even unhandled taps trigger
	 * a refresh. The album is built from the data the collection already holds, not from that
	 * fetch.
	 */
	private boolean onChainStationMarkerClick(Marker marker, GoogleMap map) {
		getChainStationLayerCollection().fetch(mRootActivity);
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.CHAIN_STATION);
		if (visible) {
			final String identifier = (String) getChainStationMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a chain station marker.");
				startChainStationAlbum(identifier);
			}
		}
		return handled;
	}

	/**
	 * Like the chain station handler, this fetches on every tap before any check.
	 */
	private boolean onOtherStatesInfoMarkerClick(Marker marker, GoogleMap map) {
		getOtherStatesInfoLayerCollection().fetch(mRootActivity);
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.OTHER_STATE_INFO);
		if (visible) {
			final String identifier = (String) getOtherStatesInfoMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a Other states info marker.");
				startOtherStatesInfoAlbum(identifier);
			}
		}
		return handled;
	}

	/**
	 * Like the chain station handler, this fetches on every tap before any check.
	 */
	private boolean onEVStationMarkerClick(Marker marker, GoogleMap map) {
		getEVStationLayerCollection().fetch(mRootActivity);
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EV_STATION);
		if (visible) {
			final String identifier = (String) getEVStationMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a EV station marker.");
				startEVStationAlbum(identifier);
			}
		}
		return handled;
	}

	/**
	 * Filters the EV station collection to the visible region before sharing it.
	 */
	private void startEVStationAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final EVStationLayerCollection collectionInBounds = getEVStationLayerCollection()
				.getEVStationInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(collectionInBounds, EVStationDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, EVStationDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, 10);
	}

	/**
	 * Filters the other-states info collection to the visible region before sharing it.
	 */
	private void startOtherStatesInfoAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final OtherStatesInfoLayerCollection collectionInBounds = getOtherStatesInfoLayerCollection()
				.getOtherStatesInfoInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(collectionInBounds, OtherStatesInfoActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, OtherStatesInfoActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, 10);
	}

	@Override
	public void startChainStationAlbum(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
		final ChainStationLayerCollection layerObjectsInBounds = chainStationLayerCollection
				.getChainStationInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds,
				ChainStationDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, ChainStationDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, 10);
	}

	/**
	 * The layer type is EXPRESS_LINES. The log text reuses the chain station wording.
	 */
	private boolean onExpressLaneMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EXPRESS_LINES);
		if (visible) {
			final String identifier = (String) getExpressLaneMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;

				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a chain station marker.");
				startExpressLaneDetailsScreen(identifier);
			}
		}
		return handled;
	}

	/**
	 * The log text reuses the chain station wording.
	 */
	private boolean onParkAndRideMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PARK_AND_RIDE);
		if (visible) {
			final String identifier = (String) getParkAndRideMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a chain station marker.");
				startParkAndRideDetailsScreen(identifier);
			}
		}
		return handled;
	}

	private boolean onRestAreasCustomMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA_CUSTOM);
		if (visible) {
			final String identifier = (String) getRestAreasCustomMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a rest areas custom marker.");
				startRestAreasCustomScreen(identifier);
			}
		}
		return handled;
	}

	/**
	 * Started with plain startActivity, so no result returns here, unlike the request-code-10
	 * albums.
	 */
	private void startParkAndRideDetailsScreen(String selectedId) {
		final RootActivity rootActivity = mRootActivity;
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final ParkAndRideLayerCollection parkAndRideLayerCollection = getParkAndRideLayerCollection();
		final ParkAndRideLayerCollection layerObjectsInBounds = parkAndRideLayerCollection
				.getParkAndRideInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, ParkAndRideActivity.class.getName());
		final Intent intent = new Intent(rootActivity, ParkAndRideActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivity(intent);
	}

	/**
	 * Started with plain startActivity, so no result returns here.
	 */
	private void startRestAreasCustomScreen(String selectedId) {
		final RootActivity rootActivity = mRootActivity;
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final RestAreasCustomCollection restAreasCustomCollection = getRestAreasCustomCollection();
		final RestAreasCustomCollection layerObjectsInBounds = restAreasCustomCollection
				.getRestAreasCustomInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds, RestAreasCustomDetailsActivity.class.getName());
		final Intent intent = new Intent(rootActivity, RestAreasCustomDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivity(intent);
	}

	/**
	 * The log text reuses the chain station wording.
	 */
	private boolean onScenicBywaysMarkerClick(Marker marker, GoogleMap map) {
		boolean handled = false;
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SCENIC_BYWAYS);
		if (visible) {
			final String identifier = (String) getScenicBywaysMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				handled = true;
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a chain station marker.");
				startScenicBywaysDetailsScreen(identifier);
			}
		}
		return handled;
	}

	/**
	 * Unlike the other launchers, this shares the single byway found by id rather than a bounds
	 * subset. The projection and region are computed but not used. If no byway has this id,
	 * whatever getScenicByway returns is what gets shared.
	 */
	@Override
	public void startScenicBywaysDetailsScreen(String selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final ScenicBywayLayerObject scenicByway = getScenicBywaysLayerCollection().getScenicByway(selectedId);
		SharedDataWrapper.getInstance().setData(scenicByway, ScenicBywaysDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, ScenicBywaysDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, 10);
	}

	private boolean onRestAreaMarkerClick(Marker marker, GoogleMap map) {
		final boolean visible = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.REST_AREA);
		if (visible) {
			// Rest area overlay ids are Integers, not Strings; casting them to String as the other
			// layers do would throw ClassCastException.
			final Integer identifier = (Integer) getRestAreaMarkerManager(map).getIdForOverlay(marker);
			if (identifier != null) {
				CrcLogger.LOG_INFO("MapManagerFragment", "Marker click on " + identifier + " handled as a rest area marker.");

				// The Integer is passed on unchanged, so RestAreaDetailsActivity receives a
				// Serializable/int extra rather than a String.
				startRestAreaAlbum(identifier);

				return true;
			}
		}

		return false;
	}

	private void startRestAreaAlbum(Integer selectedId) {
		final Projection projection = getMap().getProjection();
		final LatLngBounds mapViewRegion = projection.getVisibleRegion().latLngBounds;
		final RestAreaCollection restAreaCollection = getRestAreaCollection();
		final RestAreaCollection layerObjectsInBounds = restAreaCollection
				.getRestAreasInBounds(mapViewRegion);
		SharedDataWrapper.getInstance().setData(layerObjectsInBounds,
				RestAreaDetailsActivity.class.getName());
		final Intent intent = new Intent(mRootActivity, RestAreaDetailsActivity.class);
		intent.putExtra("selectedId", selectedId);
		startActivityForResult(intent, 10);
	}

}
