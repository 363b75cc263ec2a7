/*
 * Shows articles from the content provider in a list or grid, narrowed by feed scope, category,
 * today/unread/starred state, selected county ids and a free-text search. onCreate settles the
 * filter fields from saved state, arguments and shared preferences. onViewCreated sets up the
 * image loader and calls the subclass's initializeAdapter, which starts loader 0. onCreateLoader
 * then turns the current fields into one SQL selection, and the cursor it yields is swapped into
 * the adapter. refreshData starts the RSS download, and restartLoader re-runs the query after
 * filters or the search text change; the host activity must implement DataFragment.Callbacks.
 */
package de.rentalin.RetterNews.views.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.rentalin.RetterNews.R;
import de.rentalin.RetterNews.RetterNewsApp;
import de.rentalin.RetterNews.adapter.DataAdapter;
import de.rentalin.RetterNews.helper.Utils;
import de.rentalin.RetterNews.helper.db.FilterType;
import de.rentalin.RetterNews.helper.db.SelectionType;
import de.rentalin.RetterNews.helper.db.columns.ArticleColumns;
import de.rentalin.RetterNews.helper.db.columns.AuthorColumns;
import de.rentalin.RetterNews.helper.db.columns.CountyColumns;
import de.rentalin.RetterNews.helper.db.provider.ArticleContentProvider;
import de.rentalin.RetterNews.helper.rss.RssService;

import java.util.ArrayList;

/**
 * Subclasses supply the view through getDataView and create the adapter in initializeAdapter,
 * while this class owns every field that onCreateLoader reads to build the query.
 */
public abstract class AbstractDataFragment extends Fragment implements DataFragment {

    /**
     * These keys serve three uses: the argument bundle set by newInstance, the saved-state bundle
     * written in onSaveInstanceState, and the field names of the analytics screen view.
     */
    public static final String ARG_FEED_SCOPE = "feedScope";
    public static final String ARG_FILTER_TYPE = "filterType";
    public static final String ARG_RSS_SERVICE = "rssService";
    public static final String ARG_SELECTION_TYPE = "selectionType";
    /**
     * Feed address handed to RssService.execute each time refreshData is called with reload set to
     * true.
     */
    protected static final String BLOG_URL = "http://www.retternews.de/feed";
    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    protected Callbacks callbacks;
    /**
     * The colmun of the list that has been selected by user.
     */
    protected int activatedPosition = AdapterView.INVALID_POSITION;
    /**
     * Set only inside initImageLoader, so it stays null when the shared ImageLoader was already
     * initialised before this fragment ran; subclasses pass it to their adapter.
     */
    protected DisplayImageOptions options;
    /**
     * The adapter that we'll use to display the results article in the GridView
     * or ListView.
     */
    protected DataAdapter adapter;
    /**
     * RssService that parses the rss articles.
     */
    protected RssService rssService;
    /**
     * Search text used for the next load only, because onCreateLoader sets it back to null after
     * building the selection.
     */
    protected String query;
    protected SelectionType selectionType;
    protected FilterType filterType;
    /**
     * 0 adds no date clause, 1 keeps articles from the current month and year, 2 keeps the current
     * year; any other value adds no clause.
     */
    protected int feedScope;
    /**
     * Ids compared against CountyColumns._ID in the IN clause; an empty list adds no county clause
     * at all.
     */
    protected ArrayList<String> selectedCountyIdList;
    /**
     * Bundle key of the activated item position.
     */
    protected static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * A dummy implementation of the {@link DataFragment.Callbacks} interface
     * that does nothing. Used only when this fragment is not attached to an
     * activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(String pos) {
        }

