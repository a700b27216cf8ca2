/*
 * Tests the watch build under the watch resource qualifier: which screen the launcher opens,
 * picking a target language, and the feed of stored translations with read-aloud. Unlike the other
 * tests here, it does no sign-in and reads the stored language through the utils package's
 * AppConstants and GlobalMethods. Views are found by their text through a recursive search. idle
 * runs the main looper a second ahead so that delayed work finishes before each check.
 */
package com.telvavan.translate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class WearTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null when nothing in the tree matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static void idle() {
        // Moves the main looper's clock one second ahead, running every task due in that time,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pickedTargetLanguageIsStoredAndShown() {
        // On a watch the launcher opens the watch's main screen.
        Intent start = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(WearMainActivity.class.getName(), start.getComponent().getClassName());
        WearMainActivity main = Robolectric.buildActivity(WearMainActivity.class, start).setup().get();
        idle();
        main.findViewById(R.id.to_lang).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(main.getString(R.string.translate_to), pick.getStringExtra("title"));

        LanguageSelectorActivity selector = Robolectric.buildActivity(LanguageSelectorActivity.class, pick).setup().get();
        idle();
        // Arabic is looked for only after more_layout has been clicked.
        selector.findViewById(R.id.more_layout).performClick();
        idle();
        ((View) findText(selector.findViewById(R.id.lang_selector_rv), "Arabic").getParent()).performClick();
        // The click went to the TextView's parent row; it must store Arabic as the translation
        // language and set result code 123.
        idle();
        assertEquals("Arabic", com.telvavan.translate.utils.GlobalMethods.getSelectedLanguage(selector, AppConstants.SELECTED_TRANSLATION_LANGUAGE).getLanguageName());
        assertEquals(123, shadowOf(selector).getResultCode());

        // Passing that result back makes the main screen show the chosen language on to_lang.
        shadowOf(main).receiveResult(pick, 123, shadowOf(selector).getResultIntent());
        assertEquals("Arabic", ((TextView) main.findViewById(R.id.to_lang)).getText().toString());
    }

    @Test
    public void feedShowsStoredTranslationsAndReadsOneAloud() {
        // A response is filled with both texts and stored through CrudDB as an en to es result
        // before the main screen is built, so the feed can read it.
        TranslateResponse saved = GlobalMethods.getRatingResponse("");
        saved.setOriginalText("good morning");
        saved.setTranslatedText("buenos dias");
        CrudDB db = new CrudDB(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        db.addVoiceTransResults(androidx.test.core.app.ApplicationProvider.getApplicationContext(), saved, "text", "en", "es",
                "English", "Spanish", "en-US", "es-ES");

        ActivityController<WearMainActivity> controller = Robolectric.buildActivity(WearMainActivity.class).setup();
        WearMainActivity main = controller.get();
        idle();
        View feed = main.findViewById(R.id.recyclerview);
        // Two parents up from the translated text is the row that holds the read-aloud icon.
        View row = (View) findText(feed, "buenos dias").getParent().getParent();
        row.findViewById(R.id.read_loud_icon).performClick();
        idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("buenos dias", tts.getLastSpokenText());

        // Destroying the screen must shut its TextToSpeech down.
        controller.pause().stop().destroy();
        assertTrue(tts.isShutdown());
    }
}
