// Stand-in for the device's media store, the host's content provider behind the photo album: under
// Robolectric a test registers it for the "media" authority and inserts the pictures the album shows.
// A row's columns: _id, _data (the file's path, which the app reads by its name), _display_name,
// mime_type.
package com.belvofen.paotuiren.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreStub extends ContentProvider {

    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "mime_type"};
    private final List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("_data");
        long id = rows.size() + 1;
        rows.add(new Object[] {id, path, new File(path).getName(), "image/jpeg"});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        String last = uri.getLastPathSegment();
        for (Object[] row : rows) {
            if ("media".equals(last) || String.valueOf(row[0]).equals(last)) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