        @Override
        public void onButtonClicked(View view) {

        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    protected AbstractDataFragment() {
        // Defaults mean "everything": no category or state filter and no date scope, and the dummy
        // callbacks keep callbacks non-null before attach.
        super();
        selectionType = SelectionType.ALL;
        filterType = FilterType.ALL;
        callbacks = sDummyCallbacks;
        feedScope = 0;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so fields such as query and
        // rssService keep their values across rotation.
        setRetainInstance(true);
        // get arguments from savedInstance if config is changed
        if (savedInstanceState != null) {
            // Saved state wins over arguments; a key that was not saved yields null here, or 0 for
            // the feed scope.
            selectionType = (SelectionType) savedInstanceState.getSerializable(ARG_SELECTION_TYPE);
            filterType = (FilterType) savedInstanceState.getSerializable(ARG_FILTER_TYPE);
            feedScope = savedInstanceState.getInt(ARG_FEED_SCOPE);
        } else if (getArguments() != null) {
            selectionType = (SelectionType) getArguments().getSerializable(ARG_SELECTION_TYPE);
            filterType = (FilterType) getArguments().getSerializable(ARG_FILTER_TYPE);
            feedScope = getArguments().getInt(ARG_FEED_SCOPE);
        }

        // Rebuilt from preferences on every create, so any list passed earlier through
        // setSelectedCountyIdList is replaced here.
        selectedCountyIdList = new ArrayList<>();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        for (String key : pref.getAll().keySet()) {
            if (key.contains("author")) {
                if (pref.getBoolean(key, true)) {
                    // The part after "author_" is kept, e.g. a key "author_12" stored as true adds
                    // "12"; keys stored as false are skipped.
                    selectedCountyIdList.add(key.split("author_")[1]);
                }
            }
            if (key.contains("feedScope")) {
                // A stored feed scope preference overrides the value taken from saved state or
                // arguments.
                feedScope = Integer.parseInt(pref.getString(key, "0"));
            }
        }
        // Statistics are sent unless the user turned the preference off; selectionType and
        // filterType must be non-null here for toString.
        boolean sendStatistics = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("send_statistic", true);
        if (sendStatistics) {
            Tracker tracker = ((RetterNewsApp) getActivity().getApplication()).getTracker();
            tracker.send(new HitBuilders.ScreenViewBuilder()
                    .set(ARG_SELECTION_TYPE, selectionType.toString())
                    .set(ARG_FILTER_TYPE, filterType.toString())
                    .set(ARG_FEED_SCOPE, String.valueOf(feedScope))
                    .build());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // getDataView must already return the subclass's view, which holds because
            // onCreateView runs before this callback.
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }

        // init imageloader if not initialized
        if (!ImageLoader.getInstance().isInited()) {
            // ImageLoader is a process-wide singleton, so only the first fragment to get here
            // configures it.
            this.initImageLoader();
        }

        // Called after the view exists, so subclasses can attach the adapter to their grid or
        // list.
        initializeAdapter();
    }

    /**
     * Initialize imageLoader options
     */
    protected void initImageLoader() {
        // Initialize ImageLoader with configuration.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiscCache(getActivity().getCacheDir()))
                .build();
        // Configuration uses a lowered thread priority, one cached size per image in memory, and
        // an unlimited disk cache in the app cache directory.
        ImageLoader.getInstance().init(config);

        // Display options cache each image both in memory and on disk and scale it exactly to the
        // target view.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An invalid position is not stored, so onViewCreated finds no key and leaves the
        // selection unset.
        if (activatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, activatedPosition);
        }
        if (selectionType != null) {
            outState.putSerializable(ARG_SELECTION_TYPE, selectionType);
        }
        if (filterType != null) {
            outState.putSerializable(ARG_FILTER_TYPE, filterType);
        }
        // A scope of 0 is not saved; getInt returns 0 for a missing key, so restoring still gives
        // the same value.
        if (feedScope > 0) {
            outState.putSerializable(ARG_FEED_SCOPE, feedScope);
        }
    }

