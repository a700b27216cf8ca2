/*
 * Stand-in for Kochava's attribution tracker (not served here; an ad-attribution service is not
 * rebuilt). It keeps the settings it was given and logs the events the app reports.
 */
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Feature {
    private final HashMap<String, Object> settings;

    public interface INPUTITEMS {
        String KOCHAVA_APP_ID = "kochava_app_id";
    }

    public Feature(Context context, HashMap<String, Object> settings) {
        this.settings = settings;
    }

    public void event(String name, String value) {
        Log.i("Kochava", settings.get(INPUTITEMS.KOCHAVA_APP_ID) + " event " + name + ": " + value);
    }
}
