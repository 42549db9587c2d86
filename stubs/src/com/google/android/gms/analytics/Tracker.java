/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics): the library the app was built
 * with is not served by the registries. send() keeps each hit, with the tracking id ("&tid") and
 * the current screen name ("&cd"), in a list instead of sending it.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String mTrackingId;
    private String mScreenName;
    private final List<Map<String, String>> mHits = new ArrayList<>();

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        mHits.add(hit);
    }

    public List<Map<String, String>> getHits() {
        return mHits;
    }
}
