package de.rentalin.RetterNews.views.fragments;

import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.AbsListView;

import de.rentalin.RetterNews.adapter.DataAdapter;
import de.rentalin.RetterNews.helper.db.FilterType;
import de.rentalin.RetterNews.helper.db.SelectionType;
import de.rentalin.RetterNews.helper.rss.RssService;

/**
 * The common interface of the fragments that show article data.
 */
public interface DataFragment extends LoaderManager.LoaderCallbacks {
    /**
     * Callback interface that all activities containing this fragment must
     * implement.
     * This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(String id);

        /**
         * Callback for when a button of the item has been clicked.
         */
        public void onButtonClicked(View view);
    }


    /**
     * Returns the fragements callbacks.
     *
     * @return Callbacks
     */
    public Callbacks getCallbacks();

    /**
     * Returns the adapter
     *
     * @return
     */
    public DataAdapter getAdapter();

    /**
     * Get the ListView or GridView
     *
     * @return The listView or gridView
     */
    public AbsListView getDataView();

    /**
     * Get the {@link de.rentalin.RetterNews.helper.rss.RssService}
     *
     * @return
     */
    public RssService getRssService();

    /**
     * Set the {@link de.rentalin.RetterNews.helper.rss.RssService}
     *
     * @param rssService
     */
    public void setRssService(RssService rssService);

    /**
     * Set the filter type
     *
     * @param filterType
     */
    public void setFilterType(FilterType filterType);

    /**
     * Set the selection type
     *
     * @param selectionType
     */
    public void setSelectionType(SelectionType selectionType);

    /**
     * Set the feed scope
     *
     * @param feedScope
     */
    public void setFeedScope(int feedScope);

    /**
     * Reload data from rss reader
     */
    public void refreshData(boolean reload);

    /**
     * Initializes the adapter that displays the articles.
     */
    public void initializeAdapter();
}
