/*
 * Checks the launcher's route into SubscriptionSplashActivity and what that screen does.
 * startFromLauncher starts SplashActivity, takes the intent it fired, and builds the subscription
 * splash from that intent. It then idles five seconds of looper time so delayed work posted at
 * start has run. The tests check three things: subscribing with no store keeps the user on the
 * screen, the feature detail panel opens and closes with back, and an inventory reporting an
 * active subscription routes to a main screen chosen by the stored UI mode.
 */
package com.telvavan.translate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.telvavan.translate.R;
import com.telvavan.translate.newdesign.activity.NewDesignMainActivity;
import com.telvavan.translate.subscribe.IabResult;
import com.telvavan.translate.subscribe.Inventory;
import com.telvavan.translate.subscribe.Purchase;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionSplashActivityTest {

    private SubscriptionSplashActivity startFromLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SubscriptionSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SubscriptionSplashActivity activity = Robolectric.buildActivity(SubscriptionSplashActivity.class, next).setup().get();
        // idleFor also advances Robolectric's clock, so runnables posted with delays of up to five
        // seconds run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void launcherShowsSubscriptionSplashAndUserStaysUnpaid() {
        SubscriptionSplashActivity activity = startFromLauncher();
        activity.findViewById(R.id.subscribe_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // isShown also needs every ancestor to be visible, so this confirms the option is really
        // still on screen, not just flagged visible.
        assertTrue(activity.findViewById(R.id.subscription_int).isShown());
    }

    @Test
    public void featureDetailsOpenAndClose() {
        SubscriptionSplashActivity activity = startFromLauncher();
        activity.findViewById(R.id.subscription_int).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sub_options_detail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sub_options).getVisibility());
        assertEquals(activity.getString(R.string.sub_int_title), ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());

        // Back closes the detail panel instead of finishing the activity, as the last assertion
        // checks.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.sub_options_detail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sub_options).getVisibility());
        assertTrue(!activity.isFinishing());
    }

    /** The test's own call reports an active subscription, as the store would. */
    private Intent routeOfActiveSubscriber(String uiMode) throws Exception {
        SubscriptionSplashActivity activity = startFromLauncher();
        // A null uiMode leaves the preference untouched, so the first call in
        // activeSubscriptionRoutesByUiMode runs with no mode stored by the test.
        if (uiMode != null) GlobalMethods.setPreferenceValues(activity, "stringPrefs", AppConstants.NEW_UI_MODE, uiMode);
        Inventory inventory = new Inventory();
        // A Purchase built from minimal JSON: product subscription_monthly with auto-renew on.
        inventory.addPurchase(new Purchase("{\"productId\":\"subscription_monthly\",\"autoRenewing\":true}", ""));
        // Invokes the listener field directly with an OK result code, bypassing any billing
        // client.
        activity.mGotInventoryListener.onQueryInventoryFinished(new IabResult(BillingClient.BillingResponseCode.OK, "test"), inventory);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void activeSubscriptionRoutesByUiMode() throws Exception {
        assertEquals(MainActivity.class.getName(), routeOfActiveSubscriber(null).getComponent().getClassName());
        // After routing with no mode set, the preference reads CLASSIC_UI, so the route also
        // stores that default choice.
        assertEquals("CLASSIC_UI", GlobalMethods.getPreferenceValue(
                androidx.test.core.app.ApplicationProvider.getApplicationContext(), "stringPrefs", AppConstants.NEW_UI_MODE));
        // With NEW_UI stored first, the same inventory routes to NewDesignMainActivity instead.
        assertEquals(NewDesignMainActivity.class.getName(), routeOfActiveSubscriber("NEW_UI").getComponent().getClassName());
    }
}
