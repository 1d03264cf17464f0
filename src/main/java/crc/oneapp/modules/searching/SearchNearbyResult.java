/*
 * Collects map-layer data near a chosen item, trims it to a bounding box, drops the model whose id
 * is mModelSelectedId, and passes the result to mListener. fetch reads the selected layers and
 * hands off to dependentFetch. dependentFetch starts one fetch per selected layer whose loaded
 * flag is still false and registers this object on that collection. Each success callback sets the
 * matching loaded flags and calls notifyListeners. notifyListeners waits until all eight flags it
 * tests are true, then swaps each non-empty collection for a filtered one and calls
 * mListener.onFetchableUpdate. The loaded flags, collections and listener are inherited state this
 * class reads and overwrites.
 */
package crc.oneapp.modules.searching;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.Fetchable;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.futureEvents.collection.FutureEventCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.apikit.FetchableService;
import crc.oneapp.modules.serverEvent.ServerEventCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself for three callback kinds (Fetchable collections, FetchableService collections
 * and the future-event collection), so every request it starts reports back into the same
 * notifyListeners check.
 */
public class SearchNearbyResult extends SearchPlaceResult implements
        Fetchable.FetchableListener,
        FetchableService.FetchableServiceListener,
        FutureEventCollection.FutureEventCollectionListener{
    private static String LOG_TAG = "SearchNearbyResult";

    /**
     * Sent with the server-event request in place of the camera's zoom, so the nearby event query
     * is the same however far the map is zoomed.
     */
    private final int DEFAULT_ZOOM_LEVEL = 18;
    /**
     * Bounds used for the server-event and future-event requests, and again by the bounds filters
     * in notifyListeners.
     */
    private LatLngBounds mNearbyBound;
    /**
     * Passed to every exclude-id filter in notifyListeners; models carrying this id are dropped
     * from the final collections.
     */
    private String mModelSelectedId;

    public SearchNearbyResult(Context context,
                              GoogleMap googleMap,
                              LatLngBounds latLngBounds,
                              String modelSelectedId){
        // Uses the three-argument parent constructor so the result is typed SEARCH_NEARBY rather
        // than SEARCH_PLACE.
        super(context,googleMap, SEARCH_TYPE.SEARCH_NEARBY);
        mNearbyBound = latLngBounds;
        mModelSelectedId = modelSelectedId;
    }

    @Override
    public void fetch(Map<String, String> headers) {
        // The layer list is loaded only here; this class's dependentFetch reads mSelectedLayers as
        // set and, unlike the parent's, does not reload it from the shared MapLayerCollection.
        mSelectedLayers = getSelectedLayer();
        dependentFetch(headers);
    }

    @Override
    public void dependentFetch(Map<String, String> headers) {
        // Read once so the delayed server-event runnable and each fetch below use the same
        // Context; the runnable captures it, so it must stay effectively final.
        Context ctx = mContext.get();
        // With a null or empty layer list nothing is fetched, and the else branch goes straight to
        // notifyListeners, which still acts only when every tested flag is true.
        if (mSelectedLayers != null && mSelectedLayers.size() > 0) {
            MapLayerModel.LAYER_TYPE layer_type;
            for (Iterator<MapLayerModel.LAYER_TYPE> iterator = mSelectedLayers.iterator();
                 iterator.hasNext(); ) {
                layer_type = iterator.next();
                switch (layer_type) {
                    case RWIS:
                    case RWIS_ALERT:
                    case RWIS_NO_ALERT:
                        // Each case checks its loaded flag first, so a collection marked loaded by
                        // an earlier pass is not requested again; adding this object as listener
                        // is what lets the completion reach onFetchableUpdate.
                        if (!mRwisLoaded) {
                            mRwisCollection.fetch(ctx);
                            mRwisCollection.addListener(this);
                        }
                        break;
                    case EVENT:
                        if(!mServerEventLoaded) {
                            // The request is limited to mNearbyBound at DEFAULT_ZOOM_LEVEL and to
                            // the event classifications chosen in the layer settings.
                            final ArrayList<String> eventList =
                                    mMapLayerCollection.getSelectedEventClassifications();
                            final ServerEventCollection.ServerEventFetchParamsBuilder params =
                                    new ServerEventCollection.ServerEventFetchParamsBuilder()
                                    .setEventClassifications(eventList)
                                    .setBounds(mNearbyBound)
                                    .setZoom(DEFAULT_ZOOM_LEVEL);
                            // Registered before the fetch is posted, so the listener is already in
                            // place when the request runs 300 ms later.
                            mServerEventCollection.addListener(this);
                            // postDelayed runs fetchNearbyEvent on the main looper after 300 ms;
                            // dependentFetch returns first, so the notifyListeners call after the
                            // loop runs before this request starts.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mServerEventCollection.fetchNearbyEvent(ctx, params);
                                }
                            }, 300);

                        }
                        break;
                    case FUTURE:
                        if(!mFutureEventLoaded) {
                            List<String> eventCategories =
                                    mMapLayerCollection.getSelectedEventClassifications();
                            // Only the context and bounds are passed; completion arrives through
                            // onFetchableFutureEventUpdate rather than the Fetchable callbacks.
                            mFutureEventCollection.fetchFutureEventReport(
                                    ctx,
                                    mNearbyBound);
                            mFutureEventCollection.addListener(this);
                        }
                        break;
                    case REST_AREA:
                        if (!mRestAreaLoaded) {
                            mRestAreaCollection.fetch(ctx);
                            mRestAreaCollection.addListener(this);
                        }
                        break;
                    case SIGNS:
                    case ELECTRONIC_SIGNS:
                    case POSTED_BRIDGES:
                        // The three sign layers share one collection and one flag, so selecting
                        // any of them fetches all road signs once; notifyListeners narrows them by
                        // type later.
                        if(!mSignLoaded) {
                            mRoadSignCollection.fetch(ctx);
                            mRoadSignCollection.addListener(this);
                        }
                        break;
                    case PLOW_LOCATION:
                        if(!mSnowplowLocationLoaded){
                            mSnowplowLocationCollection.fetch(ctx);
                            mSnowplowLocationCollection.addListener(this);
                        }
                        break;
                    case PLOW_CAMERA:
                        if(!mSnowplowCameraLoaded){
                            mSnowplowCameraCollection.fetch(ctx);
                            mSnowplowCameraCollection.addListener(this);
                        }
                    case FUELING_STATION:
                        if (!mFuelingStationLoaded) {
                            mFuelingStationCollection.fetch(ctx);
                            mFuelingStationCollection.addListener(this);
                        }
                    case SCENIC_BYWAYS:
                        if (!mScenicBywaysLoaded) {
                            mScenicBywaysLayerCollection.fetch(ctx);
                            mScenicBywaysLayerCollection.addListener(this);
                        }
                    case EXPRESS_LINES:
                        //We only need this to turn on the fetch.
                        if (!mExpressLanesLoaded) {
                            mExpressLanesLayerCollection.fetch(ctx);
                            mExpressLanesLayerCollection.addListener(this);
                        }
                }
            }
            // Called after the loop so that if every flag was already true, and therefore no
            // callback will arrive, the listener is still notified now.
            notifyListeners();
        /*
            If there are no layers selected then we just continue on
            with the filtering and rendering
         */
        }else{
            notifyListeners();
        }
    }

    /**
     * Returns null; this class takes its layer list from getSelectedLayer in fetch instead.
     */
    @Override
    public ArrayList<MapLayerModel.LAYER_TYPE> selectedLayer() {
        return null;
    }

    @Override
    public void setTitle() {
    }

    /**
     * Callback for FetchableService sources; only a ServerEventCollection changes state, marking
     * events loaded and detaching this object so later updates from that collection are not
     * received.
     */
    @Override
    public void onFetchableUpdate(FetchableService service, Object response) {
        if (service instanceof ServerEventCollection) {
            mServerEventLoaded = true;
            mServerEventCollection.removeListener(this);
        }

        notifyListeners();
    }

    /**
     * Forwards the error to mListener with this result as source; no loaded flag is set, so the
     * completion check in notifyListeners stays unmet for that layer.
     */
    @Override
    public void onFetchableFailure(FetchableService service, int errorCode) {
        if(mListener != null){
            mListener.onFetchableFailure(this, errorCode);
        }
    }

    /**
     * Matches the sender by type, so an update from a collection type not tested below changes no
     * flag and only re-runs the completion check.
     */
    @Override
    public void onFetchableUpdate(Fetchable collection, Object obj) {
        // @TODO add listener on certain collection.
        if (collection instanceof RwisCollection) {
            mRwisLoaded = true;
            mRwisCollection.removeListener(this);
        }

        if (collection instanceof RestAreaCollection) {
            mRestAreaLoaded = true;
            mRestAreaCollection.removeListener(this);
        }

        if (collection instanceof RoadSignCollection) {
            mSignLoaded = true;
            mRoadSignCollection.removeListener(this);
        }
        // One SnowplowCollection update marks both snowplow flags and detaches from both snowplow
        // collections, because the location and camera collections pass the same instanceof test.
        if (collection instanceof SnowplowCollection) {
            mSnowplowCameraLoaded = true;
            mSnowplowLocationLoaded = true;
            mSnowplowLocationCollection.removeListener(this);
            mSnowplowCameraCollection.removeListener(this);
        }
        if (collection instanceof FuelingStationCollection) {
            mFuelingStationLoaded = true;
            mFuelingStationCollection.removeListener(this);
        }
        notifyListeners();
    }

    /**
     * Handled the same way as the FetchableService failure: forwarded to mListener, no flag
     * changed.
     */
    @Override
    public void onFetchableFailure(Fetchable collection, int errorCode) {
        // @TODO determine what to do here.
        if(mListener != null){
            mListener.onFetchableFailure(this, errorCode);
        }
    }

    @Override
    public void onFetchableFutureEventUpdate(List<EventReport> eventReportList) {
        // Marks future events loaded and detaches before re-running the completion check, so a
        // later update from that collection does not call back here.
        mFutureEventLoaded = true;
        mFutureEventCollection.removeListener();
        notifyListeners();
    }

    /**
     * The gate tests eight flags whatever layers are selected, so a pass notifies only once all
     * eight are true; until then each completion returns here without effect.
     */
    private void notifyListeners(){
        if(mRwisLoaded && mServerEventLoaded && mRestAreaLoaded && mSignLoaded
                && mSnowplowLocationLoaded && mSnowplowCameraLoaded
                && mFutureEventLoaded && mFuelingStationLoaded){
            CrcLogger.LOG_INFO(LOG_TAG, "Test Complete SearchNearbyResult");
            if(mListener != null){
                // Each collection is replaced by the one its filter returns only when it is
                // non-null and non-empty; bounded filters keep models inside mNearbyBound, and
                // every filter drops mModelSelectedId.
                if(mRwisCollection != null && mRwisCollection.getAllModels().size() > 0){
                    mRwisCollection = mRwisCollection.getStationsInBoundsAndExcludeId(
                            mNearbyBound,
                            mModelSelectedId);
                }
                if(mRestAreaCollection != null && mRestAreaCollection.getAllModels().size() > 0){
                    mRestAreaCollection = mRestAreaCollection.getRestAreasInBoundsAndExcludeId(
                            mNearbyBound,
                            mModelSelectedId);
                }
                // Server events were already requested for mNearbyBound, so only the id exclusion
                // is applied; the same holds for future events below.
                if(mServerEventCollection != null && mServerEventCollection.getAllModels().size() >0){
                    mServerEventCollection = mServerEventCollection.filterCollectionExcludeId(
                            mModelSelectedId);
                }
                if(mRoadSignCollection != null && mRoadSignCollection.getAllModels().size() > 0){
                    // Example: selecting only POSTED_BRIDGES keeps bridges alone; SIGNS without
                    // POSTED_BRIDGES keeps everything but bridges; selecting bridges together with
                    // another sign layer skips both branches and keeps every sign type for the
                    // bounds filter.
                    if(mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES)
                            && !mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.SIGNS)
                            && !mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS)){
                    /*
                        If the user selected postedbridge layer but didnt select anything else
                        then we only want to use the postedbridge collection
                     */
                        mRoadSignCollection = mRoadSignCollection.getOnlyPostedBridges();

                    }else if((mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.SIGNS)
                            || mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS))
                            && !mSelectedLayers.contains(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES)){
                    /*
                        If the user selected other sign layers but didnt select posted bridge
                        then we only want the other signs, not posted bridges included
                     */
                        mRoadSignCollection = mRoadSignCollection.getSignsExceptPostedBridges();
                    }
                    // Runs after the type narrowing, so the bounds and id filters apply to
                    // whichever sign set was kept.
                    mRoadSignCollection = mRoadSignCollection.filterCollectionToBoundsExcludeId(
                            mContext.get(),
                            mNearbyBound,
                            mModelSelectedId);
                    /*
                        Remove all blank and error state signs from the map
                     */
                    mRoadSignCollection = mRoadSignCollection.getSignsExcludeBlankAndErrorState();
                }
                // Locations and cameras are filtered separately even though one snowplow update
                // marks both loaded.
                if(mSnowplowLocationCollection != null && mSnowplowLocationCollection.getAllModels().size() >0){
                    mSnowplowLocationCollection = mSnowplowLocationCollection.filterCollectionToBoundsAndExcludeId(
                                                           mContext.get(),
                                                           mNearbyBound,
                                                           mModelSelectedId);
                }
                if(mSnowplowCameraCollection != null && mSnowplowCameraCollection.getAllModels().size() >0){
                    mSnowplowCameraCollection = mSnowplowCameraCollection.filterCollectionToBoundsAndExcludeId(
                                                           mContext.get(),
                                                           mNearbyBound,
                                                           mModelSelectedId);

                }
                if(mFutureEventCollection != null && mFutureEventCollection.getAllModels().size() > 0) {
                    mFutureEventCollection = mFutureEventCollection.filterCollectionExcludeId(
                            mModelSelectedId);
                }

                if (mFuelingStationCollection != null && mFuelingStationCollection.getAllModels().size() > 0) {
                    mFuelingStationCollection = mFuelingStationCollection.filterCollectionToBoundsAndExcludeId(
                                            mContext.get(),
                                            mNearbyBound,
                                            mModelSelectedId);
                }

                // Reached only when mListener is set; the listener gets this object and reads the
                // filtered collections from it.
                mListener.onFetchableUpdate(this);
            }

        }
    }
}
