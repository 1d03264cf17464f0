/*
 * Holds one process-wide instance whose fields are the most recently set collections. Setters
 * replace the reference and getters return it as is, so screens share the same objects rather than
 * copies. Nothing reaches disk: a field is null until its setter runs, and all of it is gone when
 * the process ends. Only instance creation is synchronized; field reads and writes are plain.
 */
package crc.oneapp.helpers;

import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.util.List;

/**
 * The latest fetched collections and favourites, shared by the screens in memory.
 */
public class ShareDataHelper {

    /**
     * Created lazily by getShareInstance and never cleared, so it lives as long as the class stays
     * loaded.
     */
    private static ShareDataHelper s_shareInstance;

    /**
     * Each field keeps only the last value given, replacing any earlier collection of its type,
     * and is null before the first set.
     */
    private CameraCollection m_cameraCollection;
    private SnowplowCollection m_snowplowCollection;
    /**
     * Holds the very list the caller passed, so later changes to that list show here too.
     */
    private List<FavCamera> m_favCameras;
    private RwisCollection m_rwisCollection;
    private RestAreaCollection m_restAreaCollection;
    private RoadSignCollection m_roadSignCollection;
    private ChainStationLayerCollection m_chainStationLayerCollection;
    private ExpressLanesLayerCollection m_expressLanesLayerCollection;
    private MountainPassLayerCollection m_mountainPassLayerCollection;
    private ScenicBywaysLayerCollection m_scenicBywaysLayerCollection;
    private TruckRampsLayerCollection m_truckRampsLayerCollection;
    private TruckStopsLayerCollection m_truckStopsLayerCollection;
    private WeighStationLayerCollection m_weighStationLayerCollection;

    /**
     * Synchronization makes concurrent first calls agree on a single instance.
     */
    public static synchronized ShareDataHelper getShareInstance() {
        if (s_shareInstance == null) {
            s_shareInstance = new ShareDataHelper();
        }
        return s_shareInstance;
    }

    public CameraCollection getCameraCollection() {
        // Returns null until setCameraCollection has run, so a screen reading before a fetch must
        // allow for null.
        return m_cameraCollection;
    }

    public void setCameraCollection(CameraCollection cameraCollection) {
        // Passing null clears the stored cameras, and the next get returns null.
        m_cameraCollection = cameraCollection;
    }

    public void setSnowplowCollection(SnowplowCollection snowplowCollection) {
        m_snowplowCollection = snowplowCollection;
    }

    public RwisCollection getRwisCollection() {
        // Returns null until setRwisCollection has run.
        return m_rwisCollection;
    }

    public void setRwisCollection(RwisCollection rwisCollection) {
        m_rwisCollection = rwisCollection;
    }

    public void setRestAreaCollection(RestAreaCollection restAreaCollection) {
        m_restAreaCollection = restAreaCollection;
    }

    public void setRoadSignCollection(RoadSignCollection roadSignCollection) {
        m_roadSignCollection = roadSignCollection;
    }

    public void setFavCameras(List<FavCamera> favCameras) {
        m_favCameras = favCameras;
    }

    public void setChainStationLayerCollection(ChainStationLayerCollection chainStationLayerCollection) {
        m_chainStationLayerCollection = chainStationLayerCollection;
    }

    public void setExpressLanesLayerCollection(ExpressLanesLayerCollection expressLanesLayerCollection) {
        m_expressLanesLayerCollection = expressLanesLayerCollection;
    }

    public void setMountainPassLayerCollection(MountainPassLayerCollection mountainPassLayerCollection) {
        m_mountainPassLayerCollection = mountainPassLayerCollection;
    }

    public void setScenicBywaysLayerCollection(ScenicBywaysLayerCollection scenicBywaysLayerCollection) {
        m_scenicBywaysLayerCollection = scenicBywaysLayerCollection;
    }

    public void setTruckRampsLayerCollection(TruckRampsLayerCollection truckRampsLayerCollection) {
        m_truckRampsLayerCollection = truckRampsLayerCollection;
    }

    public void setTruckStopsLayerCollection(TruckStopsLayerCollection truckStopsLayerCollection) {
        m_truckStopsLayerCollection = truckStopsLayerCollection;
    }

    public void setWeighStationLayerCollection(WeighStationLayerCollection weighStationLayerCollection) {
        m_weighStationLayerCollection = weighStationLayerCollection;
    }
}
