/*
 * Stands in for an Application whose only real role is to drive one registered
 * ActivityLifecycleCallbacks from a count of active users. Callers mark activity by adding integer
 * ids or acquiring opaque tokens, and the application counts as active while either set is
 * non-empty. Each change from inactive to active sends started and resumed for a lazily built
 * anonymous Activity, with created sent only the first time. Each change back to inactive sends
 * paused and stopped. That Activity's window is a FakeWindow whose methods do nothing or return
 * false, 0 or null, and whose decor view is a plain View built from the constructor's context.
 */
package com.norsavex.core.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.HashSet;
import java.util.Set;

class FakeApplication extends Application {

    /**
     * Built once in the constructor and returned as the FakeWindow's decor view.
     */
    private final View fakeView;
    private final Window fakeWindow;
    /**
     * Ids and tokens together form the activity count. A duplicate id adds nothing, so a single
     * removeActiveId clears an id however many times it was added.
     */
    private Set activeIds = new HashSet();
    /**
     * Each token is a fresh Object that is equal only to itself, so releaseToken needs the exact
     * instance that acquireToken returned.
     */
    private Set activeTokens = new HashSet();
    /**
     * Set at most once, and it must be set before the first id or token arrives, because the
     * resume and pause paths call it without a null check.
     */
    private ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Created on the first resume and kept afterwards. No destroy callback is ever sent, so every
     * later resume reuses this same instance.
     */
    private Activity currentActivity;

    static View getFakeView(FakeApplication application) {
        return application.fakeView;
    }

    static Window getFakeWindow(FakeApplication application) {
        return application.fakeWindow;
    }

    private void resumeFakeActivity() {
        if (currentActivity == null) {
            // The subclass overrides only getWindow, so code asking this never-attached Activity
            // for its window gets the FakeWindow.
            currentActivity = new Activity() {
                @Override
                public Window getWindow() {
                    return getFakeWindow(FakeApplication.this);
                }
            };
            // Only this branch sends onActivityCreated, with an empty Bundle. Across repeated
            // cycles the callback therefore sees one create, then start/resume and pause/stop
            // pairs.
            lifecycleCallbacks.onActivityCreated(currentActivity, new Bundle());
        }
        lifecycleCallbacks.onActivityStarted(currentActivity);
        lifecycleCallbacks.onActivityResumed(currentActivity);
    }

    void removeActiveId(final int id) {
        // The state is sampled before and after the change so callbacks fire only on an edge. For
        // example, removing id 7 while a token is still held leaves isActive true and sends
        // nothing.
        final boolean isActive = isActive();
        // The int is boxed to an Integer, which matches how addActiveId stored it. Removing an
        // absent id changes nothing and sends nothing.
        this.activeIds.remove(id);
        if (isActive && !isActive()) {
            pauseFakeActivity();
        }
    }

    /**
     * The returned token keeps the application active until it is passed to releaseToken. Ids and
     * tokens share one count, so acquiring a token while an id is held does not resume again.
     */
    Object acquireToken() {
        final boolean isActive = isActive();
        final Object token = new Object();
        this.activeTokens.add(token);
        if (!isActive && isActive()) {
            resumeFakeActivity();
        }
        return token;
    }

    void addActiveId(final int id) {
        final boolean isActive = isActive();
        this.activeIds.add(id);
        // Example: with both sets empty, addActiveId(3) turns isActive from false to true and
        // sends started and resumed, plus created the first time. A second addActiveId(3) or an
        // addActiveId(4) then sends nothing.
        if (!isActive && isActive()) {
            resumeFakeActivity();
        }
    }

    void releaseToken(final Object token) {
        final boolean isActive = isActive();
        // Releasing a token that was never acquired, or was already released, leaves the sets
        // unchanged, so no pause is sent.
        this.activeTokens.remove(token);
        if (isActive && !isActive()) {
            pauseFakeActivity();
        }
    }

    public FakeApplication(final Context context) {
        this.fakeView = new FakeView(context);
        this.fakeWindow = new FakeWindow(context);
    }

    /**
     * This runs only on an active-to-inactive edge, which follows a resume, so currentActivity is
     * already set here.
     */
    private void pauseFakeActivity() {
        lifecycleCallbacks.onActivityPaused(currentActivity);
        lifecycleCallbacks.onActivityStopped(currentActivity);
    }

    private boolean isActive() {
        return !this.activeIds.isEmpty() || !this.activeTokens.isEmpty();
    }

