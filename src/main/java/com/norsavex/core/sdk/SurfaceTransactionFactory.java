/*
 * Returns a newly constructed SurfaceControl.Transaction from a static factory method on each
 * call.
 */
package com.norsavex.core.sdk;

import android.view.SurfaceControl;

public abstract class SurfaceTransactionFactory {
    public static SurfaceControl.Transaction create() {
        return new SurfaceControl.Transaction();
    }
}
