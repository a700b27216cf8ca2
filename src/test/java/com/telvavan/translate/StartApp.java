/*
 * Starts the app from its launch intent under Robolectric and reports the screen it ends on. start
 * first sets the API base URL, then loops: launch builds one activity and lets it run, and the
 * intent that activity started becomes the next one to launch, until an activity starts nothing.
 * The last activity's decor view is drawn into a bitmap and saved as a PNG. printTexts then walks
 * that view tree depth-first and prints every visible non-empty text. Native graphics mode is what
 * makes the drawing give real pixels.
 */
package com.telvavan.translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.telvavan.translate.webservice.NetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import apiserver.StandInApiServer;

/**
 * The README's start command: runs the manifest's LAUNCHER activity under Robolectric as Android
 * would, against the stand-in API server on this machine unless translate.api.url names another,
 * follows the activities it starts, then writes what the screen shows to target/start-screen.png
 * and its visible texts to the console.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty(NetworkManager.BASE_URL_PROPERTY) == null)
            System.setProperty(NetworkManager.BASE_URL_PROPERTY, new StandInApiServer(0).start().getUrl());
        Context context = ApplicationProvider.getApplicationContext();
        // The package manager resolves the LAUNCHER intent; if none resolves, the loop below never
        // runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // getNextStartedActivity takes the intent the activity just started out of its queue,
            // so a chain where A starts B and B starts nothing ends with activity holding B.
            activity = launch(intent);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out width and height, at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The start.screenshot system property overrides the output path; the relative default
        // resolves against the working directory.
        File png = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " (picture: " + png.getAbsolutePath() + ")");
        printTexts(screen);
    }

    /** Starts one activity and lets its start-up work (timers, callbacks, animations) run. */
    private static Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component; asSubclass throws ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible before
        // it is returned.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Up to 60 rounds of 100 ms, so about 6 s of both simulated main-looper time and real
        // time, letting delayed posts and other threads' work finish. The loop stops early once
        // the activity finishes, as one that hands over to another does.
        for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return activity;
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so a hidden view prunes its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        // Children are visited in index order, giving depth-first output.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
