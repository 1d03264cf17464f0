/*
 * Watches the speed in each location update and fires a one-shot, delayed notification once speed
 * has stayed at or above a threshold. Angle, radius, threshold, delay and priority are read from
 * an XML attribute set when the observer is built. `updateWithLocation` starts a timer on the
 * shared executor when the threshold is met, and cancels it if speed falls below the threshold
 * while still above zero. When the delay elapses, the result is posted back to the thread that
 * started the timer, which marks the observer fired and calls the listener. Further updates are
 * ignored until `stopTimer` clears the fired flag.
 */
package crc.oneapp.modules.tellme.conditions;

import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;

import crc.oneapp.util.CrcLogger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KnowledgeConeConditionObserver {

    private static final String LOG_TAG = "KnowledgeConeConditionObserver";

    private int m_angle;
    private int m_radius;
    private float m_speedThreshold;
    private int m_timerDuration;
    private int m_priority;
    /**
     * Set only on the handler's thread when the timer completes, and cleared by `stopTimer`.
     */
    private boolean m_fired;
    private ScheduledFuture m_timerFuture;

    private final ScheduledThreadPoolExecutor m_executor;
    private final boolean m_isMetro;
    private KnowledgeConeConditionObserverListener m_listener;

    /**
     * Attributes are matched by name in any order. Missing or unrecognised ones leave the field at
     * zero. `isMetro` is unboxed, so a null value throws `NullPointerException`.
     */
    KnowledgeConeConditionObserver(AttributeSet attrs, ScheduledThreadPoolExecutor executor, Boolean isMetro, KnowledgeConeConditionObserverListener listener) {
        m_executor = executor;
        m_listener = listener;
        m_isMetro = isMetro;

        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attrName = attrs.getAttributeName(i);
            if ("angle".equals(attrName)) {
                m_angle = attrs.getAttributeIntValue(i, 0);
            }
            else if ("radius".equals(attrName)) {
                m_radius = attrs.getAttributeIntValue(i, 0);
            }
            else if ("speedThreshold".equals(attrName)) {
                m_speedThreshold = attrs.getAttributeFloatValue(i, 0f);
            }
            else if ("timerDuration".equals(attrName)) {
                m_timerDuration = attrs.getAttributeIntValue(i, 0);
            }
            else if ("priority".equals(attrName)) {
                m_priority = attrs.getAttributeIntValue(i, 0);
            }
        }
    }


    public void setListener(KnowledgeConeConditionObserverListener listener) {
        m_listener = listener;
    }


    public int getAngle() {
        return m_angle;
    }


    public int getRadius() {
        return m_radius;
    }


    public int getPriority() {
        return m_priority;
    }


    public boolean isMetroArea() {
        return m_isMetro;
    }


    public void updateWithLocation(Location location) {
        if (m_fired) {
            return;
        }
        float currentSpeed = location.getSpeed();
        CrcLogger.LOG_INFO(LOG_TAG, "speed: " + currentSpeed);

        // After a timer fires, its future is done; after `stopTimer` it is cancelled. Either way a
        // later update may start a fresh timer.
        boolean timerAlreadyRunning = m_timerFuture != null && !m_timerFuture.isCancelled() && !m_timerFuture.isDone();

        boolean meetsOrExceedsThreshold = (currentSpeed >= m_speedThreshold);
        // A speed of exactly 0, which `Location` also reports when it has no speed, does not
        // cancel. With a threshold of 10, readings of 12, 0 and 5 start the timer, leave it
        // running, then stop it.
        boolean justDroppedBelowThreshold = (currentSpeed < m_speedThreshold && currentSpeed > 0);

        if (!timerAlreadyRunning && meetsOrExceedsThreshold) {
            CrcLogger.LOG_INFO(LOG_TAG, "Our current speed ("+currentSpeed+") meets or exceeds ("+m_speedThreshold+"). Starting observer with priority "+m_priority);
            // start a timer
            startTimer();
        }
        else if (timerAlreadyRunning && justDroppedBelowThreshold) {
            CrcLogger.LOG_INFO(LOG_TAG, "Our current speed ("+currentSpeed+") dropped below ("+m_speedThreshold+"). Stopping observer with priority "+m_priority);
            // stop the timer
            stopTimer();
        }
    }


    @Override
    public String toString() {
        return getClass().getName() + " angle:" + m_angle + " radius:" + m_radius + " speedThreshold:" + m_speedThreshold + " timerDuration:" + m_timerDuration + " priority:" + m_priority + " fired:" + m_fired;
    }


	private void startTimer() {
		// The no-argument `Handler` binds to the current thread's `Looper`, so
		// `updateWithLocation` must run on a thread that has one. The callback then runs on that
		// same thread.
		final Handler handler = new Handler();
		try {
			// The delay is `timerDuration` seconds converted to milliseconds; a duration of 0
			// schedules immediate firing.
			m_timerFuture = m_executor.schedule(new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							m_fired = true;
							if (m_listener != null) {
								m_listener.onKnowledgeConeObserverConditionsTriggered(KnowledgeConeConditionObserver.this);
							}
						}
					});
				}
			}, m_timerDuration * 1000, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException x) {
			// A rejected schedule leaves the previous future in place, so no new timer runs for
			// this update.
			CrcLogger.LOG_ERROR(LOG_TAG, "Unable to start time for Knowledge Cone Observer. Reason is " + x.toString());
		}
	}

    public void stopTimer() {
        if (m_timerFuture != null) {
            // Passing true allows a running task to be interrupted. Resetting `m_fired` re-arms an
            // observer that has already fired.
            m_timerFuture.cancel(true);
            m_fired = false;
        }
    }
}
