/*
 * Settles a prompt either by cancelling or by confirming with a string.
 */
package com.norsavex.core.sdk;

public interface JsPromptResult {
    void cancel();
    void confirm(String result);
}
