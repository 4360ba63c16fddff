/*
 * Turns a preference key into a display string, using the given Context.
 */
package com.norsavex.core.browser;

import android.content.Context;

interface PreferenceResolver {
    String resolve(Context context, String key);
}
