/*
 * Every instance uses the one tracker held by the application object, so all of them share its
 * settings. A screen name set by sendTrackScreen stays on that tracker and goes with later hits,
 * events included, until another screen is sent.
 */
package com.telvavan.translate.util;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telvavan.translate.TranslateApplication;

/**
 * Sends screen views and events to Google Analytics through the application's shared tracker.
 */
public class GoogleAnalyticsTracker {
    private final Tracker mTracker;

    public GoogleAnalyticsTracker(Context context) {
        // Throws ClassCastException unless the application object is a TranslateApplication.
        mTracker = ((TranslateApplication) context.getApplicationContext()).getDefaultTracker();
    }

    public void sendTrackScreen(String screenName) {
        mTracker.setScreenName(screenName);
        // The screen view hit takes its screen name from the tracker field set just above, so
        // these two calls must stay in this order.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void sendTrackerEvent(String category, String action, String label) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public void sendTrackerEvent(String category, String action, String label, long value) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }
}
