// Stand-in for the maker's crc.apikit Fetchable: fetches a model list from an endpoint off the main
// thread and tells its listeners of the result.
package crc.apikit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

/**
 * A Fetchable has a fetch method for getting data from an api endpoint and tells its listeners of
 * that data or of the failure to get it.
 */
public abstract class Fetchable {

    /**
     * Reported when getURL gives no address to fetch from.
     */
    private static final int MALFORMED_URL = -2;

    public interface FetchableListener {
        void onFetchableUpdate(Fetchable fetchable, Object data);

        /**
         * called when the endpoint is not reachable or answers with a status outside 200 to 299
         */
        void onFetchableFailure(Fetchable fetchable, int errorCode);
    }

    private final ArrayList<FetchableListener> m_listeners = new ArrayList<>();

    /**
     * True while listeners are being told; a listener that passes the news on to this fetchable's
     * listeners from inside its callback is not called a second time.
     */
    private boolean m_notifying = false;

    public abstract String getURL(Context context);

    /**
     * maps the response of a fetch request to the data handed to the listeners
     */
    public abstract Object processJSONResponse(ApiResponseWrapper response);

    public abstract void fetch(Context context);

    public abstract void fetch(Context context, Map<String, String> params);

    /**
     * A listener already added is not added again.
     */
    public void addListener(FetchableListener listener) {
        if (!m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }

    public void removeListener(FetchableListener listener) {
        m_listeners.remove(listener);
    }

    public void removeAllListeners() {
        m_listeners.clear();
    }

    /**
     * GETs getURL with the params as query and the headers, maps the JSON body onto classType and
     * hands it to processJSONResponse on the main thread; listeners then get its result, or the
     * status code when the request failed.
     */
    protected void fetch(Context context, Class classType, Map<String, String> params, Map<String, String> headers) {
        String urlString = getURL(context);
        if (urlString == null || urlString.length() == 0) {
            notifyListenersOfError(MALFORMED_URL);
            return;
        }

        Uri.Builder builder = Uri.parse(urlString).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        new FetchTask(builder.toString(), classType, headers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void notifyListenersOfUpdate(Object data) {
        if (m_notifying) {
            return;
        }
        m_notifying = true;
        try {
            // A copy, so listeners may remove themselves from inside the callback.
            for (FetchableListener listener : new ArrayList<>(m_listeners)) {
                listener.onFetchableUpdate(this, data);
            }
        } finally {
            m_notifying = false;
        }
    }

    public void notifyListenersOfError(int errorCode) {
        if (m_notifying) {
            return;
        }
        m_notifying = true;
        try {
            for (FetchableListener listener : new ArrayList<>(m_listeners)) {
                listener.onFetchableFailure(this, errorCode);
            }
        } finally {
            m_notifying = false;
        }
    }

    private class FetchTask extends AsyncTask<Void, Void, ApiResponseWrapper> {
        private final String m_url;
        private final Class m_classType;
        private final Map<String, String> m_headers;

        FetchTask(String url, Class classType, Map<String, String> headers) {
            m_url = url;
            m_classType = classType;
            m_headers = headers;
        }

        @Override
        protected ApiResponseWrapper doInBackground(Void... voids) {
            return NetworkingHelper.jsonGETRequest(m_url, m_classType, m_headers);
        }

        @Override
        protected void onPostExecute(ApiResponseWrapper response) {
            Object data = processJSONResponse(response);
            if (response.wasRequestSuccessful()) {
                notifyListenersOfUpdate(data);
            } else {
                notifyListenersOfError(response.getCode());
            }
        }
    }
}
