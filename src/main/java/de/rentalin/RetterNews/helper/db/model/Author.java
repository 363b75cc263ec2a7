package de.rentalin.RetterNews.helper.db.model;

import android.database.Cursor;

import de.rentalin.RetterNews.helper.db.columns.AuthorColumns;

import java.io.Serializable;

/**
 * An author of articles, who belongs to a county.
 */
public class Author implements Serializable {
    private long id;
    private String authorName;
    private boolean marked;
    private County county;

    /**
     * Reads the author from the cursor's _id, name and marked columns and gives it the county.
     */
    public static Author createFromCursor(Cursor cursor, County county) {
        Author author = new Author();
        author.setId(cursor.getLong(cursor.getColumnIndex(AuthorColumns._ID)));
        author.setAuthorName(cursor.getString(cursor.getColumnIndex(AuthorColumns.KEY_NAME)));
        author.setMarked(cursor.getInt(cursor.getColumnIndex(AuthorColumns.KEY_MARKED)) > 0);
        author.setCounty(county);
        return author;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public County getCounty() {
        return county;
    }

    public void setCounty(County county) {
        this.county = county;
    }
}
