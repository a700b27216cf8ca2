/*
 * Static helpers that act as the test user. speak and photograph feed data through Robolectric's
 * audio source and through the picture file the app named. offerPlatformRecognizer registers a
 * receiver that answers the language-details broadcast. recogniseHandwritingAs routes binds of
 * RecognizerService to a built instance and sets the text it should return. drawStroke dispatches
 * one down, move, up touch sequence. Each sets process-wide state, such as the audio source, a
 * system property or a registered receiver, that later code in the same process also sees.
 */
package com.telvavan.translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;

import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.util.GlobalMethods;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What the tests' user says, writes and photographs, through Robolectric's microphone, the device's
 * speech recognizer, the handwriting recognizer stand-in and the camera's picture file.
 */
public final class UserInput {

    private UserInput() {
    }

    /** The microphone hears the text once, which the speech stand-ins take as the transcript, then silence. */
    public static void speak(String text) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // One flag is shared by every read through this source, and getAndSet is atomic, so
            // only the first read ever returns the text, even across threads.
            private final AtomicBoolean spoken = new AtomicBoolean();

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The 5 ms pause per read paces the reads instead of spinning; an interrupt is
                    // set again so the reading thread can still see it.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (!spoken.getAndSet(true)) {
                    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                    // The UTF-8 bytes are copied whole and their length is returned rather than
                    // size, e.g. "hello" gives 5; the text's byte length must fit in the buffer
                    // from offset.
                    System.arraycopy(bytes, 0, data, offset, bytes.length);
                    return bytes.length;
                }
                // Every later read fills the whole requested range with zero bytes and reports it
                // as full.
                Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
        });
    }

    /** The device's recognizer answers the app's language query with these speech codes. */
    public static void offerPlatformRecognizer(Context context, String... speechCodes) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Puts the codes in the broadcast's result extras, which is where an ordered
                // broadcast carries them back to its sender; getResultExtras(true) creates the
                // bundle if there is none.
                getResultExtras(true).putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
                        new ArrayList<>(Arrays.asList(speechCodes)));
            }
        }, new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), Context.RECEIVER_EXPORTED);
    }

    /** Binds the handwriting recognizer, which recognises the strokes as the given text. */
    public static void recogniseHandwritingAs(Context context, String text) {
        Intent recognizer = new Intent(context, RecognizerService.class);
        // From then on, Robolectric answers a bindService with an intent equal to this one with
        // that component name and the binder of a freshly created RecognizerService.
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(recognizer,
                new ComponentName(context, RecognizerService.class),
                Robolectric.buildService(RecognizerService.class).create().get().onBind(recognizer));
        // The text goes into the system property RecognizerService names; it stays set for the
        // whole process until it is overwritten.
        System.setProperty(RecognizerService.SUPPLIED_TEXT_PROPERTY, text);
    }

    /** Draws one stroke on an ink view. */
    public static void drawStroke(View ink) {
        // All three events share one downTime, at 0, 10 and 20 ms after it, tracing (10,10) to
        // (40,60) to (80,20) with metaState 0.
        long time = SystemClock.uptimeMillis();
        ink.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 40, 60, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 80, 20, 0));
    }

    /**
     * The camera takes a picture of the words, black on white, into the file the app gave it
     * (drawn text needs @GraphicsMode(NATIVE)).
     */
    public static void photograph(String words) throws IOException {
        // A 480x120 white picture with 48-px text whose baseline sits at y 80, starting at x 20.
        Bitmap picture = Bitmap.createBitmap(480, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        canvas.drawText(words, 20, 80, paint);
        // The path comes from GlobalMethods.imageToUploadUri, so the app must have set that Uri
        // before this runs; missing parent directories are created.
        File file = new File(GlobalMethods.imageToUploadUri.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
