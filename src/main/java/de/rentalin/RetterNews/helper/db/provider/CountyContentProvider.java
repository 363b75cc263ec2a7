package de.rentalin.RetterNews.helper.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import de.rentalin.RetterNews.helper.db.DbAdapter;
import de.rentalin.RetterNews.helper.db.columns.CountyColumns;

/**
 * Reads and writes the counties table.
 */
public class CountyContentProvider extends ContentProvider {

    private static final String AUTHORITY =
            "de.rentalin.RetterNews.helper.db.provider.CountyContentProvider";
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/" + CountyColumns.TABLE_NAME);

    private DbAdapter dbAdapter;

    @Override
    public boolean onCreate() {
        dbAdapter = new DbAdapter(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbAdapter.getReadableDatabase().query(CountyColumns.TABLE_NAME,
                projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbAdapter.getWritableDatabase().insert(CountyColumns.TABLE_NAME, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /**
     * No job deletes or changes these rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
