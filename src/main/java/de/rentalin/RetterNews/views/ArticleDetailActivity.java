package de.rentalin.RetterNews.views;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import de.rentalin.RetterNews.views.fragments.ArticleDetailFragment;

/**
 * Shows the article handed over under {@link ArticleDetailFragment#ARG_ARTICLE_KEY}.
 */
public class ArticleDetailActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArticleDetailFragment fragment = new ArticleDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
