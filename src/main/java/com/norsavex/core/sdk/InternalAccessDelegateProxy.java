/*
 * Wraps another instance of the same interface. Generic motion events and scroll changes are
 * forwarded to it, while key dispatch and key-up are answered here with true, so those two key
 * calls never reach the wrapped delegate.
 */
package com.norsavex.core.sdk;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.chromium.content_public.browser.a_2;

class InternalAccessDelegateProxy implements a_2.a_3 {

    private final a_2.a_3 delegate;

    public InternalAccessDelegateProxy(a_2.a_3 delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean super_dispatchKeyEvent(KeyEvent event) {
        return true;
    }

    @Override
    public boolean super_onGenericMotionEvent(MotionEvent event) {
        return delegate.super_onGenericMotionEvent(event);
    }

    @Override
    public boolean super_onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        delegate.onScrollChanged(l, t, oldl, oldt);
    }
}
