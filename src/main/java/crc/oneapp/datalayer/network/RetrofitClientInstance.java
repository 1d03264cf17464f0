/*
 * Builds the app's shared Retrofit client lazily on the first call and returns that same client
 * afterwards, so only the first caller's context sets the base URL and the callback executor.
 */
package crc.oneapp.datalayer.network;

import android.content.Context;

import androidx.core.content.ContextCompat;

import crc.oneapp.R;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client for ApiService, on the base URL of R.string.api_base_url. Bodies map
 * with Gson (the JSON keys are the models' field or @SerializedName names); Observable results
 * come through RxJava 3; enqueued calls answer on the main thread. A reply declared as
 * Response&lt;Void&gt; (ApiService's calls that want no body) is read without its body.
 */
public class RetrofitClientInstance {

    private static Retrofit retrofit;

    /**
     * Retrofit asks converter factories in the order they were added. This one claims only body
     * types whose raw type is Response: it closes the body and yields null. For every other type
     * it returns null, so the next factory is tried.
     */
    private static final Converter.Factory NO_BODY = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            boolean noBody = type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Response.class;
            return noBody ? body -> {
                body.close();
                return null;
            } : null;
        }
    };

    public static synchronized Retrofit getRetrofitInstance(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_base_url))
                    .callbackExecutor(ContextCompat.getMainExecutor(context))
                    .addConverterFactory(NO_BODY)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
