/*
 * Tests the popup that opens for text selected in another app and sent with ACTION_PROCESS_TEXT.
 * The popup detects the source language, translates into the target chosen in its spinner and
 * shows the result in trans_text. Translations come back as the target code in brackets followed
 * by the original text, which is what the tests wait for. Opening the text in the app passes the
 * text and source language on to the splash screen through AppConstants statics.
 */
package com.telvavan.translate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextSelectionTranslatePopupTest extends StandInServerTest {

    @Test
    public void selectedTextIsTranslatedAndOpensInTheApp() throws Exception {
        Intent selection = new Intent(Intent.ACTION_PROCESS_TEXT)
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "Bonjour mes amis, comment allez-vous aujourd'hui");
        TextSelectionTranslatePopup popup = Robolectric.buildActivity(TextSelectionTranslatePopup.class, selection).setup().get();
        TextView translation = popup.findViewById(R.id.trans_text);
        // Polls up to 500 times, sleeping 10 ms and running queued main-thread work each time, so
        // it waits at most about five seconds for the Spanish result.
        for (int i = 0; i < 500 && !translation.getText().toString().startsWith("[es]"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[es] Bonjour mes amis, comment allez-vous aujourd'hui", translation.getText().toString());
        // French is reported as detected, not as chosen by the user.
        assertEquals("French (detected)", ((TextView) popup.findViewById(R.id.selected_src_language)).getText().toString());
        Spinner target = popup.findViewById(R.id.trans_spinner);
        assertEquals("Spanish", ((TextView) target.getSelectedView().findViewById(R.id.language_name)).getText().toString());

        // open_in_open starts SplashActivity and leaves IS_FROM_TTT, the source language and the
        // text in AppConstants for it.
        popup.findViewById(R.id.open_in_open).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppConstants.IS_FROM_TTT);
        assertEquals("fr", AppConstants.TTT_SRC_LANG_OBJECT.getLanguageCode());
        assertEquals("Bonjour mes amis, comment allez-vous aujourd'hui", AppConstants.TTT_ORIGINAL_TEXT);
    }

    @Test
    public void languagePickedInTheDropdownIsSelectedAndTranslatedInto() throws Exception {
        Intent selection = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "Good morning my friends");
        TextSelectionTranslatePopup popup = Robolectric.buildActivity(TextSelectionTranslatePopup.class, selection).setup().get();
        TextView translation = popup.findViewById(R.id.trans_text);
        await(() -> translation.getText().toString().startsWith("[es]"));

        // Clicking the target language opens a dropdown; idling lets it show before it is fetched
        // from the application shadow.
        popup.findViewById(R.id.selected_trans_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow dropdown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) dropdown.getContentView();
        View german = null;
        // Builds adapter rows one at a time until a row reads German.
        for (int i = 0; german == null; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if ("German".equals(((TextView) row.findViewById(R.id.language_name)).getText().toString())) german = row;
        }
        // Picking German must close the dropdown, select German in the spinner and translate again
        // into [de].
        german.performClick();
        await(() -> translation.getText().toString().startsWith("[de]"));
        assertFalse(dropdown.isShowing());
        Spinner target = popup.findViewById(R.id.trans_spinner);
        assertEquals("German", ((com.telvavan.translate.model.Languages) target.getSelectedItem()).getLanguageName());
    }
}
