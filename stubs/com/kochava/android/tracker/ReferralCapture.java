/*
 * Stand-in for Kochava's install-referrer capture (not served here; an ad-attribution service is not
 * rebuilt). It logs the referrer of the INSTALL_REFERRER broadcast it is handed.
 */
package com.kochava.android.tracker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferralCapture {
    public void onReceive(Context context, Intent intent) {
        Log.i("Kochava", "install referrer: " + intent.getStringExtra("referrer"));
    }
}
