/*
 * Keeps one shared timer that refetches a RestAreaCollection on a fixed period and forwards each
 * successful update to its own listeners. Call getInstance with the collection first;
 * startRestAreaCollectionFetch then begins polling and stopRestAreaCollectionFetch ends it.
 * Failures are only logged.
 */
package crc.oneapp.modules.restAreas;

import android.content.Context;

import crc.apikit.Fetchable;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.util.CrcLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RestAreaPollingTimer is a Singleton class.
 * Fetches the rest area collection it was last given every 5 minutes and tells its listeners of
 * each update.
 */
public class RestAreaPollingTimer implements Fetchable.FetchableListener
{
    private static final String LOG_TAG = "RestAreaPollingTimer";
    /**
     * 300000 ms is 5 × 60 × 1000, which is five minutes.
     */
    private static final long POLLING_PERIOD_MILLIS = 300000L;
    private static RestAreaPollingTimer instance;

    private Timer mRestAreaCollectionTimer;
    /**
     * A HashSet ignores a listener added twice and calls listeners in no fixed order.
     */
    private final Collection<RestAreaPollingTimerListener> mListener = new HashSet<>();
    private RestAreaCollection mRestAreaCollection;

    /**
     * The timer fetches the given collection from now on.
     */
    public static RestAreaPollingTimer getInstance(RestAreaCollection restAreaCollection) {
        if (instance == null) {
            instance = new RestAreaPollingTimer();
        }
        // Registering only when the collection changes keeps the timer from being added twice to
        // the same collection and moves it off the old one.
        if (instance.mRestAreaCollection != restAreaCollection) {
            if (instance.mRestAreaCollection != null) {
                instance.mRestAreaCollection.removeListener(instance);
            }
            instance.mRestAreaCollection = restAreaCollection;
            restAreaCollection.addListener(instance);
        }
        return instance;
    }

    public void addListener(RestAreaPollingTimerListener listener) {
        mListener.add(listener);
    }

    public void removeListener(RestAreaPollingTimerListener listener) {
        mListener.remove(listener);
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object obj) {
        CrcLogger.LOG_DEBUG(LOG_TAG, "Successful to fetch rest area collection on RestAreaPollingTimer");
        // Runs on whatever thread the collection delivers its result on. Listeners read the data
        // from the collection itself, since nothing is passed along.
        for (RestAreaPollingTimerListener listener : mListener) {
            listener.onRestAreaCollectionUpdated();
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        CrcLogger.LOG_DEBUG(LOG_TAG, "Failure to fetch rest area collection on RestAreaPollingTimer");
    }

    /**
     * Only one timer runs; its first fetch is immediate.
     */
    public void startRestAreaCollectionFetch(final Context context) {
        if (mRestAreaCollectionTimer == null) {
            mRestAreaCollectionTimer = new Timer();
            // A delay of 0 makes the first fetch immediate, and later fetches follow every period.
            // The task runs on the Timer's own background thread.
            mRestAreaCollectionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CrcLogger.LOG_INFO(LOG_TAG, "Start to fetch again rest areas every 5 minutes");
                    // Reads mRestAreaCollection at each tick, so a later getInstance with another
                    // collection changes what a running timer fetches. The context is held until
                    // the timer is stopped.
                    mRestAreaCollection.fetch(context);
                }
            }, 0L, POLLING_PERIOD_MILLIS);
        }
    }

    public void stopRestAreaCollectionFetch() {
        if (mRestAreaCollectionTimer != null) {
            mRestAreaCollectionTimer.cancel();
            // A cancelled Timer cannot be scheduled again, so the field is cleared to let the next
            // start create a fresh one.
            mRestAreaCollectionTimer = null;
        }
    }

    public interface RestAreaPollingTimerListener
    {
        void onRestAreaCollectionUpdated();
    }
}
