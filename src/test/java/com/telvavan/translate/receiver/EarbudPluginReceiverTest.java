/*
 * Checks that a headset-plug broadcast with state 1 reaches a running MainActivity and makes the
 * earbud info view visible. Robolectric's paused main looper is idled before and after the
 * broadcast, so startup work and the receiver's reaction both run before the check.
 */
package com.telvavan.translate.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.MainActivity;
import com.telvavan.translate.activity.StandInServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EarbudPluginReceiverTest extends StandInServerTest {

    @Test
    public void pluggedHeadsetOffersTheEarbudGuide() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time run any tasks MainActivity posted or delayed during setup
        // before the broadcast is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Delivery waits for the main looper, so the following one-second idle is what runs the
        // receiver and anything it posts.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_earbud).getVisibility());
    }
}
