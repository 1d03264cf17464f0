package crc.oneapp.datalayer.api;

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
}
