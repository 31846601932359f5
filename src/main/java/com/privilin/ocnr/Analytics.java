/*
 * Sends screen-view hits through the Google Analytics library: getTracker lazily builds one
 * Tracker per TrackerName and caches it in this instance's map, and sendActivityTrackingInfo uses
 * the app tracker to record a named screen.
 */
package com.privilin.ocnr;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Analytics {

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER
        ,ECOMMERCE_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    /**
     * Synchronized so two threads asking for the same name cannot both miss the cache and build
     * separate trackers; APP_TRACKER is built from the tracking-code string resource, while
     * GLOBAL_TRACKER and ECOMMERCE_TRACKER are both built from the global_tracker XML
     * configuration.
     */
    synchronized Tracker getTracker(TrackerName trackerId,Context context) {
        if (!mTrackers.containsKey(trackerId)) {
            String PROPERTY_ID = context.getResources().getString(R.string.analytics_tracking_code);
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t;
            if(trackerId == TrackerName.APP_TRACKER)
                t = analytics.newTracker(PROPERTY_ID);
            else if(trackerId == TrackerName.GLOBAL_TRACKER)
                t = analytics.newTracker(R.xml.global_tracker);
            else
                t= analytics.newTracker(R.xml.global_tracker);

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public void sendActivityTrackingInfo(Context context,String activityName){
        Tracker t = getTracker(TrackerName.APP_TRACKER,context);

        // Advertising ID collection is switched on before every hit this method sends.
        t.enableAdvertisingIdCollection(true);
        // Set screen name.
        t.setScreenName(activityName);

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());


    }
}
