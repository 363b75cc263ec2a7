/*
 * Drives the app as a user would under Robolectric and reports what the screen shows, both for the
 * tests and for Start. Activities are kept on a stack of controllers. menu and open push any
 * activity that the current screen started, back pops the one that finished and resumes the one
 * below, and screen() is always the top. Every action ends in settle(), which idles the main
 * looper until the text from describe() stops changing and no feed fetch is running, so callers
 * can assert right after a step. The constructor starts FeedHost first, so a refresh has a feed to
 * fetch.
 */
package de.rentalin.RetterNews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import de.rentalin.RetterNews.views.MainActivity;
import de.rentalin.RetterNews.views.fragments.DataFragment;
import feedhost.FeedHost;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone that Robolectric stands in for, used as a person would: it starts the app, taps
 * menu items, cells, buttons and settings, searches, goes back, and tells what the screen shows.
 * Each step waits until the app has settled.
 */
public class Phone {
    /**
     * The top entry is the shown activity. Each entry is the controller that built it, which lets
     * back drive its lifecycle.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * An activity start that asked for a result. Back delivers RESULT_CANCELED for it to the
     * screen below, once, and then clears it.
     */
    private ShadowActivity.IntentForResult settingsIntent;

    public Phone() throws Exception {
        FeedHost.start();
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
    }

    public Activity screen() {
        return screens.peek().get();
    }

    /**
     * The shown data fragment, when the main screen is shown.
     */
    public DataFragment dataFragment() {
        // Casts screen(), so this throws ClassCastException whenever another activity is on top.
        return (DataFragment) ((MainActivity) screen()).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /**
     * The titles of the grid's articles, in the order shown.
     */
    public List<String> titles() {
        List<String> titles = new ArrayList<>();
        // The adapter is looked up on every pass; an empty grid gives an empty list.
        for (int i = 0; i < dataFragment().getAdapter().getCount(); i++) {
            titles.add(dataFragment().getAdapter().getArticle(i).getTitle());
        }
        return titles;
    }

    public MenuItem menuItem(String title) {
        Menu menu = shadowOf(screen()).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals lets a CharSequence title, such as spanned text, match the plain
            // String.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new IllegalArgumentException("no menu item " + title);
    }

    public void menu(String title) throws Exception {
        // Calls the activity's menu dispatch directly, as the options panel does on a tap.
        screen().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(title));
        // The item may have started another activity; followStart pushes it before settling.
        followStart();
    }

    /**
     * Taps a grid cell, which opens its article.
     */
    public void open(int cell) throws Exception {
        AbsListView grid = dataFragment().getDataView();
        // The cell view is built anew from the adapter, which is enough for click listeners that
        // read only the position or the id.
        grid.performItemClick(cell(cell), cell, grid.getItemIdAtPosition(cell));
        followStart();
    }

    /**
     * Clicks the star button of a grid cell.
     */
    public void star(int cell) throws Exception {
        // The button belongs to a view the adapter has just built, not to one on screen. Its click
        // reaches the app only through a listener that was set when getView built that view.
        cell(cell).findViewById(R.id.starButton).performClick();
        settle();
    }

    public View cell(int cell) {
        AbsListView grid = dataFragment().getDataView();
        // A null convertView makes the adapter inflate a new view on each call, so the view shows
        // the data as it is now.
        return grid.getAdapter().getView(cell, null, grid);
    }

