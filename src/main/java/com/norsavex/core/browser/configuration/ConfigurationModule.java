/*
 * Supplies the objects that the Provide factories hand out. Every method builds a new instance on
 * each call, and the two stores are built from the given Context.
 */
package com.norsavex.core.browser.configuration;

import android.content.Context;

import unnamed.BrowserConfigStore;
import unnamed.ParamsStore;

public class ConfigurationModule {

    public CloudParamsHelper provideCloudParamsHelper() {
        return new CloudParamsHelper();
    }

    public BrowserConfigStore provideBrowserConfigStore(Context context) {
        return new BrowserConfigStore(context);
    }

    public ParamsStore provideParamsStore(Context context) {
        return new ParamsStore(context);
    }
}
