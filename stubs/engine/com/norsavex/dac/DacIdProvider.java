// Stand-in for the id provider of the device agent app (com.norsavex.dac, outside this project),
// authority "com.norsavex.dac.idprovider": its root lists the device's identifiers as name/value
// rows, and a value's own URI (root/name) updates that value. Tests register it with Robolectric.
package com.norsavex.dac;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class DacIdProvider extends ContentProvider {
    private final Map<String, String> values = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[] {"name", "value"});
        for (Map.Entry<String, String> value : values.entrySet())
            rows.addRow(new Object[] {value.getKey(), value.getValue()});
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        values.put(uri.getLastPathSegment(), contentValues.getAsString("value"));
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
