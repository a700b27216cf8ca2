/*
 * Drives NewDesignMainActivity under Robolectric, with NetworkManager's base URL property pointed
 * at a StandInApiServer. The assertions expect that server's translations as the target code in
 * brackets before the text, such as "[es] good morning". Each test seeds preferences and the
 * CrudDB history, launches the activity, clicks views, then waits with await, which sleeps the
 * test thread for the server's replies and advances the main looper so posted callbacks run.
 * Helpers use reflection on ItemTouchHelper and WindowManagerGlobal to swipe feed tiles and pick
 * popup menu items. setUp must finish before launch, because the URL, the English to Spanish pair
 * and the RecognizerService binding all have to exist when the activity starts.
 */
package com.telvavan.translate.newdesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.R;
import com.telvavan.translate.UserInput;
import com.telvavan.translate.activity.FullScreenActivity;
import com.telvavan.translate.fragment.TileBoxDialog;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.newdesign.fragment.HumanTranslationFragment;
import com.telvavan.translate.newdesign.fragment.NewHomeFragment;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.webservice.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.StandInApiServer;

/** NewDesignMainActivity's jobs, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewDesignMainActivityTest {

    /**
     * Created and started for each test in setUp and stopped in tearDown, so no test sees
     * another's server.
     */
    private StandInApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The URL is read back from the started server rather than built from the constructor
        // argument.
        server = new StandInApiServer(0).start();
        // Set before any activity is built, because these tests expect every request the activity
        // makes to reach this server.
        System.setProperty(NetworkManager.BASE_URL_PROPERTY, server.getUrl());
        app = ApplicationProvider.getApplicationContext();
        // English to Spanish is the default pair, which is why most translations come back as
        // "[es] ..."; the Detect test overrides the source before launching.
        GlobalMethods.setPreferenceValues(app, "stringPrefs", "selectedSourceLang", "English");
        GlobalMethods.setPreferenceValues(app, "stringPrefs", "selectedDesLang", "Spanish");
        // allFavouriteFeed is static, so it is reset here; otherwise favourites added by one test
        // would still be listed in the next.
        FavouriteUtil.allFavouriteFeed = new ArrayList<>();
        // Any bindService call for the RecognizerService component is answered with the binder of
        // a freshly created service, so the screen's recognizer binding connects in the same
        // process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecognizerService.class),
                Robolectric.buildService(RecognizerService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 rounds. Each round sleeps 10 ms of real time so background replies can
     * arrive, then runs 10 ms of main-looper time so posted and delayed callbacks fire. The worst
     * case is about 5 s of each before the final check fails with "timed out". A condition that is
     * already true skips the loop.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more after the loop, so a condition that became true on the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The cast is unchecked, so id must name a TextView or a subclass such as EditText inside
     * root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the fragment that currently fills R.id.container, or null before one is added; tab
     * switches are judged by its type.
     */
    private static Fragment shown(NewDesignMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Stores one text translation in the history, as a finished translation is stored. */
    private TranslateResponse store(String original, String translated, long id) {
        TranslateResponse response = new TranslateResponse();
        response.setOriginalText(original);
        response.setTranslatedText(translated);
        response.setTranslationId(id);
        // Stored unfavourited; searchSavedForApple marks the returned object as a favourite
        // afterwards.
        response.setFavorite(false);
        response.setHumanTranslatonPossible(false);
        // Written straight into CrudDB as a "text" entry with English and Spanish codes, so the
        // home feed lists it at launch.
        new CrudDB(app).addVoiceTransResults(response, "text", "en", "es", "English", "Spanish", "en-US", "es-ES");
        return response;
    }

    private static RecyclerView feed(NewDesignMainActivity activity) {
        return activity.findViewById(R.id.new_translations_rv);
    }

    /**
     * Waits for the adapter to be set and for exactly feedRows tiles to be laid out, so feedRows
     * must equal the number of stored rows or the wait times out.
     */
    private NewDesignMainActivity launch(int feedRows) throws InterruptedException {
        NewDesignMainActivity activity = Robolectric.buildActivity(NewDesignMainActivity.class).setup().get();
        await(() -> feed(activity).getAdapter() != null && feed(activity).getChildCount() == feedRows);
        return activity;
    }

    /**
     * Finds the ItemTouchHelper among the list's decorations, reads its private mCallback and
     * calls onSwiped with LEFT for the holder at position, which runs the swipe handler without a
     * touch gesture. The row must be laid out, and a list without an ItemTouchHelper is left
     * unchanged.
     */
    private static void swipe(RecyclerView list, int position) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
        }
    }

    /** Clicks the item with this title in the popup menu on screen. */
    @SuppressWarnings("unchecked")
    private static void clickPopupItem(String title) throws Exception {
        // WindowManagerGlobal keeps every window's root view in its private mViews list. The last
        // entry is the window added most recently, taken here to be the popup that was just
        // opened.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        // Searches that window depth first for the ListView that holds the menu items.
        ListView list = findList(roots.get(roots.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares each adapter item's toString with the title. A title with no match clicks
            // nothing, and every matching row is clicked.
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                // A null view still reaches the list's item click listener for position i.
                list.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Depth first in child order; returns the first ListView found, or null when the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tabsShowHomeSavedAndHumanTranslation() throws Exception {
        // No history is stored, so launch waits for an empty feed.
        NewDesignMainActivity activity = launch(0);
        assertTrue(shown(activity) instanceof NewHomeFragment);
        activity.findViewById(R.id.tab_saved_translation).performClick();
        await(() -> shown(activity) instanceof NewSavedTranslationFragment);
        assertEquals(app.getString(R.string.saved_translate), text(activity.getWindow().getDecorView(), R.id.header_title));
        activity.findViewById(R.id.tab_ht).performClick();
        await(() -> shown(activity) instanceof HumanTranslationFragment);
        // Going back to home checks that the tabs also switch back, not only away.
        activity.findViewById(R.id.tab_home).performClick();
        await(() -> shown(activity) instanceof NewHomeFragment);
    }

    @Test
    public void typedTextIsTranslatedStoredAndShownInTheFeed() throws Exception {
        NewDesignMainActivity activity = launch(0);
        activity.findViewById(R.id.src_edit_text).performClick();
        // Clicking the source text must open the edit layout before there is a field to type into.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_edit_trans_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.new_input_text_field)).setText("good morning");
        activity.findViewById(R.id.new_trans_done).performClick();
        // The server's Spanish answer is "[es] " followed by the typed text.
        await(() -> text(activity.getWindow().getDecorView(), R.id.expand_translated_text).equals("[es] good morning"));
        // Awaited on its own rather than asserted, because the row may be written after the
        // translation appears.
        await(() -> new CrudDB(app).getAllTranslatedResults().getValue().size() == 1);
        assertEquals("good morning", new CrudDB(app).getAllTranslatedResults().getValue().get(0).getOriginalText());

        // Clearing the original closes the expanded result, after which the stored row shows as a
        // single feed tile.
        activity.findViewById(R.id.original_clear).performClick();
        await(() -> feed(activity).getChildCount() == 1);
        assertEquals("[es] good morning", text(feed(activity).getChildAt(0), R.id.tile_normal_translated_text));
    }

    @Test
    public void germanTypedWithTheSourceOnDetectIsDetectedShownAndStored() throws Exception {
        // "Detect" is in no picker list, so the start keeps the stored source (Detect) and target.
        GlobalMethods.setPreferenceValues(app, "stringPrefs", "selectedSourceLang", "Detect");
        // The target is set to Italian through its language record, so the stored destination code
        // must be "it" and not the Spanish from setUp.
        GlobalMethods.setLanguageValues(app, "LANGUAGE_TRANSLATE_PREFERENCE", GlobalMethods.getLangByCode(app, "it"));
        NewDesignMainActivity activity = launch(0);
        String german = "Kannst du mir bitte den Weg zum Bahnhof zeigen";
        activity.findViewById(R.id.src_edit_text).performClick();
        ((EditText) activity.findViewById(R.id.new_input_text_field)).setText(german);
        // The source label must turn to German from the typed sentence alone, before Done is
        // pressed.
        await(() -> "German".equals(text(activity.getWindow().getDecorView(), R.id.translate_from_lang)));
        activity.findViewById(R.id.new_trans_done).performClick();
        await(() -> new CrudDB(app).getAllTranslatedResults().getValue().size() == 1);
        TranslateResponse row = new CrudDB(app).getAllTranslatedResults().getValue().get(0);
        assertEquals("de", row.getSrcLangCode());
        assertEquals("it", row.getDesLangCode());
    }

    @Test
    public void feedTileIsFavouritedDeletedAndRestoredWithUndo() throws Exception {
        store("hello", "hola", 1);
        NewDesignMainActivity activity = launch(1);
        // The favourite click updates the stored row straight away, so it is asserted without
        // waiting.
        feed(activity).getChildAt(0).findViewById(R.id.add_favorite).performClick();
        assertTrue(new CrudDB(app).getAllTranslatedResults().getValue().get(0).getFavorite());
        activity.findViewById(R.id.tab_saved_translation).performClick();
        await(() -> shown(activity) instanceof NewSavedTranslationFragment);
        RecyclerView saved = activity.findViewById(R.id.saved_recycleview);
        // The saved tab must list the row that was just favourited.
        await(() -> saved.getChildCount() == 1);
        activity.findViewById(R.id.tab_home).performClick();
        await(() -> shown(activity) instanceof NewHomeFragment && feed(activity).getChildCount() == 1);

        // The first swipe removes the tile and offers Undo in a snackbar; both must be seen before
        // Undo is clicked.
        swipe(feed(activity), 0);
        await(() -> feed(activity).getAdapter().getItemCount() == 0
                && activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        await(() -> feed(activity).getAdapter().getItemCount() == 1);
        // Running 5 s of looper time lets any delayed deletion fire, so the single row left shows
        // that Undo kept it in the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, new CrudDB(app).getAllTranslatedResults().getValue().size());

        // The second swipe has no Undo, so after 5 s of looper time the history must empty.
        swipe(feed(activity), 0);
        await(() -> feed(activity).getAdapter().getItemCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> new CrudDB(app).getAllTranslatedResults().getValue().isEmpty());
    }

    @Test
    public void unfavouritingWhileSearchingRemovesTheRowShown() throws Exception {
        RecyclerView saved = searchSavedForApple().findViewById(R.id.saved_recycleview);
        // Unfavouriting "apple" while the list is filtered leaves "bread" as the only entry in the
        // static favourites list.
        saved.getChildAt(0).findViewById(R.id.add_favorite).performClick();
        assertEquals(1, FavouriteUtil.allFavouriteFeed.size());
        assertEquals("bread", FavouriteUtil.allFavouriteFeed.get(0).getOriginalText());
    }

    @Test
    public void backClosesTheSavedSearchAndShowsEveryRowAgain() throws Exception {
        NewDesignMainActivity activity = searchSavedForApple();
        RecyclerView saved = activity.findViewById(R.id.saved_recycleview);
        // Back closes the search rather than the activity: both rows return and the search field
        // is emptied.
        activity.onBackPressed();
        await(() -> saved.getChildCount() == 2);
        assertEquals("", ((EditText) activity.findViewById(R.id.search_text_field)).getText().toString());
    }

    /** With "apple" and "bread" saved as favourites, opens the saved tab and searches for "apple" (one row shown). */
    private NewDesignMainActivity searchSavedForApple() throws Exception {
        // store returns each row, which is then marked favourite and added to FavouriteUtil's
        // static list, so the saved tab holds two rows before the search.
        for (TranslateResponse saved : new TranslateResponse[]{store("apple", "manzana", 1), store("bread", "pan", 2)}) {
            saved.setFavorite(true);
            FavouriteUtil.addFavouriteFeed(app, saved);
        }
        // Both stored rows also appear in the home feed, hence two rows.
        NewDesignMainActivity activity = launch(2);
        activity.findViewById(R.id.tab_saved_translation).performClick();
        await(() -> shown(activity) instanceof NewSavedTranslationFragment);
        activity.findViewById(R.id.search_icon).performClick();
        ((EditText) activity.findViewById(R.id.search_text_field)).setText("apple");
        RecyclerView saved = activity.findViewById(R.id.saved_recycleview);
        await(() -> saved.getChildCount() == 1);
        return activity;
    }

    @Test
    public void tileActionsReadAloudMenuVoicePhotoAndLanguagePicker() throws Exception {
        store("hello", "hola", 1);
        NewDesignMainActivity activity = launch(1);
        // Clicking a tile expands it and shows its stored translation.
        feed(activity).getChildAt(0).performClick();
        View root = activity.getWindow().getDecorView();
        assertEquals("hola", text(root, R.id.expand_translated_text));

        activity.findViewById(R.id.read_aloud).performClick();
        // An instance must exist before its last spoken text can be read, so the wait checks both.
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && "hola".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));

        activity.findViewById(R.id.new_trans_more).performClick();
        // Full screen must start FullScreenActivity with the translated text in the "text" extra.
        clickPopupItem(app.getString(R.string.full_screen));
        Intent fullScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertEquals("hola", fullScreen.getStringExtra("text"));
        activity.findViewById(R.id.new_trans_more).performClick();
        // Reverse translation swaps the pair: "hola" becomes the source and "hello" the
        // translation.
        clickPopupItem(app.getString(R.string.reverse_translation));
        assertEquals("hola", text(root, R.id.src_edit_text));
        assertEquals("hello", text(root, R.id.expand_translated_text));

        // Microphone permission is granted first so that the voice button goes straight to
        // VoiceTranslateActivity.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.feature_voice).performClick();
        assertEquals(VoiceTranslateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.feature_photo).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.src_lang_text).performClick();
        // The picker is started for a result, and the test builds NewLanguageSelectorActivity from
        // that same intent.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        NewLanguageSelectorActivity selector = Robolectric.buildActivity(NewLanguageSelectorActivity.class, picker).setup().get();
        RecyclerView languages = selector.findViewById(R.id.new_lang_selector_rv);
        ((EditText) selector.findViewById(R.id.search_lang_field)).setText("Fre");
        // Runs the looper so the "Fre" filter applies and French becomes the first row before it
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        languages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent_layout).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(123, shadowOf(selector).getResultCode());
        // The selector's result is not carried back on its own, so the same request intent and
        // code are delivered to the main activity by hand.
        shadowOf(activity).receiveResult(picker, 123, null);
        assertEquals("French", text(root, R.id.src_lang_text));
        // Only the source is chosen, so the target label must still hold a language.
        assertFalse(text(root, R.id.des_lang_text).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsTakenReadTranslatedAndSaved() throws Exception {
        // Native graphics mode draws real pixels, so the photograph has content for the preview
        // and for reading its text.
        NewDesignMainActivity activity = launch(0);
        activity.findViewById(R.id.feature_photo).performClick();
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        photo.findViewById(R.id.photo_camera).performClick();
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // UserInput.photograph supplies the picture the camera returns, holding the words "EXIT
        // ONLY", before the result arrives.
        UserInput.photograph("EXIT ONLY");
        // The camera result is delivered by hand, as with the language picker.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(((ImageView) photo.findViewById(R.id.photo_preview)).getDrawable() != null);
        // The photo's text is read and translated before a TileBoxDialog appears showing the
        // source and the output.
        await(() -> ShadowDialog.getLatestDialog() instanceof TileBoxDialog);
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("EXIT ONLY", text(result, R.id.tile_source_input_text));
        assertEquals("[es] EXIT ONLY", text(result, R.id.tile_output_text));
        // Done saves the row and finishes PhotoActivity; the history is then read through the
        // list-returning getAllTranslatedResults(app).
        result.findViewById(R.id.done_button).performClick();
        assertTrue(photo.isFinishing());
        TranslateResponse saved = new CrudDB(app).getAllTranslatedResults(app).get(0);
        assertEquals("EXIT ONLY", saved.getOriginalText());
        assertEquals("[es] EXIT ONLY", saved.getTranslatedText());
    }
}
