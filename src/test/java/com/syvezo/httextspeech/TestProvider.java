/*
 * Content provider for Robolectric tests that answers every query with a fixed table, whatever the
 * URI, projection, selection or sort order. register builds one from column names and rows and
 * installs it in the shadow content resolver under an authority. Each query then returns a fresh
 * MatrixCursor holding those rows in the given order. Inserts, updates and deletes change nothing
 * and report no result.
 */
package com.syvezo.httextspeech;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.shadows.ShadowContentResolver;

/** A content provider for tests that answers every query with the given rows. */
class TestProvider extends ContentProvider {

    private final String[] columns;
    private final Object[][] rows;

    /**
     * Private, so instances are made only through register.
     */
    private TestProvider(String[] columns, Object[][] rows) {
        this.columns = columns;
        this.rows = rows;
    }

    static void register(String authority, String[] columns, Object[]... rows) {
        ShadowContentResolver.registerProviderInternal(authority, new TestProvider(columns, rows));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A new cursor per query lets each caller close its own. addRow throws
        // IllegalArgumentException if a row's length differs from the column count.
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are ignored, and no row URI is returned.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted, so zero rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is updated, so zero rows are reported.
        return 0;
    }
}
