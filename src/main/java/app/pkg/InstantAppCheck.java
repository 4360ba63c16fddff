/*
 * Reports whether the running app is an instant app, and caches the answer in static fields under
 * the class lock.
 */
package app.pkg;

import app.util.VersionChecks;

import android.content.Context;

public abstract class InstantAppCheck {
	private static Context appContext;
	private static Boolean instantAppCache;

	public static synchronized boolean isInstantApp2(Context context) {
		Context applicationContext = context.getApplicationContext();

		// A cached answer is reused only for the same application context object. A different
		// context recomputes the answer and replaces both fields.
		if (appContext != null && instantAppCache != null && appContext == applicationContext) {
			return instantAppCache.booleanValue();
		}

		instantAppCache = null;
		Boolean isInstantApp;
		if (VersionChecks.isAtLeastO()) {
			isInstantApp = applicationContext.getPackageManager().isInstantApp();
		} else {
			// Before Android O, the answer is whether the class loader can load the instant-apps
			// runtime class.
			try {
				ClassLoader classLoader = context.getClassLoader();
				classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
				isInstantApp = true;
			} catch (ClassNotFoundException e) {
				isInstantApp = false;
			}
		}

		instantAppCache = isInstantApp;
		appContext = applicationContext;

		return instantAppCache;
	}
}
