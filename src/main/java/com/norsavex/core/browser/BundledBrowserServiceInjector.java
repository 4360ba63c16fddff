/*
 * Fills a BundledBrowserService's bundleUpgradeUtils and context fields from two stored providers.
 * injectMembers casts its argument and calls injectBundledBrowserService, which reads each
 * provider and assigns the value through a static setter.
 */
package com.norsavex.core.browser;

import javax.inject.Provider;

import android.content.Context;

import com.norsavex.core.browser.util.BundleUpgradeUtils;

import dagger.MembersInjector;

public final class BundledBrowserServiceInjector implements MembersInjector {
    private final Provider upgradeUtilsProvider;
    private final Provider contextProvider;

    public BundledBrowserServiceInjector(Provider upgradeUtilsProvider, Provider contextProvider) {
        this.upgradeUtilsProvider = upgradeUtilsProvider;
        this.contextProvider = contextProvider;
    }

    public static MembersInjector create(Provider upgradeUtilsProvider, Provider contextProvider) {
        return new BundledBrowserServiceInjector(upgradeUtilsProvider, contextProvider);
    }

    public static void setUpgradeUtils(BundledBrowserService instance, BundleUpgradeUtils upgradeUtils) {
        instance.bundleUpgradeUtils = upgradeUtils;
    }

    public static void setContext(BundledBrowserService instance, Context context) {
        instance.context = context;
    }

    /**
     * The upgrade utils are set before the context, so if the context provider throws or returns a
     * non-Context, the service is left with only bundleUpgradeUtils assigned.
     */
    public void injectBundledBrowserService(BundledBrowserService instance) {
        setUpgradeUtils(instance, (BundleUpgradeUtils) this.upgradeUtilsProvider.get());
        setContext(instance, (Context) this.contextProvider.get());
    }

    /**
     * An argument that is not a BundledBrowserService throws ClassCastException before either
     * field changes.
     */
    public void injectMembers(Object instance) {
        injectBundledBrowserService((BundledBrowserService) instance);
    }
}
