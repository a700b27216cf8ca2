/*
 * Checks the voice tab of the classic screen across its recognition routes. Each test stores
 * source and destination language names before launch, which decides the route a tap on a language
 * code takes. It then waits until a voice row is stored and compares it with the feed tile.
 * Waiting polls the database while the main looper and the real clock advance together in 50 ms
 * steps, because results arrive asynchronously.
 */
package com.telvavan.translate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.telvavan.translate.R;
import com.telvavan.translate.UserInput;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.GlobalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;


/**
 * Voice tab of the classic main screen: a tap on a language code records through the engine that
 * language names, and the translation is saved and shown as a tile.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityVoiceTest extends StandInSpeechServerTest {

    /**
     * The application context lets preferences and the platform recogniser be set up before any
     * activity exists.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    @Test
    public void bingPathTranslatesAndSaves() {
        MainActivity activity = launch("Korean", "Spanish");
        activity.findViewById(R.id.souce_language_code).performClick();
        // The saved row must hold the recognised "good morning" translated into Spanish, the
        // destination language.
        savedAndShown(activity, "[es] good morning");
    }

    /** Spoken on the destination side, Norwegian is translated into the source language. */
    @Test
    public void speechKitPathTranslatesAndSaves() {
        MainActivity activity = launch("English", "Norwegian");
        activity.findViewById(R.id.destination_language_code).performClick();
        // The destination-side tap reverses the direction, so the expected text carries the source
        // code "en".
        savedAndShown(activity, "[en] good morning");
    }

    @Test
    public void platformRecognizerPathTranslatesAndSaves() {
        // English (Australia) is the default source.
        UserInput.offerPlatformRecognizer(context, "en-AU", "es-AR");
        // The platform recogniser offered above for en-AU and es-AR is the one used once the
        // source code is tapped.
        MainActivity activity = launch("English", "Spanish");
        activity.findViewById(R.id.souce_language_code).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("good morning")));
        // The recognised text is delivered through the shadow, since under Robolectric no real
        // recogniser produces results.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        savedAndShown(activity, "[es] good morning");
    }

    @Test
    public void streamingPathTranslatesAndSaves() {
        MainActivity activity = launch("English", "Spanish");
        activity.findViewById(R.id.souce_language_code).performClick();
        savedAndShown(activity, "[es] good morning");
    }

    @Test
    public void recognizerErrorIsShownAndScreenStaysUsable() {
        UserInput.offerPlatformRecognizer(context, "en-AU", "es-AR");
        MainActivity activity = launch("English", "Spanish");
        RecyclerView feed = activity.findViewById(R.id.tile_recycleview);
        activity.findViewById(R.id.souce_language_code).performClick();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // ERROR_NO_MATCH must produce a snackbar with its message and add no tile.
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle(1500);
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No match found", message.getText().toString());
        assertEquals(0, feed.getAdapter().getItemCount());

        // A second tap must create a new SpeechRecognizer instead of reusing the failed one, and
        // this attempt yields one tile.
        activity.findViewById(R.id.souce_language_code).performClick();
        idle(200);
        assertNotSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(1, feed.getAdapter().getItemCount());
    }

    /** The classic screen with the given languages (by name), on its voice tab, microphone allowed. */
    private MainActivity launch(String source, String destination) {
        // Both language names are stored in stringPrefs before launch, when the screen reads them.
        GlobalMethods.setPreferenceValues(context, "stringPrefs", "selectedSourceLang", source);
        GlobalMethods.setPreferenceValues(context, "stringPrefs", "selectedDesLang", destination);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RECORD_AUDIO is granted before any test taps a language code to record.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        idle(2000);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle(1500);
        return activity;
    }

    private static void savedAndShown(MainActivity activity, String translation) {
        CrudDB db = new CrudDB(activity);
        // Polls for the first stored row, then idles 500 ms more so the feed adapter has shown it
        // before the row and tile are compared.
        waitFor(() -> db.getAllTranslatedResults(activity).size() > 0);
        idle(500);
        ArrayList<TranslateResponse> rows = db.getAllTranslatedResults(activity);
        assertEquals(1, rows.size());
        assertEquals("good morning", rows.get(0).getOriginalText());
        assertEquals(translation, rows.get(0).getTranslatedText());
        // Every route must store the row with the "voice" translation type.
        assertEquals("voice", rows.get(0).getTranslationType());
        RecyclerView feed = activity.findViewById(R.id.tile_recycleview);
        assertEquals(1, feed.getAdapter().getItemCount());
        TextView shown = feed.getChildAt(0).findViewById(R.id.tile_output_text);
        assertEquals(translation, shown.getText().toString());
    }

    private static void waitFor(BooleanSupplier condition) {
        // Checks the condition up to 100 times with 100 ms of idling between checks, about 10 s in
        // total; the assertion then fails the test if it never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the main looper's clock and the real one run for about ms. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
    }

    private static void sleep(long millis) {
        // An interruption sets the flag again instead of throwing, so idle needs no throws clause;
        // with the flag set, later sleeps end at once.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
