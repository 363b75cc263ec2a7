/*
 * Downloads an RSS feed on a background thread, parses it into articles and stores the ones not
 * yet saved. The progress dialog is built in the constructor, shown in onPreExecute and dismissed
 * once parsing ends or fails. doInBackground returns the list collected by RssHandler, or null on
 * any parser, URL or I/O error. onPostExecute hands the list to a separate thread that looks each
 * article up by guid and inserts it, first creating its county and author when they are not stored
 * yet.
 */
package de.rentalin.RetterNews.helper.rss;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import de.rentalin.RetterNews.R;
import de.rentalin.RetterNews.helper.db.DbAdapter;
import de.rentalin.RetterNews.helper.db.model.Article;
import de.rentalin.RetterNews.helper.db.model.Author;
import de.rentalin.RetterNews.helper.db.model.County;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Takes the feed URL as its first execute argument and produces the parsed article list.
 */
public class RssService extends AsyncTask<String, Void, List<Article>> {

    public static final String BLOG_URL = "http://www.feed-site.example/feed";
    private static final String LOG_TAG = RssService.class.getSimpleName();

    /**
     * Dismissed at several points so it closes whether parsing succeeds or fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept for the DbAdapter instances created on the writer thread.
     */
    private Context context;

    public RssService(Context context) {
        this.context = context;

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.txt_progress_dialog_title));
        progressDialog.setMessage(context.getString(R.string.txt_progress_dialog_message));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected List<Article> doInBackground(String... params) {
        // Only the first parameter is read; executing with no argument throws
        // ArrayIndexOutOfBoundsException.
        String feed = params[0];
        List<Article> articleList;

        try {
            /** Handling XML */
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();

            /** Create XMLReader from SAXParser */
            XMLReader xr = sp.getXMLReader();
            /** Create a new ContentHandler and apply to XMLReader */
            URL feedUrl = new URL(feed);
            // RssHandler collects articles as the reader pushes SAX events to it, and its list is
            // read only after parse returns.
            RssHandler rssHandler = new RssHandler();
            xr.setContentHandler(rssHandler);

            /** Parsing the xml-data from our url */
            InputStream feedStream = feedUrl.openStream();
            // The finally closes the stream even when parse throws, and the exception still
            // reaches the catches below.
            try {
                xr.parse(new InputSource(feedStream));
            } finally {
                feedStream.close();
            }
            /** Parsing the xml is finished here */

            Log.d(LOG_TAG, "Finished parsing feeds ...");
            progressDialog.dismiss();

            /** Get the parsed data */
            articleList = rssHandler.getArticleList();

        } catch (ParserConfigurationException pce) {
            // Each failure is logged and turned into null, which onPostExecute treats as nothing
            // to store.
            Log.e(LOG_TAG, pce.getMessage(), pce);
            return null;
        } catch (SAXException se) {
            Log.e(LOG_TAG, se.getMessage(), se);
            return null;
        } catch (MalformedURLException mue) {
            Log.e(LOG_TAG, mue.getMessage(), mue);
            return null;
        } catch (IOException ioe) {
            Log.e(LOG_TAG, ioe.getMessage(), ioe);
            return null;
        } finally {
            // Closes the dialog on every exit from the try, if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        return articleList;
    }

    @Override
    protected void onPostExecute(final List<Article> articles) {
        Log.d(LOG_TAG, "Update database ...");
        // onPostExecute runs on the UI thread, so the database writes are moved to a new thread.
        progressDialog.dismiss();

        // A null list comes from a failed download or parse, and then nothing is written.
        if (articles != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (Article article : articles) {
                        // A fresh adapter is made for each article and closed at the end of that
                        // iteration.
                        DbAdapter dbAdapter = new DbAdapter(context);
                        Article dbArticle = dbAdapter.getArticle(article.getGuid());
                        long authorId = 0;

                        // Only articles whose guid is not yet stored are inserted; stored rows are
                        // not changed.
                        if (dbArticle == null) {
                            Author author = new Author();
                            // Without a parsed author, authorId stays 0 and the article is
                            // inserted with that id.
                            if (article.getAuthor() != null) {
                                Author dbAuthor = dbAdapter.getAuthor(article.getAuthor().getAuthorName());
                                County county = new County();

                                if (dbAuthor == null) {
                                    // a new author's county may be stored already: look it up by its name
                                    County dbCounty = null;
                                    // The loop does not stop at a match, so with duplicate county
                                    // names the last one listed wins; TextUtils.equals also counts
                                    // two null names as equal.
                                    for (County storedCounty : dbAdapter.getCounties()) {
                                        if (TextUtils.equals(storedCounty.getCountyName(), article.getAuthor().getCounty().getCountyName())) {
                                            dbCounty = storedCounty;
                                        }
                                    }
                                    if (dbCounty == null) {
                                        county.setCountyName(article.getAuthor().getCounty().getCountyName());
                                        // parseId reads the numeric last path segment of the Uri
                                        // returned by the insert as the new county id.
                                        long countyId = ContentUris.parseId(dbAdapter.insertCounty(county));
                                        county.setId(countyId);
                                    } else {
                                        county = dbCounty;
                                    }

                                    author.setAuthorName(article.getAuthor().getAuthorName());
                                    author.setCounty(county);
                                    // The author is stored with the county resolved above, so it
                                    // points at a county row that now exists.
                                    authorId = ContentUris.parseId(dbAdapter.insertAuthor(author));
                                } else {
                                    authorId = dbAuthor.getId();
                                }
                            }
                            dbAdapter.insertArticle(article, authorId);
                        } else {
                            // For an article already stored, the parsed object takes the stored
                            // id, author and read flag, and nothing is written for it.
                            article.setId(dbArticle.getId());
                            article.setAuthor(dbArticle.getAuthor());
                            article.setRead(dbArticle.isRead());
                        }
                        dbAdapter.close();
                    }
                }
            }).start();
        }
    }
}
