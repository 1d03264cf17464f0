/*
 * Groups the directional markers and the extent polyline of one future event so callers add,
 * remove and hit-test them as a unit. Both helpers are built from the same feature in the
 * constructor, but nothing is drawn until addEventDirectionalToMap runs.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.modules.cluster.ClusterGroupManager;

public class FutureEventDirectional {
	private FutureEventDirectionalMarker mFutureEventDirectionalMarker;
	private FutureEventDirectionalPolyline mFutureEventDirectionalPolyline;
	private FutureEventMapFeature mEventMapFeature;

	public FutureEventDirectional(Context context, GoogleMap googleMap, ClusterGroupManager clusterGroupManager, FutureEventMapFeature eventReportMapFeature) {
		this.mFutureEventDirectionalMarker = new FutureEventDirectionalMarker(context, googleMap, clusterGroupManager, eventReportMapFeature);
		this.mFutureEventDirectionalPolyline = new FutureEventDirectionalPolyline(context, googleMap, eventReportMapFeature);
		this.mEventMapFeature = eventReportMapFeature;
	}

	/**
	 * Markers are added only when the feature asks for a directional icon, and the polyline only
	 * when its extent is always visible and it is a line type, so either, both or neither may be
	 * drawn.
	 */
	public void addEventDirectionalToMap() {
		if (mEventMapFeature.doesRequireDirectionalIcon()) {
			mFutureEventDirectionalMarker.addMarkers();
		}
		if (mEventMapFeature.isExtentAlwaysVisible() && mEventMapFeature.isLineType()) {
			mFutureEventDirectionalPolyline.addPolyline();
		}
	}

	public void remove() {
		mFutureEventDirectionalMarker.removeMarker();
		mFutureEventDirectionalPolyline.removePolyline();
	}

	/**
	 * Both helpers are queried, and the object matches if it is any of this event's markers or
	 * polylines.
	 */
	public boolean isEventDirectional(Object object) {
		boolean marker = mFutureEventDirectionalMarker.isEventDirectionMarker(object);
		boolean polyline = mFutureEventDirectionalPolyline.isEventDirectionPolyline(object);
		return marker || polyline;
	}
}
