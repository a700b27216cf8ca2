package com.telvavan.translate.newdesign.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.R;
import com.telvavan.translate.newdesign.activity.MainActivity;
import com.telvavan.translate.webservice.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import apiserver.StandInApiServer;

/**
 * Voice and handwriting input on the new home screen: the recognised text lands in the input and
 * is translated (from "Detect" into the device's language, the first start's choice).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentInputTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInApiServer(0).start();
        System.setProperty(NetworkManager.BASE_URL_PROPERTY, server.getUrl());
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent recognizer = new Intent(context, RecognizerService.class);
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(recognizer,
                new ComponentName(context, RecognizerService.class),
                Robolectric.buildService(RecognizerService.class).create().get().onBind(recognizer));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RecognizerService.SUPPLIED_TEXT_PROPERTY);
    }

    @Test
    public void handwritingIsRecognisedAndTranslated() throws Exception {
        System.setProperty(RecognizerService.SUPPLIED_TEXT_PROPERTY, "good morning");
        MainActivity activity = launch();
        click(activity, R.id.feature_handwriting);
        View ink = activity.findViewById(R.id.ink_view);
        long time = SystemClock.uptimeMillis();
        ink.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 40, 60, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 80, 20, 0));
        waitUntil(() -> "good morning".equals(text(activity, R.id.space_icon)));

        click(activity, R.id.translation_hand_write_layout);
        waitUntil(() -> "[en] good morning".equals(text(activity, R.id.expand_translated_text)));
    }

    @Test
    public void voiceInputIsTranslated() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.feature_voice);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("good morning")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("good morning", text(activity, R.id.input_text_field));

        click(activity, R.id.new_trans_done);
        waitUntil(() -> "[en] good morning".equals(text(activity, R.id.expand_translated_text)));
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(MainActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
