package quarenex.client;

import java.io.Closeable;
import java.io.IOException;

public abstract class IoUtils {
    /**
     * A null stream is skipped, so streams that were never opened can be passed as they are.
     */
    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            close(closeable);
        } catch (IOException e) {
            // Nothing left to do with a stream that fails to close.
        }
    }
}
