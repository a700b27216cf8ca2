package com.telvavan.translate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.tabs.TabLayout;
import com.telvavan.translate.R;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.StreamingRecognizeClient;
import com.telvavan.translate.webservice.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import apiserver.StandInApiServer;
import speechserver.StandInSpeechServer;

/**
 * Voice tab of the classic main screen: a tap on a language code records through the engine that
 * language names, and the translation is saved and shown as a tile. The microphone is
 * Robolectric's; it hears "good morning" followed by silence, which the speech stand-ins take as
 * the transcript.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityVoiceTest.ShadowProviderInstaller.class,
        instrumentedPackages = "com.google.android.gms.security")
public class MainActivityVoiceTest {

    /** The host has no Play Services, whose security provider the streaming path installs first. */
    @Implements(ProviderInstaller.class)
    public static class ShadowProviderInstaller {
        @Implementation
        protected static void installIfNeeded(Context context) {
        }
    }

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInApiServer api;
    private StandInSpeechServer speech;

    @Before
    public void setUp() throws Exception {
        api = new StandInApiServer(0).start();
        System.setProperty(NetworkManager.BASE_URL_PROPERTY, api.getUrl());
        speech = new StandInSpeechServer(0).start();
        System.setProperty(StreamingRecognizeClient.ENDPOINT_PROPERTY, "127.0.0.1:" + speech.getPort());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private final AtomicBoolean spoken = new AtomicBoolean();

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                sleep(5);
                if (!spoken.getAndSet(true)) {
                    byte[] text = "good morning".getBytes(StandardCharsets.UTF_8);
                    System.arraycopy(text, 0, data, offset, text.length);
                    return text.length;
                }
                Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        api.stop();
        speech.stop();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void bingPathTranslatesAndSaves() {
        MainActivity activity = launch("Korean", "Spanish");
        activity.findViewById(R.id.souce_language_code).performClick();
        savedAndShown(activity, "[es] good morning");
    }

    /** Spoken on the destination side, Norwegian is translated into the source language. */
    @Test
    public void speechKitPathTranslatesAndSaves() {
        MainActivity activity = launch("English", "Norwegian");
        activity.findViewById(R.id.destination_language_code).performClick();
        savedAndShown(activity, "[en] good morning");
    }

    @Test
    public void platformRecognizerPathTranslatesAndSaves() {
        offerPlatformRecognizer();
        MainActivity activity = launch("English", "Spanish");
        activity.findViewById(R.id.souce_language_code).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("good morning")));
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
        offerPlatformRecognizer();
        MainActivity activity = launch("English", "Spanish");
        RecyclerView feed = activity.findViewById(R.id.tile_recycleview);
        activity.findViewById(R.id.souce_language_code).performClick();
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(first).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle(1500);
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No match found", message.getText().toString());
        assertEquals(0, feed.getAdapter().getItemCount());

        activity.findViewById(R.id.souce_language_code).performClick();
        idle(200);
        assertNotSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(1, feed.getAdapter().getItemCount());
    }

    /** The classic screen with the given languages (by name), on its voice tab, microphone allowed. */
    private MainActivity launch(String source, String destination) {
        GlobalMethods.setPreferenceValues(context, "stringPrefs", "selectedSourceLang", source);
        GlobalMethods.setPreferenceValues(context, "stringPrefs", "selectedDesLang", destination);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        idle(2000);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle(1500);
        return activity;
    }

    /** The device's recognizer answers the screen's language query with English (Australia), the default source. */
    private void offerPlatformRecognizer() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                getResultExtras(true).putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
                        new ArrayList<>(Arrays.asList("en-AU", "es-AR")));
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), Context.RECEIVER_EXPORTED);
    }

    private static void savedAndShown(MainActivity activity, String translation) {
        CrudDB db = new CrudDB(activity);
        waitFor(() -> db.getAllTranslatedResults(activity).size() > 0);
        idle(500);
        ArrayList<TranslateResponse> rows = db.getAllTranslatedResults(activity);
        assertEquals(1, rows.size());
        assertEquals("good morning", rows.get(0).getOriginalText());
        assertEquals(translation, rows.get(0).getTranslatedText());
        assertEquals("voice", rows.get(0).getTranslationType());
        RecyclerView feed = activity.findViewById(R.id.tile_recycleview);
        assertEquals(1, feed.getAdapter().getItemCount());
        TextView shown = feed.getChildAt(0).findViewById(R.id.tile_output_text);
        assertEquals(translation, shown.getText().toString());
    }

    private static void waitFor(BooleanSupplier condition) {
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
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
