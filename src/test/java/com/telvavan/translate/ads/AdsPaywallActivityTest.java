/*
 * Checks AdsPaywallActivity without a store and with a price pushed in. Without a store, a
 * billing_unavailable toast appears at start and again on upgrade, and the price line stays empty.
 * In the second test the test sets the app's BillingClientLifecycle SKU LiveData itself, which
 * fills the price line, and the upgrade tap ends in billing_purchase_failed. Neither path finishes
 * the screen or sets IS_PRO_USER.
 */
package com.telvavan.translate.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.telvavan.translate.R;
import com.telvavan.translate.TranslateApplication;
import com.telvavan.translate.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsPaywallActivityTest {

    @Test
    public void withoutAStoreThePriceStaysUnavailableAndUpgradeLeavesTheUserUnpaid() {
        AdsPaywallActivity activity = Robolectric.setupActivity(AdsPaywallActivity.class);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.paywall_months_after)).getText().toString());

        // Resetting means the assertion after the tap can only pass on a new toast, not the one
        // shown at start.
        ShadowToast.reset();
        activity.findViewById(R.id.upgrade_layout).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(activity.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConstants.IS_PRO_USER);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsTheStorePriceAndABuyTapThatTheStoreRefusesLeavesTheUserUnpaid() throws Exception {
        ActivityController<AdsPaywallActivity> controller = Robolectric.buildActivity(AdsPaywallActivity.class).setup();
        AdsPaywallActivity activity = controller.get();
        ((TranslateApplication) activity.getApplication()).getBillingClientLifecycle().getSkusWithSkuDetails().setValue(
                Collections.singletonMap("subscription_free_monthly", new SkuDetails("{\"productId\":\"subscription_free_monthly\","
                        + "\"type\":\"subs\",\"price\":\"$0.99\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}")));

        // The label follows the SkuDetails JSON: price "$0.99", 990000 micros, USD.
        assertEquals("$0.99 a month, cancel any time", ((TextView) activity.findViewById(R.id.paywall_months_after)).getText().toString());

        activity.findViewById(R.id.upgrade_layout).performClick();
        shadowOf(getMainLooper()).idle();

        // With no store connected, the launch fails and the screen reports it by toast.
        assertEquals(activity.getString(R.string.billing_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConstants.IS_PRO_USER);
        assertFalse(activity.isFinishing());
    }
}
