/*
 * Checks, without Robolectric, that RssHandler turns the feed file into Article objects field by
 * field. It also checks that DateUtils turns feed dates with an offset into UTC database strings,
 * and then turns those strings back into the device's zone for display.
 */
package de.rentalin.RetterNews;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.FileInputStream;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import de.rentalin.RetterNews.helper.DateUtils;
import de.rentalin.RetterNews.helper.db.model.Article;
import de.rentalin.RetterNews.helper.rss.RssHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The parsing and date rules that the refresh rests on.
 */
public class FeedRulesTest {
    @Test
    public void handlerReadsEachItemOfTheFeedFormat() throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        RssHandler handler = new RssHandler();
        reader.setContentHandler(handler);
        // The path is relative to the working directory, so the test must run from the directory
        // that holds stubs.
        reader.parse(new InputSource(new FileInputStream("stubs/feedhost/feed.xml")));

        List<Article> articles = handler.getArticleList();
        assertEquals(4, articles.size());
        // The third item is checked in full; the other items only count toward the size.
        Article article = articles.get(2);
        assertEquals("http://www.retternews.de/?p=103", article.getGuid());
        assertEquals("Neuer Rettungswagen in Dienst gestellt", article.getTitle());
        assertEquals("http://www.retternews.de/neuer-rettungswagen", article.getUrl());
        assertEquals("Die Rettungswache hat einen neuen Rettungswagen.", article.getDescription());
        // The handler keeps pubDate as the raw feed text. The conversion happens on refresh:
        // RefreshTest finds this item stored as 2023-06-12 08:00:00.
        assertEquals("Mon, 12 Jun 2023 10:00:00 +0200", article.getPubDate());
        assertEquals("Rettungsdienst", article.getCategory());
        assertEquals("Landkreis Nordheim", article.getAuthor().getCounty().getCountyName());
        assertEquals("Anna Berger", article.getAuthor().getAuthorName());
        assertEquals("<p>Der neue Rettungswagen ersetzt ein zwölf Jahre altes Fahrzeug.</p>",
                article.getEncodedContent());
        assertEquals("http://www.retternews.de/bilder/103.jpg", article.getThumbNail());
    }

    @Test
    public void datesAreStoredInUtcAndShownInTheDevicesZone() {
        // The offset is taken away: 09:30 at one hour east of UTC is 08:30 UTC.
        assertEquals("2026-12-15 08:30:00", DateUtils.parseDate("Tue, 15 Dec 2026 09:30:00 +0100"));
        // GMT already is UTC, so the time stays 09:30.
        assertEquals("2026-12-15 09:30:00", DateUtils.parseDate("Tue, 15 Dec 2026 09:30:00 GMT"));
        // A date that is not in the feed format gives null instead of throwing.
        assertNull(DateUtils.parseDate("15.12.2026"));

        // The zone is global to the JVM, so it is restored in finally even when an assert fails.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            // Berlin is UTC+1 in December, so the stored 08:30 shows as 09:30 in the new pattern.
            assertEquals("15.12.2026 09:30", DateUtils.parseDate("2026-12-15 08:30:00", "dd.MM.yyyy HH:mm"));
            // Input that cannot be parsed comes back unchanged.
            assertEquals("no date", DateUtils.parseDate("no date", "dd.MM.yyyy HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
