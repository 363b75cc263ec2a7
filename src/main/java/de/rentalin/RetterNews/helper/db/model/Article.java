package de.rentalin.RetterNews.helper.db.model;

import android.database.Cursor;

import de.rentalin.RetterNews.helper.db.columns.ArticleColumns;

import java.io.Serializable;

/**
 * An article of the feed. pubDate holds the feed's date until the article is stored, and the
 * stored form (yyyy-MM-dd HH:mm:ss, UTC) once it is read back.
 */
public class Article implements Serializable {
    private long id;
    private String guid;
    private String title;
    private String description;
    private String pubDate;
    private String category;
    private String url;
    private String thumbNail;
    private String encodedContent;
    private boolean read;
    private boolean starred;
    private Author author;

    /**
     * Reads the article from the cursor's article columns and gives it the author.
     */
    public static Article createFromCursor(Cursor cursor, Author author) {
        Article article = new Article();
        article.setId(cursor.getLong(cursor.getColumnIndex(ArticleColumns._ID)));
        article.setGuid(cursor.getString(cursor.getColumnIndex(ArticleColumns.KEY_GUID)));
        article.setTitle(cursor.getString(cursor.getColumnIndex(ArticleColumns.KEY_TITLE)));
        article.setDescription(cursor.getString(cursor.getColumnIndex(ArticleColumns.KEY_DESCRIPTION)));
        article.setPubDate(cursor.getString(cursor.getColumnIndex(ArticleColumns.KEY_DATE)));
        article.setCategory(cursor.getString(cursor.getColumnIndex(ArticleColumns.KEY_CATEGORY)));
        article.setUrl(cursor.getString(cursor.getColumnIndex(ArticleColumns.KEY_URL)));
        article.setThumbNail(cursor.getString(cursor.getColumnIndex(ArticleColumns.KEY_THUMBNAIL)));
        article.setEncodedContent(cursor.getString(cursor.getColumnIndex(ArticleColumns.KEY_CONTENT)));
        article.setRead(cursor.getInt(cursor.getColumnIndex(ArticleColumns.KEY_READ)) > 0);
        article.setStarred(cursor.getInt(cursor.getColumnIndex(ArticleColumns.KEY_STARRED)) > 0);
        article.setAuthor(author);
        return article;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbNail() {
        return thumbNail;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }

    public String getEncodedContent() {
        return encodedContent;
    }

    public void setEncodedContent(String encodedContent) {
        this.encodedContent = encodedContent;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }
}
