/*
 * Sends requests through one shared Retrofit service that returns raw bodies, and parses each body
 * itself as a JSON array with Gson. Each element is read into the given JSON class and turned into
 * an app model by the given function. The whole list then goes to the FetchableListener under the
 * request's name. An HTTP error, an unreadable body and a transport error all go to
 * onFetchableFailure under the same name, so each call produces exactly one callback.
 */
package crc.oneapp.datalayer.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.eventReports.models.Geometry;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel.FetchableListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * One request of the data sources: its JSON list is read into the server's model and handed to
 * the listener, under the request's name, as the app's models.
 */
public class ApiRequest {

    /**
     * Both calls take a full URL for each request and return the raw body, leaving the parsing to
     * enqueue.
     */
    public interface Service {
        @POST
        Call<ResponseBody> post(@Url String url, @Body Object body);

        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);
    }

    private static final Gson GSON = new Gson();
    /**
     * Built on first use by service(); the synchronized getter keeps two threads from building two
     * instances.
     */
    private static Service service;

    /** The service; the URLs it is given are absolute, so its base URL is never used. */
    public static synchronized Service service() {
        if (service == null) {
            service = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
                    .addConverterFactory(GsonConverterFactory.create()).build().create(Service.class);
        }
        return service;
    }

    /** A MultiLineString of the route's legs, or of the given roadway lines when these are not null. */
    public static Geometry geometryOf(RouteGoogleDirectionModel route, ArrayList<Object> roadwayCoordinates) {
        Geometry geometry = new Geometry();
        geometry.setType("MultiLineString");
        // The outer list is copied, so later additions to or removals from the source list don't
        // reach the geometry.
        geometry.setCoordinates(roadwayCoordinates != null ? new ArrayList<>(roadwayCoordinates) : new ArrayList<>(route.getCoordinates()));
        return geometry;
    }

    public static <J, T> void enqueue(Call<ResponseBody> call, Class<J> jsonClass, Function<J, T> model,
                                      String requestName, FetchableListener listener) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body is a failure that carries the HTTP code and
                // status message.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onFetchableFailure(requestName, new ApiResponse.Failure(response.code(), response.message()));
                    return;
                }
                List<T> models = new ArrayList<>();
                try {
                    // The body must be a JSON array. An object, malformed text or an exception
                    // from the model function ends in one failure, and no partial list is
                    // delivered.
                    for (JsonElement item : JsonParser.parseString(response.body().string()).getAsJsonArray()) {
                        models.add(model.apply(GSON.fromJson(item, jsonClass)));
                    }
                } catch (IOException | RuntimeException e) {
                    // The code here is the successful HTTP status; the message comes from the
                    // exception.
                    listener.onFetchableFailure(requestName, new ApiResponse.Failure(response.code(), e.getMessage()));
                    return;
                }
                listener.onFetchableUpdate(requestName, new ApiResponse.Success<>(models));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No HTTP response exists here, so the code is 0.
                listener.onFetchableFailure(requestName, new ApiResponse.Failure(0, t.getMessage()));
            }
        });
    }
}
