/*
 * Checks the first screen after launch, before any refresh: the grid fragment with no articles,
 * the empty view and ad banner shown, and the refresh and settings menu items present.
 */
package de.rentalin.RetterNews;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.rentalin.RetterNews.views.fragments.ArticleGridFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheEmptyGridWithMenuAndAd() throws Exception {
        Phone phone = new Phone();

        assertTrue(phone.dataFragment() instanceof ArticleGridFragment);
        assertEquals(0, phone.dataFragment().getAdapter().getCount());
        assertEquals(View.VISIBLE, phone.screen().findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.VISIBLE, phone.screen().findViewById(R.id.adView).getVisibility());
        // menuItem throws when no item has this title, so these two calls assert that the items
        // are present.
        phone.menuItem("Aktualisieren");
        phone.menuItem("Einstellungen");
    }
}
