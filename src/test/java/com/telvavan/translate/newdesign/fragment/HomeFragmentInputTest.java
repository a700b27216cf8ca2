/*
 * Checks that handwriting and voice input on MainActivity's home screen put the recognised text in
 * place and translate it. Before each test RECORD_AUDIO is granted and "good morning" is set as
 * the recognizer's answer, because the screen binds the recognizer as it starts. After each test
 * the system property RecognizerService reads is cleared, so the text does not carry into later
 * tests. With no language stored, translations arrive as "[en] " followed by the text.
 */
package com.telvavan.translate.newdesign.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.R;
import com.telvavan.translate.UserInput;
import com.telvavan.translate.activity.StandInServerTest;
import com.telvavan.translate.newdesign.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Voice and handwriting input on the new home screen: the recognised text lands in the input and
 * is translated (from "Detect" into the device's language, the first start's choice).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentInputTest extends StandInServerTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The screen binds the handwriting recognizer as it starts.
        UserInput.recogniseHandwritingAs(context, "good morning");
    }

    @After
    public void tearDown() {
        // Clears the text recogniseHandwritingAs supplied, so the next test class starts without
        // it.
        System.clearProperty(RecognizerService.SUPPLIED_TEXT_PROPERTY);
    }

    @Test
    public void handwritingIsRecognisedAndTranslated() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.feature_handwriting);
        // Draws a stroke on the ink view; the recognizer answers with the supplied text, which
        // appears on space_icon.
        UserInput.drawStroke(activity.findViewById(R.id.ink_view));
        await(() -> "good morning".equals(text(activity, R.id.space_icon)));

        // Tapping the handwriting layout submits the recognised text for translation.
        click(activity, R.id.translation_hand_write_layout);
        await(() -> "[en] good morning".equals(text(activity, R.id.expand_translated_text)));
    }

    @Test
    public void voiceInputIsTranslated() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.feature_voice);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("good morning")));
        // Results are fed to the latest recognizer by hand, and they must land in the input field
        // straight away.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("good morning", text(activity, R.id.input_text_field));

        click(activity, R.id.new_trans_done);
        await(() -> "[en] good morning".equals(text(activity, R.id.expand_translated_text)));
    }

    private MainActivity launch() {
        // Idling after setup lets the recognizer binding and start-up callbacks finish before any
        // click.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(MainActivity activity, int id) {
        // performClick returns false when no click listener is set, so a button that is not wired
        // up fails here.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
