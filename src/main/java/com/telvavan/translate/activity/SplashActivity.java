/*
 * A launcher with no layout of its own: it picks the next screen by device type and then closes
 * itself.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: hands a watch on to the watch's main screen, and a phone on to the subscription
 * splash, which holds the subscription check and the route to the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Masking uiMode keeps only the device-type bits, so bits such as night mode do not affect
        // the check.
        boolean watch = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_WATCH;
        startActivity(new Intent(this, watch ? WearMainActivity.class : SubscriptionSplashActivity.class));
        // finish takes the launcher off the back stack, so pressing back from the next screen does
        // not return here.
        finish();
    }
}
