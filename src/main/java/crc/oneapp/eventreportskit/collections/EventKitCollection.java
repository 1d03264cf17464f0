/*
 * Connects one events endpoint to ModelCollection. The subclass supplies the path, the conversion
 * between JSON model and app model, and how to read a model's id. The last query is remembered so
 * a plain refresh repeats it, and a JSONObject query is fetched through a context held weakly
 * since construction. Each response is compared with the current models by id and by each model's
 * JSON text.
 */
package crc.oneapp.eventreportskit.collections;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.ModelCollection;
import crc.oneapp.R;

/**
 * A collection of one kind of events data fetched from the events server (events_v1/api). Each
 * fetch replaces the models and tells the listeners which were added, changed and removed.
 *
 * @param <T> the model
 * @param <J> the JSON model the server sends
 */
public abstract class EventKitCollection<T, J> extends ModelCollection<T> {

    private static final Gson GSON = new Gson();

    private final Class<J> m_jsonClass;
    private final String m_path;
    /**
     * Held weakly so the collection doesn't keep a context alive; it is empty when the collection
     * is built without one.
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);
    /**
     * Starts empty, so a refresh before any query sends an empty query.
     */
    private Map<String, String> m_params = new HashMap<>();

    protected EventKitCollection(Class<J> jsonClass, String path) {
        m_jsonClass = jsonClass;
        m_path = path;
    }

    protected EventKitCollection(Context context, Class<J> jsonClass, String path) {
        this(jsonClass, path);
        m_context = new WeakReference<>(context);
    }

    protected abstract T modelFor(J json);

    protected abstract J jsonOf(T model);

    protected abstract String idOf(T model);

    @Override
    public String getURL(Context context) {
        return context.getString(R.string.tg_event_api_base) + m_path;
    }

    /**
     * Fetches again with the query of the last fetch.
     */
    @Override
    public void fetch(Context context) {
        fetch(context, m_params);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        // Stored before fetching so the next fetch(Context) repeats this query; the map itself is
        // kept, not a copy.
        m_params = params;
        fetch(context, m_jsonClass, params, null);
    }

    /**
     * Fetches with the query of a FetchParamsBuilder's JSON, through the context given at
     * construction.
     */
    public void fetch(JSONObject params) {
        Context context = m_context.get();
        // Nothing happens when no context was given or it has been collected.
        if (context != null) {
            fetch(context, EventFetchParamsBuilder.mapOf(params));
        }
    }

    public T findById(String id) {
        for (T model : m_models) {
            if (idOf(model).equals(id)) {
                return model;
            }
        }
        return null;
    }

    /**
     * A model whose JSON did not change is kept as it is; one whose JSON changed is replaced and
     * reported as updated.
     */
    @Override
    @SuppressWarnings("unchecked")
    public CollectionUpdateData<T> processJSONResponse(ApiResponseWrapper response) {
        if (!response.wasRequestSuccessful()) {
            return null;
        }
        // For example, with old ids {1, 2} and a response of [2 changed, 3]: 3 is new, 2 is
        // updated and 1 is removed. An element whose id was already matched earlier in the same
        // response counts as new.
        Map<String, T> oldModels = new HashMap<>();
        for (T model : m_models) {
            oldModels.put(idOf(model), model);
        }
        ArrayList<T> models = new ArrayList<>();
        List<T> newModels = new ArrayList<>();
        List<T> updatedModels = new ArrayList<>();
        for (Object json : response.getObjectArray()) {
            T model = modelFor((J) json);
            // Removing matched ids leaves only the models missing from the response, and these
            // become the removed list.
            T oldModel = oldModels.remove(idOf(model));
            if (oldModel == null) {
                newModels.add(model);
            } else if (!GSON.toJson(jsonOf(oldModel)).equals(GSON.toJson(json))) {
                updatedModels.add(model);
            } else {
                model = oldModel;
            }
            models.add(model);
        }
        m_models = models;
        return new CollectionUpdateData<>(newModels, updatedModels, new ArrayList<>(oldModels.values()));
    }
}
