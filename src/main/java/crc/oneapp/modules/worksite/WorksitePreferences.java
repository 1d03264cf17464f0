/*
 * Runs each check-in, check-out and fetch request one at a time on a single background thread,
 * then posts the response back to the main thread. On the main thread it updates a private
 * SharedPreferences file, calls the caller's callback and, for check-in and check-out only, tells
 * every registered EventCheckedInListener. checkedIntoWorksite reads only this device copy, so its
 * answer reflects the last successful server call and no network request. The account id and auth
 * token go into the request URL when the method is called, not when the request runs.
 */
package crc.oneapp.modules.worksite;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;

/**
 * The signed-in worker's check-ins at event worksites: posted to and removed from the worker
 * presence server, and kept on the device (situation id to check-out time) so the map and the
 * event screen can show where the worker is checked in.
 */
public class WorksitePreferences {

    /**
     * isWorkSiteEnabled calls this synchronously, on the caller's thread.
     */
    public interface OnWorkSiteListener {
        void onWorkSiteEnabled(boolean enabled);
    }

    /**
     * Called on the main thread. onCheckedIn receives the first check-in the server returned.
     */
    public interface OnWorkerPresenceCheckIn {
        void onCheckedIn(WorkerPresenceCheckIn response);

        void onCheckedInError(String message);
    }

    /**
     * onCheckedOut is only ever called with true; every failure goes to onCheckedOutError.
     */
    public interface OnWorkerPresenceCheckOut {
        void onCheckedOut(boolean checkedOut);

        void onCheckedOutError(String message);
    }

    /**
     * Called on the main thread after the device copy has been replaced with the fetched list.
     */
    public interface OnWorkerPresenceGetAllCheckins {
        void onGetAllCheckinsSuccess(List<WorkerPresenceCheckIn> checkIns);

        void onGetAllCheckinsError(String message);
    }

    /**
     * Told true after a successful check-in and false after a check-out. On check-out the check-in
     * holds only the situation id and the check-out time the device had stored, which may be null.
     * getAllCheckins never notifies these listeners.
     */
    public interface EventCheckedInListener {
        void onEventCheckedInChange(WorkerPresenceCheckIn checkIn, boolean checkedIn);
    }

    private static final String PREFERENCES_NAME = "WorksitePreferences";
    /**
     * Z expects a numeric offset such as -0700. A stored time in any other shape fails to parse
     * and counts as not checked in.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Created lazily, so one executor and one listener list serve the whole process.
     */
    private static WorksitePreferences s_sharedInstance;

    /**
     * A single thread, so requests run in the order they were called.
     */
    private final ExecutorService m_executor = Executors.newSingleThreadExecutor();
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not synchronized. notifyListeners walks a copy, so a listener may remove itself during its
     * callback.
     */
    private final List<EventCheckedInListener> m_listeners = new ArrayList<>();

    /**
     * Synchronized, so two threads making the first call still get one instance.
     */
    public static synchronized WorksitePreferences getSharedInstance() {
        if (s_sharedInstance == null) {
            s_sharedInstance = new WorksitePreferences();
        }
        return s_sharedInstance;
    }

    public void addEventCheckInListener(EventCheckedInListener listener) {
        m_listeners.add(listener);
    }

