/*
 * Wraps a parsed road-sign record and exposes its fields, status and type checks to the rest of
 * the app, reading each value through the wrapped TGRoadSign. The sign's status string is turned
 * into a RoadSignStatus, and those checks plus the sign type choose the map icon name in
 * getIconName. Signs sort by route and then by linear reference. To cross a Parcel, the wrapped
 * record travels inside a one-entry Bundle that writeToParcel writes and the private Parcel
 * constructor reads back.
 */
package crc.oneapp.modules.signs.models;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import crc.apikit.SortUtils;
import crc.oneapp.modules.signs.models.json.TGRoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSignDisplayPage;
import crc.oneapp.util.AppModuleConfigurator;

import java.util.ArrayList;
import java.util.List;

public class RoadSign implements Comparable<RoadSign>, Parcelable
{
	/**
	 * Bundle key shared by writeToParcel and the Parcel constructor, so the two must keep using
	 * the same key for the record to round-trip.
	 */
	private static final String ROAD_SIGN_KEY = "tgRoadSign";

	/**
	 * Backing record read by every getter; the no-argument constructor leaves this default
	 * instance in place so the getters have an object to read from.
	 */
	private TGRoadSign m_tgRoadSign = new TGRoadSign();

	public RoadSign()
	{
		super();
	}

	public RoadSign(TGRoadSign tgRoadSign)
	{
		super();
		m_tgRoadSign = tgRoadSign;
	}


	private RoadSign(Parcel in)
	{
		// Reads the Bundle with this class's loader so the TGRoadSign stored in it can be rebuilt.
		Bundle bundle = in.readBundle(this.getClass().getClassLoader());
		m_tgRoadSign = bundle.getParcelable(ROAD_SIGN_KEY);
	}

	/**
	 * Replaces the backing record, so every later getter call reads from the new sign.
	 */
	public void updateWithSign(TGRoadSign sign)
	{
		m_tgRoadSign = sign;
	}


	@SuppressWarnings("unused")
	public enum RoadSignStatus
	{
		DISPLAYING_MESSAGE, BLANK, OUT_OF_COMMUNICATION, ERROR_OR_FAILURE, UNKNOWN
	}


	public String getSignType()
	{
		return m_tgRoadSign.getProperties().getSignType();
	}

	/**
	 * Flattens every page's lines in page order into one new list; for example, pages holding 3
	 * and 2 lines give 5 lines, and a sign with no pages gives an empty list.
	 */
	public List<String> getLines()
	{
		List<String> lines = new ArrayList<>();
		for (TGRoadSignDisplayPage page : getPagesList())
		{
			lines.addAll(page.getLines());
		}
		return lines;
	}

	public ArrayList<TGRoadSignDisplayPage> getPagesList()
	{
		return m_tgRoadSign.getDisplay().getPages();
	}

	public TGRoadSign gettgRoadSign()
	{
		return m_tgRoadSign;
	}

	public String getId()
	{
		return m_tgRoadSign.getId();
	}

	public String getIdForDisplay()
	{
		return m_tgRoadSign.getIdForDisplay();
	}

	public String getName()
	{
		return m_tgRoadSign.getName();
	}

	public String getAgencyId()
	{
		return m_tgRoadSign.getAgencyId();
	}

	public String getAgencyName()
	{
		return m_tgRoadSign.getAgencyName();
	}

	public String getRouteId()
	{
		return m_tgRoadSign.getLocation().getRouteId();
	}

	public double getLinearReference()
	{
		return m_tgRoadSign.getLocation().getLinearReference();
	}

	public String getDescription()
	{
		return m_tgRoadSign.getLocation().getLocationDescription();
	}

	public String getCityReference()
	{
		return m_tgRoadSign.getLocation().getCityReference();
	}

	public Double getDistanceWeight()
	{
		return m_tgRoadSign.getDistanceWeight();
	}

	/**
	 * Maps the raw status string to the enum by exact, case-sensitive match; null or any other
	 * text, such as "blank", falls through to UNKNOWN.
	 */
	public RoadSignStatus getStatus()
	{
		RoadSignStatus rsStatus = RoadSignStatus.UNKNOWN;
		String status = m_tgRoadSign.getStatus();

		if ("DISPLAYING_MESSAGE".equals(status))
			rsStatus = RoadSignStatus.DISPLAYING_MESSAGE;
		else if ("BLANK".equals(status))
			rsStatus = RoadSignStatus.BLANK;
		else if ("OUT_OF_COMMUNICATION".equals(status))
			rsStatus = RoadSignStatus.OUT_OF_COMMUNICATION;
		else if ("ERROR_OR_FAILURE".equals(status))
			rsStatus = RoadSignStatus.ERROR_OR_FAILURE;

		return rsStatus;
	}


