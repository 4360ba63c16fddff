/*
 * Wraps the androidx asynchronous layout inflater so that each inflation marks the
 * "AsyncLayoutInflation" idling resource busy when it is requested, and idle once the caller's
 * listener has received the view.
 */
package com.norsavex.core.browser;

import app.idling.IdlingResourceManager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater.OnInflateFinishedListener;

public class AsyncLayoutInflater {
    private final androidx.asynclayoutinflater.view.AsyncLayoutInflater inflater;

    public AsyncLayoutInflater(Context context) {
        this.inflater = new androidx.asynclayoutinflater.view.AsyncLayoutInflater(context);
    }

    private static void deliverInflatedView(OnInflateFinishedListener listener, View view, int resId, ViewGroup parent) {
        listener.onInflateFinished(view, resId, parent);
        // Idle is marked only after the listener returns, so the idle signal comes after the
        // listener's own work and not just after inflation.
        IdlingResourceManager.markIdle("AsyncLayoutInflation");
    }

    public void inflate(int resId, ViewGroup parent, OnInflateFinishedListener callback) {
        IdlingResourceManager.markBusy("AsyncLayoutInflation");
        this.inflater.inflate(resId, parent, (view, resId2, parent2) -> {
            deliverInflatedView(callback, view, resId2, parent2);
        });
    }
}
