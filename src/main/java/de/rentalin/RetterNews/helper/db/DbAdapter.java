/*
 * Stores feed data in three linked tables: counties, authors that point to a county, and articles
 * that point to an author. As an SQLiteOpenHelper it only creates and resets the schema. Every
 * insert, query and update goes through the ContentResolver to the county, author and article
 * providers. Lookups by author name or article guid ask for qualified columns of several tables at
 * once and rebuild model objects from the first row, attaching the related county and author. Read
 * and starred flags are kept as 1 or 0 and changed by guid.
 */
package de.rentalin.RetterNews.helper.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import de.rentalin.RetterNews.helper.DateUtils;
import de.rentalin.RetterNews.helper.db.columns.ArticleColumns;
import de.rentalin.RetterNews.helper.db.columns.AuthorColumns;
import de.rentalin.RetterNews.helper.db.columns.CountyColumns;
import de.rentalin.RetterNews.helper.db.model.Article;
import de.rentalin.RetterNews.helper.db.model.Author;
import de.rentalin.RetterNews.helper.db.model.County;
import de.rentalin.RetterNews.helper.db.provider.ArticleContentProvider;
import de.rentalin.RetterNews.helper.db.provider.AuthorContentProvider;
import de.rentalin.RetterNews.helper.db.provider.CountyContentProvider;

import java.util.ArrayList;
import java.util.Arrays;

public class DbAdapter extends SQLiteOpenHelper {
	private static final String LOG_CAT = DbAdapter.class.getSimpleName();
	private static final String DATABASE_NAME = "rssFeeds";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Taken from the constructor's context; all data access below goes through it rather than
	 * through a database handle from this helper.
	 */
	private ContentResolver contentResolver;

	/**
	 * The schemas are built from the column classes, so renaming a constant changes both the table
	 * and every query that uses it.
	 */
	private static final String CREATE_TABLE_COUNTY = "CREATE TABLE IF NOT EXISTS " + CountyColumns.TABLE_NAME + "(" + CountyColumns._ID + " INTEGER PRIMARY KEY autoincrement, " + CountyColumns.KEY_COUNTY_NAME + " VARCHAR(150)" + ");";
    private static final String CREATE_TABLE_AUTHOR = "CREATE TABLE IF NOT EXISTS " + AuthorColumns.TABLE_NAME + "(" + AuthorColumns._ID + " INTEGER PRIMARY KEY autoincrement, " + AuthorColumns.KEY_NAME + " VARCHAR(150), " + AuthorColumns.KEY_MARKED + " INTEGER NOT NULL, " + AuthorColumns.KEY_COUNTY + " INTEGER, " + " FOREIGN KEY ("+AuthorColumns.KEY_COUNTY+") REFERENCES "+CountyColumns.TABLE_NAME+" ("+CountyColumns._ID+")" + ");";
	/**
	 * Read and starred are INTEGER NOT NULL, so every article insert must supply them;
	 * insertArticle always writes 1 or 0.
	 */
	private static final String CREATE_TABLE_ARTICLE = "CREATE TABLE IF NOT EXISTS " + ArticleColumns.TABLE_NAME + "("
														+ ArticleColumns._ID + " INTEGER PRIMARY KEY autoincrement,"
														+ ArticleColumns.KEY_GUID + " VARCHAR(150), "
														+ ArticleColumns.KEY_TITLE + " VARCHAR(250), "
														+ ArticleColumns.KEY_DESCRIPTION + " TEXT, "
														+ ArticleColumns.KEY_DATE + " DATETIME, "
														+ ArticleColumns.KEY_CATEGORY + " VARCHAR(250), "
														+ ArticleColumns.KEY_AUTHOR + " INTEGER, "
														+ ArticleColumns.KEY_URL + " VARCHAR(250), "
														+ ArticleColumns.KEY_THUMBNAIL + " VARCHAR(250), "
														+ ArticleColumns.KEY_CONTENT + " TEXT,"
														+ ArticleColumns.KEY_READ + " INTEGER NOT NULL,"
														+ ArticleColumns.KEY_STARRED + " INTEGER NOT NULL, "
														+ " FOREIGN KEY ("+ArticleColumns.KEY_AUTHOR+") REFERENCES "+AuthorColumns.TABLE_NAME+"("+AuthorColumns._ID+")" +  ");";

