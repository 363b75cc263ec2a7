package de.rentalin.RetterNews.helper.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import de.rentalin.RetterNews.helper.db.DbAdapter;

import java.util.Map;

/**
 * The part that the county and author providers share: inserts go into one table, queries read
 * the given tables (a join, say) through an optional projection map.
 */
abstract class TableContentProvider extends ContentProvider {
    private final String table;
    private final String tables;
    private final Map<String, String> projectionMap;
    private final Uri contentUri;
    private DbAdapter dbAdapter;

    TableContentProvider(String table, String tables, Map<String, String> projectionMap, Uri contentUri) {
        this.table = table;
        this.tables = tables;
        this.projectionMap = projectionMap;
        this.contentUri = contentUri;
    }

    @Override
    public boolean onCreate() {
        dbAdapter = new DbAdapter(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);
        queryBuilder.setProjectionMap(projectionMap);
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
        long id = dbAdapter.getWritableDatabase().insert(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(contentUri, id);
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
