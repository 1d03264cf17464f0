/*
 * Holds the state of one search over the map layers: the map, the search kind, the selected layer
 * types and an empty collection for each layer, which subclasses fill. The constructor reads the
 * selected types once from the shared MapLayerCollection and sets each loaded flag from them, so a
 * subclass waits only on the flags that are still false. When those layers are in, the subclass
 * reports through mListener, with onFetchableUpdate or with onFetchableFailure and an error code.
 * The abstract hooks carry the work itself.
 */
package crc.oneapp.modules.searching;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.mapLayer.MapLayerModel.LAYER_TYPE;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.futureEvents.collection.FutureEventCollection;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.serverEvent.ServerEventCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * A search over the selected map layers: a collection for each layer that a subclass fetches, and
 * a listener told once the search is done. A layer that is not selected counts as loaded.
 */
public abstract class OverLaySearchResult {

    /**
     * Passed in at construction and kept in mSearchType for subclasses; this class does not branch
     * on it.
     */
    public enum SEARCH_TYPE {
        NONE, SEARCH_ROUTE, SEARCH_PLACE, SEARCH_AREA, SEARCH_CUSTOM_DRAWN, SEARCH_NEARBY, SEARCH_ROAD_WAY
    }

    /**
     * Told by the search when it ends; the result object itself is handed back, so one listener
     * can tell several searches apart.
     */
    public interface OverLaySearchResultListener {
        void onFetchableUpdate(OverLaySearchResult result);

        void onFetchableFailure(OverLaySearchResult result, int errorCode);
    }

    /**
     * Held weakly, so the search does not keep the Context alive; get() can return null once the
     * Context is gone.
     */
    protected WeakReference<Context> mContext;
    protected GoogleMap mGoogleMap;
    protected SEARCH_TYPE mSearchType;
    protected MapLayerCollection mMapLayerCollection;
    protected ArrayList<LAYER_TYPE> mSelectedLayers;
    protected OverLaySearchResultListener mListener;

    /**
     * These start empty, so a getter for a layer that was never fetched gives an empty collection
     * rather than null.
     */
    protected RwisCollection mRwisCollection = new RwisCollection();
    protected ServerEventCollection mServerEventCollection = new ServerEventCollection();
    protected FutureEventCollection mFutureEventCollection = new FutureEventCollection();
    protected RestAreaCollection mRestAreaCollection = new RestAreaCollection();
    protected RoadSignCollection mRoadSignCollection = new RoadSignCollection();
    protected SnowplowCollection mSnowplowLocationCollection = new SnowplowCollection();
    /**
     * A second SnowplowCollection, separate from the location one, for plow cameras.
     */
    protected SnowplowCollection mSnowplowCameraCollection = new SnowplowCollection();
    protected FuelingStationCollection mFuelingStationCollection = new FuelingStationCollection();
    protected CameraCollection mCameraCollection = new CameraCollection();
    protected ChainStationLayerCollection mChainStationLayerCollection = new ChainStationLayerCollection();
    protected TruckStopsLayerCollection mTruckStopsLayerCollection = new TruckStopsLayerCollection();
    protected TruckRampsLayerCollection mTruckRampsLayerCollection = new TruckRampsLayerCollection();
    protected MountainPassLayerCollection mMountainPassLayerCollection = new MountainPassLayerCollection();
    protected WeighStationLayerCollection mWeighStationLayerCollection = new WeighStationLayerCollection();
    protected ScenicBywaysLayerCollection mScenicBywaysLayerCollection = new ScenicBywaysLayerCollection();
    protected ExpressLanesLayerCollection mExpressLanesLayerCollection = new ExpressLanesLayerCollection();

    /**
     * True once a layer needs no more waiting: the constructor sets it for unselected layers, and
     * subclasses set it when their fetch returns.
     */
    protected boolean mRwisLoaded;
    protected boolean mServerEventLoaded;
    protected boolean mFutureEventLoaded;
    protected boolean mRestAreaLoaded;
    protected boolean mSignLoaded;
    protected boolean mSnowplowLocationLoaded;
    protected boolean mSnowplowCameraLoaded;
    protected boolean mFuelingStationLoaded;
    protected boolean mScenicBywaysLoaded;
    protected boolean mExpressLanesLoaded;

