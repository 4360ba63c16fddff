/*
 * Runs each HttpRequests.Request over HttpURLConnection and reports the outcome through the
 * request's own callbacks. send() queues work on one static single-thread executor shared by all
 * instances, so requests run one at a time in submission order. execute() opens the connection and
 * writes any body, then routes 2xx responses to onSuccess and everything else to onFailure.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HttpRequests on a background thread; the callbacks run on that thread.
 */
public class ParamsStore {
    private static final int TIMEOUT_MS = 30000;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ParamsStore(Context context) {
    }

    public void send(HttpRequests.Request request) {
        executor.execute(() -> execute(request));
    }

    public String getErrorMessage(HttpRequests.Failure failure) {
        return failure.message;
    }

    private void execute(HttpRequests.Request request) {
        HttpURLConnection connection = null;
        try {
            // Both timeouts are 30 seconds; a timeout surfaces as an IOException and so becomes a
            // -1 failure.
            connection = (HttpURLConnection) request.url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(request.method.name());
            if (request.body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                request.onSuccess.accept(read(connection.getInputStream()));
            } else {
                // For non-2xx codes the error body is preferred; when the server sent none, the
                // HTTP status message is used.
                InputStream error = connection.getErrorStream();
                request.onFailure.accept(new HttpRequests.Failure(code,
                        error != null ? read(error) : connection.getResponseMessage()));
            }
        } catch (IOException e) {
            request.onFailure.accept(new HttpRequests.Failure(-1, e.toString()));
        } finally {
            if (connection != null) {
                // Disconnecting runs on success and on failure alike, once the callbacks have
                // returned.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // Taking the stream into try-with-resources closes it after reading; the body is gathered
        // in 8 KB chunks and decoded as UTF-8.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
