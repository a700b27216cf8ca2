package com.telvavan.translate.listeners;

import android.content.Intent;

/**
 * Receives the raw Intent, so the implementer must read the connect or disconnect state from it.
 */
public interface EarbudPluginListner {

    /**
     * perform whe headset connected or disconnected
     * @param intent
     */
    void onRecieveAction(Intent intent);
}
