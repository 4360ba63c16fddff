/*
 * Asks the recommendations channel updater for an update when the programs-initialization
 * broadcast arrives and the device has live TV. Fields are injected at the start of each
 * onReceive.
 */
package com.norsavex.core.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsavex.core.browser.util.SystemUtils;
import com.norsavex.core.sdk.Engine;

import recommendations.RecommendationsChannelUpdater;

public class RunOnInstallReceiver extends BroadcastReceiver {

    public Engine engine;
    public RecommendationsChannelUpdater programsUpdater;

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseApp.getAppComponent(context).injectRunOnInstallReceiver(this);

        if ("android.media.tv.action.INITIALIZE_PROGRAMS".equals(intent.getAction())) {
            if (SystemUtils.hasLiveTv(context)) programsUpdater.requestUpdate();
        }
    }
}
