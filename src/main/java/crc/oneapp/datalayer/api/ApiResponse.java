/*
 * Wraps a request's outcome so callers can branch on Success or Failure. of() builds one from a
 * blocking ApiResponseWrapper and converts every JSON object with the given function.
 */
package crc.oneapp.datalayer.api;

import crc.apikit.ApiResponseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The outcome of a data-layer request: Success with the data, or Failure with the status code.
 */
public abstract class ApiResponse {

    public static class Success<T> extends ApiResponse {
        private final T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    public static class Failure extends ApiResponse {
        private final int code;
        private final String message;

        public Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * A request's answer as a Success with each JSON model made into an app model, or a Failure.
     */
    @SuppressWarnings("unchecked")
    public static <J, M> ApiResponse of(ApiResponseWrapper response, Function<J, M> toModel) {
        // A Failure keeps the wrapper's code and error message, and no models are built.
        if (!response.wasRequestSuccessful()) {
            return new Failure(response.getCode(), response.getErrorMessage());
        }
        List<M> models = new ArrayList<>();
        // The cast to J is unchecked, so an element of another class fails only when toModel uses
        // it. The Success data is a List of M, which callers must cast back.
        for (Object json : response.getObjectArray()) {
            models.add(toModel.apply((J) json));
        }
        return new Success<>(models);
    }
}
