/*
 * Publishes the device's video capabilities as a JSON string to a setter callback: once when the
 * listener is registered, then again on every display add, change or remove. The constructor only
 * stores the setter. Fetching the display, window and resource services runs in a lambda handed to
 * PostTask.a, and registration runs in a further lambda handed to ThreadUtils.b. Until that chain
 * finishes, the service fields stay null; hasSystemServices reports whether it has finished, and
 * dispose unregisters the listener.
 */
package com.norsavex.core.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.WindowManager;

import org.chromium.base.task.PostTask;
import org.json.JSONException;
import org.chromium.base.ThreadUtils;

class QuarenexDisplayListener implements DisplayManager.DisplayListener {
    private static final String LOG_TAG = "quarenex_QuarenexDisplayListener";

    /**
     * These three fields are filled together by register and stay null until the deferred setup
     * has run.
     */
    private WindowManager windowManager;
    private DisplayManager displayManager;
    private Resources resources;

    private VideoCapabilitiesSetter capabilitiesSetter;

    public QuarenexDisplayListener(Context context, VideoCapabilitiesSetter capabilitiesSetter) {
        // Explicit nulls keep hasSystemServices false between construction and the deferred
        // register call.
        this.displayManager = null;
        this.windowManager = null;

        this.capabilitiesSetter = capabilitiesSetter;
        PostTask.a(0, () -> initialize(context));
    }

    private void initialize(Context context){
        scheduleInitialization(context);
    }

    private void scheduleInitialization(Context context){
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Resources resources = context.getResources();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        org.chromium.base.ThreadUtils.b(() -> initializeServices(displayManager, windowManager, resources));
    }

    private void initializeServices(DisplayManager displayManager, WindowManager windowManager, Resources resources){
        this.register(displayManager, windowManager, resources);
    }

    /**
     * Builds fresh default capabilities from the current window manager and configuration on each
     * call, so every event re-sends the full set. If serialization throws JSONException, the error
     * is logged and the setter receives nothing for that event.
     */
    private void publishCapabilities() {
        VideoCapabilities videoCapabilities = VideoCapabilities.createDefault(this.windowManager, this.resources.getConfiguration());
        try {
            String json = videoCapabilities.toJson();
            this.capabilitiesSetter.set(json);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Failed to serialize generated VideoCapabilities");
        }
    }

    private void register(DisplayManager displayManager, WindowManager windowManager, Resources resources){
        this.windowManager = windowManager;
        this.resources = resources;
        this.displayManager = displayManager;
        // Registration happens before the first publish, so a display change that arrives right
        // afterwards still triggers a new publish.
        this.displayManager.registerDisplayListener(this, org.chromium.base.ThreadUtils.d());
        this.publishCapabilities();
    }

    /**
     * Needs the deferred register to have run, because displayManager is null before then;
     * hasSystemServices tells whether it has.
     */
    public void dispose(){
        this.displayManager.unregisterDisplayListener(this);
    }

    public boolean hasSystemServices(){
        return (this.displayManager != null) && (this.windowManager != null);
    }

    /**
     * All three callbacks ignore displayId and republish capabilities for the current state.
     */
    @Override
    public void onDisplayAdded(int displayId) {
        this.publishCapabilities();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        this.publishCapabilities();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        this.publishCapabilities();
    }

    /**
     * Receives the serialized capabilities JSON on each publish.
     */
    interface VideoCapabilitiesSetter {
        void set(String videoCapabilities);
    }
}
