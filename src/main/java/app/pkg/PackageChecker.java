/*
 * Wraps a Context to answer questions about callers and packages: permission checks, whether the
 * current Binder caller is an instant app, package and application lookups, and whether a uid owns
 * a package. Lookups go straight to the context's package manager, which throws
 * NameNotFoundException for unknown packages.
 */
package app.pkg;

import app.util.VersionChecks;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

public class PackageChecker {
	protected final Context context;

	public PackageChecker(Context context) {
		this.context = context;
	}

	public int checkPermission(String permission) {
		return context.checkCallingOrSelfPermission(permission);
	}

	/**
	 * A caller with this process's own uid gets the cached self-check from InstantAppCheck. On O
	 * and later, any other caller is looked up by uid. An unknown uid, or an older release, yields
	 * false.
	 */
	public boolean isInstantAppCaller() {
		if (Binder.getCallingUid() == android.os.Process.myUid()) {
			return InstantAppCheck.isInstantApp2(context);
		} else if (VersionChecks.isAtLeastO()) {
			String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
			if (packageName != null) {
				return context.getPackageManager().isInstantApp(packageName);
			}
		}

		return false;
	}

	public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(packageName, flags);
	}

	public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName, flags);
	}

	/**
	 * From KitKat on, AppOpsManager.checkPackage throws SecurityException when the uid does not
	 * own the package, and that maps to false. The NullPointerException for a missing service is
	 * not caught. Earlier releases scan the uid's package list instead, and a null name or a null
	 * list gives false.
	 */
	public final boolean isPackageOwnedByUid(int uid, String packageName) {
		if (VersionChecks.isAtLeastKitKat()) {
			try {
				AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				if (appOpsManager == null) {
					throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
				}
				appOpsManager.checkPackage(uid, packageName);
				return true;
			} catch (SecurityException e) {
				return false;
			}
		} else {
			String[] packages = context.getPackageManager().getPackagesForUid(uid);
			if (packageName != null && packages != null) {
				for (int i = 0; i < packages.length; i++) {
					if (packageName.equals(packages[i])) {
						return true;
					}
				}
			}

			return false;
		}
	}
}
