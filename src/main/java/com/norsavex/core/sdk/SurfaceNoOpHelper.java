/*
 * Offers one static method whose body does nothing when called.
 */
package com.norsavex.core.sdk;

public abstract class SurfaceNoOpHelper {
    public static void noOp() {
        // Do nothing
    }
}
