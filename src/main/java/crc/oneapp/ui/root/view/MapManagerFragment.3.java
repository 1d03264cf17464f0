package crc.oneapp.ui.root.view;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.ChainStationMarkerManager;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.delay.EventDelayCollection;
import crc.oneapp.modules.evStation.EVStationMarkerManager;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.eventMapFeature.EventMapFeatureOverlayManager;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.mountainPass.MountainPassMarkerManager;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoMarkerManager;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.TruckStopsMarkerManager;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.WeighStationMarkerManager;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.util.AppModuleConfigurator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import regionalWinterDriving.RegionalWinterDrivingLayerCollection;
import regionalWinterDriving.RegionalWinterDrivingMarkerManager;

/**
 * Fragment that owns the map's data collections and the marker managers drawing them. Each
 * collection and manager is created lazily on first access and then reused for the life of the
 * fragment.
 */
public class MapManagerFragment extends Fragment
        implements RootActivity.OnUpdateMapLocationPermissionListener, OnNearbyListener,
        Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface,
        CustomSearchClickInterface {

    private RootActivity mRootActivity;

    private FuelingStationsMarkerManager mFuelingStationsMarkerManager;
    private FuelingStationCollection mFuelingStationCollection;
    private FuelingStationCollection mFuelingStationSearchCollection;
    private WeighStationLayerCollection mWeighStationLayerCollection;
    private RestAreaCollection mRestAreaCollection;
    private ChainStationLayerCollection mChainStationLayerCollection;
    private OtherStatesInfoLayerCollection mOtherStatesInfoLayerCollection;
    private RegionalWinterDrivingLayerCollection mRegionalWinterDrivingLayerCollection;
    private MountainPassLayerCollection mMountainPassLayerCollection;
    private TruckRampsLayerCollection mTruckRampsLayerCollection;
    private EVStationLayerCollection mEvStationLayerCollection;
    private CameraCollection mCameraCollection;

    private RestAreaMarkerManager mRestAreaMarkerManager;

    private MountainPassMarkerManager mMountainPassMarkerManager;
    private RegionalWinterDrivingMarkerManager mRegionalWinterDrivingMarkerManager;
    private ChainStationMarkerManager mChainStationMarkerManager;
    private OtherStatesInfoMarkerManager mOtherStatesInfoMarkerManager;
    private WeighStationMarkerManager mWeighStationMarkerManager;
    private EVStationMarkerManager mEVStationMarkerManager;

    private EventReportCollection mEventReportCollection;
    private EventMapFeatureCollection mEventMapFeatureCollection;
    private EventMapFeatureOverlayManager mEventMapFeatureOverlayManager;
    private EventDelayCollection m_eventDelayCollection;

    private FutureEventMapFeatureCollection mFutureEventMapFeatureCollection;
    private FutureEventReportCollection mFutureEventReportCollection;

    private MilePointLayer mMilePointLayer;

    private ScenicBywaysLayerCollection mScenicBywaysLayerCollection;
    private RestAreasCustomCollection mRestAreasCustomCollection;
    private TruckStopsMarkerManager mTruckStopsMarkerManager;

    private ParkAndRideLayerCollection mParkAndRideLayerCollection;
    private ExpressLanesLayerCollection mExpressLanesLayerCollection;
    private TruckStopsLayerCollection mTruckStopsLayerCollection;

    /**
     * The call is skipped while mRootActivity is null, so the color change is silently lost.
     */
    private void changeFavoriteButtonColor(int color) {
        if (mRootActivity != null) {
            mRootActivity.changeCustomFavoriteButtonColor(true, color);
        }
    }

    /**
     * The map is used only on the first call. Later calls return the cached manager even if a
     * different map is passed. Its markers go into the cluster group's normal marker collection,
     * which the other managers share.
     */
    private TruckStopsMarkerManager getTruckStopsMarkerManager(GoogleMap map) {
        if (mTruckStopsMarkerManager == null) {
            TruckStopsLayerCollection truckStopsLayerCollection = getTruckStopsLayerCollection();
            mTruckStopsMarkerManager = new TruckStopsMarkerManager(mRootActivity,
                    map, truckStopsLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mTruckStopsMarkerManager;
    }

    /**
     * Same caching rule as the truck stops manager: the manager is bound to the map and marker
     * collection from the first call.
     */
    private WeighStationMarkerManager getWeighStationMarkerManager(GoogleMap map) {
        if (mWeighStationMarkerManager == null) {
            WeighStationLayerCollection weighStationLayerCollection = getWeighStationLayerCollection();
            mWeighStationMarkerManager = new WeighStationMarkerManager(mRootActivity, map, weighStationLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mWeighStationMarkerManager;
    }

    /**
     * This getter reads the map itself instead of taking it as a parameter, so it needs getMap to
     * be ready on first use. After that the cached manager is returned without touching the map.
     */
    private FuelingStationsMarkerManager getFuelingStationsMarkerManager() {
        if (mFuelingStationsMarkerManager == null) {
            GoogleMap map = getMap();
            FuelingStationCollection fuelingStationCollection = getFuelingStationCollection();
            MarkerManager.Collection markerCollection = getClusterGroupManager(map).getNormalMarkerCollection();
            mFuelingStationsMarkerManager = new FuelingStationsMarkerManager(mRootActivity, map, fuelingStationCollection, markerCollection);

        }
        return mFuelingStationsMarkerManager;
    }

    private RestAreaCollection getRestAreaCollection() {
        if (mRestAreaCollection == null) {
            mRestAreaCollection = new RestAreaCollection();
            // The collection is published to SharedDataWrapper under its class name once, on
            // creation. Other screens reading that key see this same instance.
            SharedDataWrapper.getInstance().setData(mRestAreaCollection, RestAreaCollection.class.getName());
        }
        return mRestAreaCollection;
    }

    /**
     * The manager is built over the lazily created mountain pass collection, so the collection
     * exists before the manager that reads it.
     */
    private MountainPassMarkerManager getMountainPassMarkerManager(GoogleMap map) {
        if (mMountainPassMarkerManager == null) {
            MountainPassLayerCollection mountainPassLayerCollection = getMountainPassLayerCollection();
            mMountainPassMarkerManager = new MountainPassMarkerManager(mRootActivity,
                    map, mountainPassLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());

        }
        return mMountainPassMarkerManager;
    }

    /**
     * The manager and getChainStationLayerCollection share one collection instance.
     */
    private ChainStationMarkerManager getChainStationMarkerManager(GoogleMap map) {
        if (mChainStationMarkerManager == null) {
            ChainStationLayerCollection chainStationLayerCollection = getChainStationLayerCollection();
            mChainStationMarkerManager = new ChainStationMarkerManager(mRootActivity,
                    map, chainStationLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mChainStationMarkerManager;
    }

    /**
     * The map is used only when the manager is first created.
     */
    private OtherStatesInfoMarkerManager getOtherStatesInfoMarkerManager(GoogleMap map) {
        if (mOtherStatesInfoMarkerManager == null) {
            OtherStatesInfoLayerCollection otherStatesInfoLayerCollection = getOtherStatesInfoLayerCollection();
            mOtherStatesInfoMarkerManager = new OtherStatesInfoMarkerManager(mRootActivity,
                    map, otherStatesInfoLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mOtherStatesInfoMarkerManager;
    }

    /**
     * The manager is bound to the map and normal marker collection from the first call only.
     */
    private RegionalWinterDrivingMarkerManager getRegionalWinterDrivingMarkerManager(GoogleMap map) {
        if (mRegionalWinterDrivingMarkerManager == null) {
            RegionalWinterDrivingLayerCollection regionalWinterDrivingLayerCollection = getRegionalWinterDrivingLayerCollection();
            mRegionalWinterDrivingMarkerManager = new RegionalWinterDrivingMarkerManager(mRootActivity,
                    map, regionalWinterDrivingLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRegionalWinterDrivingMarkerManager;
    }

    /**
     * The manager is bound to the map and normal marker collection from the first call only.
     */
    private EVStationMarkerManager getEVStationMarkerManager(GoogleMap map) {
        if (mEVStationMarkerManager == null) {
            EVStationLayerCollection evStationLayerCollection = getEVStationLayerCollection();
            mEVStationMarkerManager = new EVStationMarkerManager(mRootActivity,
                    map, evStationLayerCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mEVStationMarkerManager;
    }

    private WeighStationLayerCollection getWeighStationLayerCollection() {
        if (mWeighStationLayerCollection == null) {
            mWeighStationLayerCollection = new WeighStationLayerCollection();
        }
        return mWeighStationLayerCollection;
    }

    private ChainStationLayerCollection getChainStationLayerCollection() {
        if (mChainStationLayerCollection == null) {
            mChainStationLayerCollection = new ChainStationLayerCollection();
        }
        return mChainStationLayerCollection;
    }

    private OtherStatesInfoLayerCollection getOtherStatesInfoLayerCollection() {
        if (mOtherStatesInfoLayerCollection == null) {
            mOtherStatesInfoLayerCollection = new OtherStatesInfoLayerCollection();
        }
        return mOtherStatesInfoLayerCollection;
    }

    private RegionalWinterDrivingLayerCollection getRegionalWinterDrivingLayerCollection() {
        if (mRegionalWinterDrivingLayerCollection == null) {
            mRegionalWinterDrivingLayerCollection = new RegionalWinterDrivingLayerCollection();
        }
        return mRegionalWinterDrivingLayerCollection;
    }

    private EVStationLayerCollection getEVStationLayerCollection() {
        if (mEvStationLayerCollection == null) {
            mEvStationLayerCollection = new EVStationLayerCollection();
        }
        return mEvStationLayerCollection;
    }

    private FuelingStationCollection getFuelingStationCollection() {
        if (mFuelingStationCollection == null) {
            mFuelingStationCollection = new FuelingStationCollection();
            SharedDataWrapper.getInstance().setData(mFuelingStationCollection, FuelingStationCollection.class.getName());
        }
        return mFuelingStationCollection;
    }

    private FuelingStationCollection getFuelingStationSearchCollection() {
        if (mFuelingStationSearchCollection == null) {
            mFuelingStationSearchCollection = new FuelingStationCollection();
            // This search collection is registered under the same key as the main fueling
            // collection. Whichever getter runs last owns that key in SharedDataWrapper.
            SharedDataWrapper.getInstance().setData(mFuelingStationSearchCollection, FuelingStationCollection.class.getName());
        }
        return mFuelingStationSearchCollection;
    }

    private MilePointLayer getMilePointLayer() {
        if (mMilePointLayer == null) {
            mMilePointLayer = new MilePointLayer();
        }

        return mMilePointLayer;
    }

    private TruckRampsLayerCollection getTruckRampsLayerCollection() {
        if (mTruckRampsLayerCollection == null) {
            mTruckRampsLayerCollection = new TruckRampsLayerCollection();
        }
        return mTruckRampsLayerCollection;
    }

    private ScenicBywaysLayerCollection getScenicBywaysLayerCollection() {
        if (mScenicBywaysLayerCollection == null) {
            mScenicBywaysLayerCollection = new ScenicBywaysLayerCollection();
        }
        return mScenicBywaysLayerCollection;
    }

    private RestAreasCustomCollection getRestAreasCustomCollection() {
        if (mRestAreasCustomCollection == null) {
            mRestAreasCustomCollection = new RestAreasCustomCollection();
        }
        return mRestAreasCustomCollection;
    }

    private ExpressLanesLayerCollection getExpressLanesLayerCollection()

    {
        if (mExpressLanesLayerCollection == null) {
            mExpressLanesLayerCollection = new ExpressLanesLayerCollection();
        }
        return mExpressLanesLayerCollection;
    }

    /**
     * Park-and-ride is registered in SharedDataWrapper on creation. Truck ramps, scenic byways and
     * express lanes are not.
     */
    private ParkAndRideLayerCollection getParkAndRideLayerCollection() {
        if (mParkAndRideLayerCollection == null) {
            mParkAndRideLayerCollection = new ParkAndRideLayerCollection();
            SharedDataWrapper.getInstance().setData(mParkAndRideLayerCollection, ParkAndRideLayerCollection.class.getName());
        }
        return mParkAndRideLayerCollection;
    }

    private TruckStopsLayerCollection getTruckStopsLayerCollection() {
        if (mTruckStopsLayerCollection == null) {
            mTruckStopsLayerCollection = new TruckStopsLayerCollection();
        }
        return mTruckStopsLayerCollection;
    }

    private MountainPassLayerCollection getMountainPassLayerCollection() {
        if (mMountainPassLayerCollection == null) {
            mMountainPassLayerCollection = new MountainPassLayerCollection();
        }
        return mMountainPassLayerCollection;
    }

    /**
     * The rest area collection is created first, which also registers it in SharedDataWrapper.
     */
    private RestAreaMarkerManager getRestAreaMarkerManager(GoogleMap map) {
        if (mRestAreaMarkerManager == null) {
            RestAreaCollection restAreaCollection = getRestAreaCollection();
            mRestAreaMarkerManager = new RestAreaMarkerManager(mRootActivity,
                    map, restAreaCollection,
                    getClusterGroupManager(map).getNormalMarkerCollection());
        }
        return mRestAreaMarkerManager;
    }

    private CameraCollection getCameraCollection() {
        if (mCameraCollection == null) {
            mCameraCollection = new CameraCollection();
            // When cameras are disabled, the collection is created but never fetched, never gets
            // this fragment as listener and is not registered in SharedDataWrapper. Later calls
            // return that same empty instance, because the null check above no longer passes.
            if (AppModuleConfigurator.areCamerasEnabled(mRootActivity)) {
                boolean rwisEnabled = mRootActivity.getResources().getBoolean(crc.oneapp.R.bool.rwis_enabled);
                boolean severeWeatherCamsEnabled = mRootActivity.getResources().getBoolean(crc.oneapp.R.bool.severe_weather_cameras_enabled);
                // The second fetch argument is true only when both RWIS and severe-weather cameras
                // are enabled. If either flag is off, it is false.
                if (severeWeatherCamsEnabled && rwisEnabled)
                    mCameraCollection.fetch(mRootActivity, true);
                else
                    mCameraCollection.fetch(mRootActivity, false);
                // The listener is added after fetch is started. Callbacks depend on the
                // collection's own threading to arrive after this line.
                mCameraCollection.addListener(this);
                // This collection is registered under its runtime class name. The other
                // collections use a class literal.
                SharedDataWrapper.getInstance().setData(mCameraCollection, mCameraCollection.getClass().getName());
            }
        }
        return mCameraCollection;
    }

    private EventMapFeatureCollection getEventMapFeatureCollection() {
        if (mEventMapFeatureCollection == null) {
            // This collection is constructed with the activity, so mRootActivity must be set
            // before the first call.
            mEventMapFeatureCollection = new EventMapFeatureCollection(mRootActivity);
            SharedDataWrapper.getInstance().setData(mEventMapFeatureCollection, EventMapFeatureCollection.class.getName());
        }
        return mEventMapFeatureCollection;
    }

    private FutureEventMapFeatureCollection getFutureEventMapFeatureCollection() {
        if (mFutureEventMapFeatureCollection == null) {
            // This collection is constructed with the activity, so mRootActivity must be set
            // before the first call.
            mFutureEventMapFeatureCollection = new FutureEventMapFeatureCollection(mRootActivity);
            SharedDataWrapper.getInstance().setData(mFutureEventMapFeatureCollection, FutureEventMapFeatureCollection.class.getName());
        }
        return mFutureEventMapFeatureCollection;
    }

    private EventReportCollection getEventReportCollection() {
        if (mEventReportCollection == null) {
            mEventReportCollection = new EventReportCollection();
            SharedDataWrapper.getInstance().setData(mEventReportCollection, EventReportCollection.class.getName());
        }
        return mEventReportCollection;
    }
    private FutureEventReportCollection getFutureEventReportCollection() {
        if (mFutureEventReportCollection == null) {
            mFutureEventReportCollection = new FutureEventReportCollection();
            SharedDataWrapper.getInstance().setData(mFutureEventReportCollection, FutureEventReportCollection.class.getName());
        }
        return mFutureEventReportCollection;
    }

    private EventDelayCollection getEventDelayCollection() {
        if (m_eventDelayCollection == null) {
            // The process-wide shared instance is cached here. Clearing the field does not create
            // a new collection; it only re-fetches the same shared one.
            m_eventDelayCollection = EventDelayCollection.getSharedInstance();
        }
        return m_eventDelayCollection;
    }

    /**
     * This manager receives the whole cluster group manager, not only its normal marker
     * collection. It also creates and registers the event map feature collection if that does not
     * exist yet.
     */
    private EventMapFeatureOverlayManager getEventMapFeatureOverlayManager(GoogleMap map) {
        if (mEventMapFeatureOverlayManager == null) {
            mEventMapFeatureOverlayManager = new EventMapFeatureOverlayManager(mRootActivity,
                    map, getEventMapFeatureCollection(), getClusterGroupManager(map));
        }
        return mEventMapFeatureOverlayManager;
    }

    /**
     * Builds a Single that runs two nearby-event queries for the visible map region on the io
     * scheduler and delivers the combined list on the main thread. Nothing is sent until the
     * caller subscribes.
     */
    private Single<List<EventReport>> getEventReportList() {
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(mRootActivity).create(ApiService.class);
        List<EventReport> eventReportList = new ArrayList<>();
        // The bounds are read when this method is called, not when the Single is subscribed to. A
        // later subscription still queries the region visible at creation time. This must run on
        // the main thread because it reads the map projection.
        LatLngBounds latLngBounds = getMap().getProjection().getVisibleRegion().latLngBounds;
        //Visible map bounds as [southwest longitude, southwest latitude, northeast longitude, northeast latitude].
        String eventLocation = "[" + latLngBounds.southwest.longitude + "," + latLngBounds.southwest.latitude + "," + latLngBounds.northeast.longitude + "," + latLngBounds.northeast.latitude + "]";
        //Fetching the selected event classifications.
        MapLayerCollection mapLayerCollection = getMapLayerCollection();
        ArrayList<String> selectedEventClassifications = mapLayerCollection.getSelectedEventClassifications();
        //Keeping only the selected Current and Future event classifications.
        String[] eventClassifications = getResources().getStringArray(crc.oneapp.R.array.currentAndFutureEventClassifications);
        List<String> currentAndFutureEventList = new ArrayList<>(Arrays.asList(eventClassifications));
        // retainAll keeps the order of the resource array, not the user's selection order.
        // Classifications the user selected that are not in this array are dropped. For example,
        // an array of [A, B, C] with selection [C, A, X] gives "A,C".
        currentAndFutureEventList.retainAll(selectedEventClassifications);
        String eventTypes = String.join(",", currentAndFutureEventList);
        // flatMapIterable followed by toList collapses everything the service emits into a single
        // list. An empty response still yields one empty list, so the zip below is never starved.
        Observable<List<EventReport>> currentAndFutureEventLists = apiService.getNearByEventList(getActivity().getResources().getString(crc.oneapp.R.string.setMaxBeginDateOffset), eventTypes, eventLocation)
                .subscribeOn(Schedulers.io())
                .flatMapIterable(eventReports -> eventReports)
                .toList()
                .toObservable();

        //Keeping only the selected Current event classifications.
        String[] currentEventClassification = getResources().getStringArray(crc.oneapp.R.array.currentEventClassifications);
        List<String> currentEventList = new ArrayList<>(Arrays.asList(currentEventClassification));
        // Same filtering as above, against the current-only array, so the two queries can ask for
        // different type lists.
        currentEventList.retainAll(selectedEventClassifications);
        eventTypes = String.join(",", currentEventList);
        // This query uses the same bounds as the first but a different date offset resource, and
        // only the current classifications.
        Observable<List<EventReport>> currentEventLists = apiService.getNearByEventList(getActivity().getResources().getString(crc.oneapp.R.string.futureOffsetUntilIconChange), eventTypes, eventLocation)
                .subscribeOn(Schedulers.io())
                .flatMapIterable(eventReports -> eventReports)
                .toList()
                .toObservable();
        // Each source emits exactly one list because of toList, so zip emits once and
        // singleOrError always has one item. The result holds the first query's reports followed
        // by the second's. Reports returned by both queries are not de-duplicated.
        return Observable.zip(currentAndFutureEventLists, currentEventLists, (events, futureEvents) -> {
            List<EventReport> futureAndCurrentEvents = new ArrayList<EventReport>();
            futureAndCurrentEvents.addAll(events);
            futureAndCurrentEvents.addAll(futureEvents);
            return futureAndCurrentEvents;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).singleOrError();

    }

}
