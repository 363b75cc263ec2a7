/*
 * Stand-in for the ad banner of Google Play services, which is not served here. No ads are
 * fetched: a loaded request shows a plain placeholder text.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // Only sets text, where the Play services AdView loads an ad.
        setText("Anzeige");
    }
}
