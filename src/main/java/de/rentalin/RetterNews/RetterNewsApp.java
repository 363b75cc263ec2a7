package de.rentalin.RetterNews;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application. It holds the one tracker that the screens send their hits to.
 */
public class RetterNewsApp extends Application {
    private Tracker tracker;

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
