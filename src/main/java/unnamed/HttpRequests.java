/*
 * Describes one HTTP call for ParamsStore and the error it reports. Request holds the target, the
 * method, an optional body and two callbacks: onSuccess for the response text and onFailure for a
 * Failure. ParamsStore reads these package-private fields directly.
 */
package unnamed;

import java.net.URL;
import java.util.function.Consumer;

/**
 * A request for ParamsStore and the failure it reports.
 */
public class HttpRequests {
    public enum Method {
        GET,
        POST
    }

    public static class Request {
        final URL url;
        final Method method;
        final Consumer<String> onSuccess;
        final Consumer<Failure> onFailure;
        /**
         * When non-null, its toString() text is sent as the UTF-8 request body.
         */
        final Object body;

        public Request(URL url, Method method, Consumer<String> onSuccess, Consumer<Failure> onFailure, Object body) {
            this.url = url;
            this.method = method;
            this.onSuccess = onSuccess;
            this.onFailure = onFailure;
            this.body = body;
        }
    }

    /**
     * A status code of -1 means no response arrived.
     */
    public static class Failure {
        private final int statusCode;
        final String message;

        public Failure(int statusCode, String message) {
            this.statusCode = statusCode;
            this.message = message;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