	/**
	 * Picks the icon in three passes, with later passes overriding earlier ones. The first pass
	 * starts from the active icon and lets error (error or out of communication), then blank, then
	 * overlay travel time or VMS_FULL, then VMS_IMAGE_TRAVEL_TIME replace it.
	 * OVERLAY_TRUCK_PARKING signs then swap in their own no-data, inactive or active icon. For
	 * example, a blank truck parking sign first gets the inactive icon and ends with the truck
	 * parking inactive one. A POSTED_BRIDGE_WEIGHT_LIMIT sign always ends with the fixed bridge
	 * icon, whatever its status.
	 */
	public String getIconName(Context context)
	{
		String result;
		String iconName = AppModuleConfigurator.getSharedInstance().getActiveSignIcon(context);
		if (isError()) {
			iconName = AppModuleConfigurator.getSharedInstance().getNoDataSignIcon(context);
		} else if (isBlank()) {
			iconName = AppModuleConfigurator.getSharedInstance().getInActiveSignIcon(context);
		} else if (isOverlayType() || isVMSFull()) {
			iconName = AppModuleConfigurator.getSharedInstance().getOverLayTravelTimeSignIcon(context);
		} else if (isTravelTimeImageSign()) {
			iconName = AppModuleConfigurator.getSharedInstance().getTravelTimeSignIcon(context);
		}

		if (isOverLayTruckParking()) {
			if (isError()) {
				iconName = AppModuleConfigurator.getSharedInstance().getOverLayTruckParkingNoDataSignIcon(context);
			} else if (isBlank()) {
				iconName = AppModuleConfigurator.getSharedInstance().getOverLayTruckParkingInActiveSignIcon(context);
			} else {
				iconName = AppModuleConfigurator.getSharedInstance().getOverLayTruckParkingActiveSignIcon(context);
			}
		}
		result = iconName;

		// Compared on the sign type itself rather than the constant first, so the sign type must
		// be non-null here.
		if(getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT"))
			result = "icon-posted-bridge-fill-solid.svg";

		return result;
	}

	public LatLng getLatLng()
	{
		return new LatLng(
				m_tgRoadSign.getLocation().getLatitude(),
				m_tgRoadSign.getLocation().getLongitude()
		);
	}

	public double getPerpendicularRadiansOffset()
	{
		return m_tgRoadSign.getLocation().getPerpendicularRadiansForDirectionOfTravel();
	}

	public ArrayList<TGRoadSignDisplayPage> getPages()
	{
		return m_tgRoadSign.getDisplay().getPages();
	}

	/**
	 * True for BLANK status only.
	 */
	public boolean isBlank()
	{
		return getStatus() == RoadSignStatus.BLANK;
	}

	public boolean isActive()
	{
		return getStatus() == RoadSignStatus.DISPLAYING_MESSAGE;
	}

	/**
	 * Both failure statuses count as an error, and both share the no-data icon in getIconName.
	 */
	public boolean isError()
	{
		return (getStatus() == RoadSignStatus.ERROR_OR_FAILURE ||
				getStatus() == RoadSignStatus.OUT_OF_COMMUNICATION);
	}

	/**
	 * Lists the sign types treated as image signs.
	 */
	public boolean isImageSign()
	{
		return (
				"VMS_IMAGE".equals(m_tgRoadSign.getProperties().getSignType()) ||
						"VMS_IMAGE_TRAVEL_TIME".equals(m_tgRoadSign.getProperties().getSignType()) ||
						"OVERLAY_TRAVEL_TIME".equals(m_tgRoadSign.getProperties().getSignType()) ||
						"COMBO_TEXT_IMAGE_SIGN".equals(m_tgRoadSign.getProperties().getSignType()) ||
						"OVERLAY_TRAVEL_TIME_VERTICAL".equals(m_tgRoadSign.getProperties().getSignType()) ||
						"OVERLAY_TRUCK_PARKING".equals(m_tgRoadSign.getProperties().getSignType())
		);
	}

	public boolean isCMSType()
	{
		return "CMS".equals(m_tgRoadSign.getProperties().getSignType());
	}

	public boolean isOverlayType()
	{
		return "OVERLAY_TRAVEL_TIME".equals(m_tgRoadSign.getProperties().getSignType()) ||
				"OVERLAY_TRAVEL_TIME_VERTICAL".equals(m_tgRoadSign.getProperties().getSignType());
	}


	public boolean isVMSFull()
	{
		return "VMS_FULL".equals(m_tgRoadSign.getProperties().getSignType());
	}

	public boolean isOverLayTruckParking()
	{
		return "OVERLAY_TRUCK_PARKING".equals(m_tgRoadSign.getProperties().getSignType());
	}

	/**
	 * Because VMS_IMAGE_TRAVEL_TIME is in isImageSign's list, this is true exactly when the sign
	 * type is VMS_IMAGE_TRAVEL_TIME.
	 */
	public boolean isTravelTimeImageSign()
	{
		return isImageSign() && "VMS_IMAGE_TRAVEL_TIME".equals(m_tgRoadSign.getProperties().getSignType());
	}

	/**
	 * Orders by route designator first, and only when two routes compare equal does the linear
	 * reference break the tie.
	 */
	@Override
	public int compareTo(RoadSign other)
	{
		int compareVal;

		compareVal = SortUtils.routeDesignatorComparison(this.getRouteId(), other.getRouteId());

		if (compareVal == 0)
			compareVal = SortUtils.linearReferenceComparator(
					this.getLinearReference(),
					other.getLinearReference());

		return compareVal;
	}

	/*--- PARCELABLE STUFF -----------------------------*/

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Only POSTED_BRIDGE_WEIGHT_LIMIT signs carry a nearest town, taken as the first line of the
	 * first page; such a sign must have at least one page with one line. Every other type returns
	 * null.
	 */
	public String getNearestTown()
	{
		String nearestTown = null;

		if(getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT"))
			nearestTown = getPages().get(0).getLines().get(0);

		return nearestTown;
	}

	/**
	 * Wraps the record in a Bundle under ROAD_SIGN_KEY; the Parcel constructor unpacks that same
	 * single entry.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		Bundle bundle = new Bundle(1);
		bundle.putParcelable(ROAD_SIGN_KEY, m_tgRoadSign);

		parcel.writeBundle(bundle);
	}

	/**
	 * Creator that Android uses to rebuild RoadSign objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<RoadSign> CREATOR =
			new Parcelable.Creator<RoadSign>()
            {
                @Override public RoadSign createFromParcel(Parcel in)
                {
                    return new RoadSign(in);
                }

				@Override public RoadSign[] newArray(int size)
				{
					return new RoadSign[size];
				}
			};
}
