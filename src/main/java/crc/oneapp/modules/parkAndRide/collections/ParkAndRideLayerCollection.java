/*
 * Holds park-and-ride layer models fetched from the custom layer API, keeping only items whose
 * classification matches the first classification of the first PARK_AND_RIDE map layer. Every
 * successful response replaces the whole model list and reports the new and previous lists through
 * a CollectionUpdateData. Query helpers build new collections filtered by a rectangle or a drawn
 * polygon. Instances travel through a Parcel inside a Bundle, and any update from another
 * Fetchable this collection listens to triggers a full refetch with the last stored context.
 */
package crc.oneapp.modules.parkAndRide.collections;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.parkAndRide.model.ParkAndRideLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ParkAndRideLayerCollection extends ModelCollection<ParkAndRideLayerObject> implements Parcelable, Fetchable.FetchableListener {
	

	@Override
	public String getURL(Context context) {
		
		// Returns null rather than reading resources from a destroyed context.
		if (Common.isContextDestroyed(context))	return null;
		
		return context.getResources().getString(R.string.custom_layer_api);
	}
	
	
	@Override
	public CollectionUpdateData<ParkAndRideLayerObject> processJSONResponse(ApiResponseWrapper response) {
		// Stays null when the request failed, the cast failed or the server sent no data.
		CollectionUpdateData<ParkAndRideLayerObject> returnValue = null;

		if (response.wasRequestSuccessful()) {
			List<ParkAndRideLayerObject> newData = null;

			try {
				// A ClassCastException is caught and logged, leaving newData null so the else
				// branch reports it.
				newData = (ArrayList<ParkAndRideLayerObject>) response.getObjectArray();
			} catch (ClassCastException e) {
				CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of " + PARK_AND_RIDE_KEY + " instances");
			}

			if (newData != null) {
				ArrayList<ParkAndRideLayerObject> parkAndRideLayerObjects = new ArrayList<>();
				// Captured before setAllModels, which assigns a new list, so oldData still holds
				// the previous models.
				List<ParkAndRideLayerObject> oldData = m_models;

				for (ParkAndRideLayerObject pr : newData) {
					// equals is called on each item's classification, so every fetched item must
					// carry a non-null one.
					if(pr.getClassification().equals(mClassification)) {
						parkAndRideLayerObjects.add(pr);
					}
				}

				setAllModels(parkAndRideLayerObjects);
				// The update holds the whole new list and the whole previous list, not a per-item
				// difference.
				returnValue = new CollectionUpdateData<ParkAndRideLayerObject>(m_models, null, oldData);

			} else {
				CrcLogger.LOG_ERROR(LOG_TAG, "Null " + PARK_AND_RIDE_KEY + " data returned from server.");
			}
		} else {
			CrcLogger.LOG_ERROR(LOG_TAG, "Server request for "+ PARK_AND_RIDE_KEY +" failed. Reason is " + response.getErrorMessage());
		}

		return returnValue;
	}

	@Override
	public void fetch(Context ctx) {
		// Stored so onFetchableUpdate can later refetch with the same context.
		m_context = new WeakReference<>(ctx);
		fetch(ctx, ParkAndRideLayerObject.class, null, null);

	}
	
	@Override
	public void fetch( Context ctx, Map<String, String> extraParameters) {
		m_context = new WeakReference<>(ctx);
		fetch(ctx, ParkAndRideLayerObject.class, extraParameters, null);
	}

	
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// / Public Methods
	// ///
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void setAllModels(List<ParkAndRideLayerObject> allModels) {
		// Copies into a new list, so later changes to the caller's list do not reach m_models; a
		// null argument throws NullPointerException.
		m_models = new ArrayList<>(allModels.size());
		m_models.addAll(allModels);
	}



	/**
	 * Linear search returning the first match, or null if none; Objects.equals lets a null id
	 * match a model whose id is null.
	 */
	public ParkAndRideLayerObject findItemById(String id) {
		ParkAndRideLayerObject item = null;

		for (ParkAndRideLayerObject parkAndRide : m_models) {
			if (Objects.equals(parkAndRide.getId(), id)) {
				item = parkAndRide;
				break;
			}
		}

		return item;
	}

	public ParkAndRideLayerCollection getParkAndRideInBounds(LatLngBounds bounds) {
		ArrayList<ParkAndRideLayerObject> result = new ArrayList<>();

		for (ParkAndRideLayerObject parkAndRide : m_models) {
			// Filters by the fixed PARK_AND_RIDE_CLASSIFICATION constant, not by mClassification.
			if(parkAndRide.getClassification().equals(PARK_AND_RIDE_CLASSIFICATION)) {
				if (bounds.contains(parkAndRide.getMarker().getPosition())) {
					result.add(parkAndRide);
					continue;
				}
			}
		}

		// The result is a new instance, so its constructor again reads the layer configuration.
		ParkAndRideLayerCollection newCollection = new ParkAndRideLayerCollection();
		newCollection.setAllModels(result);

		return newCollection;
	}

	public ParkAndRideLayerCollection getParkAndRideInCustomDrawnBounds(List<LatLng> bounds) {
		ArrayList<ParkAndRideLayerObject> result = new ArrayList<>();

		for (ParkAndRideLayerObject parkAndRide : m_models) {
			if(parkAndRide.getClassification().equals(PARK_AND_RIDE_CLASSIFICATION)) {
				// With geodesic set to false the polygon edges are treated as rhumb lines rather
				// than great-circle arcs.
				if (PolyUtil.containsLocation(parkAndRide.getMarker().getPosition(), bounds, false)) {
					result.add(parkAndRide);
					continue;
				}
			}
		}

		ParkAndRideLayerCollection newCollection = new ParkAndRideLayerCollection();
		newCollection.setAllModels(result);

		return newCollection;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// / Parcelable Methods
	// ///
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////

	@SuppressLint ( "ParcelClassLoader")
	protected ParkAndRideLayerCollection(Parcel in) {

		// The model class loader is needed to unmarshal the parcelable items inside the bundle.
		Bundle myBundle = in.readBundle(ParkAndRideLayerObject.class.getClassLoader());

		setAllModels(myBundle.<ParkAndRideLayerObject>getParcelableArrayList(PARK_AND_RIDE_KEY));
		// The classification is not written to the parcel, so it is rebuilt from the layer
		// configuration; this needs at least one PARK_AND_RIDE layer with at least one
		// classification, or get(0) throws.
		List<MapLayerModel> pRLayers = MapLayerCollection.getSharedInstance(m_context.get()).getLayersByType(MapLayerModel.LAYER_TYPE.PARK_AND_RIDE, false);
		mClassification = pRLayers.get(0).getEventClassification().get(0);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		Bundle myBundle = new Bundle(1);

		// The only entry in the bundle; the constructor reads it back under the same key.
		myBundle.putParcelableArrayList(PARK_AND_RIDE_KEY, m_models);

		dest.writeBundle(myBundle);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ParkAndRideLayerCollection> CREATOR = new Parcelable.Creator<ParkAndRideLayerCollection>() {
		@Override
		public ParkAndRideLayerCollection createFromParcel(Parcel in) {
			return new ParkAndRideLayerCollection(in);
		}

		@Override
		public ParkAndRideLayerCollection[] newArray(int size) {
			return new ParkAndRideLayerCollection[size];
		}
	};


	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// / FetchableListener
	// ///
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////


	@Override
	public void onFetchableUpdate(Fetchable sender, Object params) {
		// Whatever the sender reports, the whole collection is fetched again without extra
		// parameters.
		fetch(m_context.get(), ParkAndRideLayerObject.class, null, null);
	}

	@Override
	public void onFetchableFailure(Fetchable sender, int errorCode) {
		CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of "+ PARK_AND_RIDE_KEY +" collection failed. Error code is " + errorCode);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// / Private Members
	// ///
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////

	private static final String PARK_AND_RIDE_KEY = "ParkAndRide";
	private final String PARK_AND_RIDE_CLASSIFICATION = "parkAndRideLocations";
	/**
	 * Set in each constructor and used to filter every fetched response.
	 */
	private String mClassification;
	private static final String LOG_TAG = "ParkAndRideLayerCollection";
	private WeakReference<Context> m_context = new WeakReference<>(null);
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// / Constructor and Initializers
	// ///
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	public ParkAndRideLayerCollection() {

		super();

		// Same lookup as the Parcel constructor: the first PARK_AND_RIDE layer and its first
		// classification, both of which must exist.
		List<MapLayerModel> pRLayers = MapLayerCollection.getSharedInstance(m_context.get()).getLayersByType(MapLayerModel.LAYER_TYPE.PARK_AND_RIDE, false);
		MapLayerModel parkAndRideMapLayerModel = pRLayers.get(0);
		mClassification = parkAndRideMapLayerModel.getEventClassification().get(0);
	}
}
