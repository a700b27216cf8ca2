/*
 * Checks what PayWallActivity shows in three cases. With no billing connection in the test, it
 * shows a toast and no price, and the trial button changes nothing. With store details pushed into
 * the application's BillingClientLifecycle LiveData, it shows the price and trial. Its feature
 * tabs swap the phone picture. Each test lets the main looper run so that toasts and LiveData
 * observers take effect before asserting.
 */
package com.telvavan.translate.ui.paywall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.telvavan.translate.R;
import com.telvavan.translate.TranslateApplication;
import com.telvavan.translate.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PayWallActivityTest {

    /**
     * Reads a TextView's current text as a String for comparison; the id must belong to a TextView
     * or the cast fails.
     */
    private static String text(PayWallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutAStoreNoPriceShowsAndTheTrialButtonLeavesTheUserUnpaid() {
        PayWallActivity activity = Robolectric.setupActivity(PayWallActivity.class);
        shadowOf(getMainLooper()).idle();
        // Billing is not available under Robolectric, so the activity must announce
        // billing_unavailable and leave subscriptionCost empty ("").
        assertEquals(activity.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.subscriptionCost));

        // Clearing recorded toasts makes the next assertion prove that the trial button itself
        // raised a new toast.
        ShadowToast.reset();
        activity.findViewById(R.id.freeTrialButton).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(activity.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConstants.IS_PRO_USER);
        // No started activity and IS_PRO_USER still false show that a failed purchase neither
        // upgrades the user nor leaves the paywall.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsThePlatinumPriceAndTrialTheStoreGaveThroughTheBoundViewModel() throws Exception {
        PayWallActivity activity = Robolectric.setupActivity(PayWallActivity.class);
        ((TranslateApplication) activity.getApplication()).getBillingClientLifecycle().getSkusWithSkuDetails().setValue(
                Collections.singletonMap("subscription_platinum_monthly", new SkuDetails("{\"productId\":\"subscription_platinum_monthly\","
                        + "\"type\":\"subs\",\"price\":\"$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\","
                        + "\"freeTrialPeriod\":\"P1W\"}")));
        shadowOf(getMainLooper()).idle();

        // The price string is used as the store sent it, and P1W becomes "7-day" (one week × 7
        // days).
        assertEquals("$4.99 a month after your 7-day free trial. Cancel any time.", text(activity, R.id.subscriptionCost));
        assertEquals("Try every feature free for 7 days", text(activity, R.id.pwDescription));
    }

    @Test
    public void featureTabsSwapThePicture() {
        PayWallActivity activity = Robolectric.setupActivity(PayWallActivity.class);
        activity.findViewById(R.id.pw_voice_translation_button).performClick();
        ImageView phone = activity.findViewById(R.id.pwPhoneImage);
        // getCreatedFromResId shows which drawable resource the image view was given after the
        // voice tab click.
        assertEquals(R.drawable.ic_pw_voice_phone_image, shadowOf(phone.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.pw_professional_translation_button).performClick();
        assertEquals(R.drawable.ic_pw_professional_phone_image, shadowOf(phone.getDrawable()).getCreatedFromResId());
    }
}
