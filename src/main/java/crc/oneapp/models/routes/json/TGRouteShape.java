/*
 * Holds a route shape's id, bounding rectangle and geometry, and moves them across Android
 * components by packing all three into one Bundle under fixed keys. The private Parcel constructor
 * must read the same keys that writeToParcel writes.
 */
package crc.oneapp.models.routes.json;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.apikit.json.TGGeometry;
import crc.apikit.json.TGLatLngRect;

public class TGRouteShape implements Parcelable
{
	private static final String ROUTE_SHAPE_ID_KEY = "id";
	private static final String ROUTE_SHAPE_BOUNDS_KEY = "bounds";
	private static final String ROUTE_SHAPE_GEOMETRY_KEY = "geometry";

	private String m_id;
	private TGLatLngRect m_bounds;
	private TGGeometry m_geometry;

	/**
	 * A fresh instance starts with an empty id and empty bounds and geometry objects, so its
	 * getters do not return null.
	 */
	public TGRouteShape()
	{
		m_id = "";
		m_bounds = new TGLatLngRect();
		m_geometry = new TGGeometry();
	}

	private TGRouteShape(Parcel source)
	{
		// Passing this class's loader lets the Bundle rebuild the nested parcelable bounds and
		// geometry. A missing id falls back to "", while a missing bounds or geometry key leaves
		// that field null.
		Bundle bundle = source.readBundle(TGRouteShape.class.getClassLoader());
		m_id = bundle.getString(ROUTE_SHAPE_ID_KEY, "");
		m_bounds = bundle.getParcelable(ROUTE_SHAPE_BOUNDS_KEY);
		m_geometry = bundle.getParcelable(ROUTE_SHAPE_GEOMETRY_KEY);
	}

	public static final Creator<TGRouteShape> CREATOR = new Creator<TGRouteShape>()
	{
		@Override
		public TGRouteShape createFromParcel(Parcel source)
		{
			return new TGRouteShape(source);
		}

		@Override
		public TGRouteShape[] newArray(int size)
		{
			return new TGRouteShape[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getId()
	{
		return m_id;
	}

	public void setId(String id)
	{
		m_id = id;
	}

	public TGLatLngRect getBounds()
	{
		return m_bounds;
	}

	public void setBounds(TGLatLngRect bounds)
	{
		m_bounds = bounds;
	}

	public TGGeometry getGeometry()
	{
		return m_geometry;
	}

	public void setGeometry(TGGeometry geometry)
	{
		m_geometry = geometry;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The capacity of 3 matches the three entries written below.
		Bundle bundle = new Bundle(3);
		bundle.putString(ROUTE_SHAPE_ID_KEY, m_id);
		bundle.putParcelable(ROUTE_SHAPE_BOUNDS_KEY, m_bounds);
		bundle.putParcelable(ROUTE_SHAPE_GEOMETRY_KEY, m_geometry);
		dest.writeBundle(bundle);
	}
}
