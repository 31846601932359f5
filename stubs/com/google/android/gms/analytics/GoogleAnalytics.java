// Stand-in for Google Play services analytics, which no registry here serves: it hands out
// trackers that keep their hits on this device and sends nothing anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    // One tracker for each tracking id
    public synchronized Tracker newTracker(String trackingId) {
        if (!trackers.containsKey(trackingId)) {
            trackers.put(trackingId, new Tracker());
        }
        return trackers.get(trackingId);
    }

    // One tracker for each configuration resource
    public Tracker newTracker(int configResId) {
        // The resource is never read and serves only as a key, whereas Google's parses it as
        // tracker configuration.
        return newTracker("config:" + configResId);
    }
}
