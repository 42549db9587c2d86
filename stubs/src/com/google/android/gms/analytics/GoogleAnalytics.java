/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics): the library the app was built
 * with is not served by the registries. It sends nothing; each Tracker keeps its hits in memory.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
