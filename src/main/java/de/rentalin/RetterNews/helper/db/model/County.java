package de.rentalin.RetterNews.helper.db.model;

import android.database.Cursor;

import de.rentalin.RetterNews.helper.db.columns.CountyColumns;

import java.io.Serializable;

/**
 * A county, the region an author reports from.
 */
public class County implements Serializable {
    private long id;
    private String countyName;

    /**
     * Reads the county from the cursor's _id and countyname columns.
     */
    public static County createFromCursor(Cursor cursor) {
        County county = new County();
        county.setId(cursor.getLong(cursor.getColumnIndex(CountyColumns._ID)));
        county.setCountyName(cursor.getString(cursor.getColumnIndex(CountyColumns.KEY_COUNTY_NAME)));
        return county;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
