/*
 * Holds one page of sign text, with its lines and justification, as read from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel writes the justification and
 * then the lines. The Parcel constructor and readFromParcel read them back in that same order,
 * which must match for the fields to round-trip.
 */
package crc.oneapp.modules.signs.models.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TGRoadSignDisplayPage implements Parcelable
{
	@SerializedName("lines")
	private ArrayList<String> m_lines = new ArrayList<>();
	@SerializedName("justification")
	private String m_justification = "";

	TGRoadSignDisplayPage()
	{}

	protected TGRoadSignDisplayPage(Parcel in)
	{
		m_justification = in.readString();
		m_lines         = in.createStringArrayList();
	}


	public ArrayList<String> getLines()
	{
		return m_lines;
	}

	/**
	 * Stores the given list itself; a null argument becomes an empty list, so this setter never
	 * leaves the lines null.
	 */
	public void setLines(ArrayList<String> lines)
	{
		if (lines != null)
			m_lines = lines;
		else
			m_lines = new ArrayList<>(0);
	}

	public String getJustification()
	{
		return m_justification;
	}

	public void setJustification(String justification)
	{
		m_justification = justification;
	}


	/*--- PARCELABLE STUFF -----------------------------*/

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeString(m_justification);
		parcel.writeStringList(m_lines);
	}

	/**
	 * Fills an existing page from a Parcel in the same order the constructor uses.
	 */
	public void readFromParcel(Parcel in)
	{
		m_justification = in.readString();
		m_lines = in.createStringArrayList();
	}

	public static final Creator<TGRoadSignDisplayPage> CREATOR =
			new Creator<TGRoadSignDisplayPage>()
            {
                @Override
                public TGRoadSignDisplayPage createFromParcel(Parcel in)
                {
                    return new TGRoadSignDisplayPage(in);
                }

				@Override public TGRoadSignDisplayPage[] newArray(int size)
				{
					return new TGRoadSignDisplayPage[size];
				}
			};


}
