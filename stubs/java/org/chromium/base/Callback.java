// Stand-in for Chromium's org.chromium.base.Callback (engine Java API, not served by a registry).
package org.chromium.base;

public interface Callback<T> {
    void onResult(T result);
}
