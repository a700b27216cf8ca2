/*
 * Drives the new design's MainActivity against StandInServerTest's server, which handles
 * translation, with history kept in CrudDB. Helpers build the activity and require its home
 * fragment, seed history rows straight into the database, click views and then idle the main
 * looper, and find list rows by their text. swipeCallback reaches the ItemTouchHelper's callback
 * by reflection, so a swipe can be triggered without a gesture.
 */
package com.telvavan.translate.newdesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.telvavan.translate.R;
import com.telvavan.translate.UserInput;
import com.telvavan.translate.activity.StandInServerTest;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.FavouriteUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;


/**
 * The new main screen's jobs, from MainActivity against the stand-in web service: typing and
 * translating into the history, deleting with undo, favourites in the saved list, the language
 * picker and an empty input.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInServerTest {

    /**
     * Robolectric's application context, shared by the database helpers and resource lookups.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        // allFavouriteFeed is static, so it is cleared before each test to keep one test's
        // favourites out of the next.
        FavouriteUtil.allFavouriteFeed.clear();
        // The handwriting service HomeFragment binds, as Android would hand it over.
        UserInput.recogniseHandwritingAs(context, "");
    }

    @Test
    public void typedTextIsTranslatedAndLandsInHistory() throws Exception {
        MainActivity activity = launch();
        // The first start translates from "Detect" into the device's language; the service
        // detects German, whose code "de" is also part of "detect".
        String german = "Ich möchte heute Abend ins Theater gehen";
        click(activity, R.id.src_text_view);
        ((EditText) activity.findViewById(R.id.input_text_field)).setText(german);
        // Typing alone triggers detection: the source label turns to German before Done is tapped.
        await(() -> "German".equals(text(activity, R.id.translate_from_lang)));
        click(activity, R.id.new_trans_done);
        // The reply is the original text with the target code in brackets as a prefix.
        await(() -> ("[en] " + german).equals(text(activity, R.id.expand_translated_text)));

        ArrayList<TranslateResponse> history = new CrudDB(context).getAllTranslatedResults(context);
        // One translation adds exactly one history row, stored with source de and target en.
        assertEquals(1, history.size());
        assertEquals(german, history.get(0).getOriginalText());
        assertEquals("de", history.get(0).getSrcLangCode());
        assertEquals("en", history.get(0).getDesLangCode());

        // Closing the result shows the history preview with the new translation.
        click(activity, R.id.original_clear);
        RecyclerView list = activity.findViewById(R.id.translations_recycler_view);
        // Waits because the preview list fills only after the result view is closed.
        await(() -> rowWithText(list, "[en] " + german) != null);
    }

    @Test
    public void swipedTranslationIsDeletedAndUndoBringsItBack() throws Exception {
        // Seeds five rows directly in the database, each with an id taken from its text's
        // hashCode.
        for (int i = 1; i <= 5; i++) {
            store("text " + i);
        }
        MainActivity activity = launch();
        click(activity, R.id.show_history_button);
        RecyclerView list = activity.findViewById(R.id.show_more_recycler_view);
        // If the list view was not found, the condition stays false and await fails with a
        // timeout.
        await(() -> list != null && list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(5, list.getAdapter().getItemCount());

        ItemTouchHelper.Callback swipe = swipeCallback(list);
        // Calling the callback directly for the first visible row has the same effect as a
        // finished left swipe.
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.LEFT);
        idle();
        // Right after the swipe the row is gone from the database, leaving four.
        assertEquals(4, new CrudDB(context).getAllTranslatedResults(context).size());

        await(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Undo writes the row back, and the database and the adapter are each awaited until they
        // show five again.
        await(() -> new CrudDB(context).getAllTranslatedResults(context).size() == 5);
        await(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void favouriteShowsInSavedTranslations() throws Exception {
        store("good night");
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.translations_recycler_view);
        await(() -> rowWithText(list, "good night") != null);

        // Marks the row as favourite through its img_fav view.
        rowWithText(list, "good night").findViewById(R.id.img_fav).performClick();
        idle();
        click(activity, R.id.toolbar_menu_save);

        RecyclerView saved = activity.findViewById(R.id.saved_recycler_view);
        await(() -> saved != null && rowWithText(saved, "good night") != null);
        // get(0) is the only stored row, and its favourite flag is now true.
        assertTrue(new CrudDB(context).getAllTranslatedResults(context).get(0).getFavorite());
    }

    @Test
    public void pickedLanguageIsUsedForTheNextTranslation() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.des_lang_text);
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageSelectorActivity.class.getName(), pickerIntent.getComponent().getClassName());

        LanguageSelectorActivity picker = Robolectric.buildActivity(LanguageSelectorActivity.class, pickerIntent).setup().get();
        RecyclerView languages = picker.findViewById(R.id.new_lang_selector_rv);
        // Detection is offered for the source only.
        ((EditText) picker.findViewById(R.id.search_lang_field)).setText("D");
        await(() -> rowWithText(languages, "Dutch") != null);
        // "D" matches Dutch but leaves Detect out, so the target picker drops the detect entry
        // itself, not just through the search.
        assertEquals(null, rowWithText(languages, "Detect"));
        ((EditText) picker.findViewById(R.id.search_lang_field)).setText("Fren");
        await(() -> rowWithText(languages, "French") != null);
        rowWithText(languages, "French").performClick();
        assertTrue(picker.isFinishing());
        // Only the result code is passed back, with null data, yet the label below still changes
        // to French.
        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), null);
        idle();
        assertEquals("French", text(activity, R.id.des_lang_text));

        translate(activity, "morning");
        await(() -> "[fr] morning".equals(text(activity, R.id.expand_translated_text)));
    }

    @Test
    public void emptyInputIsNotTranslated() throws Exception {
        MainActivity activity = launch();
        translate(activity, "   ");
        // There is no condition to wait for, so a fixed 50 rounds (about half a second) gives any
        // stray reply time to arrive.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            idle();
        }
        // Whitespace-only input yields no translated text and no history row.
        assertEquals("", text(activity, R.id.expand_translated_text));
        assertEquals(0, new CrudDB(context).getAllTranslatedResults(context).size());
    }

    @Test
    public void sharingTheResultOfAnEmptyInputShowsTheErrorToast() throws Exception {
        MainActivity activity = launch();
        translate(activity, "   ");
        // The share control stays visible after empty input, and tapping it reports
        // translation_error.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feature_translate_share).getVisibility());
        click(activity, R.id.feature_translate_share);
        assertEquals(context.getString(R.string.translation_error), ShadowToast.getTextOfLatestToast());
    }

    private MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // homeFragment must be set after setup, because the helpers find its views through the
        // activity.
        assertNotNull(activity.homeFragment);
        return activity;
    }

    /** Opens the editor from the home card, types the text and taps Done. */
    private void translate(MainActivity activity, String input) throws Exception {
        click(activity, R.id.src_text_view);
        ((EditText) activity.findViewById(R.id.input_text_field)).setText(input);
        idle();
        click(activity, R.id.new_trans_done);
    }

    private void store(String original) {
        TranslateResponse response = new TranslateResponse();
        response.setOriginalText(original);
        response.setTranslatedText("[es] " + original);
        // The text's hashCode serves as the translation id, so each distinct seeded text here gets
        // its own id.
        response.setTranslationId((long) original.hashCode());
        response.setFavorite(false);
        response.setHumanTranslatonPossible(false);
        new CrudDB(context).addVoiceTransResults(response, "text", "en", "es", "English", "Spanish", "en-US", "es-ES");
    }

    private static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        // Assumes the ItemTouchHelper is the list's first item decoration; the cast fails
        // otherwise.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // ItemTouchHelper keeps its callback in the non-public mCallback field, so it is read by
        // reflection.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(helper);
    }

    private static View rowWithText(RecyclerView list, String text) {
        // A null list yields null instead of failing, so this can sit inside await conditions
        // before the list exists.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (containsText(row, text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView) {
            // Compares trimmed text, so surrounding whitespace does not matter. Any TextView,
            // EditText included, ends the search at that view.
            return text.equals(((TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void click(MainActivity activity, int id) throws Exception {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here; the idle then runs the work the click posted.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // idle runs only tasks that are due now and does not advance the clock, unlike the idleFor
        // calls in other tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
