package de.rentalin.RetterNews.adapter;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.rentalin.RetterNews.helper.db.model.Article;
import de.rentalin.RetterNews.helper.db.model.Author;
import de.rentalin.RetterNews.helper.db.model.County;
import de.rentalin.RetterNews.views.fragments.DataFragment;

/**
 * The common base of the adapters that show the articles a data fragment's loader delivers.
 */
public abstract class DataAdapter extends CursorAdapter {
    protected final DataFragment dataFragment;
    protected final DisplayImageOptions options;

    protected DataAdapter(Fragment fragment, DisplayImageOptions options) {
        super(fragment.getActivity(), null, 0);
        this.dataFragment = (DataFragment) fragment;
        this.options = options;
    }

    /**
     * The article at this position, with its author and the author's county.
     */
    public Article getArticle(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return Article.createFromCursor(cursor, Author.createFromCursor(cursor, County.createFromCursor(cursor)));
    }
}
