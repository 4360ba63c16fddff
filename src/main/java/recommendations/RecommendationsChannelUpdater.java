/*
 * Schedules a ChannelSynchronizer work request with WorkManager under one unique name. The input
 * data always carries a user agent. Shelf updates also carry string arrays of recent and frequent
 * site URLs and titles, taken from LiveData obtained from the HistoryController. The user agent is
 * settled on the calling thread. The input data is built and enqueued later on the supplied
 * executor.
 */
package recommendations;

import app.db.favorites.FrequentEntry;
import app.db.favorites.HistoryController;
import app.db.favorites.HistorySite;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.norsavex.core.browser.launcherchannel.ChannelSynchronizer;
import com.norsavex.core.sdk.Engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class RecommendationsChannelUpdater {
    private static final String TAG = "quarenex_RecommendationsChannelUpdater";
    private static final String USER_AGENT = "user_agent";
    /**
     * Keys of the work input Data. The four shelf arrays are stored under these names, and the
     * user agent under USER_AGENT.
     */
    private static final String RECENT_URL_SHELF = "recent_shelf_url";
    private static final String RECENT_TITLE_SHELF = "recent_shelf_title";
    private static final String FREQUENT_URL_SHELF = "frequent_shelf_url";
    private static final String FREQUENT_TITLE_SHELF = "frequent_shelf_title";

    private final Context context;
    /**
     * Raw LiveData types, so enqueueUpdateWithShelves casts the values it reads.
     */
    private LiveData recommendedLiveData;
    private LiveData frequentLiveData;
    private HistoryController dataSource;
    private final Observer<List<HistorySite>> recommendedObserver;
    private final Observer<List<FrequentEntry>> frequentObserver;

    private ExecutorService executor;
    private Engine engine;
    /**
     * Placeholder until the engine can supply its default agent.
     */
    private String userAgent = "Mozilla";

    public RecommendationsChannelUpdater(Context context, Engine engine, HistoryController fallbackSource, ExecutorService executor) {
        this.context = context;
        this.dataSource = fallbackSource;
        this.engine = engine;
        this.executor = executor;
        // Top sites are limited to 1 entry and frequent sites to 7, so at most one recent and
        // seven frequent entries reach the shelves.
        recommendedLiveData = fallbackSource.getTopSitesLimit(1);
        frequentLiveData = dataSource.getFrequentSitesLimit(7);
        recommendedObserver = list -> onRecommendationsUpdated(list);
        frequentObserver = list -> onFrequentUpdated(list);
    }

    /**
     * Replaces the placeholder only once the engine is initialized. A call made earlier keeps
     * "Mozilla", and the next call tries again.
     */
    private void ensureUserAgent() {
        if (userAgent.equals("Mozilla") && engine.isInitialized()) {
            userAgent = engine.getDefaultUserAgent();
        }
    }
    public static void onRecommendationsUpdated(List<HistorySite> recommendations) {
    }

    public static void onFrequentUpdated(List<FrequentEntry> frequentSites) {
    }

    /**
     * Copies any given entries first, then writes user_agent, so a null input yields Data holding
     * only the agent, and an existing user_agent entry is overwritten.
     */
    private Data addUserAgent(Data data) {
        Data.Builder
                builder = new Data.Builder();
        if (data != null) {
            builder.putAll(data);
        }

        return builder.putString(USER_AGENT, userAgent)
                .build();
    }

    /**
     * If building throws IllegalStateException, the warning is logged and null is returned, which
     * makes enqueueWorkWithShelves skip scheduling.
     */
    private Data buildShelfInput(String[] urlShelf, String[] titleShelf, String[] frequentUrlShelf, String[] frequentTitleShelf) {
        Data.Builder
                builder = new Data.Builder();
        Data data = null;

        try {
            builder.putStringArray(RECENT_URL_SHELF, urlShelf)
                    .putStringArray(RECENT_TITLE_SHELF, titleShelf)
                    .putStringArray(FREQUENT_URL_SHELF, frequentUrlShelf)
                    .putStringArray(FREQUENT_TITLE_SHELF, frequentTitleShelf);

            data = builder.build();
        } catch (IllegalStateException ex) {
            Log.w(TAG, "build input data error. " + ex);
        }

        return data;
    }

    /**
     * With null data the request gets no input. The cast is needed because the builder is held as
     * a WorkRequest.Builder.
     */
    private OneTimeWorkRequest buildSyncJob(Data data) {
        WorkRequest.Builder builder =
                new OneTimeWorkRequest.Builder(ChannelSynchronizer.class);

        if (data != null) {
            builder.setInputData(data);
        }

        return (OneTimeWorkRequest) builder.build();
    }

    /**
     * Index i of each URL array matches index i of its title array. For example, two recent sites
     * give two-element arrays. A null list leaves both of its arrays null, while an empty list
     * gives zero-length arrays.
     */
    private Data buildShelfInputFromLists(List<HistorySite>
                                                  recentSites, List<FrequentEntry> frequentSites) {
        ArrayList<String> urlList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();

        // Do we have recent sites shelf data?
        String[] urlShelf = null;
        String[] titleShelf = null;
        if (recentSites != null) {
            for (HistorySite entry : recentSites) {
                urlList.add(entry.getUrl());
                titleList.add(entry.getTitle());
            }
            urlShelf = urlList.stream().toArray(RecommendationsChannelUpdater::newRecentUrlArray);
            titleShelf = titleList.stream().toArray(RecommendationsChannelUpdater::newRecentTitleArray);
        }

        // Do we have frequently visited sites shelf data?
        String[] frequentUrlShelf = null;
        String[] frequentTitleShelf = null;
        if (frequentSites != null) {
            // The recent arrays were already copied by toArray, so reusing and clearing the lists
            // here leaves them intact.
            urlList.clear();
            titleList.clear();
            for (FrequentEntry entry : frequentSites) {
                urlList.add(entry.getUrl());
                titleList.add(entry.getTitle());
            }

            frequentUrlShelf = urlList.stream().toArray(RecommendationsChannelUpdater::newFrequentUrlArray);
            frequentTitleShelf = titleList.stream().toArray(RecommendationsChannelUpdater::newFrequentTitleArray);
        }

        return buildShelfInput(urlShelf, titleShelf, frequentUrlShelf, frequentTitleShelf);
    }

    /**
     * Array generators for toArray. Each returns a String array of the requested size.
     */
    private static String[] newRecentUrlArray(int size) {
        return new String[size];
    }

    private static String[] newRecentTitleArray(int size) {
        return new String[size];
    }

    private static String[] newFrequentUrlArray(int size) {
        return new String[size];
    }

    private static String[] newFrequentTitleArray(int size) {
        return new String[size];
    }

    /**
     * A plain update sends no shelves, only the user agent.
     */
    private void enqueueUpdate() {
        enqueueWork(context, null);
    }

    /**
     * getValue returns null before a LiveData holds a value, and that shelf pair is then sent as
     * null.
     */
    private void enqueueUpdateWithShelves() {
        enqueueWorkWithShelves(context, (List<HistorySite>) recommendedLiveData.getValue(), (List<FrequentEntry>) frequentLiveData.getValue());
    }

    private void enqueueWork(Context context, Data data) {
        Data targetData = addUserAgent(data);
        OneTimeWorkRequest targetJob = buildSyncJob(targetData);

        WorkManager workManager = WorkManager.getInstance(context);
        // With REPLACE, enqueueing while an "update_channel_work" request is pending or running
        // cancels it and schedules this one.
        workManager.enqueueUniqueWork("update_channel_work", ExistingWorkPolicy.REPLACE, targetJob);
    }

    private void enqueueWorkWithShelves(Context context, List<HistorySite> recentSites, List<FrequentEntry> frequentSites) {
        Data data = buildShelfInputFromLists(recentSites, frequentSites);

        if (data == null) return;

        enqueueWork(context, data);
    }

    public void startObserving() {
        recommendedLiveData.removeObserver(recommendedObserver);
        frequentLiveData.removeObserver(frequentObserver);
    }

    public void stopObserving() {
        recommendedLiveData.observeForever(recommendedObserver);
        frequentLiveData.observeForever(frequentObserver);
    }

    /**
     * ensureUserAgent runs before the hand-off, so the queued task reads the agent already
     * resolved.
     */
    public void requestUpdate() {
        ensureUserAgent();
        executor.execute(() -> enqueueUpdate());
    }

    public void requestUpdateWithShelves() {
        ensureUserAgent();
        executor.execute(() -> enqueueUpdateWithShelves());
    }
}
