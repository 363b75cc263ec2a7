package de.rentalin.RetterNews.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the feed's dates into the stored form, and stored dates into the text shown.
 */
public class DateUtils {
    /**
     * SQLite's own date format; dates are stored in UTC.
     */
    private static final String STORED_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String RFC_822_PATTERN = "EEE, dd MMM yyyy HH:mm:ss Z";

    private static SimpleDateFormat storedFormat() {
        SimpleDateFormat format = new SimpleDateFormat(STORED_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Turns an RFC 822 date of the feed into the stored form, or null when it is no such date.
     */
    public static String parseDate(String rfc822Date) {
        try {
            return storedFormat().format(new SimpleDateFormat(RFC_822_PATTERN, Locale.US).parse(rfc822Date));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Turns a stored date into the text shown, in the device's time zone and language; a text
     * that is no stored date is returned as it is.
     */
    public static String parseDate(String storedDate, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(storedFormat().parse(storedDate));
        } catch (ParseException e) {
            return storedDate;
        }
    }
}
