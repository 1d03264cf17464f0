/*
 * Holds every sign from the signs endpoint and hands out filtered sub-collections: posted bridges,
 * other signs, signs in an area, or signs in a drawn polygon. Each filter walks m_models and wraps
 * the matches in a new collection through the private constructor, so the sub-collections share
 * their RoadSign objects with this one. processJSONResponse merges each response into the held
 * list and reports which signs are new, updated and removed.
 */
package crc.oneapp.modules.signs.collections;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSign;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the road signs and posted bridges of the signs feed. A sign fetched again keeps its
 * RoadSign object, which takes the new record, so holders of it see the new message.
 */
public class RoadSignCollection extends ModelCollection<RoadSign>
{
	private static final String LOG_TAG = "RoadSignCollection";

	/**
	 * The sign type that marks a posted bridge; the marker manager skips the same string.
	 */
	private static final String POSTED_BRIDGE_SIGN_TYPE = "POSTED_BRIDGE_WEIGHT_LIMIT";

	public RoadSignCollection()
	{}

	private RoadSignCollection(List<RoadSign> signs)
	{
		setAllModels(signs);
	}

	/**
	 * Returns null when no sign has the id.
	 */
	public RoadSign getSignWithId(String id)
	{
		// A linear scan in model order. Signs with a null id never match, and a null id argument
		// finds nothing.
		for (RoadSign sign : m_models) {
			if (sign.getId() != null && sign.getId().equals(id)) {
				return sign;
			}
		}
		return null;
	}

	public RoadSignCollection getOnlyPostedBridges()
	{
		List<RoadSign> signs = new ArrayList<>();
		for (RoadSign sign : m_models) {
			// Comparing from the constant means a null sign type never matches here, so such a
			// sign lands in getSignsExceptPostedBridges.
			if (POSTED_BRIDGE_SIGN_TYPE.equals(sign.getSignType())) {
				signs.add(sign);
			}
		}
		return new RoadSignCollection(signs);
	}

	public RoadSignCollection getSignsExceptPostedBridges()
	{
		List<RoadSign> signs = new ArrayList<>();
		for (RoadSign sign : m_models) {
			if (!POSTED_BRIDGE_SIGN_TYPE.equals(sign.getSignType())) {
				signs.add(sign);
			}
		}
		return new RoadSignCollection(signs);
	}

	/**
	 * The signs inside the bounds, except the one with the given id.
	 */
	public RoadSignCollection filterCollectionToBoundsExcludeId(Context context, LatLngBounds bounds, String excludeId)
	{
		List<RoadSign> signs = new ArrayList<>();
		for (RoadSign sign : m_models) {
			// A sign without an id is always kept, since it cannot equal the excluded id.
			if (bounds.contains(sign.getLatLng()) && (sign.getId() == null || !sign.getId().equals(excludeId))) {
				signs.add(sign);
			}
		}
		return new RoadSignCollection(signs);
	}

	/**
	 * Drops blank signs and signs in an error state (error or failure, out of communication).
	 */
	public RoadSignCollection getSignsExcludeBlankAndErrorState()
	{
		List<RoadSign> signs = new ArrayList<>();
		for (RoadSign sign : m_models) {
			// Both checks come from RoadSign, and the result keeps model order.
			if (!sign.isBlank() && !sign.isError()) {
				signs.add(sign);
			}
		}
		return new RoadSignCollection(signs);
	}

	/**
	 * The signs inside the drawn polygon that have pages to show, except blank and error-state
	 * signs.
	 */
	public RoadSignCollection getSignsWithDisplayAndInCustomDrawnBoundsExcept(Context context, List<LatLng> polygon)
	{
		List<RoadSign> signs = new ArrayList<>();
		// Filters twice: blank and error-state signs go first, then signs without pages or outside
		// the polygon. Because geodesic is false, the polygon edges are taken as rhumb lines.
		for (RoadSign sign : getSignsExcludeBlankAndErrorState().m_models) {
			if (hasDisplay(sign) && PolyUtil.containsLocation(sign.getLatLng(), polygon, false)) {
				signs.add(sign);
			}
		}
		return new RoadSignCollection(signs);
	}

	/**
	 * The signs inside the bounds that have pages to show, except blank and error-state signs.
	 */
	public RoadSignCollection getSignsWithDisplayAndInBoundsExcept(Context context, LatLngBounds bounds)
	{
		List<RoadSign> signs = new ArrayList<>();
		for (RoadSign sign : getSignsExcludeBlankAndErrorState().m_models) {
			if (hasDisplay(sign) && bounds.contains(sign.getLatLng())) {
				signs.add(sign);
			}
		}
		return new RoadSignCollection(signs);
	}

	private static boolean hasDisplay(RoadSign sign)
	{
		// A null page list and an empty one both count as no display.
		return sign.getPagesList() != null && sign.getPagesList().size() > 0;
	}

	@Override
	public String getURL(Context context)
	{
		// Gives no URL once the context is destroyed.
		if (Common.isContextDestroyed(context)) {
			return null;
		}
		return context.getString(R.string.tgsigns_api_base) + "/signs";
	}

	@Override
	public void fetch(Context context)
	{
		CrcLogger.LOG_INFO(LOG_TAG, "Fetching road signs");
		// Both fetches parse the reply as TGRoadSign records; this one sends no params.
		fetch(context, TGRoadSign.class, null, null);
	}

	@Override
	public void fetch(Context context, Map<String, String> params)
	{
		CrcLogger.LOG_INFO(LOG_TAG, "Fetching road signs");
		fetch(context, TGRoadSign.class, params, null);
	}

	/**
	 * Signs whose id is already held are updated in place; the others are new, and held signs that
	 * are no longer in the feed are removed.
	 */
	@Override
	public CollectionUpdateData<RoadSign> processJSONResponse(ApiResponseWrapper response)
	{
		// A failed request returns null and leaves the held signs unchanged.
		if (!response.wasRequestSuccessful()) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Server request for road signs failed. Reason is " + response.getErrorMessage());
			return null;
		}

		List<RoadSign> newSigns = new ArrayList<>();
		List<RoadSign> updatedSigns = new ArrayList<>();
		// Starts as every held sign and loses each one the feed still has, so what is left is what
		// the feed dropped.
		List<RoadSign> removedSigns = new ArrayList<>(m_models);
		List<RoadSign> signs = new ArrayList<>();
		for (Object object : response.getObjectArray()) {
			TGRoadSign tgRoadSign = (TGRoadSign) object;
			// Looks in the held list, which is replaced only after the loop. Example: held A, B
			// and a feed of A, C give A updated in place, C new and B removed, with models [A, C].
			// An id repeated in the feed is handled each time, so it lands twice in the new list.
			RoadSign sign = getSignWithId(tgRoadSign.getId());
			if (sign != null) {
				sign.updateWithSign(tgRoadSign);
				removedSigns.remove(sign);
				updatedSigns.add(sign);
			} else {
				sign = new RoadSign(tgRoadSign);
				newSigns.add(sign);
			}
			signs.add(sign);
		}
		// Set after the loop so the lookups above still see the old list; the model order becomes
		// the feed's order.
		setAllModels(signs);
		return new CollectionUpdateData<>(newSigns, updatedSigns, removedSigns);
	}
}
