package crc.oneapp.apikit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import crc.apikit.ApiError;
import crc.apikit.NetworkingHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * A FetchableService has a fetch method for getting data from an api endpoint.
 * it also has an interface for being notified of that data or the lack thereof
 */
public abstract class FetchableService {

    public static final int FAILED_REQUEST_MESSAGE_CODE = -1;
    public static final int MALFORMED_URL = -2;

    private final ArrayList<FetchableServiceListener> mListeners = new ArrayList<FetchableServiceListener>();

    public interface FetchableServiceListener {
        void onFetchableUpdate(FetchableService sender, Object data);

        /**
         * called when there is a failure such as the endpoint not being available or returning unexpected data format
         */
        void onFetchableFailure(FetchableService service, int errorCode);
    }

    /**
     * this marks that a class implementing this endpoint should have a known path for where it needs to pull it's data.
     * @return whatever the path to the endpoint of this class is
     */
    public abstract String getURL(Context context);

    /**
     * maps the response of a fetch request to the model of this class
     * @param response
     * @return whatever the Model of this class is. Arrays or collections are also accepted
     */
    public abstract Object processJSONResponse(crc.apikit.ApiResponseWrapper response);

    /**
     * adds listener to the mListeners list
     * @param listener
     */
    public void addListener(FetchableServiceListener listener) {
        // Adds duplicates as given, so a listener added twice is notified twice per event.
        mListeners.add(listener);
    }

    /**
     * removes this listener from the list
     * @param listener the listener to remove
     */
    public void removeListener(FetchableServiceListener listener) {
        if (mListeners.size() > 0) {
            // Matches by identity rather than equals, and removes every copy if the same listener
            // was added more than once.
            mListeners.removeIf((FetchableServiceListener l) -> l == listener);
        }
    }

    public void removeAllListeners() {
        mListeners.clear();
    }

    /**
     * attemps to make a fetch request to whatever address was provided by getURL.
     * @param classType necessary to pass in so that an instance can be made correctly
     * @param params urlparams to pass to the request
     * @param headers
     */
    protected void fetch(Context context, Class classType, Map<String, String> params, Map<String, String> headers) {
        // A null or empty URL is reported to listeners as MALFORMED_URL and no request is made.
        String urlString = getURL(context);
        if (urlString == null || urlString.length() == 0) {
            notifyListenersOfError(MALFORMED_URL);
            return;
        }

        FetchableAsyncTask asyncTask = new FetchableAsyncTask(urlString, this, classType, headers);
        // Runs the request off the main thread; listeners are called later from onPostExecute on
        // the main thread, not during this call.
        asyncTask.execute(params);
    }

    public abstract void fetch(Context context);
    public abstract void fetch(Context context, Map<String, String> params);

    /**
     * notify the listeners of an update without data
     */
    public void notifyListenersOfUpdate() {
        notifyListenersOfUpdate(null);
    }

    public void notifyListenersOfUpdate(Object data) {
        if (mListeners != null && mListeners.size() > 0) {
            // A copy is walked, so that a listener may remove itself from inside its callback.
            for (FetchableServiceListener l : new ArrayList<>(mListeners)) {
                l.onFetchableUpdate(this, data);
            }
        }
    }

    public void notifyListenersOfError(int errorCode) {
        if (mListeners != null && mListeners.size() > 0) {
            for (FetchableServiceListener l : new ArrayList<>(mListeners)) {
                l.onFetchableFailure(this, errorCode);
            }
        }
    }

    class FetchableAsyncTask extends AsyncTask<Map<String, String>, Void, Object> {
        private final String m_urlString;
        private final FetchableService m_fetchable;
        private final Class m_classType;
        private Map<String, String> m_additionalRequestHeaders;

        FetchableAsyncTask(String urlString, FetchableService fetchable, Class classType, Map<String, String> additionalRequestHeaders) {
            m_urlString = urlString;
            m_fetchable = fetchable;
            m_classType = classType;
            m_additionalRequestHeaders = additionalRequestHeaders;
        }

        @Override
        protected Object doInBackground(Map<String, String>... params) {
            Uri.Builder builder = Uri.parse(m_urlString).buildUpon();
            Map<String, String> query = null;

            // Only the first params map is used; any further maps passed to execute are ignored.
            if  (params.length > 0) {
                query = params[0];
            }

            if (query != null) {
                for (Map.Entry<String, String> entry : query.entrySet()) {
                    // Each entry is appended as a query parameter, added to any parameters already
                    // present in the URL.
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            crc.apikit.ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(builder.toString(), m_classType, m_additionalRequestHeaders);
            // Response mapping runs on the background thread, so processJSONResponse must not
            // touch UI objects.
            return m_fetchable.processJSONResponse(response);
        }

        @Override
        protected void onPostExecute(Object data) {
            // an ApiError result is reported as a failure, anything else as an update
            if (data != null && data instanceof ApiError) {
                ApiError e = (ApiError)data;
                m_fetchable.notifyListenersOfError(e.getErrorCode());
            } else {
                m_fetchable.notifyListenersOfUpdate(data);
            }
        }
    }

}
