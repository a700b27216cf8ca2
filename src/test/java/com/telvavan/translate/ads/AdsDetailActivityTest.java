/*
 * Opens AdsDetailActivity and checks the price line it shows. It then checks that tapping upgrade
 * logs an analytics event but, with no store connected, starts no other screen, does not finish,
 * and does not set AppConstants.IS_PRO_USER.
 */
package com.telvavan.translate.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsDetailActivityTest {

    @Test
    public void showsTheProPriceAndAnUpgradeTapWithoutAStoreLeavesTheUserUnpaid() {
        AdsDetailActivity activity = Robolectric.setupActivity(AdsDetailActivity.class);
        shadowOf(getMainLooper()).idle();
        // This price text appears without any store answering.
        assertEquals("$0.99 a month after", ((TextView) activity.findViewById(R.id.paywall_months_after)).getText().toString());

        activity.findViewById(R.id.upgrade_layout).performClick();
        shadowOf(getMainLooper()).idle();

        // The tracker writes its hits to the log, so the test reads the GAv4 tag and looks for the
        // tap_upgrade_button_from_more_info label.
        assertTrue(ShadowLog.getLogsForTag("GAv4").toString().contains("&el=tap_upgrade_button_from_more_info"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing() || AppConstants.IS_PRO_USER);
    }
}
