package de.rentalin.RetterNews.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.rentalin.RetterNews.R;
import de.rentalin.RetterNews.helper.DateUtils;
import de.rentalin.RetterNews.helper.db.model.Article;

/**
 * Shows each article as a grid cell: thumbnail, title, date, author and county, the category
 * icon and a star button, whose clicks go to the fragment's callbacks.
 */
public class ArticleGridAdapter extends DataAdapter {

    public ArticleGridAdapter(Fragment fragment, DisplayImageOptions options) {
        super(fragment, options);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.article_grid_item, parent, false);
        view.findViewById(R.id.starButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                dataFragment.getCallbacks().onButtonClicked(button);
            }
        });
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Article article = getArticle(cursor.getPosition());
        ((TextView) view.findViewById(R.id.article_title_text)).setText(article.getTitle());
        ((TextView) view.findViewById(R.id.article_date_text)).setText(
                DateUtils.parseDate(article.getPubDate(), "dd.MM.yyyy HH:mm"));
        ((TextView) view.findViewById(R.id.article_author_text)).setText(
                article.getAuthor().getAuthorName() + ", " + article.getAuthor().getCounty().getCountyName());

        String category = article.getCategory();
        ((ImageView) view.findViewById(R.id.categorySymbol)).setImageResource(
                "Feuerwehr".equals(category) ? R.drawable.ic_firebrigade
                        : "Rettungsdienst".equals(category) ? R.drawable.ic_ambulance
                        : "THW".equals(category) ? R.drawable.ic_thw : 0);
        ImageLoader.getInstance().displayImage(article.getThumbNail(),
                (ImageView) view.findViewById(R.id.article_thumbnail), options);

        // The button carries its cell's position, so that the activity finds the article.
        Button starButton = (Button) view.findViewById(R.id.starButton);
        starButton.setTag(cursor.getPosition());
        starButton.setCompoundDrawablesWithIntrinsicBounds(article.isStarred()
                ? R.drawable.ic_action_starred : R.drawable.ic_action_not_starred, 0, 0, 0);
    }
}
