/*
 * Exercises the two-step paywall. The first test pages a ViewPager with Next and expects Join to
 * start PaywallBSubstriptionActivity while this screen finishes. The second opens that subscribe
 * screen directly and expects that, with no billing store answering, the price label stays empty
 * and Get Started neither navigates nor marks the user as pro. Each click is followed by idling
 * the main looper, so posted page changes and view updates have run before the assertions read
 * them.
 */
package com.telvavan.translate.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telvavan.translate.R;
import com.telvavan.translate.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaywallBActivityTest {

    @Test
    public void nextPagesThroughTheThreePagesAndJoinOpensTheSubscribeScreen() {
        PaywallBActivity activity = Robolectric.setupActivity(PaywallBActivity.class);
        ViewPager pager = activity.findViewById(R.id.paywall_viewpager);
        View next = activity.findViewById(R.id.next);

        next.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // After one Next tap the second page indicator is at full opacity, so the indicators
        // follow the pager position.
        assertEquals(1f, activity.findViewById(R.id.indicator_2).getAlpha(), 0f);
        next.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // On the last page (index 2) Next is INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, next.getVisibility());

        activity.findViewById(R.id.join_free).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaywallBSubstriptionActivity.class.getName(), started.getComponent().getClassName());
        // Join both starts the subscribe screen and finishes this one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAStoreTheSubscribeScreenShowsNoPriceAndGetStartedLeavesTheUserUnpaid() {
        PaywallBSubstriptionActivity activity = Robolectric.setupActivity(PaywallBSubstriptionActivity.class);
        shadowOf(getMainLooper()).idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.month_after_label)).getText().toString());

        activity.findViewById(R.id.get_started).performClick();
        shadowOf(getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!activity.isFinishing() && !AppConstants.IS_PRO_USER);
    }
}
