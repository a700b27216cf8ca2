/*
 * Refreshes the connected flag on each connectivity broadcast, but listens only between onActive
 * and onInactive. LiveData calls those two in turn as observers come and go, so registration and
 * unregistration always pair up.
 */
package com.telvavan.translate.util.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;

/**
 * Emits whether the device has a connected network, while it has active observers.
 */
public class ConnectionLiveData extends LiveData<Boolean> {

    private final Context context;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public ConnectionLiveData(Context context) {
        // The application context is kept, so the LiveData holds no Activity while its receiver is
        // registered.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Sets the current value before registering, so a new observer gets an answer without
        // waiting for a broadcast.
        update();
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        context.unregisterReceiver(networkReceiver);
    }

    private void update() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // No connectivity service or no active network counts as false.
        setValue(info != null && info.isConnected());
    }
}
