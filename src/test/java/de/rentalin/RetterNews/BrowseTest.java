package de.rentalin.RetterNews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private static final String FIRE_TODAY = "Brand in Wohnhaus gelöscht";
    private static final String THW_TODAY = "Hochwasserübung am Fluss";
    private static final String FIRE_2023 = "Scheunenbrand in der Nacht";

    private Phone phone;

    @Before
    public void refresh() throws Exception {
        phone = new Phone();
        phone.menu("Aktualisieren");
    }

    @Test
    public void selectionTodayShowsTodaysArticles() throws Exception {
        phone.menu("Heute");

        assertEquals(asList(FIRE_TODAY, THW_TODAY), phone.titles());
        assertTrue(phone.menuItem("Heute").isChecked());
    }

    @Test
    public void categoryShowsItsArticles() throws Exception {
        phone.menu("THW");

        assertEquals(asList(THW_TODAY), phone.titles());
    }

    @Test
    public void searchMatchesAllWordsInTheTitle() throws Exception {
        phone.search("Brand Wohnhaus");

        assertEquals(asList(FIRE_TODAY), phone.titles());
    }

    @Test
    public void starButtonStarsAndUnstarsItsArticle() throws Exception {
        phone.star(1);
        assertTrue(phone.dataFragment().getAdapter().getArticle(1).isStarred());
        phone.menu("Gemerkt");
        assertEquals(asList(THW_TODAY), phone.titles());

        phone.star(0);
        assertEquals(0, phone.dataFragment().getAdapter().getCount());
        phone.menu("Alle");
        assertFalse(phone.dataFragment().getAdapter().getArticle(1).isStarred());
    }

    @Test
    public void clausesCombineAndASearchHoldsForOneLoad() throws Exception {
        phone.menu("Feuerwehr");
        phone.menu("Heute");
        assertEquals(asList(FIRE_TODAY), phone.titles());

        phone.menu("Alle");
        phone.search("Südtal");
        assertEquals(asList(FIRE_2023), phone.titles());
        phone.menu("Alle");
        assertEquals(asList(FIRE_TODAY, FIRE_2023), phone.titles());

        phone.search("O'Brien");
        assertEquals(0, phone.titles().size());
    }
}