    public OverLaySearchResult(Context context, GoogleMap googleMap, SEARCH_TYPE searchType) {
        mContext = new WeakReference<>(context);
        mGoogleMap = googleMap;
        mSearchType = searchType;
        mMapLayerCollection = MapLayerCollection.getSharedInstance(context);
        // Read once here, so a selection changed after construction does not move these flags.
        ArrayList<LAYER_TYPE> selected = getSelectedLayer();
        // One flag covers three layer types: it stays false if any of RWIS, RWIS_ALERT or
        // RWIS_NO_ALERT is selected.
        mRwisLoaded = !selected.contains(LAYER_TYPE.RWIS) && !selected.contains(LAYER_TYPE.RWIS_ALERT) && !selected.contains(LAYER_TYPE.RWIS_NO_ALERT);
        mServerEventLoaded = !selected.contains(LAYER_TYPE.EVENT);
        mFutureEventLoaded = !selected.contains(LAYER_TYPE.FUTURE);
        mRestAreaLoaded = !selected.contains(LAYER_TYPE.REST_AREA);
        // Signs, electronic signs and posted bridges share the one RoadSignCollection, so
        // selecting any of them leaves mSignLoaded false.
        mSignLoaded = !selected.contains(LAYER_TYPE.SIGNS) && !selected.contains(LAYER_TYPE.ELECTRONIC_SIGNS) && !selected.contains(LAYER_TYPE.POSTED_BRIDGES);
        mSnowplowLocationLoaded = !selected.contains(LAYER_TYPE.PLOW_LOCATION) && !selected.contains(LAYER_TYPE.PLOW_CAMERA);
        // Both plow flags take the same value, so either plow layer being selected means both plow
        // collections must load. For example, PLOW_CAMERA alone gives false for both.
        mSnowplowCameraLoaded = mSnowplowLocationLoaded;
        mFuelingStationLoaded = !selected.contains(LAYER_TYPE.FUELING_STATION);
        mScenicBywaysLoaded = !selected.contains(LAYER_TYPE.SCENIC_BYWAYS);
        mExpressLanesLoaded = !selected.contains(LAYER_TYPE.EXPRESS_LINES);
    }

    public void setListener(OverLaySearchResultListener listener) {
        mListener = listener;
    }

    /**
     * The layer types selected on the map.
     */
    public ArrayList<MapLayerModel.LAYER_TYPE> getSelectedLayer() {
        // Asked of the shared MapLayerCollection on every call; this class does not cache the
        // result.
        return mMapLayerCollection.getSelectedTypes();
    }

    public RwisCollection getRwisCollection() {
        return mRwisCollection;
    }

    public ServerEventCollection getServerEventCollection() {
        return mServerEventCollection;
    }

    public FutureEventCollection getFutureEventCollection() {
        return mFutureEventCollection;
    }

    public RestAreaCollection getRestAreaCollection() {
        return mRestAreaCollection;
    }

    public RoadSignCollection getRoadSignCollection() {
        return mRoadSignCollection;
    }

    public SnowplowCollection getSnowplowLocationCollection() {
        return mSnowplowLocationCollection;
    }

    public SnowplowCollection getSnowplowCameraCollection() {
        return mSnowplowCameraCollection;
    }

    public FuelingStationCollection getFuelingStationCollection() {
        return mFuelingStationCollection;
    }

    /**
     * Abstract hooks that every search subclass must supply; this class never calls them itself,
     * so the subclass or its caller sets their order.
     */
    public abstract void setTitle();

    public abstract ArrayList<MapLayerModel.LAYER_TYPE> selectedLayer();

    public abstract void fetch(Map<String, String> options);

    public abstract void dependentFetch(Map<String, String> options);
}
