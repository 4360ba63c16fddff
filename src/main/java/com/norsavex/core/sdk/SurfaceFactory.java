/*
 * Creates a new Surface attached to the given SurfaceControl through a static factory method.
 */
package com.norsavex.core.sdk;

import android.view.Surface;
import android.view.SurfaceControl;

public abstract class SurfaceFactory {
    public static Surface create(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }
}
