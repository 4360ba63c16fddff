/*
 * Wraps OpenGraphDao so that each database call runs on the executor. The two lookups submit a
 * task and block on its Future, returning the row or null. save queues the insert without waiting.
 */
package app.db.favorites;

import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class OpenGraphRepository {
    private final OpenGraphDao dao;
    private final ExecutorService executor;

    public OpenGraphRepository(OpenGraphDao dao, ExecutorService executor) {
        this.dao = dao;
        this.executor = executor;
    }

    private OpenGraphInfo queryByImageUrl(String imageUrl) {
        return dao.getByImageUrl(imageUrl);
    }

    private OpenGraphInfo queryByUrl(String url) {
        return dao.getByUrl(url);
    }

    private void store(OpenGraphInfo info) {
        dao.insert(info);
    }

    public OpenGraphInfo getByImageUrl(String imageUrl) {
        Future<OpenGraphInfo> future = executor.submit(() -> queryByImageUrl(imageUrl));
        try {
            // Blocks until the executor runs the query. If this is called from the executor's only
            // thread, it waits on itself and never returns.
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            // A failed query or an interrupted wait is logged and returns null, the same result as
            // a missing row, so callers cannot tell the cases apart.
            Log.e("quarenex_OpenGraphInfoRepository", "Did not get the data due to " + e);
            return null;
        }
    }

    public OpenGraphInfo getByUrl(String url) {
        Future<OpenGraphInfo> future = executor.submit(() -> queryByUrl(url));
        try {
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e("quarenex_OpenGraphInfoRepository", "Did not get the data due to " + e);
            return null;
        }
    }

    public void save(OpenGraphInfo info) {
        // Returns before the row is written, so a lookup made right after may not see the row
        // unless the executor runs tasks in submission order.
        executor.execute(() -> store(info));
    }
}
