// Stand-in for the platform TV provider (android.media.tv.TvContract's authority, the launcher's
// channel and program store, a host app that is not here): the channels and preview programs
// inserted, updated and deleted through it, kept in an in-memory SQLite database with the
// provider's column defaults, and each channel's logo in a file.
package com.norsavex.core.browser;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

public class TvProvider extends ContentProvider {
    private static final int CHANNELS = 1, CHANNEL = 2, LOGO = 3, PROGRAMS = 4, PROGRAM = 5;
    private static final String[] TABLES = {null, "channel", "channel", null, "preview_program", "preview_program"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(TvContract.AUTHORITY, "channel", CHANNELS);
        MATCHER.addURI(TvContract.AUTHORITY, "channel/#", CHANNEL);
        MATCHER.addURI(TvContract.AUTHORITY, "channel/#/logo", LOGO);
        MATCHER.addURI(TvContract.AUTHORITY, "preview_program", PROGRAMS);
        MATCHER.addURI(TvContract.AUTHORITY, "preview_program/#", PROGRAM);
    }

    private SQLiteDatabase db;

    /** Registers a new, empty provider for TvContract's authority, as the launcher's TV provider. */
    static TvProvider register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = TvContract.AUTHORITY;
        return Robolectric.buildContentProvider(TvProvider.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Only these columns exist here, far fewer than in the platform TvProvider's channel and
        // preview_program tables, so an insert or update that names any other column raises an
        // SQLite error instead of being stored.
        db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL DEFAULT 'TYPE_OTHER',"
                + " display_name TEXT, internal_provider_id TEXT, app_link_intent_uri TEXT,"
                + " browsable INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE preview_program (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
                + " type INTEGER, title TEXT, internal_provider_id TEXT, intent_uri TEXT, poster_art_uri TEXT,"
                + " browsable INTEGER NOT NULL DEFAULT 1)");
        return true;
    }

    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match != CHANNEL && match != PROGRAM) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0 || TABLES[match] == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(MATCHER.match(uri) == CHANNELS
                ? TvContract.Channels.CONTENT_URI : TvContract.PreviewPrograms.CONTENT_URI, id);
    }

    /** All rows or none, as one change (the launcher never sees half a channel's programs). */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] rows) {
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                insert(uri, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, unlike the platform TvProvider, which answers with
        // TvContract's MIME types for channel and preview program URIs.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != LOGO) {
            throw new FileNotFoundException(uri.toString());
        }
        File logo = new File(getContext().getFilesDir(), "tv-channel-logo-" + uri.getPathSegments().get(1));
        return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
    }
}
