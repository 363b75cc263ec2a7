/*
 * Names the authors table, its bare columns and their table-qualified forms, which DbAdapter uses
 * when author and county columns come back together.
 */
package de.rentalin.RetterNews.helper.db.columns;

import android.provider.BaseColumns;

public class AuthorColumns implements BaseColumns {
    /**
     * Der Tabellenname
     */
    public static final String TABLE_NAME = "authors";

    // Spaltennamen
    public static final String KEY_NAME = "name";
    public static final String KEY_MARKED = "marked";
    /**
     * Holds the counties table _ID of the author's county.
     */
    public static final String KEY_COUNTY = "countyId";

    public static final String KEY_FULL_ID = TABLE_NAME + "." + _ID;
    public static final String KEY_FULL_NAME = TABLE_NAME + "." + KEY_NAME;
    public static final String KEY_FULL_MARKED = TABLE_NAME + "." + KEY_MARKED;
    public static final String KEY_FULL_COUNTY = TABLE_NAME + "." + KEY_COUNTY;

    /**
     * Konstruktor üblicherweise nicht benötigt
     */
    private AuthorColumns()
    {
    }
}
