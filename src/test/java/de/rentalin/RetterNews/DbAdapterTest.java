package de.rentalin.RetterNews;

import android.content.ContentUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.rentalin.RetterNews.helper.db.DbAdapter;
import de.rentalin.RetterNews.helper.db.model.Article;
import de.rentalin.RetterNews.helper.db.model.Author;
import de.rentalin.RetterNews.helper.db.model.County;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {
    private final DbAdapter dbAdapter = new DbAdapter(RuntimeEnvironment.getApplication());

    private long insertAuthor(String name, County county) {
        Author author = new Author();
        author.setAuthorName(name);
        author.setCounty(county);
        return ContentUris.parseId(dbAdapter.insertAuthor(author));
    }

    @Test
    public void insertsReadsAndMarksThroughTheProviders() {
        // county 2, author 3 and article 1, so that a wrong one of the ids shows
        County county = new County();
        county.setCountyName("Landkreis Südtal");
        county.setId(ContentUris.parseId(dbAdapter.insertCounty(county)));
        insertAuthor("Bernd Krause", county);
        insertAuthor("Carla Vogt", county);
        county.setCountyName("Landkreis Nordheim");
        county.setId(ContentUris.parseId(dbAdapter.insertCounty(county)));
        long authorId = insertAuthor("Anna O'Berger", county);
        Article article = new Article();
        article.setGuid("g1");
        article.setTitle("Brand");
        article.setPubDate("Tue, 15 Dec 2026 09:30:00 +0100");
        article.setCategory("Feuerwehr");
        long articleId = ContentUris.parseId(dbAdapter.insertArticle(article, authorId));

        assertEquals("Landkreis Nordheim", dbAdapter.getCounties().get(1).getCountyName());
        assertEquals("Landkreis Nordheim", dbAdapter.getCountyForAuthor("Anna O'Berger").getCountyName());
        assertEquals("Landkreis Nordheim", dbAdapter.getAuthor("Anna O'Berger").getCounty().getCountyName());
        assertEquals(county.getId(), dbAdapter.getCountyForAuthor("Anna O'Berger").getId());
        assertEquals(county.getId(), dbAdapter.getAuthor("Anna O'Berger").getCounty().getId());
        assertEquals(authorId, dbAdapter.getAuthor("Anna O'Berger").getId());
        assertEquals(authorId, dbAdapter.getAuthorsByCountyId(county.getId()).get(0).getId());
        Article stored = dbAdapter.getArticle("g1");
        assertEquals("Brand", stored.getTitle());
        assertEquals("2026-12-15 08:30:00", stored.getPubDate());
        assertEquals("Anna O'Berger", stored.getAuthor().getAuthorName());
        assertEquals(authorId, stored.getAuthor().getId());
        assertEquals(county.getId(), stored.getAuthor().getCounty().getId());
        assertEquals(articleId, stored.getId());
        assertFalse(stored.isRead() || stored.isStarred());

        assertEquals(1, dbAdapter.markAsRead("g1"));
        assertEquals(1, dbAdapter.markAsStarred("g1"));
        assertTrue(dbAdapter.getArticle("g1").isRead() && dbAdapter.getArticle("g1").isStarred());
        dbAdapter.markAsUnread("g1");
        dbAdapter.markAsUnstarred("g1");
        assertFalse(dbAdapter.getArticle("g1").isRead() || dbAdapter.getArticle("g1").isStarred());
    }

    @Test
    public void missingRowsReadAsNothing() {
        County unknownCounty = new County();
        unknownCounty.setId(99);
        insertAuthor("Ohne Landkreis", unknownCounty);

        assertNull(dbAdapter.getAuthor("Ohne Landkreis").getCounty());
        assertNull(dbAdapter.getCountyForAuthor("Ohne Landkreis"));
        assertNull(dbAdapter.getAuthor("Niemand"));
        assertNull(dbAdapter.getArticle("unbekannt"));
        assertEquals(0, dbAdapter.markAsRead("unbekannt"));
        assertTrue(dbAdapter.getCounties().isEmpty());
    }
}
