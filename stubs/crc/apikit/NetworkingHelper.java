// Stand-in for the maker's crc.apikit NetworkingHelper: sends GET and POST requests and maps the JSON
// answer onto the model class (with Jackson where the class carries Jackson annotations, else Gson).
package crc.apikit;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NetworkingHelper {

    /**
     * The code of a request that got no answer at all, outside 200 to 299.
     */
    private static final int NO_RESPONSE_CODE = 1000;
    private static final int TIMEOUT_MILLIS = 30000;

    private static final ObjectMapper JACKSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final Gson GSON = new Gson();

    public static ApiResponseWrapper jsonGETRequest(String url, Class modelClass, Map<String, String> headers) {
        return request("GET", url, null, modelClass, headers);
    }

    public static ApiResponseWrapper jsonPOSTRequest(String url, ObjectNode body, Class modelClass) {
        return request("POST", url, body.toString(), modelClass, null);
    }

    public static ApiResponseWrapper jsonDELETERequest(String url, Class modelClass) {
        return request("DELETE", url, null, modelClass, null);
    }

    private static ApiResponseWrapper request(String method, String url, String body, Class modelClass, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }

            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                ApiError error = new ApiError();
                String text = read(connection.getErrorStream());
                error.setMessage(text.isEmpty() ? connection.getResponseMessage() : text);
                return new ApiResponseWrapper(code, error);
            }
            return new ApiResponseWrapper(code, mapModels(read(connection.getInputStream()), modelClass));
        } catch (IOException | RuntimeException e) {
            ApiError error = new ApiError();
            error.setMessage(e.toString());
            return new ApiResponseWrapper(NO_RESPONSE_CODE, error);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A JSON array gives one model per element, an object one model, an empty body none.
     */
    private static List<Object> mapModels(String json, Class modelClass) throws IOException {
        ArrayList<Object> models = new ArrayList<>();
        JsonNode root = json.trim().isEmpty() ? null : JACKSON.readTree(json);
        if (root == null || root.isNull()) {
            return models;
        }
        boolean jackson = usesJackson(modelClass);
        for (JsonNode node : root.isArray() ? root : Collections.singletonList(root)) {
            models.add(jackson ? JACKSON.treeToValue(node, modelClass) : GSON.fromJson(node.toString(), modelClass));
        }
        return models;
    }

    private static boolean usesJackson(Class type) {
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            if (hasJacksonAnnotation(c.getDeclaredAnnotations())) {
                return true;
            }
            for (AccessibleObject member : c.getDeclaredFields()) {
                if (hasJacksonAnnotation(member.getDeclaredAnnotations())) {
                    return true;
                }
            }
            for (AccessibleObject member : c.getDeclaredMethods()) {
                if (hasJacksonAnnotation(member.getDeclaredAnnotations())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasJacksonAnnotation(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().getName().startsWith("com.fasterxml.jackson")) {
                return true;
            }
        }
        return false;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
