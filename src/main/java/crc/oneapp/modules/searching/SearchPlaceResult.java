/*
 * Fetches every map layer the user has selected for the visible map area and tells mListener once
 * enough success callbacks have arrived to match the number of selected layers. dependentFetch
 * resets the counter and the notified flag, reloads the selected types from the shared
 * MapLayerCollection, and for each type starts its collection's fetch and attaches an anonymous
 * listener. Each success increments mCollectionLoaded and calls notifyListeners. Each failure
 * shows an error dialog and forwards the code through notifyFailure. SearchNearbyResult extends
 * this class and overrides fetch and dependentFetch with its own flag-based flow.
 */
package crc.oneapp.modules.searching;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.Fetchable;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.apikit.FetchableService;
import crc.oneapp.modules.serverEvent.ServerEventCollection;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Layer collections, mSelectedLayers, mListener, mContext and mGoogleMap are inherited; this class
 * adds the success counter and the notified flag that decide when mListener hears of a finished
 * pass.
 */
public class SearchPlaceResult extends OverLaySearchResult {

    /**
     * Visible region as of construction; the event request in dependentFetch reads the projection
     * again at fetch time, so it follows camera moves made after construction.
     */
    protected LatLngBounds mLatLngBounds;
    /**
     * Success callbacks received in the current pass, compared against mSelectedLayers.size() in
     * notifyListeners.
     */
    protected int mCollectionLoaded;
    /**
     * Reset to false at the start of each dependentFetch, so each pass can notify once.
     */
    private boolean mNotified;

    public SearchPlaceResult(Context context,
                             GoogleMap googleMap,
                             SEARCH_TYPE search_type){
        super(context, googleMap, search_type);
        // Both constructors capture bounds the same way; this one takes the search type from the
        // caller, the other fixes it to SEARCH_PLACE.
        mLatLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        mCollectionLoaded =0;
    }

    public SearchPlaceResult(Context context, GoogleMap googleMap){
        super(context, googleMap, SEARCH_TYPE.SEARCH_PLACE);
        mLatLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        mCollectionLoaded =0;
    }

    @Override
    public void setTitle() {

    }

    /**
     * Returns null; the layer list this class uses comes from getSelectedLayer and the shared
     * MapLayerCollection instead.
     */
    @Override
    public ArrayList<MapLayerModel.LAYER_TYPE> selectedLayer() {
        return null;
    }

    @Override
    public void fetch(Map<String,String> headers) {
        // The list set here is replaced in dependentFetch by the shared MapLayerCollection's
        // selected types, so the size compared in notifyListeners comes from that list.
        mSelectedLayers = getSelectedLayer();
        this.dependentFetch(headers);
    }

