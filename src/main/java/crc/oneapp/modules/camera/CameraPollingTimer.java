/*
 * Keeps one shared timer that refetches the camera collection immediately and then every 300000
 * ms, which is five minutes. Each tick starts a fetch and registers this object as the
 * collection's listener. On success it publishes the collection to ShareDataHelper, saves the
 * cameras to shared preferences, unregisters and notifies its own listeners; on failure it only
 * unregisters. startCameraCollectionFetch supplies the context used for saving, so it must run
 * before any result can be stored.
 */
package crc.oneapp.modules.camera;

import android.content.Context;

import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * CameraPollingTimer is a Singleton class.
 * Polls the camera API every 5 minutes.
 *
 */
public class CameraPollingTimer implements Fetchable.FetchableListener
{
    private static final String LOG_TAG = "CameraPollingTimer";
    /**
     * Created lazily on the first getInstance call.
     */
    private static CameraPollingTimer instance;
    // -------------------------------------------------------------------------
    // ! Private Member Variables
    // -------------------------------------------------------------------------
    private Timer mCameraCollectionTimer;
    /**
     * A HashSet, so adding the same listener twice still notifies it only once per update.
     */
    private final Collection<CameraPollingTimerListener> mListener = new HashSet<>();

    /**
     * A single collection reused by every tick.
     */
    private final CameraCollection mCameraCollection = new CameraCollection();
    /**
     * Reassigned on each start call, although the running task keeps using the context captured
     * when the timer was created.
     */
    private Context mContext;
    // -------------------------------------------------------------------------
    // ! Public Operation
    // -------------------------------------------------------------------------

    public static CameraPollingTimer getInstance() {
        if (instance == null) {
            instance = new CameraPollingTimer();
        }
        return instance;
    }


    public void addListener(CameraPollingTimerListener listener)
    {
        mListener.add(listener);
    }

    public void removeListener(CameraPollingTimerListener listener)
    {
        mListener.remove(listener);
    }

    // -------------------------------------------------------------------------
    // ! Override FetchableListener
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object obj)
    {
        // Updates from any other fetchable are ignored.
        if (fetchable instanceof CameraCollection) {
            CameraCollection collection = (CameraCollection) fetchable;
            CrcLogger.LOG_DEBUG(LOG_TAG, "Successful to fetch camera collection on CameraPollingTimer");
            ShareDataHelper.getShareInstance().setCameraCollection(collection);
            // Save all camera to share preferences
            List<Camera> listCamera = new ArrayList<>();
            CameraHelper.saveListAllCamerasToSharedPreferences(mContext, listCamera);
            CameraHelper.saveListAllCamerasToSharedPreferences(mContext, collection.getAllModels());
            // This pairs with the addListener in each timer tick, so the listener is removed once
            // the fetch reports back.
            mCameraCollection.removeListener(this);

            //Mark camera update
            if(mListener != null && mListener.size() > 0) {
                // Null entries in the listener set are skipped.
                for(CameraPollingTimerListener cameraPollingTimerListener : mListener) {
                    if(cameraPollingTimerListener != null) {
                        cameraPollingTimerListener.onCameraCollectionUpdated();
                    }
                }
            }
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode)
    {
        CrcLogger.LOG_DEBUG(LOG_TAG, "Failure to fetch camera collection on CameraPollingTimer");
        mCameraCollection.removeListener(this);
    }
    // -------------------------------------------------------------------------
    // ! Polling Operations

    public void startCameraCollectionFetch(Context context) {
        mContext = context;
        if(mCameraCollectionTimer == null) {
            mCameraCollectionTimer = new Timer();
            // The task runs on the Timer's own background thread, not the main thread.
            mCameraCollectionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_INFO(LOG_TAG, "Start to fetch again Cameras every 5 minutes");

                    boolean rwisFlag = context.getResources().getBoolean(R.bool.rwis_enabled);
                    // Weather data is fetched along with cameras only when both resource flags are
                    // true.
                    if (context.getResources().getBoolean(R.bool.severe_weather_cameras_enabled) &&
                            rwisFlag) {
                        // Fetch both camera and rwis collection
                        mCameraCollection.fetch(context, true);
                    } else {
                        // Only fetch camera collection
                        mCameraCollection.fetch(context, false);
                    }
                    // Registered again on every tick and removed when that fetch reports success
                    // or failure.
                    mCameraCollection.addListener(CameraPollingTimer.this);
                }
            }, 0L, 300000L);
        } else {
            // A second start call while the timer is running only updates mContext.
            CrcLogger.LOG_DEBUG(LOG_TAG," Timer doesn't null, don't create anymore timer ");
        }
    }

    public void stopCameraCollectionFetch() {
        if(mCameraCollectionTimer != null) {
            // Cancel stops any future runs, and clearing the field lets a later start call create
            // a new timer.
            mCameraCollectionTimer.cancel();
            mCameraCollectionTimer  = null;
        }
    }

    // -------------------------------------------------------------------------
    // ! Callback
    public interface CameraPollingTimerListener
    {
        /**
         * Called after each successful camera fetch has been published and saved.
         */
        void onCameraCollectionUpdated();
    }
}
