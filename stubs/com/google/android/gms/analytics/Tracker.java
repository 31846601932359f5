// Stand-in for Google Play services analytics' tracker: it keeps each hit it is sent, with the
// screen name set at the time, and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public static final String SCREEN_NAME = "screenName";

    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    // This stand-in collects no advertising id, so there is nothing to switch
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put(SCREEN_NAME, screenName);
        hits.add(hit);
    }
}
