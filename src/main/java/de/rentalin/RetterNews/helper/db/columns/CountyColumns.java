/*
 * Names the counties table, its name column and the qualified forms of both.
 */
package de.rentalin.RetterNews.helper.db.columns;

import android.provider.BaseColumns;

public class CountyColumns implements BaseColumns {
    /**
     * Der Tabellenname
     */
    public static final String TABLE_NAME = "counties";

    // Spaltennamen
    public static final String KEY_COUNTY_NAME = "countyname";

    /**
     * counties._id tells this id apart from the author and article _id in combined queries.
     */
    public static final String KEY_FULL_ID = TABLE_NAME + "." + _ID;
    public static final String KEY_FULL_COUNTY_NAME = TABLE_NAME + "." + KEY_COUNTY_NAME;

    /**
     * Konstruktor üblicherweise nicht benötigt
     */
    private CountyColumns()
    {
    }
}
