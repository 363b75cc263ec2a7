package de.rentalin.RetterNews.helper.db.provider;

import android.net.Uri;

import de.rentalin.RetterNews.helper.db.columns.AuthorColumns;
import de.rentalin.RetterNews.helper.db.columns.CountyColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the authors table. A query joins each author with its county, which is
 * missing (NULL) when the author has none; plain column names mean the authors' columns.
 */
public class AuthorContentProvider extends TableContentProvider {

    private static final String AUTHORITY =
            "de.rentalin.RetterNews.helper.db.provider.AuthorContentProvider";
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/" + AuthorColumns.TABLE_NAME);

    private static final Map<String, String> sProjectionMap = new HashMap<String, String>();

    static {
        for (String column : new String[]{AuthorColumns.KEY_FULL_ID, AuthorColumns.KEY_FULL_NAME,
                AuthorColumns.KEY_FULL_MARKED, AuthorColumns.KEY_FULL_COUNTY}) {
            sProjectionMap.put(column.substring(AuthorColumns.TABLE_NAME.length() + 1), column);
            sProjectionMap.put(column, column);
        }
        sProjectionMap.put(CountyColumns.KEY_FULL_ID, CountyColumns.KEY_FULL_ID);
        sProjectionMap.put(CountyColumns.KEY_FULL_COUNTY_NAME, CountyColumns.KEY_FULL_COUNTY_NAME);
    }

    public AuthorContentProvider() {
        super(AuthorColumns.TABLE_NAME, AuthorColumns.TABLE_NAME + " LEFT OUTER JOIN "
                + CountyColumns.TABLE_NAME + " ON " + AuthorColumns.KEY_FULL_COUNTY + " = "
                + CountyColumns.KEY_FULL_ID, sProjectionMap, CONTENT_URI);
    }
}
