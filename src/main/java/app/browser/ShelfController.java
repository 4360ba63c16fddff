/*
 * Keeps a home-screen list of shelves in step with history data. update() receives the shelf list
 * and reuses or creates one LiveData subscription per data-backed key. It then publishes the
 * shelves that have items to the row adapter, starts the new subscriptions and drops those whose
 * keys vanished. Each subscription's observer swaps fresh items into the stored shelf list and
 * republishes it. The shelves field is the caller's own list, and observers write into it with
 * set, so it must be a mutable list.
 */
package app.browser;

import android.content.Context;

import androidx.lifecycle.LiveData;

import app.db.favorites.FrequentEntry;
import app.db.favorites.HistoryController;
import app.db.favorites.HistoryManager;
import app.db.favorites.HistorySite;
import app.db.favorites.TabInfo;

import com.norsavex.core.browser.BaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ShelfController {

    /**
     * Must be set before update(), which reads it for the recents and frequents shelves; the
     * constructor asks the app component to inject it.
     */
    public HistoryController source;

    private final Context context;
    private final ShelfRowAdapter listener;
    private List shelves;

    /**
     * Active subscriptions keyed by shelf key; only keys for which liveDataFor returned a LiveData
     * ever get an entry.
     */
    private final Map subscriptions = new HashMap<>();

    public ShelfController(Context context, ShelfRowAdapter listener) {
        this.context = context;
        BaseApp.getAppComponent(context).injectShelfController(this);
        this.listener = listener;
    }

    private static boolean isEmptyShelf(ShelfItem2 shelf) {
        return shelf.getItems().isEmpty();
    }

    private void publishNonEmpty() {
        // Filters a copy so the published list never aliases shelves, which observers later change
        // in place; e.g. shelves [recents(3 items), favorites(0 items)] publishes [recents].
        final ArrayList newList = new ArrayList<>(shelves);
        newList.removeIf((Predicate<ShelfItem2>) ShelfController::isEmptyShelf);
        listener.submitList(newList);
    }

    private static ShelfItem toRecentShelfItem(HistorySite site) {
        return new ShelfItem(site.getUid(), site.getTitle(), site.getUrl());
    }

    private static ShelfItem toFavoriteShelfItem(final TabInfo favorite) {
        return new ShelfItem(favorite.getUid(), favorite.getTitle(), favorite.getUrl());
    }

    private static List mapRecents(List topSites) {
        return (List) topSites.stream().map((Function<HistorySite, ShelfItem>) ShelfController::toRecentShelfItem).collect(Collectors.toList());
    }

    private static ShelfItem toFrequentShelfItem(FrequentEntry entry) {
        return new ShelfItem(entry.getUid(), entry.getTitle(), entry.getUrl());
    }

    private static List mapFrequents(List frequentSites) {
        return (List) frequentSites.stream().map((Function<FrequentEntry, ShelfItem>) ShelfController::toFrequentShelfItem).collect(Collectors.toList());
    }

    private static List mapFavorites(List visits) {
        return (List) visits.stream().map((Function<TabInfo, ShelfItem>) ShelfController::toFavoriteShelfItem).collect(Collectors.toList());
    }

    private LiveData liveDataFor(String shelfKey) {
        // Maps a shelf key to its item source: recents from top sites, frequents from frequent
        // sites and favorites from the HistoryManager favorites, each converted to a ShelfItem
        // list. Any other key yields null and gets no subscription.
        return (!"recents".equals(shelfKey) ? ("frequents".equals(shelfKey) ? androidx.lifecycle.Transformations.map(this.source.getFrequentSites(), ShelfController::mapFrequents) : ("favorites".equals(shelfKey) ? androidx.lifecycle.Transformations.map(HistoryManager.getInstance(this.context).getFavorites(), ShelfController::mapFavorites) : null)) : androidx.lifecycle.Transformations.map(this.source.getTopSites(), ShelfController::mapRecents));
    }

    public void stopAll() {
        // Removes every observer so the sources stop calling back; a later update() treats all
        // keys as new and subscribes again.
        subscriptions.values().forEach((Consumer<Subscription>) ShelfController::stopSubscription);
        subscriptions.clear();
    }

    private void removeSubscription(String shelfKey) {
        // Called with keys copied from subscriptions' own key set at the start of update().
        Subscription sub = (Subscription) subscriptions.remove(shelfKey);
        sub.stop();
    }

    public List getItems(String shelfKey) {
        Subscription sub = (Subscription) subscriptions.get(shelfKey);
        if (sub == null) {
            return null;
        }
        // Latest value emitted by the shelf's source; null both when the key has no subscription
        // and when its LiveData has not emitted yet.
        return (List) sub.getData().getValue();
    }

    public void update(List shelves) {
        // Whatever remains in oldKeys after the loop was subscribed before but is absent from the
        // new list, and is unsubscribed at the end.
        ArrayList oldKeys = new ArrayList(subscriptions.keySet());
        Map newSubscriptions = new HashMap();

        for (int i = 0; i < shelves.size(); i++) {
            ShelfItem2 shelf = (ShelfItem2) shelves.get(i);
            String shelfKey = shelf.getKey();

            // Shelves keyed "static" keep the items they arrive with and are never subscribed.
            if (!shelfKey.equals("static")) {
                if (!oldKeys.remove(shelfKey)) {
                    LiveData data = liveDataFor(shelfKey);
                    if (data != null) {
                        newSubscriptions.put(shelfKey, new Subscription(data, new ShelfObserver(shelfKey)));
                    }
                } else {
                    // Known key: the running subscription is kept, and its last emitted items are
                    // copied into the new shelf so the row isn't published empty and then
                    // refilled; a null value leaves the shelf's own items.
                    Subscription sub = (Subscription) subscriptions.get(shelfKey);
                    List items = (List) sub.getData().getValue();
                    if (items != null) {
                        shelf.setItems(items);
                    }
                }
            }
        }

        // Stored before any new subscription starts, because an observer reads shelves and
        // LiveData may call a freshly registered observer right away with its current value.
        this.shelves = shelves;
        this.publishNonEmpty();

        newSubscriptions.values().forEach((Consumer<Subscription>) ShelfController::startSubscription);

        subscriptions.putAll(newSubscriptions);

        oldKeys.forEach((Consumer<String>) this::removeSubscription);
    }

    private static void stopSubscription(Subscription sub) {
        sub.stop();
    }

    private static void startSubscription(Subscription sub) {
        sub.start();
    }

    /**
     * Keeps the LiveData and its observer together so stop() can remove the same observer
     * instance; observeForever keeps it registered, independent of any lifecycle, until then.
     */
    private static class Subscription {

        private final LiveData data;
        private final ShelfController.ShelfObserver observer;

        public Subscription(LiveData data, ShelfController.ShelfObserver observer) {
            this.data = data;
            this.observer = observer;
        }

        public void start() {
            this.data.observeForever(this.observer);
        }

        public void stop() {
            this.data.removeObserver(this.observer);
        }

        public LiveData getData() {
            return data;
        }
    }

    /**
     * Inner class so it can reach the controller's shelves and publishNonEmpty.
     */
    private class ShelfObserver implements androidx.lifecycle.Observer {

        private final String key;

        public ShelfObserver(String key) {
            this.key = key;
        }

        public void updateItems(List items) {
            for (int i = 0; i < shelves.size(); i++) {
                ShelfItem2 shelf = (ShelfItem2) shelves.get(i);
                if (shelf.getKey().equals(this.key)) {
                    // Builds a new shelf object instead of calling setItems, so the previously
                    // published ShelfItem2 keeps its old list and ShelfDiffCallback sees two
                    // different lists and reports a change. Only the first shelf with this key is
                    // updated.
                    shelves.set(i, new ShelfItem2(shelf.getTitle(), shelf.getKey(), items, shelf.getSubtitle()));
                    publishNonEmpty();
                    break;
                }
            }
        }

        @Override
        public void onChanged(Object items) {
            updateItems((List) items);
        }
    }
}
