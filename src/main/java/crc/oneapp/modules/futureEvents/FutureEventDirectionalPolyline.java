/*
 * Draws one future event's path as clickable polylines and keeps them for later removal and tap
 * matching. addPolyline acts only for line-string or multi-line-string geometry whose extent is
 * always visible. It adds one polyline per path, with width scaled by screen density, the
 * feature's color and a polyline z-index.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import crc.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;

public class FutureEventDirectionalPolyline {
	private GoogleMap mGoogleMap;
	private ArrayList<Polyline> mPolylines = new ArrayList<>();

	private Context mContext;
	private FutureEventMapFeature mEventMapFeature;
	private static String LOG_TAG = "EventDirectionalPolyline";

	public FutureEventDirectionalPolyline(Context context, GoogleMap googleMap , FutureEventMapFeature eventMapFeature){
		this.mContext = context;
		this.mGoogleMap = googleMap;
		this.mEventMapFeature = eventMapFeature;
	}

	protected void addPolyline(){
		int zIndex = MapHelper.zIndexFor(MapHelper.ZIndexOrder.Polyline, mEventMapFeature.getzIndexOffSet(), mEventMapFeature.getPriority(), true, false);
		GeoJSONGeometryType geometryType = mEventMapFeature.getGeometryType();
		// Width is multiplied by scaledDensity; without a context density stays 1, e.g. width 4 on
		// a density 2.0 screen draws 8 pixels but 4 without a context.
		float density = 1;
		if(mContext != null){
			density = mContext.getResources().getDisplayMetrics().scaledDensity;
		} else {
			CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
		}

		if(geometryType == GeoJSONGeometryType.LINE_STRING || geometryType == GeoJSONGeometryType.MULTI_LINE_STRING) {
			if(mEventMapFeature.isExtentAlwaysVisible()) {
				// Each inner list becomes its own polyline, so a multi-line string with three
				// parts yields three polylines, all kept in mPolylines.
				for(List<LatLng> path : mEventMapFeature.getPath()) {
					PolylineOptions polylineOptions = new PolylineOptions();
					polylineOptions.addAll(path);
					polylineOptions.width(mEventMapFeature.getLineWidth() * density);
					polylineOptions.color(mEventMapFeature.getLineColor());
					polylineOptions.clickable(true);
					polylineOptions.zIndex(zIndex);
					Polyline polyline = mGoogleMap.addPolyline(polylineOptions);
					mPolylines.add(polyline);
				}
			}
		}
	}

	public void removePolyline(){
		if (mPolylines.size() > 0 ) {
			for (Polyline polyline: mPolylines) {
				polyline.remove();
			}
		}
}


	/**
	 * Lets callers tell whether a tapped object is one of this event's polylines, compared by
	 * equality.
	 */
	public boolean isEventDirectionPolyline(Object object){
		if (mPolylines.size() > 0 ) {
			for (Polyline polyline: mPolylines) {
				if(polyline != null && polyline.equals(object)){
					return true;
				}
			}
		}
		return false;
	}
}
