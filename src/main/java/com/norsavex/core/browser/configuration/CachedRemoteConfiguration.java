/*
 * Base for a configuration kept in PreferenceStore under configKey and refreshed from the network
 * by a subclass. The constructor watches the stored entry through LiveData, the owner's lifecycle
 * and a NetworkMonitor. Each change of value, started state or connectivity leads to
 * scheduleRefresh, which cancels pending work or calls fetchRemote now or later on the main
 * thread. Subclasses supply fetchRemote and readCachedContent, which seeds storage when no entry
 * exists. release detaches the observers.
 */
package com.norsavex.core.browser.configuration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import app.db.favorites.Configuration2;
import app.db.favorites.PreferenceStore;

import com.norsavex.core.browser.util.SystemUtils;

import java.time.Duration;
import java.util.function.Function;

import quarenex.client.NetworkMonitor;
import unnamed.DeviceSettings;

public abstract class CachedRemoteConfiguration implements DefaultLifecycleObserver, Observer {

    private Context context;
    private LifecycleOwner lifecycleOwner;
    private String configKey;
    private boolean disabled;
    private ConfigListener listener;
    /**
     * Last connectivity state seen; networkListener compares against it, so only real changes
     * reschedule.
     */
    private boolean connected;
    private boolean started;
    private final NetworkMonitor networkMonitor;
    private Handler handler;
    private Configuration2 config;
    private PreferenceStore storage;
    private LiveData liveData;
    private DeviceSettings source;

    CachedRemoteConfiguration(Context context, LifecycleOwner lifecycleOwner,
            String configKey, boolean disabled, ConfigListener listener, DeviceSettings source) {
        this(context, lifecycleOwner, configKey, disabled, listener, source,
                (monitorListener) -> createNetworkMonitor(context, monitorListener));
    }

    CachedRemoteConfiguration(Context context, LifecycleOwner lifecycleOwner,
            String configKey, boolean disabled, ConfigListener listener,
            DeviceSettings source,
            Function<NetworkMonitor.Listener, NetworkMonitor> monitorFactory) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.configKey = configKey;
        this.disabled = disabled;
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
        this.source = source;
        // networkListener is a field initializer, which runs before this constructor body, so it
        // is already non-null here.
        networkMonitor = monitorFactory.apply(networkListener);
        connected = networkMonitor.isConnected();
        Lifecycle lifecycle = this.lifecycleOwner.getLifecycle();
        // addObserver replays lifecycle events up to the current state, so onStart may fire right
        // after; the !started guard there keeps that replay from scheduling a second time.
        started = lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        lifecycle.addObserver(this);
        storage = PreferenceStore.getInstance(this.context);
        // distinctUntilChanged keeps an equal stored value from triggering setConfig and a refresh
        // again.
        liveData = Transformations.distinctUntilChanged(storage.getConfiguration(configKey));
        // observeForever is not bound to any lifecycle, so only release removes it.
        liveData.observeForever(this);
    }

    private void scheduleRefresh() {
        // Pending fetches are cancelled when there is no config, refreshing is disabled, the
        // device is offline or the owner is stopped. The token limits removal to callbacks posted
        // by this object.
        if (config == null || !shouldRefresh() || !started) {
            handler.removeCallbacksAndMessages(this);
        } else {
            Duration interval = getRefreshInterval();
            // A null interval, the base default, means no timed refresh: only an invalidated
            // config triggers a fetch.
            if (interval == null) {
                if (config.isInvalidated()) {
                    fetchRemote();
                }
                return;
            }
            long refreshInterval = interval.toMillis();
            // The updated date is treated as seconds. Example: updated at 1000 s with a 24 h
            // interval gives 1000000 + 86400000 = 87400000 ms; at or past that time it fetches at
            // once, otherwise the remaining gap becomes the delay.
            long updatedAt = config.getUpdatedDate() * 1000L;
            long targetTime = refreshInterval + updatedAt;
            if (config.isInvalidated() || targetTime <= System.currentTimeMillis()) {
                fetchRemote();
            } else {
                long delay = targetTime - System.currentTimeMillis();
                // The wall-clock gap is added to uptimeMillis because postAtTime uses the uptime
                // clock; passing this as the token lets a later call cancel it.
                handler.postAtTime(this::fetchRemote, this, SystemClock.uptimeMillis() + delay);
            }
        }
    }

    private boolean shouldRefresh() {
        return !disabled && connected;
    }

    private static NetworkMonitor createNetworkMonitor(Context context,
                                               NetworkMonitor.Listener networkListener) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return new NetworkMonitor(connectivity, networkListener);
    }

    protected String getConfigKey() {
        return configKey;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * @return source identifier which is used to form the configuration download request
     */
    protected String getSourceId() {
        // In experiment mode the device settings supply a manufacturer override; otherwise the
        // real manufacturer is used.
        if (source.isExptModeEnabled()) {
            return source.getManufacturerOverride();
        }
        return SystemUtils.getManufacturer();
    }

    @Override
    public void onChanged(Object value) {
        setConfig((Configuration2) value);
    }

    protected Duration getRefreshInterval() {
        return null;
    }

    public void setConfig(Configuration2 value) {
        config = value;
        // A null value means storage has no entry for the key, so the subclass's fallback content
        // is written synchronously with the true flag, where saveConfig passes false.
        if (config == null) {
            storage.putConfiguration(configKey, readCachedContent(), true);
        } else {
            // The listener is told only about entries with a value, but scheduling still runs for
            // entries without one.
            if (config.getValue() != null) {
                listener.onConfigUpdated(config);
            }
            scheduleRefresh();
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // The guard ignores repeated start events; on stop, scheduleRefresh sees started as false
        // and cancels pending fetches.
        if (!started) {
            started = true;
            scheduleRefresh();
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        if (started) {
            started = false;
            scheduleRefresh();
        }
    }

    protected abstract String readCachedContent();

    protected abstract void fetchRemote();

    protected void saveConfig(String data) {
        storage.putConfigurationAsync(configKey, data, false);
    }

    /**
     * Fetches at once when enabled and online, ignoring the refresh interval and the started
     * state.
     */
    public void refreshIfNeeded() {
        if (shouldRefresh()) {
            fetchRemote();
        }
    }

    /**
     * Undoes each registration made in the constructor and cancels fetches this object posted.
     */
    public void release() {
        liveData.removeObserver(this);
        lifecycleOwner.getLifecycle().removeObserver(this);
        networkMonitor.stop();
        handler.removeCallbacksAndMessages(this);
    }

    /**
     * Called by NetworkMonitor on network updates. Only a change in connectivity reschedules, so
     * going online can start a fetch and going offline cancels pending ones.
     */
    private final NetworkMonitor.Listener networkListener = new NetworkMonitor.Listener() {
        @Override
        public void onUpdate() {
            boolean isConnected = networkMonitor.isConnected();
            if (connected != isConnected) {
                connected = isConnected;
                scheduleRefresh();
            }
        }
    };

    public interface ConfigListener {
        void onConfigUpdated(Configuration2 config);
    }
}
