/*
 * Gson fills the annotated fields from the feed's JSON, and the getters expose them and derive a
 * position, an icon name and two display colours. The colours are looked up from app colour
 * resources at call time and returned as hex text.
 */
package crc.oneapp.modules.restAreas.model;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One rest area of the rest-areas feed, parsed from JSON keys of the same names, with the parking
 * availability (TPIMS) where the area reports it.
 */
public class RestArea
{
	@SerializedName("id")
	private int m_id;
	@SerializedName("title")
	private String m_title;
	@SerializedName("nearbyCity")
	private String m_nearbyCity;
	@SerializedName("routeDesignator")
	private String m_routeDesignator;
	@SerializedName("dotMiles")
	private Double m_dotMiles;
	/**
	 * Initialised so that a record without a location key gives the position 0,0 instead of
	 * failing in getPosition.
	 */
	@SerializedName("location")
	private Location m_location = new Location();
	@SerializedName("open")
	private boolean m_open;
	@SerializedName("amenities")
	private List<String> m_amenities = new ArrayList<>();
	@SerializedName("ownership")
	private String m_ownership;
	@SerializedName("trustData")
	private boolean m_trustData;
	/**
	 * Boxed, so a missing count stays null and the colour falls back to no data.
	 */
	@SerializedName("availableSpots")
	private Integer m_availableSpots;
	@SerializedName("capacity")
	private Integer m_capacity;
	@SerializedName("trend")
	private String m_trend;
	@SerializedName("distanceWeight")
	private Double m_distanceWeight;

	public static class Location
	{
		@SerializedName("latitude")
		private double m_latitude;
		@SerializedName("longitude")
		private double m_longitude;
		@SerializedName("perpendicularRadiansForDirectionOfTravel")
		private double m_perpendicularRadians;
	}

	public int getId()
	{
		return m_id;
	}

	public String getTitle()
	{
		return m_title;
	}

	public String getNearbyCity()
	{
		return m_nearbyCity;
	}

	public String getRouteDesignator()
	{
		return m_routeDesignator;
	}

	public Double getDotMiles()
	{
		return m_dotMiles;
	}

	public LatLng getPosition()
	{
		// Builds a new LatLng on each call from the nested location.
		return new LatLng(m_location.m_latitude, m_location.m_longitude);
	}

	public double getPerpendicularRadians()
	{
		return m_location.m_perpendicularRadians;
	}

	public boolean isOpen()
	{
		return m_open;
	}

	public List<String> getAmenities()
	{
		return m_amenities;
	}

	public String getOwnership()
	{
		return m_ownership;
	}

	public boolean getTrustData()
	{
		return m_trustData;
	}

	public Integer getAvailableSpots()
	{
		return m_availableSpots;
	}

	public Integer getCapacity()
	{
		return m_capacity;
	}

	public String getTrend()
	{
		return m_trend;
	}

	public Double getDistanceWeight()
	{
		return m_distanceWeight;
	}

	public String getIconName(Context context)
	{
		return m_open ? "icon-restarea-r-stateless-fill-solid.svg" : "icon-restarea-closed-fill-solid.svg";
	}

	/**
	 * The colour of the area's parking availability as "#RRGGBB": low up to a tenth of the spots
	 * (or a single spot) free, medium up to a third, open above; no data when the counts are
	 * missing or not trusted.
	 */
	public String geTPIMSIconColor(Context context)
	{
		int colorId = R.color.tpims_no_data;
		// Requiring capacity above zero guards the division. When trustData is false the colour is
		// also no data, even if counts exist.
		if (m_trustData && m_availableSpots != null && m_capacity != null && m_capacity > 0) {
			double ratio = (double) m_availableSpots / m_capacity;
			// With capacity 30, 3 free gives 0.10, which is low; 9 gives 0.30, medium; and 10
			// gives 0.333, open. A single free spot is low whatever the capacity, as with 1 of 5.
			if (m_availableSpots == 1 || ratio <= 0.10) {
				colorId = R.color.tpims_low;
			} else if (ratio <= 0.33) {
				colorId = R.color.tpims_medium;
			} else {
				colorId = R.color.tpims_open;
			}
		}
		return hexColor(context, colorId);
	}

	/**
	 * The colour of the area's open or closed state as "#RRGGBB".
	 */
	public String getColor(Context context)
	{
		return hexColor(context, m_open ? R.color.rest_area_open : R.color.rest_area_closed);
	}

	private static String hexColor(Context context, int colorId)
	{
		// The mask drops the alpha byte and %06X pads to six upper-case hex digits, so opaque red
		// 0xFFFF0000 becomes "#FF0000".
		return String.format("#%06X", ContextCompat.getColor(context, colorId) & 0x00ffffff);
	}
}