    /**
     * Asks for the system search, then hands it the words, as its search box does.
     */
    public void search(String words) throws Exception {
        // The menu step only asks for the search. The query then arrives as an ACTION_SEARCH
        // intent that newIntent hands to the shown activity through onNewIntent.
        menu(RuntimeEnvironment.getApplication().getString(R.string.action_search));
        screens.peek().newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, words));
        settle();
    }

    /**
     * Taps the entry of the shown list dialog, or else the settings row, with this title.
     */
    public void tap(String title) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog comes first. Otherwise the settings screen's list under
        // android.R.id.list is used.
        ListView list = dialog != null && dialog.isShowing() ? ((AlertDialog) dialog).getListView()
                : (ListView) screen().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows match on a substring of their described text, so a title still finds its row
            // when a summary or checkbox sits beside it. The first match wins.
            if (describe(row).contains(title)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no row " + title);
    }

    public void back() throws Exception {
        screen().onBackPressed();
        // Only a screen that finished on back is popped. A back press the screen handles itself
        // leaves the stack as it is.
        if (screen().isFinishing()) {
            // The popped activity is torn down in lifecycle order.
            screens.pop().pause().stop().destroy();
            ActivityController<? extends Activity> previous = screens.peek();
            // Restarts the lower screen before any result arrives, so the result comes after
            // onStart and before onResume, as on the platform.
            previous.restart();
            if (settingsIntent != null) {
                // Settings are left with back, so the result is always RESULT_CANCELED and carries
                // no data.
                shadowOf(previous.get()).receiveResult(settingsIntent.intent, Activity.RESULT_CANCELED, null);
                settingsIntent = null;
            }
            previous.resume().visible();
        }
        settle();
    }

    public void offline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as being offline.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    private void followStart() throws Exception {
        ShadowActivity shadow = shadowOf(screen());
        // Plain startActivity calls are recorded here as well, with request code -1. Only a real
        // request (0 or more) is kept for a result on back.
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null) {
            if (forResult.requestCode >= 0) {
                settingsIntent = forResult;
            }
            // Needs an explicit component in the intent. The class named there is built with that
            // same intent.
            Class<? extends Activity> next = Class.forName(forResult.intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The current screen is paused and stopped but not destroyed, so back can restart it.
            screens.peek().pause().stop();
            screens.push(Robolectric.buildActivity(next, forResult.intent).setup());
        }
        settle();
    }

    /**
     * Runs the main looper until the feed is fetched and the screen has not changed for a while.
     */
    public void settle() throws InterruptedException {
        String last = null;
        int still = 0;
        // Ends after 12 unchanged rounds in a row, or after 300 rounds in any case: 300 sleeps of
        // 50 ms each come to at least 15 s.
        for (int round = 0; round < 300 && still < 12; round++) {
            shadowOf(getMainLooper()).idle();
            String now = describe();
            // A fetch that is still running counts as a change, so a quiet screen in the middle of
            // a download is not taken as done.
            boolean fetching = screen() instanceof MainActivity && dataFragment() != null
                    && dataFragment().getRssService() != null
                    && dataFragment().getRssService().getStatus() != android.os.AsyncTask.Status.FINISHED;
            // Any change sets the count back to 0.
            still = now.equals(last) && !fetching ? still + 1 : 0;
            last = now;
            // The sleep lets the background fetch progress between idles. Its result is posted to
            // the main looper and shows up on the next idle.
            Thread.sleep(50);
        }
    }

    /**
     * What the screen shows: the menu, the content and a toast.
     */
    public String describe() {
        StringBuilder text = new StringBuilder("screen: " + screen().getClass().getSimpleName() + "\nmenu:");
        Menu menu = shadowOf(screen()).getOptionsMenu();
        // The options menu may be null before it has been created.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Separators go between items only. A checked item is marked [x], and an icon is named
            // by its resource entry.
            text.append(i > 0 ? " |" : "").append(item.isChecked() ? " [x] " : " ").append(item.getTitle())
                    .append(item.getIcon() != null ? " " + drawableName(item.getIcon()) : "");
        }
        text.append('\n').append(describe(screen().findViewById(android.R.id.content)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog is described, since the latest one may already be dismissed.
        if (dialog != null && dialog.isShowing()) {
            text.append("dialog:\n").append(describe(dialog.getWindow().getDecorView()));
        }
        // The latest toast is kept, so it appears in every later description within the test.
        if (ShadowToast.getLatestToast() != null) {
            text.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return text.toString();
    }

    private String describe(View view) {
        // Hidden or gone subtrees add nothing; this is how a hidden ad banner drops out of the
        // text.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Lists are described row by row from the adapter, not from their child views, so rows off
        // screen are included too. Each row is flattened to one line, with " | " between its
        // texts, as in "Landkreis Nordheim | [x]".
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            StringBuilder rows = new StringBuilder();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                rows.append("  ").append(i).append(": ")
                        .append(describe(list.getAdapter().getView(i, null, (ViewGroup) view)).trim()
                                .replace("\n", " | ")).append('\n');
            }
            return rows.toString();
        }
        if (view instanceof WebView) {
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? ""
                    : shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // The page HTML is reduced to its plain text.
            return Html.fromHtml(html).toString().trim() + "\n";
        }
        if (view instanceof ViewGroup) {
            StringBuilder children = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.append(describe(((ViewGroup) view).getChildAt(i)));
            }
            return children.toString();
        }
        String text = "";
        if (view instanceof CompoundButton) {
            text = ((CompoundButton) view).isChecked() ? "[x]" : "[ ]";
        } else if (view instanceof TextView) {
            text = ((TextView) view).getText().toString();
            // Index 0 of the compound drawables is the left one.
            Drawable left = ((TextView) view).getCompoundDrawables()[0];
            text += left != null ? " " + drawableName(left) : "";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            text = drawableName(((ImageView) view).getDrawable());
        }
        // Blank text is dropped entirely, so empty views leave no empty lines.
        return text.trim().isEmpty() ? "" : text.trim() + "\n";
    }

    private static String drawableName(Drawable drawable) {
        // An id of 0 or less means Robolectric knows no resource this drawable was created from,
        // so it gets no name.
        int id = shadowOf(drawable).getCreatedFromResId();
        return id > 0 ? "(" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + ")" : "";
    }
}
