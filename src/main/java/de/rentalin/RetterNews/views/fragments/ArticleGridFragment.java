/*
 * Shows the article list as a grid: it inflates the grid layout with an empty view and an ad
 * banner, reports grid taps to the host as string positions, and on initializeAdapter starts
 * loader 0 and attaches an ArticleGridAdapter. The base class runs the query and swaps the cursor
 * into that adapter.
 */
package de.rentalin.RetterNews.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.rentalin.RetterNews.R;
import de.rentalin.RetterNews.adapter.ArticleGridAdapter;
import de.rentalin.RetterNews.helper.Utils;
import de.rentalin.RetterNews.helper.db.FilterType;
import de.rentalin.RetterNews.helper.db.SelectionType;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link de.rentalin.RetterNews
 * .views.fragments.DataFragment.Callbacks} interface.
 */
public class ArticleGridFragment extends AbstractDataFragment {

    /**
     * The GridView object in the layout.
     */
    private GridView gridView;

    /**
     * Mandatory constructor.
     */
    public ArticleGridFragment() {
    }

    /**
     * Creates a new instance of the ArticleGridFragment used to show Articles.
     *
     * @param selectionType The type of the articles list to show
     * @param filterType    The category of the articles list
     * @param feedScope     Defines the scope of the articles list
     * @return The created ArticleGridFragment
     */
    public static ArticleGridFragment newInstance(SelectionType selectionType, FilterType
            filterType, int feedScope) {
        // The bundle keys match those read back by AbstractDataFragment.onCreate, where saved
        // state takes precedence over them.
        ArticleGridFragment f = new ArticleGridFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SELECTION_TYPE, selectionType);
        args.putSerializable(ARG_FILTER_TYPE, filterType);
        args.putInt(ARG_FEED_SCOPE, feedScope);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_grid, container, false);

        // Set the adapter
        gridView = (GridView) view.findViewById(R.id.grid_view);
        // The empty view is shown while the adapter has no rows, such as before the first load
        // finishes.
        gridView.setEmptyView(view.findViewById(R.id.emptyView));
        // Set OnItemClickListener so we can be notified on item clicks
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is sent as text, e.g. the third cell reports "2", not the article's
                // database id.
                callbacks.onItemSelected(String.valueOf(position));
            }
        });

        // Non-premium users get the AdView made visible and an ad request started; premium users
        // skip this.
        if (!Utils.isPremium(getActivity())) {
            // Look up the AdView as a resource and set it visible
            AdView adView = (AdView) view.findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }

        return view;
    }

    /**
     * Called from onViewCreated, after onCreateView has set gridView, so the adapter can be
     * attached here.
     */
    @Override
    public void initializeAdapter() {
        // init loader manager
        this.getLoaderManager().initLoader(0, null, this);

        // init grid view and set adapter
        adapter = new ArticleGridAdapter(this, this.options);
        // The adapter gets the image options built in initImageLoader; these are null if this
        // fragment skipped that step.
        gridView.setAdapter(adapter);
    }

    @Override
    public AbsListView getDataView() {
        // Used by setActivatedPosition to check or uncheck grid items.
        return gridView;
    }
}
