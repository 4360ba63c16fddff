/*
 * Serves files bundled in the app's assets through a content provider. Only openAssetFile does
 * real work: toAssetPath turns the URI's path into an asset path, and the AssetManager opens it.
 * Insert, update, delete, getType and query return 0 or null, so the provider answers only
 * file-open requests. A path that cannot be mapped or opened surfaces as FileNotFoundException.
 */
package com.norsavex.core.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetsProvider extends ContentProvider {
    private static final String TAG = "quarenex_AssetsProvider";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder,
                        CancellationSignal cancellationSignal) {
        // ContentProvider's default for this overload calls the five-argument query below, so this
        // also yields null.
        return super.query(uri, projection, selection, selectionArgs, sortOrder,
                cancellationSignal);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        Log.v(TAG, "AssetsGetter: Open asset file " + uri.toString());

        AssetManager assets = this.getContext().getAssets();
        // The result is null only for a null URI. Any other URI yields a string, possibly empty,
        // which openFd then tries to open.
        String bundlePath = toAssetPath(uri);

        if (bundlePath == null) {
            throw new FileNotFoundException();
        }

        AssetFileDescriptor fd = null;
        try {
            // If openFd throws IOException, the error is logged and rethrown as a
            // FileNotFoundException.
            fd = assets.openFd(bundlePath);
        } catch (IOException e) {
            Log.e(TAG, "openFd exception", e);
            // The IOException's message is carried over, but its stack trace is kept only in the
            // log line above.
            throw new FileNotFoundException(e.getMessage());
        }

        return fd;
    }

    public String toAssetPath(Uri uri) {
        if (uri == null) {
            return null;
        }

        String assetPath = "";
        // Every segment equal to "assets" is dropped wherever it appears. A segment containing a
        // dot is treated as a file name and gets no trailing slash. For example, path
        // /assets/www/index.html has segments [assets, www, index.html], which gives
        // "www/index.html".
        for (String segment : uri.getPathSegments()) {
            if (segment.equals("assets")) {
                continue;
            }
            if (!segment.contains(".")) {
                assetPath += segment + "/";
            } else {
                assetPath += segment;
            }
        }

        return assetPath;
    }
}
