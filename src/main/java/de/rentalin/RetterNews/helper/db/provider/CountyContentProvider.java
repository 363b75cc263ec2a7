package de.rentalin.RetterNews.helper.db.provider;

import android.net.Uri;

import de.rentalin.RetterNews.helper.db.columns.CountyColumns;

/**
 * Reads and writes the counties table.
 */
public class CountyContentProvider extends TableContentProvider {

    private static final String AUTHORITY =
            "de.rentalin.RetterNews.helper.db.provider.CountyContentProvider";
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/" + CountyColumns.TABLE_NAME);

    public CountyContentProvider() {
        super(CountyColumns.TABLE_NAME, CountyColumns.TABLE_NAME, null, CONTENT_URI);
    }
}
