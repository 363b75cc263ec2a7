/*
 * Opens an article from the grid after a refresh and checks the detail screen: its title, time,
 * author, county, category symbol and HTML body. It also checks that reading an article removes it
 * from the unread list, that the star menu item flips both its icon and the stored flag, what the
 * share intent carries, and when the ad banner is hidden. Each test builds a fresh Phone, so the
 * main activity is set up anew. The default time zone is pinned to UTC around every test, so shown
 * times come out the same on any host.
 */
package de.rentalin.RetterNews;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.webkit.WebView;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import de.rentalin.RetterNews.helper.Utils;
import de.rentalin.RetterNews.helper.db.DbAdapter;
import de.rentalin.RetterNews.views.ArticleDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Title of the newest feed item. The grid sorts newest first, so this is the article that cell
     * 0 opens.
     */
    private static final String TITLE = "Brand in Wohnhaus gelöscht";
    /**
     * GUID of that same article, used as the key to read it back from the database.
     */
    private static final String GUID = "http://www.retternews.de/?p=101";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before the Before method changes the zone, so
     * After can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void inUtc() {
        // The default zone is global to the JVM; pinning it makes the shown clock time end in
        // 18:00 on every host.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Refreshes first because the grid starts empty (see StartTest). Cell 0 then opens the newest
     * article.
     */
    private Phone openFirstArticle() throws Exception {
        Phone phone = new Phone();
        phone.menu("Aktualisieren");
        phone.open(0);
        return phone;
    }

    private String text(Phone phone, int id) {
        return ((TextView) phone.screen().findViewById(id)).getText().toString();
    }

    @Test
    public void openShowsTheArticleAndMarksItRead() throws Exception {
        Phone phone = openFirstArticle();

        assertTrue(phone.screen() instanceof ArticleDetailActivity);
        assertEquals(TITLE, text(phone, R.id.article_title_text));
        // Only the clock part is checked, so the test does not depend on which date the feed
        // carries.
        assertTrue(text(phone, R.id.article_date_text).endsWith(" 18:00"));
        assertEquals("Anna Berger", text(phone, R.id.article_author_text));
        assertEquals("Landkreis Nordheim", text(phone, R.id.article_category_text));
        assertEquals(R.drawable.ic_firebrigade, shadowOf(((ImageView) phone.screen()
                .findViewById(R.id.categorySymbol)).getDrawable()).getCreatedFromResId());
        // The body goes in as data with a base URL, so the last such load holds the page text.
        String html = shadowOf((WebView) phone.screen().findViewById(R.id.article_detail_text))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<body><p>Die Feuerwehr hat einen <b>Brand</b>"));

        phone.back();
        // Filters to unread articles: of the four fetched, the one just opened drops out, which
        // leaves three.
        phone.menu("Ungelesen");
        assertFalse(phone.titles().contains(TITLE));
        assertEquals(3, phone.titles().size());
    }

    @Test
    public void starTogglesTheIconAndTheDatabase() throws Exception {
        Phone phone = openFirstArticle();

        phone.menu("Merken");
        assertEquals(R.drawable.ic_action_starred,
                shadowOf(phone.menuItem("Merken").getIcon()).getCreatedFromResId());
        // A new DbAdapter reads what the star wrote, which shows that the change reached storage
        // and not only the menu icon.
        assertTrue(new DbAdapter(context).getArticle(GUID).isStarred());

        phone.menu("Merken");
        assertEquals(R.drawable.ic_action_not_starred,
                shadowOf(phone.menuItem("Merken").getIcon()).getCreatedFromResId());
        assertFalse(new DbAdapter(context).getArticle(GUID).isStarred());
    }

    @Test
    public void shareSendsSubjectAndText() throws Exception {
        Phone phone = openFirstArticle();

        // The share provider keeps its intent in the chooser model under the default history file
        // name, so the test reads it back from there.
        Intent share = ActivityChooserModel.get(phone.screen(),
                ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(TITLE, share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The bold tag from the HTML body is gone here, so the text is shared as plain text; trim
        // drops the surrounding whitespace.
        assertEquals("Die Feuerwehr hat einen Brand im Dachgeschoss eines Wohnhauses gelöscht.",
                share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
    }

    @Test
    public void adsShowUnlessThePremiumUnlockSignedWithOurKeyIsInstalled() throws Exception {
        // The test sets the app's own signature itself, so the premium result depends only on
        // whether the unlock package carries the same one.
        Signature ourKey = new Signature("0a0b");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{ourKey};
        // An unlock signed with a different key must not count as premium.
        installPremium(new Signature("0c0d"));
        assertFalse(Utils.isPremium(context));
        assertEquals(View.VISIBLE, openFirstArticle().screen().findViewById(R.id.adView).getVisibility());

        installPremium(ourKey);
        assertTrue(Utils.isPremium(context));
        Phone phone = openFirstArticle();
        assertEquals(View.GONE, phone.screen().findViewById(R.id.adView).getVisibility());
        // Going back checks that the main screen hides its banner too, not only the detail screen.
        phone.back();
        assertEquals(View.GONE, phone.screen().findViewById(R.id.adView).getVisibility());
    }

    private void installPremium(Signature key) {
        PackageInfo premium = new PackageInfo();
        premium.packageName = Utils.PREMIUM_PACKAGE;
        premium.signatures = new Signature[]{key};
        shadowOf(context.getPackageManager()).installPackage(premium);
    }
}
