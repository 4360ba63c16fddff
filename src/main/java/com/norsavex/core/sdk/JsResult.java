/*
 * Settles a dialog either by cancelling or by confirming.
 */
package com.norsavex.core.sdk;

public interface JsResult {
    void cancel();
    void confirm();
}
