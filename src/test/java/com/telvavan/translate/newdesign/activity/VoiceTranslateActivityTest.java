/*
 * Checks that VoiceTranslateActivity turns spoken English into saved Spanish on each recognizer
 * path. The path is selected by the speech service stored on the source language and by whether a
 * platform recognizer is offered. Each test sets the pair through launch, taps the microphone and
 * finishes in translatedAndSaved. That method waits for the translation, taps the destination
 * action, then checks the saved row and the return to NewDesignMainActivity. await comes from
 * StandInSpeechServerTest.
 */
package com.telvavan.translate.newdesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.telvavan.translate.R;
import com.telvavan.translate.UserInput;
import com.telvavan.translate.activity.StandInSpeechServerTest;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.GlobalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;


/**
 * Voice translation on VoiceTranslateActivity through each engine it picks: the speech kit
 * ("nuance"), the platform recognizer and the streaming recognizer over gRPC.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateActivityTest extends StandInSpeechServerTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    @Test
    public void speechKitPathTranslatesAndSaves() throws Exception {
        // The "nuance" service selects the speech kit; the test feeds no recognizer results, so
        // the recognised text must arrive without the test supplying it.
        VoiceTranslateActivity activity = launch("nuance");
        activity.findViewById(R.id.mic_action_image).performClick();
        translatedAndSaved(activity);
    }

    @Test
    public void platformRecognizerPathTranslatesAndSaves() throws Exception {
        // Offers the platform recognizer for en-US to es-ES; with an empty service name that
        // recognizer is used, and its results are fed in by hand below.
        UserInput.offerPlatformRecognizer(context, "en-US", "es-ES");
        VoiceTranslateActivity activity = launch("");
        activity.findViewById(R.id.mic_action_image).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("good morning")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        translatedAndSaved(activity);
    }

    @Test
    public void streamingPathTranslatesAndSaves() throws Exception {
        // An empty service with no platform recognizer offered leaves the streaming recognizer.
        VoiceTranslateActivity activity = launch("");
        activity.findViewById(R.id.mic_action_image).performClick();
        translatedAndSaved(activity);
    }

    @Test
    public void recognizerErrorLeavesScreenUsable() throws Exception {
        UserInput.offerPlatformRecognizer(context, "en-US", "es-ES");
        VoiceTranslateActivity activity = launch("");
        ImageView mic = activity.findViewById(R.id.mic_action_image);
        mic.performClick();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // ERROR_NO_MATCH must return the microphone to its grey idle drawable, checked once the
        // looper has run.
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.mic_big_grey, shadowOf(mic.getDrawable()).getCreatedFromResId());

        // A second tap must create a new recognizer rather than reuse the one that failed, and
        // show the white drawable.
        mic.performClick();
        assertNotSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(R.drawable.mic_big_white, shadowOf(mic.getDrawable()).getCreatedFromResId());
    }

    /** English, spoken through the given engine, into Spanish. */
    private VoiceTranslateActivity launch(String speechService) {
        // The source record carries the speech service that picks the engine; the target's service
        // is empty.
        GlobalMethods.setLanguageValues(context, "LANGUAGE_SOURCE_PREFERENCE",
                language("en", "English", speechService, "en-US", "eng-USA"));
        GlobalMethods.setLanguageValues(context, "LANGUAGE_TRANSLATE_PREFERENCE",
                language("es", "Spanish", "", "es-ES", "spa-ESP"));
        return Robolectric.buildActivity(VoiceTranslateActivity.class).setup().get();
    }

    private static Languages language(String code, String name, String service, String speechCode,
            String nuanceCode) {
        Languages language = new Languages();
        language.setLanguageCode(code);
        language.setLanguageName(name);
        language.setSpeechService(service);
        language.setSpeechCode(speechCode);
        language.setNuanceSpeechCode(nuanceCode);
        return language;
    }

    private void translatedAndSaved(VoiceTranslateActivity activity) throws InterruptedException {
        TextView spoken = activity.findViewById(R.id.voice_src_text);
        TextView translated = activity.findViewById(R.id.voice_des_text);
        // Only the translation is awaited; by then the spoken text must already be "good morning".
        await(() -> translated.getText().length() > 0);
        assertEquals("good morning", spoken.getText().toString());
        assertEquals("[es] good morning", translated.getText().toString());

        // Tapping the destination action must save one row and start NewDesignMainActivity; the
        // looper runs first so that both have happened.
        activity.findViewById(R.id.des_action_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<TranslateResponse> rows = new CrudDB(activity).getAllTranslatedResults(activity);
        assertEquals(1, rows.size());
        assertEquals("good morning", rows.get(0).getOriginalText());
        assertEquals("[es] good morning", rows.get(0).getTranslatedText());
        assertEquals(NewDesignMainActivity.class.getName(),
                shadowOf((Activity) activity).getNextStartedActivity().getComponent().getClassName());
    }
}