    @Override
    public void dependentFetch(Map<String,String> headers) {

        final Context ctx = mContext.get();
        // Both resets come before any fetch starts, so a count or notified flag left from a
        // previous pass cannot end or block the new one.
        mCollectionLoaded = 0;
        mNotified = false;
        // Read from the current camera at fetch time, and final so the delayed event runnable can
        // use it.
        final LatLngBounds latLngBounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
        mSelectedLayers = MapLayerCollection.getSharedInstance(ctx).getSelectedTypes();
        MapLayerModel.LAYER_TYPE layer_type;
        for (Iterator<MapLayerModel.LAYER_TYPE> iterator = mSelectedLayers.iterator();
             iterator.hasNext(); ) {
            layer_type = iterator.next();
            switch (layer_type) {
                case RWIS:
                case RWIS_ALERT:
                case RWIS_NO_ALERT:
                // Each case starts the fetch and then attaches its listener; the three RWIS types
                // share one collection, so selecting two of them runs this case twice.
                mRwisCollection.fetch(ctx, headers);
                    mRwisCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            // The counter is shared by every layer's listener, so layers may
                            // finish in any order; only the total matters.
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            // A failure shows a dialog and tells the caller, leaving
                            // mCollectionLoaded unchanged. ctx must be an Activity for this cast
                            // to succeed.
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch rwis");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                case EVENT:
                    final ArrayList<String> eventList =
                                                mMapLayerCollection.getSelectedEventClassifications();
                    final ServerEventCollection.ServerEventFetchParamsBuilder params =
                            new ServerEventCollection.ServerEventFetchParamsBuilder()
                                    .setEventClassifications(eventList)
                                    .setBounds(latLngBounds)
                                    .setZoom((int)mGoogleMap.getCameraPosition().zoom);
                    // Attached before the delayed fetch is posted, so it is registered when the
                    // request runs.
                    mServerEventCollection.addListener(new FetchableService.FetchableServiceListener() {
                        @Override
                        public void onFetchableUpdate(FetchableService collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(FetchableService collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch the events");
                            notifyFailure(errorCode);
                        }
                    });

                    // The fetch runs on the main looper 300 ms after this point, after
                    // dependentFetch has returned; params and ctx are captured as finals.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mServerEventCollection.fetch(ctx, params);
                        }
                    }, 300);
                    break;

                case REST_AREA:
                    mRestAreaCollection.fetch(ctx, headers);
                    mRestAreaCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch rest areas");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                // SIGNS and ELECTRONIC_SIGNS share the road-sign collection, so selecting both
                // runs this case twice.
                case SIGNS:
                case ELECTRONIC_SIGNS:
                    mRoadSignCollection.fetch(ctx, headers);
                    mRoadSignCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch electronic sign");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                // Each remaining case repeats the pattern with its own collection and message:
                // fetch, then a listener that counts successes and reports failures through a
                // dialog and notifyFailure.
                case CHAIN_STATION:
                    mChainStationLayerCollection.fetch(ctx, headers);
                    mChainStationLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch chain stations");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                case TRUCK_STOPS:
                    mTruckStopsLayerCollection.fetch(ctx, headers);
                    mTruckStopsLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch truck stop");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                case TRUCK_RAMPS:
                    mTruckRampsLayerCollection.fetch(ctx, headers);
                    mTruckRampsLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch truck ramps");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                case MOUNTAIN_PASS:
                    mMountainPassLayerCollection.fetch(ctx, headers);
                    mMountainPassLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch mountain pass");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                case CAMERA:
                    mCameraCollection.fetch(ctx, headers);
                    mCameraCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch Cameras");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                case WEIGH_STATION:
                    mWeighStationLayerCollection.fetch(ctx, headers);
                    mWeighStationLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch weight stations");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                case FUELING_STATION:
                    mFuelingStationCollection.fetch(ctx, headers);
                    mFuelingStationCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity)ctx,"Error","Unable to fetch fueling stations");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                case SCENIC_BYWAYS:
                    mScenicBywaysLayerCollection.fetch(ctx, headers);
                    mScenicBywaysLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity) ctx, "Error", "Unable to fetch scenic byways");
                            notifyFailure(errorCode);
                        }
                    });
                    break;
                case EXPRESS_LINES:
                    mExpressLanesLayerCollection.fetch(ctx, headers);
                    mExpressLanesLayerCollection.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable collection, Object obj) {
                            mCollectionLoaded ++;
                            notifyListeners();
                        }

                        @Override
                        public void onFetchableFailure(Fetchable collection, int errorCode) {
                            Common.showDialogFailed((Activity) ctx, "Error", "Unable to fetch express lanes");
                            notifyFailure(errorCode);
                        }
                    });
                    break;

            }
        }
    }

    /**
     * Forwards a failure with this result as source; does nothing when no listener is set.
     */
    private void notifyFailure(int errorCode) {
        if (mListener != null) {
            mListener.onFetchableFailure(this, errorCode);
        }
    }

    /**
     * Example: with three layers selected, the third success brings the count to 3, which meets
     * size() of 3, so the listener fires once and mNotified blocks any later success in that pass.
     */
    private void notifyListeners(){
        // This tests for greater-or-equal, so extra increments from duplicate listeners cannot
        // skip the notification, which is sent once per fetch. mListener is not
        // null-checked here.
        if(!mNotified && mCollectionLoaded >= mSelectedLayers.size()){
            // Set before calling out, so a success that arrives during the listener's callback
            // cannot notify again.
            mNotified = true;
            mListener.onFetchableUpdate(this);
        }

    }


}
