/*
 * Robolectric tests of app-wide services: the billing set-up that the application starts ends
 * unavailable on a host with no store, and analytics hits from GoogleAnalyticsTracker reach the
 * GAv4 log tag with their parameters.
 */
package com.telvavan.translate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.telvavan.translate.billing.base.BillingClientLifecycle;
import com.telvavan.translate.util.GoogleAnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TranslateApplicationTest {

    @Test
    public void startsBillingWhichFindsNoStore() {
        TranslateApplication app = ApplicationProvider.getApplicationContext();
        // Drains the main looper so that results posted during start-up are in place before the
        // LiveData values are read.
        shadowOf(getMainLooper()).idle();

        BillingClientLifecycle billing = app.getBillingClientLifecycle();
        // With no store on the host, the set-up result is BILLING_UNAVAILABLE and the error text
        // is the billing_unavailable string.
        assertEquals(Integer.valueOf(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), billing.getSetupResult().getValue());
        assertEquals(app.getString(R.string.billing_unavailable), billing.getBillingClientErrors().getValue());
    }

    @Test
    public void googleAnalyticsEventsGoThroughTheApplicationTracker() {
        GoogleAnalyticsTracker tracker = new GoogleAnalyticsTracker(ApplicationProvider.getApplicationContext());
        tracker.sendTrackScreen("home_v2");
        // The second argument is expected back as ea and the number 3 as ev.
        tracker.sendTrackerEvent("text_mode_v2", "finish_translation", "text_mode_translation_completed", 3);

        // Joins all log entries of tag GAv4 into one string and checks it for URL-style
        // parameters: cd for the screen name, t for the hit type, ea for the action and ev for the
        // value.
        String hits = ShadowLog.getLogsForTag("GAv4").toString();
        // The hits string is also the failure message, so a failed assert shows what was logged.
        assertTrue(hits, hits.contains("&cd=home_v2") && hits.contains("&t=screenview"));
        assertTrue(hits, hits.contains("&ea=finish_translation") && hits.contains("&ev=3"));
    }
}
