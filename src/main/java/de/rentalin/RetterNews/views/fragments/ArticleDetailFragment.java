/*
 * Shows one article that arrives as a serialized Article argument. onCreate reads it and sends an
 * analytics screen view, and onCreateView fills in date, author, title, county name and category
 * icon. It then renders the encoded content into a WebView through an HTML template asset. The
 * options menu offers sharing and a star toggle that writes through DbAdapter, and ads load unless
 * the user is premium. The displayedArticle field is read by every one of these steps, so the
 * argument must be present.
 */
package de.rentalin.RetterNews.views.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.rentalin.RetterNews.R;
import de.rentalin.RetterNews.RetterNewsApp;
import de.rentalin.RetterNews.helper.DateUtils;
import de.rentalin.RetterNews.helper.Utils;
import de.rentalin.RetterNews.helper.db.DbAdapter;
import de.rentalin.RetterNews.helper.db.model.Article;

import java.io.IOException;
import java.io.InputStream;

/**
 * A fragment representing a single Article detail screen.
 */
public class ArticleDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ARTICLE_KEY = "article_key";

    /**
     * Set once in onCreate from the arguments; the star toggle changes its starred flag in place
     * so the menu icon matches the database.
     */
    private Article displayedArticle;
    private WebView webView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ArticleDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments must be non-null; with the key absent the article stays null and the later
        // tracker call and menu setup cannot use it.
        if (getArguments().containsKey(ARG_ARTICLE_KEY)) {
            displayedArticle = (Article) getArguments().getSerializable(ARG_ARTICLE_KEY);
        }
        boolean sendStatistics = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("send_statistic", true);
        if (sendStatistics) {
            Tracker tracker = ((RetterNewsApp) getActivity().getApplication()).getTracker();
            tracker.send(new HitBuilders.ScreenViewBuilder()
                    .set("article", displayedArticle.getTitle())
                    .build());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_article_detail, container, false);

        // Show the article content
        if (displayedArticle != null) {
            // Set Date info
            ((TextView) rootView.findViewById(R.id.article_date_text)).setText(DateUtils.parseDate(displayedArticle.getPubDate(),
                    "dd. MMMM yyyy HH:mm"));

            // Set Author name
            ((TextView) rootView.findViewById(R.id.article_author_text)).setText(displayedArticle
                    .getAuthor().getAuthorName());

            // Set title
            ((TextView) rootView.findViewById(R.id.article_title_text)).setText(displayedArticle
                    .getTitle());

            // Set category text
            ((TextView) rootView.findViewById(R.id.article_category_text)).setText(displayedArticle
                    .getAuthor().getCounty().getCountyName());

            // Set category icon
            Drawable d = null;
            // Exact category strings choose the icon; any other category leaves the layout's
            // default image.
            if (displayedArticle.getCategory().equals("Feuerwehr")) {
                d = getResources().getDrawable(R.drawable.ic_firebrigade);
            } else if (displayedArticle.getCategory().equals("Rettungsdienst")) {
                d = getResources().getDrawable(R.drawable.ic_ambulance);
            } else if (displayedArticle.getCategory().equals("THW")) {
                d = getResources().getDrawable(R.drawable.ic_thw);
            }
            if (d != null) {
                ((ImageView) rootView.findViewById(R.id.categorySymbol)).setImageDrawable(d);
            }

            // set content text
            webView = (WebView) rootView.findViewById(R.id.article_detail_text);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // Alpha 0 makes the WebView transparent, so the layout background shows through.
            webView.setBackgroundColor(0x00FFFFFF);
            webView.setOnTouchListener(new View.OnTouchListener() {
                // Setting on Touch Listener for handling the touch inside ScrollView
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for move events keeps them from the WebView's own handling,
                    // so drags do not scroll it while taps still pass through.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            // fill content in webview (with template html)
            this.setHtml(displayedArticle.getEncodedContent());
        }

        // Non-premium users get the AdView made visible and a request started; for premium users
        // it keeps the layout's visibility.
        if (!Utils.isPremium(getActivity())) {
            // Look up the AdView as a resource and set it visible
            AdView adView = (AdView) rootView.findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reader, menu);

        // Retrieve the share menu item
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);

        // Now get the ShareActionProvider from the item
        ShareActionProvider mShareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
        // The share intent is built once when the menu is created, from the article's title and
        // content.
        mShareActionProvider.setShareIntent(getDefaultShareIntent());

        MenuItem starredItem = menu.findItem(R.id.menu_item_starr);
        // The icon shows the starred state at the time the menu was built.
        starredItem.setIcon(displayedArticle.isStarred() ? R.drawable.ic_action_starred :
                R.drawable.ic_action_not_starred);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the star item reports itself as consumed; only the default branch asks
        // the superclass.
        boolean consume = true;
        switch (item.getItemId()) {
            case R.id.menu_item_starr:
                // The old starred value is passed, so markArticle flips the stored state: a
                // starred article is unstarred and the reverse.
                markArticle(displayedArticle.getGuid(), displayedArticle.isStarred());
                // Toggle value and change icon
                displayedArticle.setStarred(!displayedArticle.isStarred());
                item.setIcon(displayedArticle.isStarred() ? R.drawable.ic_action_starred :
                        R.drawable.ic_action_not_starred);
                break;
            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }

        return consume;
    }

    private Intent getDefaultShareIntent() {
        // Stays null when no article is shown, and that null is then given to the share provider.
        Intent shareIntent = null;
        if (displayedArticle != null) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/html");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    displayedArticle.getTitle());
            // The content is converted from HTML into styled text, so the receiving app gets
            // formatted text rather than raw tags.
            shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(displayedArticle.getEncodedContent()));
        }
        return shareIntent;
    }

    private void setHtml(String content) {
        InputStream is = null;
        try {
            is = this.getResources().getAssets().open("article_detail_template.html");
            // available() is taken as the full asset size, and the buffer is filled with a single
            // read call.
            int size = is.available();
            if (size > 0) {
                // Read the entire asset into a local byte buffer.
                byte[] buffer = new byte[size];
                // If the asset is empty or the read returns nothing, the WebView is left unloaded.
                if (is.read(buffer) > 0) {
                    // Convert the buffer into a string.
                    String text = new String(buffer);
                    // The template must contain the literal [CONTENT] marker; the article HTML
                    // replaces every occurrence of it.
                    text = text.replace("[CONTENT]", content);
                    // Load the article template as HTML with the assets as base URL.
                    webView.loadDataWithBaseURL("file:///android_asset/",
                            text, "text/html", "UTF-8", null);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether the load succeeded or an IOException was thrown.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks an article as starred or unstarred
     *
     * @param guid
     * @param isStarred
     */
    private void markArticle(String guid, boolean isStarred) {
        // A fresh DbAdapter is opened for each toggle and closed right after the single write.
        DbAdapter dbAdapter = new DbAdapter(this.getActivity());
        if (isStarred) {
            dbAdapter.markAsUnstarred(guid);
        } else {
            dbAdapter.markAsStarred(guid);
        }
        dbAdapter.close();
    }
}