    @Override
    public void registerActivityLifecycleCallbacks(final ActivityLifecycleCallbacks callback) {
        // A second registration throws instead of replacing the first, so the single callback
        // field never silently drops a listener.
        if (this.lifecycleCallbacks != null) {
            throw new RuntimeException("Only one callback is supported");
        }
        this.lifecycleCallbacks = callback;
    }

    private class FakeWindow extends Window {

        public FakeWindow(Context context) {
            super(context);
        }

        @Override
        public void takeSurface(SurfaceHolder.Callback2 callback2) {

        }

        @Override
        public void takeInputQueue(InputQueue.Callback callback) {

        }

        @Override
        public boolean isFloating() {
            return false;
        }

        @Override
        public void setContentView(int layoutResID) {

        }

        @Override
        public void setContentView(View view) {

        }

        @Override
        public void setContentView(View view, ViewGroup.LayoutParams params) {

        }

        @Override
        public void addContentView(View view, ViewGroup.LayoutParams params) {

        }

        @Override
        public void setTitle(CharSequence title) {

        }

        @Override
        public void setTitleColor(int textColor) {

        }

        @Override
        public void openPanel(int featureId, KeyEvent event) {

        }

        @Override
        public void closePanel(int featureId) {

        }

        @Override
        public void togglePanel(int featureId, KeyEvent event) {

        }

        @Override
        public void invalidatePanelMenu(int featureId) {

        }

        @Override
        public boolean performPanelShortcut(int featureId, int keyCode, KeyEvent event, int flags) {
            return false;
        }

        @Override
        public boolean performPanelIdentifierAction(int featureId, int id, int flags) {
            return false;
        }

        @Override
        public void closeAllPanels() {

        }

        @Override
        public boolean performContextMenuIdentifierAction(int id, int flags) {
            return false;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void setBackgroundDrawable(Drawable background) {

        }

        @Override
        public void setFeatureDrawableResource(int featureId, int resId) {

        }

        @Override
        public void setFeatureDrawableUri(int featureId, Uri uri) {

        }

        @Override
        public void setFeatureDrawable(int featureId, Drawable drawable) {

        }

        @Override
        public void setFeatureDrawableAlpha(int featureId, int alpha) {

        }

        @Override
        public void setFeatureInt(int featureId, int value) {

        }

        @Override
        public void takeKeyEvents(boolean get) {

        }

        @Override
        public boolean superDispatchKeyEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean superDispatchKeyShortcutEvent(KeyEvent event) {
            return false;
        }

        @Override
        public boolean superDispatchTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean superDispatchTrackballEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean superDispatchGenericMotionEvent(MotionEvent event) {
            return false;
        }

        @Override
        public View getDecorView() {
            // Returns the same fakeView on every call, while peekDecorView below returns null.
            return getFakeView(FakeApplication.this);
        }

        @Override
        public View peekDecorView() {
            return null;
        }

        @Override
        public Bundle saveHierarchyState() {
            return null;
        }

        @Override
        public void restoreHierarchyState(Bundle savedInstanceState) {

        }

        @Override
        protected void onActive() {

        }

        @Override
        public View getCurrentFocus() {
            return null;
        }

        @Override
        public LayoutInflater getLayoutInflater() {
            return null;
        }

        @Override
        public void setChildDrawable(int featureId, Drawable drawable) {

        }

        @Override
        public void setChildInt(int featureId, int value) {

        }

        @Override
        public boolean isShortcutKey(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void setVolumeControlStream(int streamType) {

        }

        @Override
        public int getVolumeControlStream() {
            return 0;
        }

        @Override
        public int getStatusBarColor() {
            return 0;
        }

        @Override
        public void setStatusBarColor(int color) {

        }

        @Override
        public void setDecorCaptionShade(int decorCaptionShade) {

        }

        @Override
        public void setResizingCaptionDrawable(Drawable drawable) {

        }

        @Override
        public void setNavigationBarColor(int color) {

        }

        @Override
        public int getNavigationBarColor() {
            return 0;
        }

        // Abstract in Window, hidden from the public SDK, so no @Override.
        public void alwaysReadCloseOnTouchAttr() {

        }

        public void clearContentView() {

        }

        public void onMultiWindowModeChanged() {

        }

        public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {

        }
    }

    private static class FakeView extends View {
        public FakeView(Context context) {
            super(context);
        }
    }

}
