/*
 * A content provider registered under the MediaStore authority that keeps its rows in memory, one
 * list per table path. add writes the file and appends a row with the standard columns plus any
 * extra pairs. query returns a MatrixCursor over that table, filtered by mime type when the
 * selection names it.
 */
package com.zalritix.istouch.client.screenmoving;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's media store: the phone's pictures, music and videos the test puts in external
 * storage, answered to the app's MediaStore queries (projection and a mime_type selection).
 */
public class MediaRows extends ContentProvider {
    /**
     * Keyed by the table Uri's path; each list keeps insertion order, which is also the order of
     * the cursor's rows.
     */
    private final Map<String, List<Map<String, Object>>> mRows = new HashMap<>();

    public static MediaRows register() {
        MediaRows rows = new MediaRows();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, rows);
        return rows;
    }

    /** writes the file under external storage and lists it in the media store; its absolute path */
    public String add(Uri table, String relativePath, String mimeType, byte[] bytes, Object... columns) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        List<Map<String, Object>> rows = mRows.computeIfAbsent(table.getPath(), k -> new ArrayList<>());
        Map<String, Object> row = new HashMap<>();
        // _ID counts from 1 within each table, so the third file added to a table gets 3.
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.TITLE, file.getName());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.SIZE, bytes.length);
        // The date columns are in seconds, taken from the file's modification time in
        // milliseconds.
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        // Extra columns come as name and value pairs: passing "duration", 5000 adds duration =
        // 5000. An odd count throws an ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < columns.length; i += 2) {
            row.put((String) columns[i], columns[i + 1]);
        }
        rows.add(row);
        return file.getAbsolutePath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown table yields an empty cursor rather than null.
        List<Map<String, Object>> rows = mRows.getOrDefault(uri.getPath(), new ArrayList<>());
        if (null == projection) {
            // With no projection, the columns are those of the first row in map order; an empty
            // table answers with _ID alone.
            projection = rows.isEmpty() ? new String[] { MediaStore.MediaColumns._ID } : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            // Any selection that mentions mime_type is treated as a membership test on
            // selectionArgs, whatever its operators. A row of image/png passes only if image/png
            // is among the args. Other selections and sortOrder are ignored.
            if (null != selection && selection.contains(MediaStore.MediaColumns.MIME_TYPE)
                    && !Arrays.asList(selectionArgs).contains(row.get(MediaStore.MediaColumns.MIME_TYPE))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A projected column that the row lacks comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
