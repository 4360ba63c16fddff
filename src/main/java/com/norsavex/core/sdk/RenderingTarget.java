/*
 * Wraps a view used as a rendering surface so it can be placed, sized and shown or hidden.
 * Subclasses mark disposal by returning null from getView, which each public operation checks
 * first.
 */
package com.norsavex.core.sdk;

import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

abstract class RenderingTarget {
    protected abstract View getView();
    public abstract void dispose();

    public interface Client {
        void onSurfaceChanged(Surface surface, int format, int width, int height);
    }

    public abstract void setClient(Client client);

    protected void throwIfDisposed() {
        if (getView() == null) {
            throw new IllegalStateException("WrappedView disposed");
        }
    }

    /**
     * Size is set through the layout params but position through translation, so left and top
     * offset the view from its laid-out place. The view must already have layout params.
     */
    public void setBounds(int left, int top, int width, int height) {
        throwIfDisposed();
        View view = getView();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        view.setTranslationX(left);
        view.setTranslationY(top);
    }

    public void setVisibility(int visiblility) {
        throwIfDisposed();
        View view = getView();
        view.setVisibility(visiblility);
    }
}
