package crc.oneapp.helpers;

import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.util.List;

/**
 * The latest fetched collections and favourites, shared by the screens in memory.
 */
public class ShareDataHelper {

    private static ShareDataHelper s_shareInstance;

    private CameraCollection m_cameraCollection;
    private SnowplowCollection m_snowplowCollection;
    private List<FavCamera> m_favCameras;

    public static synchronized ShareDataHelper getShareInstance() {
        if (s_shareInstance == null) {
            s_shareInstance = new ShareDataHelper();
        }
        return s_shareInstance;
    }

    public CameraCollection getCameraCollection() {
        return m_cameraCollection;
    }

    public void setCameraCollection(CameraCollection cameraCollection) {
        m_cameraCollection = cameraCollection;
    }

    public void setSnowplowCollection(SnowplowCollection snowplowCollection) {
        m_snowplowCollection = snowplowCollection;
    }

    public void setFavCameras(List<FavCamera> favCameras) {
        m_favCameras = favCameras;
    }
}
