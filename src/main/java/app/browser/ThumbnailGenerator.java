/*
 * Produces a thumbnail Result (host, fallback colour, bitmap) for a URL and hands it to the
 * request's callback on the main thread. In inline mode request() answers at once with a
 * colour-only result. Otherwise start() must run first: it injects the repository and resolver and
 * creates the two-thread executor, context reference, user agent and fetcher, after which each
 * request runs generate() on the executor. generate() tries stored OpenGraph entries, bundled
 * resources and network fetches in turn, and each path through it reaches deliver(). stop() shuts
 * the executor down.
 */
package app.browser;

import app.db.favorites.OpenGraphInfo;
import app.db.favorites.OpenGraphRepository;

import recommendations.IconResolver;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.norsavex.core.browser.BaseApp;
import com.norsavex.core.browser.R;
import com.norsavex.core.browser.util.ThumbnailUtils;
import com.norsavex.core.browser.util.UrlUtils;
import com.norsavex.core.sdk.Engine;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThumbnailGenerator {
    private static final String TAG = "quarenex_ThumbnailGenerator";

    private final boolean inline;
    private WeakReference contextRef;
    private ExecutorService executor;
    /**
     * Set once start() finishes in non-inline mode; stop() checks it so an executor is shut down
     * only if one was created.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    private final Handler mainHandler;
    private String userAgent;

    OpenGraphRepository openGraphRepository;

    private ThumbnailFetcher fetcher;

    /**
     * A missing or shut-down executor drops the task with no callback at all; a rejection is
     * logged and likewise leaves the request unanswered.
     */
    private void submitSafely(ExecutorService executor, Runnable r) {
        if ((executor == null) || executor.isShutdown()) {
            return;
        }

        try {
            executor.execute(r);
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "Executor task being rejected", e);
        }
    }

    private OpenGraphInfo fetchFromNetwork(Context context, Request request) {
        // Always delivers the fetched bitmap, then returns the link preview for generate() to
        // save.
        ThumbnailFetcher.ThumbnailResult result = this.fetcher.fetchPreview(context, request.urlOf(request), this.userAgent);
        deliver(request, result.bitmap);
        return result.linkPreview;
    }

    private boolean tryLoadCached(Request request, OpenGraphInfo cacheEntry) {
        Bitmap bitmap = this.fetcher.getCachedThumbnail(cacheEntry).bitmap;
        if (bitmap != null) {
            deliver(request, bitmap);
            return true;
        }
        return false;
    }

    private boolean tryLoadFromResources(Context context, Request request) {
        if (TextUtils.isEmpty(request.urlOf(request))) {
            return false;
        }
        Bitmap bitmap = loadBitmap(context, request.urlOf(request));
        if (bitmap != null) {
            deliver(request, bitmap);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the stored entry answered the request. That happens with its cached
     * bitmap, or, if there is none and the last fetch attempt was under a day ago, with a null
     * bitmap so deliver() supplies a colour. An entry without a bitmap whose attempt is a day or
     * more old returns false, so generate() refetches; e.g. an attempt 30 hours ago gives
     * DAYS.between = 1. A null entry also returns false.
     */
    private boolean tryLoadStored(Request request, OpenGraphInfo cacheEntry) {
        if (cacheEntry != null) {
            if (!tryLoadCached(request, cacheEntry)) {
                if (ChronoUnit.DAYS.between(Instant.ofEpochSecond(cacheEntry.lastFetchAttempt), Instant.now()) >= 1) {
                    return false;
                }
                deliver(request, null);
            }
            return true;
        }
        return false;
    }

    private void generateNow(Context context, Request request) {
        generate(context, request);
    }

    private static void notifyMissingUrl(Request request) {
        request.callbackOf(request).onReceiveValue(null);
    }

    private static void notifyMissingHost(Request request) {
        request.callbackOf(request).onReceiveValue(null);
    }

    private static void deliverResult(Request request, Result result) {
        request.callbackOf(request).onReceiveValue(result);
    }

    private void generateAsync(Request request) {
        // The context is held weakly; once it is collected, the request is dropped and its
        // callback never runs.
        Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }
        submitSafely(executor, () -> generateNow(context, request));
    }

    IconResolver resolver;

    /**
     * Lookup order: when imageUrl is an image URL, first the stored entry for it, then
     * fetchAndCacheThumbnail. Next come bundled resources, then the stored entry for the page URL,
     * and finally a network fetch. Each new OpenGraphInfo is saved.
     */
    private void generate(Context context, Request request) {
        OpenGraphInfo info;
        if ((request.imageUrlOf(request) != null) && UrlUtils.isImageUrl(request.imageUrlOf(request))) {

            if (tryLoadStored(request, openGraphRepository.getByImageUrl(request.imageUrlOf(request)))) {
                return;
            }

            info = fetchCached(context, request);
            if (info != null) {
                openGraphRepository.save(info);
                return;
            }
        }

        if (tryLoadFromResources(context, request)) {
            return;
        }

        if (tryLoadStored(request, openGraphRepository.getByUrl(request.urlOf(request)))) {
            return;
        }

        info = fetchFromNetwork(context, request);
        if (info != null) {
            openGraphRepository.save(info);
        }
    }

    private void deliver(Request request, Bitmap bitmap) {
        URI uri;
        try {
            // A URL that fails URI parsing gets a null callback instead of a Result.
            uri = new URI(request.urlOf(request));
        } catch (URISyntaxException e) {
            Log.i(TAG, "URL '" + request.urlOf(request) + "' is malformed", e);
            mainHandler.post(() -> notifyMissingUrl(request));
            return;
        }

        String host = "";
        if (URLUtil.isNetworkUrl(uri.toString())) {
            host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                Log.i(TAG, "Cannot find host for URL " + request.urlOf(request));
                mainHandler.post(() -> notifyMissingHost(request));
                return;
            }
            if (host.startsWith("www.")) {
                host = host.substring(4);
            }
        }

        // The seed colour is computed only as a fallback when there is no bitmap; with a bitmap,
        // color stays null.
        Result result = new Result(host, bitmap == null ? ThumbnailUtils.colorFromSeed(host) : null, bitmap);

        // Posted to the main looper, so every callback runs on the UI thread whichever thread
        // produced the result.
        mainHandler.post(() -> deliverResult(request, result));
    }

    private Bitmap loadBitmap(Context context, String url) {
        Resources resources = context.getResources();

        // File URLs get the bundled logo tile; other URLs get a bundled thumbnail only when the
        // resolver knows a key for them, and null otherwise.
        if (UrlUtils.isFileUrl(url)) {
            return BitmapFactory.decodeResource(resources, R.drawable.logo_tile);
        }

        String key = resolver.findKnownKey(url);
        if (key != null) {
            return BitmapFactory.decodeResource(resources, ThumbnailUtils.getThumbnailResId(context, key));
        }

        return null;
    }

    private OpenGraphInfo fetchCached(Context context, Request request) {
        // Null means nothing was fetched and nothing is delivered; otherwise the bitmap is
        // delivered and the preview is returned for saving.
        ThumbnailFetcher.ThumbnailResult cached = this.fetcher.fetchAndCacheThumbnail(context, request.urlOf(request), request.imageUrlOf(request));
        if (cached == null) {
            return null;
        }
        deliver(request, cached.bitmap);
        return cached.linkPreview;
    }

    /**
     * No executor or context exists until start(); in inline mode they stay null.
     */
    public ThumbnailGenerator(boolean inline) {
        this.inline = inline;
        this.executor = null;
        this.contextRef = null;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void stop() {
        if (!this.inline && this.started.get()) {
            // shutdown() lets queued tasks finish but accepts no new ones, and submitSafely then
            // drops them.
            this.executor.shutdown();
        }
    }

    public void request(Request request) {
        if (inline) {
            // Inline mode skips all lookups and delivers a null bitmap, so the result holds only a
            // host and a colour.
            deliver(request, null);
            return;
        }
        generateAsync(request);
    }

    public void start(Context context, Engine engine) {
        BaseApp.getAppComponent(context).injectThumbnailGenerator(this);

        if (inline) {
            return;
        }

        // With two worker threads, at most two lookups run at once; the weak context reference
        // keeps pending work from holding the context alive.
        executor = Executors.newFixedThreadPool(2);
        contextRef = new WeakReference<>(context);
        userAgent = engine.getDefaultUserAgent();
        fetcher = new ThumbnailFetcher(context);
        started.set(true);
    }

    // Data classes

    public static class Request {
        /**
         * Read through static helpers that take the request; imageUrl may be null, which skips the
         * image-URL stage of generate().
         */
        private String url;
        private String imageUrl;
        private ValueCallback callback;

        public Request(String url, String imageUrl, ValueCallback callback) {
            this.url = url;
            this.imageUrl = imageUrl;
            this.callback = callback;
        }

        static ValueCallback callbackOf(Request r) {
            return r.callback;
        }

        static String imageUrlOf(Request r) {
            return r.imageUrl;
        }

        static String urlOf(Request r) {
            return r.url;
        }
    }

    /**
     * Delivered to the request callback; host is empty for non-network URLs, and color is set only
     * when bitmap is null.
     */
    public static class Result {
        public String host;
        public Color color;
        public Bitmap bitmap;

        public Result(String host, Color color, Bitmap bitmap) {
            this.host = host;
            this.color = color;
            this.bitmap = bitmap;
        }
    }
}
