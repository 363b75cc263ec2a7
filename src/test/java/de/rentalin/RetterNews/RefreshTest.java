/*
 * Runs refreshes through Phone against the local feed host. It checks what reaches the grid and
 * the database, and that a refresh while offline shows the toast and fetches nothing.
 */
package de.rentalin.RetterNews;

import android.content.Context;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.rentalin.RetterNews.adapter.DataAdapter;
import de.rentalin.RetterNews.helper.db.DbAdapter;
import de.rentalin.RetterNews.helper.db.model.Article;
import de.rentalin.RetterNews.helper.rss.RssService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refreshStoresTheFeedNewestFirstAndEachArticleOnce() throws Exception {
        Phone phone = new Phone();
        phone.menu("Aktualisieren");
        // Kept so the test can show that the second refresh starts a new task instead of reusing
        // the finished one.
        RssService firstFetch = phone.dataFragment().getRssService();
        // A second refresh over the same feed must not add duplicates, so the count stays at 4.
        phone.menu("Aktualisieren");

        assertNotSame(firstFetch, phone.dataFragment().getRssService());
        assertEquals(AsyncTask.Status.FINISHED, phone.dataFragment().getRssService().getStatus());
        DataAdapter adapter = phone.dataFragment().getAdapter();
        assertEquals(4, adapter.getCount());
        assertEquals("Brand in Wohnhaus gelöscht", adapter.getArticle(0).getTitle());
        for (int i = 1; i < adapter.getCount(); i++) {
            // Stored dates are UTC strings in the form yyyy-MM-dd HH:mm:ss, so string order is
            // time order. Requiring strictly greater also rules out two neighbours with the same
            // date.
            assertTrue(adapter.getArticle(i - 1).getPubDate().compareTo(adapter.getArticle(i).getPubDate()) > 0);
        }
        // The four articles come from two counties.
        assertEquals(2, new DbAdapter(context).getCounties().size());
        Article stored = new DbAdapter(context).getArticle("http://www.retternews.de/?p=103");
        // 10:00 +0200 in the feed is stored as 08:00 UTC.
        assertEquals("2023-06-12 08:00:00", stored.getPubDate());
        assertEquals("Anna Berger", stored.getAuthor().getAuthorName());
        assertEquals("Landkreis Nordheim", stored.getAuthor().getCounty().getCountyName());
    }

    @Test
    public void offlineRefreshShowsTheToastAndFetchesNothing() throws Exception {
        Phone phone = new Phone();
        // Drops the network before the menu tap, after the constructor has already settled online.
        phone.offline();
        phone.menu("Aktualisieren");

        assertEquals(context.getString(R.string.txt_error_no_internet), ShadowToast.getTextOfLatestToast());
        // An empty grid shows that no article was stored.
        assertEquals(0, phone.dataFragment().getAdapter().getCount());
    }
}
