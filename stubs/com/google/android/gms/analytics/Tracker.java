/*
 * Stand-in for the analytics tracker of Google Play services, which is not served here. It sends
 * nothing: it logs each hit that it is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
        // Only logs the hit, where the real Tracker sends it.
        Log.i("Tracker", "hit " + hit);
    }
}
