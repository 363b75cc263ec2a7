package de.rentalin.RetterNews.helper.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import de.rentalin.RetterNews.helper.db.DbAdapter;
import de.rentalin.RetterNews.helper.db.columns.AuthorColumns;
import de.rentalin.RetterNews.helper.db.columns.CountyColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the authors table. A query joins each author with its county, which is
 * missing (NULL) when the author has none; plain column names mean the authors' columns.
 */
public class AuthorContentProvider extends ContentProvider {

    private static final String AUTHORITY =
            "de.rentalin.RetterNews.helper.db.provider.AuthorContentProvider";
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/" + AuthorColumns.TABLE_NAME);

    private static final Map<String, String> sProjectionMap = new HashMap<String, String>();

    static {
        for (String column : new String[]{AuthorColumns.KEY_FULL_ID, AuthorColumns.KEY_FULL_NAME,
                AuthorColumns.KEY_FULL_MARKED, AuthorColumns.KEY_FULL_COUNTY}) {
            sProjectionMap.put(column.substring(AuthorColumns.TABLE_NAME.length() + 1), column);
            sProjectionMap.put(column, column);
        }
        sProjectionMap.put(CountyColumns.KEY_FULL_ID, CountyColumns.KEY_FULL_ID);
        sProjectionMap.put(CountyColumns.KEY_FULL_COUNTY_NAME, CountyColumns.KEY_FULL_COUNTY_NAME);
    }

    private DbAdapter dbAdapter;

    @Override
    public boolean onCreate() {
        dbAdapter = new DbAdapter(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(AuthorColumns.TABLE_NAME + " LEFT OUTER JOIN " + CountyColumns.TABLE_NAME
                + " ON " + AuthorColumns.KEY_FULL_COUNTY + " = " + CountyColumns.KEY_FULL_ID);
        queryBuilder.setProjectionMap(sProjectionMap);
        Cursor cursor = queryBuilder.query(dbAdapter.getReadableDatabase(),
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
        long id = dbAdapter.getWritableDatabase().insert(AuthorColumns.TABLE_NAME, null, values);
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
