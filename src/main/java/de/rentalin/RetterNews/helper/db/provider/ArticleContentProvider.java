/*
 * Exposes the articles table through a content provider, answering reads with each article joined
 * to its author and that author's county. A static UriMatcher sorts each URI into the whole
 * collection (articles) or one row (articles/<number>). Query, insert, delete and update switch on
 * that code and reject anything else with IllegalArgumentException. Every operation goes through
 * the single DbAdapter made in onCreate. Every write notifies the request URI, and query registers
 * that same URI on each cursor it returns so observers can reload.
 */
package de.rentalin.RetterNews.helper.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.rentalin.RetterNews.helper.db.DbAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticleContentProvider extends ContentProvider {

    public static final int ARTICLES = 1;
    public static final int ARTICLE_ID = 2;

    private static final String AUTHORITY =
            "de.rentalin.RetterNews.helper.db.provider.ArticleContentProvider";
    /**
     * Filled in the static block; match returns ARTICLES, ARTICLE_ID or NO_MATCH, and NO_MATCH
     * falls to the default branch that throws.
     */
    private static final UriMatcher sURIMatcher;
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/articles");

    /**
     * Maps the column names a caller may request to table-qualified names for the joined query;
     * once set on SQLiteQueryBuilder, requested columns are rewritten through it, so a caller's
     * names must be keys here.
     */
    private static final Map<String, String> sProjectionMap
            = new HashMap<String, String>();

    static {
        sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sURIMatcher.addURI(AUTHORITY, "articles", ARTICLES);
        sURIMatcher.addURI(AUTHORITY, "articles/#", ARTICLE_ID);

        sProjectionMap.put("_id", "counties._id");
        sProjectionMap.put("countyname", "counties.countyname");

        sProjectionMap.put("_id", "authors._id");
        sProjectionMap.put("name", "authors.name");
        sProjectionMap.put("countyId", "authors.countyId");
        sProjectionMap.put("marked", "authors.marked");

        // _id is put three times and only the last put stays, so a bare _id resolves to
        // articles._id; the county and author ids are reachable only by their qualified names,
        // added below.
        sProjectionMap.put("_id", "articles._id");
        sProjectionMap.put("guid", "articles.guid");
        sProjectionMap.put("title", "articles.title");
        sProjectionMap.put("description", "articles.description");
        sProjectionMap.put("pubDate", "articles.pubDate");
        sProjectionMap.put("category", "articles.category");
        sProjectionMap.put("authorId", "articles.authorId");
        sProjectionMap.put("url", "articles.url");
        sProjectionMap.put("thumbnail", "articles.thumbnail");
        sProjectionMap.put("content", "articles.content");
        sProjectionMap.put("read", "articles.read");
        sProjectionMap.put("starred", "articles.starred");

        // table-qualified names stand for themselves
        for (String column : new ArrayList<String>(sProjectionMap.values())) {
            // The values are copied into a list first because adding keys while iterating the
            // map's live values view would throw ConcurrentModificationException.
            sProjectionMap.put(column, column);
        }
        // counties._id and authors._id were overwritten above, so they are not among the values
        // and must be added by hand.
        sProjectionMap.put("counties._id", "counties._id");
        sProjectionMap.put("authors._id", "authors._id");
    }

    private DbAdapter dbAdapter;

    @Override
    public boolean onCreate() {
        // Only the adapter is built here; each operation asks it for a readable or writable
        // database when it runs.
        dbAdapter = new DbAdapter(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // This default is replaced in both matched cases, and the default case throws before the
        // builder is used.
        queryBuilder.setTables("articles");
        String from = "";

        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case ARTICLES:
                // The inner joins drop any article whose authorId has no matching author, or whose
                // author has no matching county, so an article stored with authorId 0 shows up
                // only if an author row with _id 0 exists.
                from = "articles INNER JOIN authors ON articles.authorId = authors._id"
                        + " INNER JOIN counties ON authors.countyId = counties._id";
                queryBuilder.setTables(from);
                queryBuilder.setProjectionMap(sProjectionMap);
                break;
            case ARTICLE_ID:
                from = "articles INNER JOIN authors ON articles.authorId = authors._id"
                        + " INNER JOIN counties ON authors.countyId = counties._id";
                queryBuilder.setTables(from);
                // Below, the id from the last path segment is appended to the WHERE clause; the #
                // pattern admits only digits, and the builder ANDs it with the caller's selection,
                // so articles/7 with selection read=0 queries articles._id=7 AND read=0.
                queryBuilder.setProjectionMap(sProjectionMap);

                // adding the ID to the original query
                queryBuilder.appendWhere("articles._id=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        // No grouping or having clause is applied.
        Cursor cursor = queryBuilder.query(dbAdapter.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the request URI, which the write methods notify after each change.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Neither URI form reports a MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = dbAdapter.getWritableDatabase();
        String path = "";

        switch (uriType) {
            case ARTICLES:
                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so a
                // failed insert yields articles/-1.
                id = sqlDB.insert("articles", null, values);
                path = "articles/";
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned Uri is relative, articles/<id>, without the scheme and authority
                // that CONTENT_URI carries.
                return Uri.parse(path + id);
            // A single-row URI such as articles/5 is not accepted for inserts and ends here.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = dbAdapter.getWritableDatabase();
        int rowsDeleted = 0;
        String id = "";

        switch (uriType) {
            case ARTICLES:
                // With a null selection, SQLiteDatabase.delete removes every row of articles.
                rowsDeleted = sqlDB.delete("articles", selection,
                        selectionArgs);
                break;
            case ARTICLE_ID:
                id = uri.getLastPathSegment();
                // Without a caller selection the id alone limits the delete; otherwise the two are
                // joined with and, so articles/3 with read=1 gives articles._id=3 and read=1.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("articles",
                            "articles._id=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("articles",
                            "articles._id=" + id
                                    + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The notification is sent for every matched URI, even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = dbAdapter.getWritableDatabase();
        int rowsUpdated = 0;
        String id = "";

        switch (uriType) {
            case ARTICLES:
                // As with delete, a null selection updates every row.
                rowsUpdated = sqlDB.update("articles", values, selection, selectionArgs);
                break;
            case ARTICLE_ID:
                id = uri.getLastPathSegment();
                // The WHERE clause is built as in delete; selectionArgs bind only to placeholders
                // in the caller's selection, because the id is written inline.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("articles", values,
                            "articles._id=" + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("articles", values,
                            "articles._id=" + id
                                    + " and " + selection,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers of the request URI are told even when rowsUpdated is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;

    }

}
