package app.db.favorites;

import com.google.common.base.Strings;
import com.norsavex.core.browser.util.UrlUtils;

import java.net.URL;
import java.time.Clock;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class UrlCache {
    private final CountDownLatch loadedLatch = new CountDownLatch(1);

    private Set urls = Collections.synchronizedSet(new HashSet());

    private Map aliases = Collections.synchronizedMap(new HashMap());

    private final Clock clock;

    private final ExecutorService executor;

    private final UrlVisitStore store;

    public UrlCache(UrlVisitStore urlVisitStore, ExecutorService executor) {
        this(urlVisitStore, executor, Clock.systemUTC());
    }

    public UrlCache(UrlVisitStore urlVisitStore, ExecutorService executor, Clock clock) {
        this.store = urlVisitStore;
        this.executor = executor;


        executor.execute(this::loadEntries);
        this.clock = clock;
    }

    private void addToMaps(String url) {
        this.urls.add(url);
        this.aliases.put(stripWww(url), url);
    }

    private void addEntry(UrlVisit urlVisit) {
        addToMaps(urlVisit.getUrl());
    }

    private void putEntry(String url) {
        addToMaps(url);
        // Memory is updated before the insert is queued, so a lookup right after add sees the URL
        // before it reaches the store.
        this.executor.execute(() -> storeEntry(url));
    }

    private void loadEntries() {
        this.store.getAll().forEach(entry -> addEntry((UrlVisit) entry));
        this.loadedLatch.countDown();
    }

    private void storeEntry(String url) {
        this.store.insert(new UrlVisit(url, currentTimeMillis()));
    }

    private long currentTimeMillis() {
        return this.clock.instant().toEpochMilli();
    }

    private boolean containsAlias(String url) {
        String strStripWww = stripWww(url);
        if (!this.aliases.keySet().contains(strStripWww)) {
            return false;
        }
        markUsed((String) this.aliases.get(strStripWww));
        return true;
    }

    private String stripWww(String url) {
        return url.replaceFirst("^www\\.", "");
    }

    private String normalizeUrl(URL url) {
        StringBuilder sb = new StringBuilder();
        sb.append(url.getAuthority());
        if (url.getPath() != null) {
            sb.append(url.getPath());
        }
        return stripTrailingSlash(sb.toString().toLowerCase(Locale.ENGLISH).trim());
    }

    private String stripTrailingSlash(String url) {
        return url.replaceFirst("/$", "");
    }

    private void markUsed(String url) {
        putEntry(url);
    }

    private boolean touchIfPresent(String url) {
        if (this.urls == null || !this.urls.contains(url)) {
            return false;
        }
        markUsed(url);
        return true;
    }

    private boolean isCacheable(URL url) {
        return (url == null || Strings.isNullOrEmpty(url.toString()) || !UrlUtils.isHttpUrl(url)) ? false : true;
    }

    public void add(URL url) {
        if (!isCacheable(url)) {
            return;
        }
        String strNormalizeUrl = normalizeUrl(url);
        putEntry(strNormalizeUrl);
    }

    public boolean contains(URL url) {
        if (!isCacheable(url)) {
            return false;
        }
        try {
            // Waits at most 2 ms for the initial load. On timeout await returns false, which is
            // ignored, and the lookup uses whatever has loaded so far.
            this.loadedLatch.await(2, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
        String strNormalizeUrl = normalizeUrl(url);
        if (touchIfPresent(strNormalizeUrl) || containsAlias(strNormalizeUrl)) {
            return true;
        }
        return false;
    }
}
