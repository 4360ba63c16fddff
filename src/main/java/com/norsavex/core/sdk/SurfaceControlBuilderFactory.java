/*
 * Returns a newly constructed SurfaceControl.Builder from a static factory method on each call.
 */
package com.norsavex.core.sdk;

import android.view.SurfaceControl;

public abstract class SurfaceControlBuilderFactory {
    public static SurfaceControl.Builder create() {
        return new SurfaceControl.Builder();
    }
}
