/*
 * Broadcast receiver that hands each received intent straight to Kochava's ReferralCapture.
 */
package com.telvavan.translate.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kochava.android.tracker.ReferralCapture;

public class MasterReffererReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		// A new ReferralCapture is created for every broadcast; this receiver keeps no state of
		// its own.
		new ReferralCapture().onReceive(context, intent);
	}

}
