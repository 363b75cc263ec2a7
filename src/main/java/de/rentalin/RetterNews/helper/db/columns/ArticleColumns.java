/*
 * Names the article table and its columns in two forms. Bare names are used to create the table
 * and write values. Table-qualified names are used in projections and selections that span several
 * tables. BaseColumns supplies _ID, which KEY_FULL_ID qualifies.
 */
package de.rentalin.RetterNews.helper.db.columns;

import android.provider.BaseColumns;

public class ArticleColumns implements BaseColumns
{
    /**
     * Der Tabellenname
     */
    public static final String TABLE_NAME = "articles";

    // Spaltennamen
    public static final String KEY_GUID = "guid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_DATE = "pubDate";
    public static final String KEY_CATEGORY = "category";
    /**
     * Holds the authors table _ID of the article's author.
     */
    public static final String KEY_AUTHOR = "authorId";
    public static final String KEY_URL = "url";
    public static final String KEY_THUMBNAIL= "thumbnail";
    public static final String KEY_CONTENT = "content";
    /**
     * Read and starred hold 1 or 0 as written by DbAdapter.
     */
    public static final String KEY_READ = "read";
    public static final String KEY_STARRED = "starred";

    /**
     * Qualified forms such as articles.guid keep names apart when a query also returns county and
     * author columns; _id exists in all three tables.
     */
    public static final String KEY_FULL_ID = TABLE_NAME + "." + _ID;
    public static final String KEY_FULL_GUID = TABLE_NAME + "." + KEY_GUID;
    public static final String KEY_FULL_TITLE = TABLE_NAME + "." + KEY_TITLE;
    public static final String KEY_FULL_DESCRIPTION = TABLE_NAME + "." + KEY_DESCRIPTION;
    public static final String KEY_FULL_DATE = TABLE_NAME + "." + KEY_DATE;
    public static final String KEY_FULL_CATEGORY = TABLE_NAME + "." + KEY_CATEGORY;
    public static final String KEY_FULL_AUTHOR = TABLE_NAME + "." + KEY_AUTHOR;
    public static final String KEY_FULL_URL = TABLE_NAME + "." + KEY_URL;
    public static final String KEY_FULL_THUMBNAIL= TABLE_NAME + "." + KEY_THUMBNAIL;
    public static final String KEY_FULL_CONTENT = TABLE_NAME + "." + KEY_CONTENT;
    public static final String KEY_FULL_READ = TABLE_NAME + "." + KEY_READ;
    public static final String KEY_FULL_STARRED = TABLE_NAME + "." + KEY_STARRED;

    /**
     * Konstruktor üblicherweise nicht benötigt
     */
    private ArticleColumns()
    {
    }
}