	public DbAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.contentResolver = context.getContentResolver();
	}

	// Quotes a value as an SQL string literal so it cannot break out of the selection
	private static String escape(String value) {
		// sqlEscapeString wraps the text in single quotes and doubles any inner quote, so it's
		// becomes 'it''s'. String.valueOf turns a null argument into the text null, which is then
		// matched as a literal string.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are created in reference order: counties, then authors, then articles.
		db.execSQL(CREATE_TABLE_COUNTY);
		db.execSQL(CREATE_TABLE_AUTHOR);
		db.execSQL(CREATE_TABLE_ARTICLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Both version numbers are ignored: any version change drops all three tables with their
		// rows and rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS " + CountyColumns.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + AuthorColumns.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ArticleColumns.TABLE_NAME);

		onCreate(db);
	}

	public Uri insertCounty(County county){
		final ContentValues values = new ContentValues();
		values.put(CountyColumns.KEY_COUNTY_NAME, county.getCountyName());
		// Returns the provider's URI for the new row; only the name is written, and the
		// autoincrement _id is left to the table.
		return contentResolver.insert(CountyContentProvider.CONTENT_URI,values);
	}

	public Uri insertAuthor(Author author){
		final ContentValues values = new ContentValues();
		values.put(AuthorColumns.KEY_NAME, author.getAuthorName());
        // getCounty() must not be null here, because its id is read without a check.
        values.put(AuthorColumns.KEY_COUNTY,author.getCounty().getId());
        values.put(AuthorColumns.KEY_MARKED,author.isMarked()?1:0);
		return contentResolver.insert(AuthorContentProvider.CONTENT_URI,values);
	}

	/**
	 * authorId is stored as given, not taken from the article, so the link to an author rests on
	 * the caller.
	 */
	public Uri insertArticle(Article article, long authorId) {
		ContentValues args = new ContentValues();
		args.put(ArticleColumns.KEY_GUID, article.getGuid());
		args.put(ArticleColumns.KEY_TITLE, article.getTitle());
		args.put(ArticleColumns.KEY_DESCRIPTION, article.getDescription());
		args.put(ArticleColumns.KEY_DATE, DateUtils.parseDate(article.getPubDate()));
		args.put(ArticleColumns.KEY_CATEGORY, article.getCategory());
		args.put(ArticleColumns.KEY_AUTHOR, authorId);
		args.put(ArticleColumns.KEY_URL, article.getUrl());
		args.put(ArticleColumns.KEY_THUMBNAIL, article.getThumbNail());
		args.put(ArticleColumns.KEY_CONTENT, article.getEncodedContent());
		// The boolean flags become 1 or 0 to fit the INTEGER NOT NULL columns.
		args.put(ArticleColumns.KEY_READ, article.isRead() ? 1 : 0);
		args.put(ArticleColumns.KEY_STARRED, article.isStarred() ? 1 : 0);
		return contentResolver.insert(ArticleContentProvider.CONTENT_URI, args);
	}

	/**
	 * Returns null when the query yields no cursor, no author has exactly that name, the county id
	 * is 0 or the county name is empty; only the first matching row is read.
	 */
	public County getCountyForAuthor(String authorName) {
		County county = null;
		// The county's and the author's _id share one name, and a lookup by that name may find
		// either, so the county's id is read at its place in the projection.
		final String[] projection = {CountyColumns.KEY_FULL_ID,CountyColumns.KEY_FULL_COUNTY_NAME,AuthorColumns.KEY_FULL_ID,AuthorColumns.KEY_FULL_COUNTY,AuthorColumns.KEY_FULL_MARKED,AuthorColumns.KEY_FULL_NAME};
		final String selection = AuthorColumns.KEY_FULL_NAME +" = "+ escape(authorName);
		Cursor cursor = contentResolver.query(AuthorContentProvider.CONTENT_URI, projection, selection, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// An author with no county gives a NULL county id, which Android's SQLite cursors
				// read as 0, so such an author leads to a null result.
				long id = cursor.getLong(Arrays.asList(projection).indexOf(CountyColumns.KEY_FULL_ID));
				// The bare name countyname exists only in the county table, so this lookup by name
				// cannot hit another table's column.
				String title = cursor.getString(cursor.getColumnIndex(CountyColumns.KEY_COUNTY_NAME));
				if(id != 0 && !TextUtils.isEmpty(title)){
					county = County.createFromCursor(cursor);
					// Sets the id read by position after createFromCursor has filled the other
					// fields.
					county.setId(id);
				}
			}
			cursor.close();
		}
		return county;
	}

	/**
	 * Returns every county row, or an empty list when the query yields no cursor; a row is kept
	 * when its id is nonzero or its name is not empty.
	 */
	public ArrayList<County> getCounties() {
		final String[] projection = {CountyColumns._ID,CountyColumns.KEY_COUNTY_NAME};
		Cursor cursor = contentResolver.query(CountyContentProvider.CONTENT_URI, projection, null, null, null);

		ArrayList<County> counties = new ArrayList<County>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex(CountyColumns._ID));
				String title = cursor.getString(cursor.getColumnIndex(CountyColumns.KEY_COUNTY_NAME));
				if(id != 0 || !TextUtils.isEmpty(title)){
					County county = new County();
					county.setId(cursor.getLong(cursor.getColumnIndex(CountyColumns._ID)));
					county.setCountyName(cursor.getString(cursor.getColumnIndex(CountyColumns.KEY_COUNTY_NAME)));
					counties.add(county);
				}
			}
			cursor.close();
		}
		return counties;
	}

    /**
     * The returned authors carry only id and name; county and marked are left unset. countyId is a
     * long, so it goes into the selection without quoting.
     */
    public ArrayList<Author> getAuthorsByCountyId(long countyId) {
        final String[] projection = {AuthorColumns._ID,AuthorColumns.KEY_NAME};
        final String selection = AuthorColumns.KEY_COUNTY+"="+countyId;
        Cursor cursor = contentResolver.query(AuthorContentProvider.CONTENT_URI, projection, selection, null, null);
        ArrayList<Author> authors = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(AuthorColumns._ID));
                String title = cursor.getString(cursor.getColumnIndex(AuthorColumns.KEY_NAME));
                if(id != 0 || !TextUtils.isEmpty(title)){
                    Author author = new Author();
                    author.setId(cursor.getLong(cursor.getColumnIndex(AuthorColumns._ID)));
                    author.setAuthorName(cursor.getString(cursor.getColumnIndex(AuthorColumns.KEY_NAME)));
                    authors.add(author);
                }
            }

            cursor.close();
        }
        return authors;
    }

    /**
     * Returns null if no author has exactly that name. Otherwise it reads the first match and
     * attaches a county only when the county id is nonzero and the county name is not empty; in
     * every other case createFromCursor gets null.
     */
    public Author getAuthor(String authorName) {
		Author author = null;
		final String[] projection = {CountyColumns.KEY_FULL_ID,CountyColumns.KEY_FULL_COUNTY_NAME,AuthorColumns.KEY_FULL_ID,AuthorColumns.KEY_FULL_COUNTY,AuthorColumns.KEY_FULL_MARKED,AuthorColumns.KEY_FULL_NAME};
        final String selection = AuthorColumns.KEY_FULL_NAME +" = "+ escape(authorName);
		Cursor cursor = contentResolver.query(AuthorContentProvider.CONTENT_URI, projection, selection, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Reads the county _id and the author _id at their places in the projection: both
				// share one name, and a lookup by that name may find either.
				long id = cursor.getLong(Arrays.asList(projection).indexOf(CountyColumns.KEY_FULL_ID));
				String title = cursor.getString(cursor.getColumnIndex(CountyColumns.KEY_COUNTY_NAME));
				if(id != 0 && !TextUtils.isEmpty(title)){
					County county = County.createFromCursor(cursor);
					county.setId(id);
                    author = Author.createFromCursor(cursor,county);
				}else{
                    author = Author.createFromCursor(cursor,null);
                }
                // The author's own id is read from index 2 of the projection after construction
                // and replaces whatever the factory set.
                author.setId(cursor.getLong(Arrays.asList(projection).indexOf(AuthorColumns.KEY_FULL_ID)));
			}
			cursor.close();
		}
		return author;
	}

	/**
	 * Returns null unless a row with that guid exists and both its county id and author id are
	 * nonzero. For example, an article whose author has no county reads county id 0 and yields
	 * null.
	 */
	public Article getArticle(String guid) {
		Article article = null;
		// The three _id columns share one name, and a lookup by that name may find any of them, so
		// each id is read at its place in the projection.
		final String[] projection = {CountyColumns.KEY_FULL_ID,CountyColumns.KEY_FULL_COUNTY_NAME,AuthorColumns.KEY_FULL_ID,AuthorColumns.KEY_FULL_COUNTY,AuthorColumns.KEY_FULL_MARKED,AuthorColumns.KEY_FULL_NAME,ArticleColumns.KEY_FULL_ID, ArticleColumns.KEY_FULL_GUID, ArticleColumns.KEY_FULL_TITLE, ArticleColumns.KEY_FULL_DESCRIPTION, ArticleColumns.KEY_FULL_DATE, ArticleColumns.KEY_FULL_CATEGORY, ArticleColumns.KEY_FULL_AUTHOR, ArticleColumns.KEY_FULL_URL, ArticleColumns.KEY_FULL_THUMBNAIL, ArticleColumns.KEY_FULL_CONTENT,ArticleColumns.KEY_FULL_READ,ArticleColumns.KEY_FULL_STARRED};
        final String selection = ArticleColumns.KEY_FULL_GUID +" = "+ escape(guid);
		Cursor cursor = contentResolver.query(ArticleContentProvider.CONTENT_URI, projection, selection, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				long countyId = cursor.getLong(Arrays.asList(projection).indexOf(CountyColumns.KEY_FULL_ID));
                long authorId = cursor.getLong(Arrays.asList(projection).indexOf(AuthorColumns.KEY_FULL_ID));
				if(countyId != 0 && authorId != 0){
					County county = new County();
                    county.setId(countyId);
                    county.setCountyName(cursor.getString(cursor.getColumnIndex(CountyColumns.KEY_COUNTY_NAME)));
                    Author author = new Author();
                    author.setId(authorId);
                    author.setAuthorName(cursor.getString(cursor.getColumnIndex(AuthorColumns.KEY_NAME)));
                    // Any positive stored value counts as marked; 0 counts as not marked.
                    author.setMarked((cursor.getInt(cursor.getColumnIndex(AuthorColumns.KEY_MARKED)) > 0));
                    author.setCounty(county);
                    article = Article.createFromCursor(cursor, author);
                    // Index 6 of the projection holds the article's own _id.
                    article.setId(cursor.getLong(Arrays.asList(projection).indexOf(ArticleColumns.KEY_FULL_ID)));
                }
			}
			cursor.close();
		}
		return article;
	}

    /**
     * Sets read to 1 on every article with that guid and returns the number of rows changed, which
     * is 0 when none match.
     */
    public int markAsRead(String guid){
        ContentValues values = new ContentValues();
        values.put(ArticleColumns.KEY_READ,1);
        return contentResolver.update(ArticleContentProvider.CONTENT_URI,values,ArticleColumns.KEY_FULL_GUID + "=" + escape(guid),null);
    }

    /**
     * Works like markAsRead but stores 0.
     */
    public int markAsUnread(String guid){
        ContentValues values = new ContentValues();
        values.put(ArticleColumns.KEY_READ,0);
        return contentResolver.update(ArticleContentProvider.CONTENT_URI,values,ArticleColumns.KEY_FULL_GUID + "=" + escape(guid),null);
    }

    /**
     * The starred counterpart of markAsRead; it returns the count of rows updated.
     */
    public int markAsStarred(String guid){
        ContentValues values = new ContentValues();
        values.put(ArticleColumns.KEY_STARRED,1);
        return contentResolver.update(ArticleContentProvider.CONTENT_URI,values,ArticleColumns.KEY_FULL_GUID + "=" + escape(guid),null);
    }

    public int markAsUnstarred(String guid){
        ContentValues values = new ContentValues();
        values.put(ArticleColumns.KEY_STARRED,0);
        return contentResolver.update(ArticleContentProvider.CONTENT_URI,values,ArticleColumns.KEY_FULL_GUID + "=" + escape(guid),null);
    }
}
