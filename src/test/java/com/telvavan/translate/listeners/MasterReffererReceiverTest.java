/*
 * Broadcasts an install referrer intent to the app. Through Robolectric's log capture, it checks
 * that the registered receiver hands the referrer string to the tracker, which logs it.
 */
package com.telvavan.translate.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MasterReffererReceiverTest {

    @Test
    public void installReferrerIsHandedToTheTracker() {
        Context app = ApplicationProvider.getApplicationContext();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the first entry under the tracker's log tag, whose message repeats the referrer
        // extra after a fixed prefix.
        assertEquals("install referrer: utm_source=store", ShadowLog.getLogsForTag("Kochava").get(0).msg);
    }
}
