/*
 * Changes settings on the settings screen and checks the effect on the grid once back on the main
 * screen. Before each test, a refresh stores all four articles and then settings is opened, so
 * every test starts on the settings screen.
 */
package de.rentalin.RetterNews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Phone phone;

    @Before
    public void refreshAndOpenSettings() throws Exception {
        phone = new Phone();
        phone.menu("Aktualisieren");
        phone.menu("Einstellungen");
    }

    @Test
    public void uncheckingACountyHidesItsArticles() throws Exception {
        String settings = phone.describe();
        // describe() joins each county row's name and checkbox with " | ". The assert message
        // prints the whole screen if the check fails.
        assertTrue(settings, settings.contains("Landkreis Nordheim | [x]"));
        assertTrue(settings, settings.contains("Landkreis Südtal | [x]"));

        phone.tap("Landkreis Nordheim");
        // Back resumes the main screen, whose grid must then leave out the unchecked county.
        phone.back();

        // Only the two articles of the other county remain, newest first.
        assertEquals(asList("Hochwasserübung am Fluss", "Scheunenbrand in der Nacht"), phone.titles());
    }

    @Test
    public void feedScopeThisYearHidesOlderArticles() throws Exception {
        phone.tap("Zeitraum");
        // Zeitraum opens a list dialog, and tap then picks Dieses Jahr from it.
        phone.tap("Dieses Jahr");
        phone.back();

        assertEquals(asList("Brand in Wohnhaus gelöscht", "Hochwasserübung am Fluss"), phone.titles());
    }

    @Test
    public void statisticsOptOutStopsTheHits() throws Exception {
        phone.back();
        phone.open(0);
        // Counts the hits the Tracker has logged so far; the last one names the article just
        // opened.
        int hits = ShadowLog.getLogsForTag("Tracker").size();
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(hits - 1).msg.contains("article=Brand in Wohnhaus"));

        phone.back();
        phone.menu("Einstellungen");
        phone.tap("Statistik senden");
        phone.back();
        phone.open(0);

        // With statistics turned off, opening the same article logs no new hit.
        assertEquals(hits, ShadowLog.getLogsForTag("Tracker").size());
    }
}