    /**
     * Sets the activated item position and the index to be started from
     *
     * @param position The position of the activated item
     */
    public void setActivatedPosition(int position) {
        // Passing INVALID_POSITION unchecks the item that was active before; any other position is
        // checked in the subclass's data view.
        if (position == AdapterView.INVALID_POSITION) {
            getDataView().setItemChecked(activatedPosition, false);
        } else {
            getDataView().setItemChecked(position, true);
        }

        // Stored so onSaveInstanceState can persist it and a later call with INVALID_POSITION
        // knows which item to clear.
        activatedPosition = position;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Thrown during attach, so a host without the callbacks fails at once rather than on
            // the first item click.
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        callbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        callbacks = sDummyCallbacks;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_overview, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh and search are handled here and reported as consumed; other items go to the
        // superclass.
        boolean consume = false;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                this.refreshData(true);
                consume = true;
                break;
            case R.id.action_search:
                this.getActivity().onSearchRequested();
                consume = true;
                break;
            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }
        return consume;
    }

    @Override
    public Callbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public DataAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RssService getRssService() {
        return rssService;
    }

    @Override
    public void setRssService(RssService rssService) {
        this.rssService = rssService;
    }

    @Override
    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    @Override
    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
    }

    @Override
    public void setFeedScope(int feedScope) {
        this.feedScope = feedScope;
    }

    @Override
    public void refreshData(boolean reload) {
        // With reload true the feed is downloaded again; with false the current filter type is set
        // once more and the view is only redrawn.
        if (reload) {
            // an AsyncTask runs once, so each refresh after the first needs a new one
            if (rssService == null || rssService.getStatus() != AsyncTask.Status.PENDING) {
                rssService = new RssService(getActivity());
            }
            if (Utils.isOnline(getActivity())) {
                // The download runs in the background; if the device is offline the user gets a
                // short message instead.
                rssService.execute(BLOG_URL);
            } else {
                Toast.makeText(getActivity(), R.string.txt_error_no_internet, Toast.LENGTH_SHORT).show();
            }
        } else {
            setFilterType(this.filterType);
        }
        // Runs on both paths and needs the adapter that initializeAdapter created, so it must not
        // be called before onViewCreated.
        adapter.notifyDataSetChanged();
    }

    public void restartLoader() {
        // Restarting loader 0 calls onCreateLoader again, so changed filter fields or a new query
        // take effect; the old cursor is released through the adapter.
        this.getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        // Define a projection that specifies the columns from the cursor that we currently need.
        String[] projection = {
                CountyColumns._ID,
                CountyColumns.KEY_COUNTY_NAME,
                AuthorColumns._ID,
                AuthorColumns.KEY_COUNTY,
                AuthorColumns.KEY_MARKED,
                AuthorColumns.KEY_NAME,
                ArticleColumns._ID,
                ArticleColumns.KEY_GUID,
                ArticleColumns.KEY_TITLE,
                ArticleColumns.KEY_DESCRIPTION,
                ArticleColumns.KEY_DATE,
                ArticleColumns.KEY_CATEGORY,
                ArticleColumns.KEY_AUTHOR,
                ArticleColumns.KEY_URL,
                ArticleColumns.KEY_THUMBNAIL,
                ArticleColumns.KEY_CONTENT,
                ArticleColumns.KEY_READ,
                ArticleColumns.KEY_STARRED
        };
        // No selection arguments are used because every value is written straight into the
        // selection string.
        StringBuilder selection = new StringBuilder("");
        String[] selectionArgs = null;

        StringBuilder feedScopeStrBld = new StringBuilder("");
        StringBuilder filterTypeStrBld = new StringBuilder("");
        StringBuilder selectionTypeStrBld = new StringBuilder("");
        StringBuilder countyFilterStrBld = new StringBuilder(" ");
        StringBuilder queryStrBld = new StringBuilder("");
        // Each flag records whether its clause was built, and the join step below uses the flags
        // to decide where " AND " separators go.
        boolean feedScopeClause = false;
        boolean filterTypeClause = false;
        boolean selectionTypeClause = false;
        boolean countyFilterClause = false;
        boolean queryClause = false;

        /**
         * Add FeedScope clause
         */
        switch (feedScope) {
            // Case 1 falls through into case 2, so month scope yields "(month matches) AND (year
            // matches)" while scope 2 yields only the year part.
            case 1:
                // month scope also restricts to the current year
                feedScopeStrBld.append("(strftime('%m', ")
                        .append(ArticleColumns.TABLE_NAME).append(".")
                        .append(ArticleColumns.KEY_DATE).append(") = strftime('%m', date('now'))) AND ");
            case 2:
                feedScopeStrBld.append("(strftime('%Y', ")
                        .append(ArticleColumns.TABLE_NAME).append(".")
                        .append(ArticleColumns.KEY_DATE).append(") = strftime('%Y', date('now')))");
                feedScopeClause = true;
        }

        /**
         * Add FilterType clause
         */
        switch (filterType) {
            // Matches category text containing the word, so FIRE keeps articles whose category
            // contains "Feuerwehr"; any other filter type, such as ALL, adds no clause.
            case FIRE:
                // add firedepartment articles
                filterTypeStrBld.append(ArticleColumns.TABLE_NAME).append(".")
                        .append(ArticleColumns.KEY_CATEGORY).append(" LIKE ")
                        .append("'%Feuerwehr%'");
                filterTypeClause = true;
                break;
            case RESCUE:
                // add rescue department
                filterTypeStrBld.append(ArticleColumns.TABLE_NAME).append(".")
                        .append(ArticleColumns.KEY_CATEGORY).append(" LIKE ")
                        .append("'%Rettungsdienst%'");
                filterTypeClause = true;
                break;
            case THW:
                // add THW articles
                filterTypeStrBld.append(ArticleColumns.TABLE_NAME).append(".")
                        .append(ArticleColumns.KEY_CATEGORY).append(" LIKE ")
                        .append("'%THW%'");
                filterTypeClause = true;
                break;
        }

        /**
         * Add SelectionType clause
         */
        switch (selectionType) {
            // Today, unread and starred each add a single comparison; any other selection type,
            // such as ALL, adds nothing.
            case TODAY:
                // add articles from today
                selectionTypeStrBld.append("date(").append(ArticleColumns.KEY_DATE).append(")").append(" = ")
                        .append("date('now') ");
                selectionTypeClause = true;
                break;
            case UNREAD:
                // add unread articles
                selectionTypeStrBld.append(ArticleColumns.KEY_READ).append(" = ")
                        .append("0 ");
                selectionTypeClause = true;
                break;
            case STARRED:
                // add starred articles
                selectionTypeStrBld.append(ArticleColumns.KEY_STARRED).append(" = ")
                        .append("1 ");
                selectionTypeClause = true;
                break;
        }

        /**
         * Formulate query string
         */
        if (query != null) {
            // A non-null query always sets the flag, even when it contains no real words.
            queryClause = true;
            int queryTokenIterator = 0;
            // Splits on any single comma or whitespace character, so "Feuer, Berlin" gives three
            // tokens with an empty one in the middle.
            String[] queryTokens = query.split("[,\\s]");
            StringBuilder countyQueryBld = new StringBuilder();
            StringBuilder authorNameQueryBld = new StringBuilder();
            StringBuilder txtQueryBld = new StringBuilder();
            while (queryTokenIterator < queryTokens.length) {
                // escape quotes so the token stays inside the SQL string literal
                String queryToken = queryTokens[queryTokenIterator].replace("'", "''");
                countyQueryBld.append(CountyColumns.TABLE_NAME)
                        .append(".").append(CountyColumns.KEY_COUNTY_NAME)
                        .append(" LIKE ").append("'%" + queryToken + "%' ");

                authorNameQueryBld.append(AuthorColumns.TABLE_NAME)
                        .append(".").append(AuthorColumns.KEY_NAME)
                        .append(" LIKE ").append("'%" + queryToken + "%' ");

                txtQueryBld.append(ArticleColumns.TABLE_NAME)
                        .append(".").append(ArticleColumns.KEY_TITLE)
                        .append(" LIKE ").append("'%" + queryToken + "%' ");
                // Separators go only between tokens, so every token must match within the same
                // column group.
                if (queryTokenIterator < queryTokens.length - 1) {
                    countyQueryBld.append(" AND ");
                    authorNameQueryBld.append(" AND ");
                    txtQueryBld.append(" AND ");
                }
                queryTokenIterator++;
            }
            // For the query "Feuer Berlin" this builds ((county LIKE '%Feuer%' AND county LIKE
            // '%Berlin%') OR (the same pair on author name) OR (the same pair on title)).
            queryStrBld.append("((")
                    .append(countyQueryBld)
                    .append(") OR (")
                    .append(authorNameQueryBld)
                    .append(") OR (")
                    .append(txtQueryBld)
                    .append("))");
        }

        /**
         * Add CountyFilter clause
         */
        try {
            // For the ids "3" and "7" this builds "county._ID IN ('3','7')"; with no ids the text
            // is built anyway but left unused.
            countyFilterStrBld.append(CountyColumns.TABLE_NAME).append(".")
                    .append(CountyColumns._ID).append(" IN (");
            String[] countyIds = new String[selectedCountyIdList.size()];
            selectedCountyIdList.toArray(countyIds);
            int countyIdIterator = 0;
            while (countyIdIterator < countyIds.length) {
                countyFilterStrBld.append("'" + countyIds[countyIdIterator] + "'");
                if (countyIdIterator < countyIds.length - 1) {
                    countyFilterStrBld.append(",");
                }
                countyIdIterator++;
            }
            // The clause is used only when at least one id was chosen, because an empty IN list
            // would match nothing.
            if (countyIds != null && countyIds.length > 0) {
                countyFilterClause = true;
            } else {
                countyFilterClause = false;
            }
            countyFilterStrBld.append(")");
        } catch (NullPointerException e) {
        }

        // Returns the query parameters for feedScope, filterType, selectionType, county and query
        if (feedScopeClause) {
            // Each later clause is prefixed with " AND " only if an earlier one was added, so with
            // all flags false the selection stays empty and no condition is passed.
            selection.append(feedScopeStrBld);
        }
        if (filterTypeClause) {
            if (feedScopeClause) {
                selection.append(" AND ");
            }
            selection.append(filterTypeStrBld);
        }
        if (selectionTypeClause) {
            if (feedScopeClause || filterTypeClause) {
                selection.append(" AND ");
            }
            selection.append(selectionTypeStrBld);
        }
        if (countyFilterClause) {
            if (feedScopeClause || filterTypeClause || selectionTypeClause) {
                selection.append(" AND ");
            }
            selection.append(countyFilterStrBld);
        }
        // E.g. scope 2, FIRE and UNREAD with no counties or query join to "(year matches) AND
        // category LIKE '%Feuerwehr%' AND read = 0".
        if (queryClause) {
            if (feedScopeClause || filterTypeClause || selectionTypeClause || countyFilterClause) {
                selection.append(" AND ");
            }
            selection.append(queryStrBld);
        }

        // reset search query
        query = null;

        // Returns a new CursorLoader
        return new CursorLoader(
                getActivity(),   // Parent activity context
                ArticleContentProvider.CONTENT_URI,        // Table to query
                projection,     // Projection to return
                selection.toString(),            // Selection clause
                selectionArgs,            // No selection arguments
                ArticleColumns.TABLE_NAME + "." + ArticleColumns.KEY_DATE + " DESC"             // Default sort order
        );
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The adapter takes over the new cursor, and the list or grid shows its rows, newest date
        // first.
        adapter.swapCursor((Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Swapping in null releases the adapter's hold on a cursor that the loader is about to
        // close.
        adapter.swapCursor(null);
    }

    /**
     * Read only when the next loader is created, so call restartLoader afterwards for the change
     * to show.
     */
    public void setSelectedCountyIdList(ArrayList<String> selectedCountyIdList) {
        this.selectedCountyIdList = selectedCountyIdList;
    }
}
