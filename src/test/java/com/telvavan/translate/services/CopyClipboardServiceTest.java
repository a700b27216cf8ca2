/*
 * Drives the copy-to-translate feature end to end. openPopup switches the feature on in
 * SettingsActivity, starts CopyClipboardService, puts French text on the clipboard, then creates
 * the ServiceFloating bubble that this starts and taps it to get the popup dialog. One test checks
 * the popup's Spanish translation and its button that opens the app. The other types new text in
 * the popup and checks that it is spoken. Both depend on the static AppConstants values the
 * service code fills in (COPIED_LANG_CODE, TTT_ORIGINAL_TEXT).
 */
package com.telvavan.translate.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.telvavan.translate.R;
import com.telvavan.translate.activity.SettingsActivity;
import com.telvavan.translate.activity.SplashActivity;
import com.telvavan.translate.activity.StandInServerTest;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CopyClipboardServiceTest extends StandInServerTest {

    /**
     * French text long enough for detection to settle on "fr"; the popup is expected to show it
     * unchanged behind the "[es] " prefix.
     */
    private static final String COPIED = "Bonjour mes amis, comment allez-vous aujourd'hui";
    @Test
    public void copiedTextShowsTheBubbleWhosePopupTranslatesAndOpensTheApp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Dialog popup = openPopup(app);
        TextView translation = popup.findViewById(R.id.trans_text);
        // The translation arrives asynchronously, so the test waits for the prefix before
        // comparing the whole text.
        await(() -> translation.getText().toString().startsWith("[es]"));
        assertEquals("[es] " + COPIED, translation.getText().toString());

        // The open button must start SplashActivity from a service context, which Android only
        // allows with FLAG_ACTIVITY_NEW_TASK. It must also leave the copied text in
        // AppConstants.TTT_ORIGINAL_TEXT for the app to pick up.
        popup.findViewById(R.id.open_in_open).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(COPIED, AppConstants.TTT_ORIGINAL_TEXT);
    }

    @Test
    public void wordsTypedForANewTranslationAreReadAloud() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Dialog popup = openPopup(app);

        // Switches the popup to its new-translation input before typing, so the edit field and
        // speak button used next belong to that mode.
        popup.findViewById(R.id.new_translation).performClick();
        ((EditText) popup.findViewById(R.id.new_trans_editfield)).setText("good morning");
        popup.findViewById(R.id.new_src_speak).performClick();
        // The speech engine reports it is ready, as Android's engine would once bound.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken text is only recorded once the listener reports SUCCESS, so the assertion
        // must come after this call.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("good morning", engine.getLastSpokenText());
    }

    /** Turns the feature on, copies French text and taps the bubble that appears: the popup it opens. */
    private Dialog openPopup(Application app) throws Exception {
        // Overlay permission is granted first; the bubble is a window drawn over other apps, and
        // the settings switch is expected to start the watcher only with this permission.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.enable_tab_translate_switch).performClick();
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(CopyClipboardService.class.getName(), watcher.getComponent().getClassName());
        // Flags 0 and start id 1 mimic the first start of the service, so it begins listening to
        // the clipboard.
        Robolectric.buildService(CopyClipboardService.class, watcher).create().startCommand(0, 1);

        // Copying is what triggers the watcher. It must start ServiceFloating and detect the
        // language, which fills AppConstants.COPIED_LANG_CODE off the main path, hence the wait.
        GlobalMethods.copyContent(app, COPIED);
        Intent bubble = shadowOf(app).getNextStartedService();
        assertEquals(ServiceFloating.class.getName(), bubble.getComponent().getClassName());
        await(() -> "fr".equals(AppConstants.COPIED_LANG_CODE));

        ServiceFloating floating = Robolectric.buildService(ServiceFloating.class, bubble).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(floating.getSystemService(Context.WINDOW_SERVICE));
        // The bubble icon is taken as the view most recently added to the window manager, i.e. the
        // last entry of the shadow's list.
        View icon = windows.getViews().get(windows.getViews().size() - 1);
        long now = SystemClock.uptimeMillis();
        // A touch-down at (0, 0) precedes the click, so any touch handling on the icon sees the
        // start of a press as a real tap would give it.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        icon.performClick();
        // The popup opened by the tap is whichever dialog was shown last.
        return ShadowDialog.getLatestDialog();
    }
}
