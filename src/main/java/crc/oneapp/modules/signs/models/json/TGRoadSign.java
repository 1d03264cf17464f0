/*
 * A road sign record that Gson fills from JSON and that can also be passed between Android
 * components as a Parcelable. The nested Properties, Display and Location objects are created at
 * construction, so the Parcel constructor can write straight into their fields. writeToParcel and
 * the Parcel constructor move the same values in the same order, and CREATOR rebuilds a sign from
 * a parcel through that constructor.
 */
package crc.oneapp.modules.signs.models.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One sign of the signs feed, parsed from JSON keys of the same names: its type, the pages it
 * shows and where it stands.
 */
public class TGRoadSign implements Parcelable
{
	@SerializedName("id")
	private String m_id;
	@SerializedName("idForDisplay")
	private String m_idForDisplay;
	@SerializedName("name")
	private String m_name;
	@SerializedName("agencyId")
	private String m_agencyId;
	@SerializedName("agencyName")
	private String m_agencyName;
	@SerializedName("status")
	private String m_status;
	/**
	 * A boxed Double, so a missing key stays null; the parcel code carries it with writeValue and
	 * readValue because writeDouble cannot hold null.
	 */
	@SerializedName("distanceWeight")
	private Double m_distanceWeight;
	/**
	 * Built here, not only by Gson, because the Parcel constructor assigns to
	 * m_properties.m_signType and would throw a NullPointerException on a null object.
	 */
	@SerializedName("properties")
	private Properties m_properties = new Properties();
	@SerializedName("display")
	private Display m_display = new Display();
	@SerializedName("location")
	private Location m_location = new Location();

	public static class Properties
	{
		@SerializedName("signType")
		private String m_signType;

		public String getSignType()
		{
			return m_signType;
		}
	}

	public static class Display
	{
		@SerializedName("pages")
		private ArrayList<TGRoadSignDisplayPage> m_pages = new ArrayList<>();

		public ArrayList<TGRoadSignDisplayPage> getPages()
		{
			return m_pages;
		}
	}

	public static class Location
	{
		@SerializedName("routeId")
		private String m_routeId;
		@SerializedName("linearReference")
		private double m_linearReference;
		@SerializedName("locationDescription")
		private String m_locationDescription;
		@SerializedName("cityReference")
		private String m_cityReference;
		@SerializedName("latitude")
		private double m_latitude;
		@SerializedName("longitude")
		private double m_longitude;
		@SerializedName("perpendicularRadiansForDirectionOfTravel")
		private double m_perpendicularRadians;

		public String getRouteId()
		{
			return m_routeId;
		}

		public double getLinearReference()
		{
			return m_linearReference;
		}

		public String getLocationDescription()
		{
			return m_locationDescription;
		}

		public String getCityReference()
		{
			return m_cityReference;
		}

		public double getLatitude()
		{
			return m_latitude;
		}

		public double getLongitude()
		{
			return m_longitude;
		}

		public double getPerpendicularRadiansForDirectionOfTravel()
		{
			return m_perpendicularRadians;
		}
	}

	public TGRoadSign()
	{}

	/**
	 * Reads values in exactly the order writeToParcel writes them. A field added to one method
	 * must go at the same position in the other, or every later value is read out of step.
	 */
	protected TGRoadSign(Parcel in)
	{
		m_id = in.readString();
		m_idForDisplay = in.readString();
		m_name = in.readString();
		m_agencyId = in.readString();
		m_agencyName = in.readString();
		m_status = in.readString();
		m_distanceWeight = (Double) in.readValue(Double.class.getClassLoader());
		m_properties.m_signType = in.readString();
		// Replaces the default empty list with the list from the parcel; each page is rebuilt
		// through TGRoadSignDisplayPage.CREATOR.
		m_display.m_pages = in.createTypedArrayList(TGRoadSignDisplayPage.CREATOR);
		m_location.m_routeId = in.readString();
		// The Location values are primitive doubles, so a key missing from the JSON travels as
		// 0.0.
		m_location.m_linearReference = in.readDouble();
		m_location.m_locationDescription = in.readString();
		m_location.m_cityReference = in.readString();
		m_location.m_latitude = in.readDouble();
		m_location.m_longitude = in.readDouble();
		m_location.m_perpendicularRadians = in.readDouble();
	}

	public String getId()
	{
		return m_id;
	}

	public String getIdForDisplay()
	{
		return m_idForDisplay;
	}

	public String getName()
	{
		return m_name;
	}

	public String getAgencyId()
	{
		return m_agencyId;
	}

	public String getAgencyName()
	{
		return m_agencyName;
	}

	public String getStatus()
	{
		return m_status;
	}

	public Double getDistanceWeight()
	{
		return m_distanceWeight;
	}

	public Properties getProperties()
	{
		return m_properties;
	}

	public Display getDisplay()
	{
		return m_display;
	}

	public Location getLocation()
	{
		return m_location;
	}

	@Override
	public int describeContents()
	{
		// Zero: the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Any change to this sequence must be made in the Parcel constructor as well.
		parcel.writeString(m_id);
		parcel.writeString(m_idForDisplay);
		parcel.writeString(m_name);
		parcel.writeString(m_agencyId);
		parcel.writeString(m_agencyName);
		parcel.writeString(m_status);
		parcel.writeValue(m_distanceWeight);
		parcel.writeString(m_properties.m_signType);
		// Each page is written with its own writeToParcel, to match createTypedArrayList on the
		// reading side.
		parcel.writeTypedList(m_display.m_pages);
		parcel.writeString(m_location.m_routeId);
		parcel.writeDouble(m_location.m_linearReference);
		parcel.writeString(m_location.m_locationDescription);
		parcel.writeString(m_location.m_cityReference);
		parcel.writeDouble(m_location.m_latitude);
		parcel.writeDouble(m_location.m_longitude);
		parcel.writeDouble(m_location.m_perpendicularRadians);
	}

	/**
	 * Android looks up this static field by name to unparcel a TGRoadSign.
	 */
	public static final Creator<TGRoadSign> CREATOR = new Creator<TGRoadSign>()
	{
		@Override
		public TGRoadSign createFromParcel(Parcel in)
		{
			return new TGRoadSign(in);
		}

		@Override
		public TGRoadSign[] newArray(int size)
		{
			return new TGRoadSign[size];
		}
	};
}
