/*
 * Draws a stroke on NewHomeFragment's ink view inside NewDesignMainActivity and waits for the
 * recognised text. It then confirms with OK, checks the translation, and checks that the favourite
 * button saves the result. The supplied text is cleared from its system property after each test.
 */
package com.telvavan.translate.newdesign.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.R;
import com.telvavan.translate.UserInput;
import com.telvavan.translate.activity.StandInServerTest;
import com.telvavan.translate.newdesign.activity.NewDesignMainActivity;
import com.telvavan.translate.sqlite.CrudDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Handwriting on NewHomeFragment: the strokes' text is shown and translated on OK, and the result can be saved. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeFragmentHandwritingTest extends StandInServerTest {

    @After
    public void tearDown() {
        System.clearProperty(RecognizerService.SUPPLIED_TEXT_PROPERTY);
    }

    @Test
    public void strokesGiveTextAndTranslation() throws Exception {
        UserInput.recogniseHandwritingAs(ApplicationProvider.getApplicationContext(), "good morning");
        // The supplied text must be set before the activity starts, since the handwriting
        // recognizer is bound at start-up.
        NewDesignMainActivity activity = Robolectric.buildActivity(NewDesignMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.feature_handwriting).performClick());
        UserInput.drawStroke(activity.findViewById(R.id.ink_view));
        await(() -> "good morning".equals(text(activity, R.id.space_icon)));

        assertTrue(activity.findViewById(R.id.ok_handwrite).performClick());
        // Only the end is checked, so any target code inside the brackets passes.
        await(() -> text(activity, R.id.new_translation_result_text).endsWith("] good morning"));

        assertTrue(activity.findViewById(R.id.expand_transate_fav).performClick());
        // Favouriting the expanded result must mark the first stored row as a favourite.
        assertTrue(new CrudDB(activity).getAllTranslatedResults().getValue().get(0).getFavorite());
    }

    private static String text(NewDesignMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
