/*
 * On a locale-change broadcast, calls HelpDocuments.getHelpPagePath and reloads the search engine
 * manager. Fields are injected at the start of every onReceive, before the action is checked.
 */
package com.norsavex.core.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.help.HelpDocuments;

import com.norsavex.core.browser.searchprovider.SearchEngineManager;

public class LocaleChangeReceiver extends BroadcastReceiver {

    public SearchEngineManager searchProvider;

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseApp.getAppComponent(context).injectLocaleChangeReceiver(this);

        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            HelpDocuments.getHelpPagePath(context);

            searchProvider.reload();
        }
    }
}
