/*
 * Queries the activities that handle ACTION_MAIN on a background thread and turns them into a JSON
 * array string, one object per activity. Each object holds the label, description, category name,
 * Base64 PNG icon and banner, package and class names, preferred order and install/update times.
 * On a TV-mode device the query is narrowed to leanback launcher activities, and an optional
 * package filter keeps only one exact package. The string goes to the ValueCallback in
 * onPostExecute, which AsyncTask runs on the main thread.
 */
package com.norsavex.core.sdk;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.ValueCallback;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetInstalledAppsInfoAsyncTask extends AsyncTask<Context, Void, String> {

    private final ValueCallback resultCallback;
    /**
     * Null means no filtering. Otherwise it is compared with equals against each activity's
     * package name.
     */
    private final String packageFilter;

    public GetInstalledAppsInfoAsyncTask(final ValueCallback<String> resultCallback) {
        this(resultCallback, null);
    }

    private boolean isTelevision(Context context) {
        final UiModeManager uiModeManager =
            (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public GetInstalledAppsInfoAsyncTask(final ValueCallback<String> resultCallback,
                                         final String packageFilter) {
        this.resultCallback = resultCallback;
        this.packageFilter = packageFilter;
    }

    @Override
    protected String doInBackground(final Context... context) {
        // Only the first Context passed to execute is used, so execute must receive at least one.
        final PackageManager pm = context[0].getPackageManager();
        // Off TV no category is added, so the query matches every activity handling ACTION_MAIN,
        // not only launcher entries.
        final Intent i = new Intent(Intent.ACTION_MAIN);
        if (isTelevision(context[0])) {
            i.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        }
        final List<ResolveInfo> resInfoList = pm.queryIntentActivities(i,
            PackageManager.MATCH_ALL);
        final JSONArray jsonApps = new JSONArray();
        for (ResolveInfo resInfo: resInfoList) {
            // The filter is applied before any label or icon loading, so skipped activities cost
            // no drawing or encoding.
            if (packageFilter != null && !packageFilter.equals(resInfo.activityInfo.packageName)) {
                continue;
            }
            final JSONObject jsonApp = new JSONObject();
            // A JSONException from any put drops the whole entry, because jsonApps.put runs only
            // after every field has succeeded.
            try {
                putJsonValue(jsonApp, "name", resInfo.loadLabel(pm));
                final ApplicationInfo appInfo = resInfo.activityInfo.applicationInfo;
                putJsonValue(jsonApp, "description", appInfo.loadDescription(pm));
                putJsonValue(jsonApp, "category", categoryName(appInfo.category));
                putJsonValue(jsonApp, "icon", encodeIconToBase64(resInfo.activityInfo.loadIcon(pm)));
                putJsonValue(jsonApp, "banner", encodeIconToBase64(
                    resInfo.activityInfo.loadBanner(pm)));
                putJsonValue(jsonApp, "package_name", resInfo.activityInfo.packageName);
                putJsonValue(jsonApp, "class_name", resInfo.activityInfo.name);
                putJsonValue(jsonApp, "preferred_order", resInfo.preferredOrder);
                try {
                    final PackageInfo packageInfo = pm.getPackageInfo(
                        resInfo.activityInfo.packageName, 0);
                    putJsonValue(jsonApp, "first_install_time",packageInfo.firstInstallTime);
                    putJsonValue(jsonApp, "last_update_time", packageInfo.lastUpdateTime);
                } catch (final PackageManager.NameNotFoundException e) {
                    // Missing package info gives 0 for both times, so every object still carries
                    // the same keys.
                    jsonApp.put("first_install_time", 0);
                    jsonApp.put("last_update_time", 0);
                }
                jsonApps.put(jsonApp);
            } catch (final JSONException e) {
                // Move to the next application if something fails
            }
        }
        return jsonApps.toString();
    }

    @Override
    protected void onPostExecute(final String result) {
        resultCallback.onReceiveValue(result);
    }

    private static void putJsonValue(JSONObject jsonObject, String key, Object value)
        throws JSONException {
        // Null becomes an empty string, so a missing description, icon or banner still appears as
        // a key. For example, a null banner yields "banner": "".
        jsonObject.put(key, value == null ? "" : value);
    }

    /**
     * Codes -1 through 7 get the names below. Any other code falls through to its decimal text, so
     * 8 becomes "8".
     */
    private static String categoryName(int category) {
        switch(category) {
            case -1:
                return "undefined";
            case 0:
                return "game";
            case 1:
                return "audio";
            case 2:
                return "video";
            case 3:
                return "image";
            case 4:
                return "social";
            case 5:
                return "news";
            case 6:
                return "maps";
            case 7:
                return "productivity";
        }
        return Integer.toString(category);
    }

    /**
     * Returns null when the drawable is null, cannot be rasterised or fails to compress, and
     * putJsonValue then stores an empty string. Base64.DEFAULT inserts line breaks into long
     * output.
     */
    private static String encodeIconToBase64(Drawable drawable) {
        final Bitmap bitmap = drawableToBitmap(drawable);
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
            return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
        }
        return null;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned as is, at its stored size rather than the
        // drawable's bounds.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = null;
        // A drawable without a positive intrinsic size, such as one reporting -1, yields null,
        // because createBitmap rejects zero or negative dimensions.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

}