    public void removeEventCheckInListener(EventCheckedInListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Worksites are offered in builds that have them, to a signed-in worker.
     */
    public void isWorkSiteEnabled(Context context, OnWorkSiteListener listener) {
        // True only when both the build's worksite_enabled flag and the saved login state are
        // true.
        listener.onWorkSiteEnabled(context.getResources().getBoolean(R.bool.worksite_enabled) && LoginHelper.readLoginState(context));
    }

    /**
     * True while the device holds a check-in at the event whose check-out time is still ahead.
     */
    public boolean checkedIntoWorksite(Context context, String eventId) {
        String checkOutTime = preferences(context).getString(eventId, null);
        if (checkOutTime == null) {
            return false;
        }
        try {
            // Locale.US keeps digit parsing independent of the device locale. The check is strict,
            // so a check-out time equal to now already counts as not checked in.
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(checkOutTime).after(new Date());
        } catch (ParseException e) {
            // The unparseable entry is left in place; it is only replaced or dropped by a later
            // check-in, check-out or getAllCheckins.
            return false;
        }
    }

    public void checkIntoWorksite(Context context, String eventId, String checkInTime, String checkOutTime, OnWorkerPresenceCheckIn listener) {
        // The times are sent exactly as the caller passes them, with no reformatting here.
        ObjectNode body = JsonNodeFactory.instance.objectNode();
        body.put("situationId", eventId);
        body.put("checkInTime", checkInTime);
        body.put("checkOutTime", checkOutTime);
        String url = checkInsUrl(context);
        m_executor.execute(() -> {
            ApiResponseWrapper response = NetworkingHelper.jsonPOSTRequest(url, body, WorkerPresenceCheckIn.class);
            m_mainHandler.post(() -> {
                // A successful response that carries no object is also reported as an error.
                if (!response.wasRequestSuccessful() || response.getObjectArray().isEmpty()) {
                    listener.onCheckedInError(response.getErrorMessage());
                    return;
                }
                WorkerPresenceCheckIn checkIn = (WorkerPresenceCheckIn) response.getObjectArray().get(0);
                // Stored under the situation id and check-out time the server returned, not the
                // arguments. apply() writes to disk asynchronously, but later reads see the new
                // value at once.
                preferences(context).edit().putString(checkIn.getSituationId(), checkIn.getCheckOutTime()).apply();
                listener.onCheckedIn(checkIn);
                // The caller's callback runs first, then the shared listeners.
                notifyListeners(checkIn, true);
            });
        });
    }

    public void checkOutOfWorksite(Context context, String eventId, OnWorkerPresenceCheckOut listener) {
        // The situation id is added as a second query parameter after authTokenId.
        String url = Uri.parse(checkInsUrl(context)).buildUpon().appendQueryParameter("situationId", eventId).toString();
        m_executor.execute(() -> {
            ApiResponseWrapper response = NetworkingHelper.jsonDELETERequest(url, WorkerPresenceCheckIn.class);
            m_mainHandler.post(() -> {
                if (!response.wasRequestSuccessful()) {
                    listener.onCheckedOutError(response.getErrorMessage());
                    return;
                }
                // Read before removal so the listeners still get the check-out time the device
                // had.
                String checkOutTime = preferences(context).getString(eventId, null);
                preferences(context).edit().remove(eventId).apply();
                listener.onCheckedOut(true);
                notifyListeners(new WorkerPresenceCheckIn(eventId, checkOutTime), false);
            });
        });
    }

    /**
     * Fetches the worker's check-ins and keeps them on the device in place of the ones it held.
     */
    public void getAllCheckins(Context context, OnWorkerPresenceGetAllCheckins listener) {
        String url = checkInsUrl(context);
        m_executor.execute(() -> {
            ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(url, WorkerPresenceCheckIn.class, null);
            m_mainHandler.post(() -> {
                if (!response.wasRequestSuccessful()) {
                    listener.onGetAllCheckinsError(response.getErrorMessage());
                    return;
                }
                List<WorkerPresenceCheckIn> checkIns = new ArrayList<>();
                // Editor.clear() is applied before the puts whatever the call order, so any
                // check-in the server no longer returns is dropped. If two returned check-ins
                // share a situation id, the later one wins.
                SharedPreferences.Editor editor = preferences(context).edit().clear();
                for (Object item : response.getObjectArray()) {
                    WorkerPresenceCheckIn checkIn = (WorkerPresenceCheckIn) item;
                    editor.putString(checkIn.getSituationId(), checkIn.getCheckOutTime());
                    checkIns.add(checkIn);
                }
                // A single apply() writes the whole replacement at once.
                editor.apply();
                listener.onGetAllCheckinsSuccess(checkIns);
            });
        });
    }

    private void notifyListeners(WorkerPresenceCheckIn checkIn, boolean checkedIn) {
        for (EventCheckedInListener listener : new ArrayList<>(m_listeners)) {
            listener.onEventCheckedInChange(checkIn, checkedIn);
        }
    }

    private static String checkInsUrl(Context context) {
        // The account id is inserted unencoded into the path, while Uri.Builder encodes the auth
        // token as a query value.
        return Uri.parse(context.getString(R.string.api_base_url)).buildUpon()
                .appendEncodedPath("workerpresence_v1/api/workerpresence/" + LoginHelper.readAccountId(context) + "/checkins")
                .appendQueryParameter("authTokenId", LoginHelper.readAuthId(context))
                .toString();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
