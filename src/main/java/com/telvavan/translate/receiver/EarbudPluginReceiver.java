/*
 * Broadcast receiver that passes every intent it receives to a listener supplied at construction.
 */
package com.telvavan.translate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvavan.translate.listeners.EarbudPluginListner;

public class EarbudPluginReceiver extends BroadcastReceiver {
    /**
     * May be null, in which case received broadcasts are ignored.
     */
    private EarbudPluginListner earbudPluginListner;

    public EarbudPluginReceiver(EarbudPluginListner earbudPluginListner) {
        this.earbudPluginListner = earbudPluginListner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is forwarded as is, without filtering by action.
        if (earbudPluginListner != null)
            earbudPluginListner.onRecieveAction(intent);
    }
}
