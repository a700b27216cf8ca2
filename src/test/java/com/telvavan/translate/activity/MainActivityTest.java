/*
 * Drives the classic MainActivity end to end under Robolectric: each test launches the screen,
 * acts on it the way a user would, and checks both the rows CrudDB stored and what the feed
 * RecyclerView or the next started activity shows. The tests use typed text, swipes, tile icons,
 * the language panel, photos, handwriting and the rating prompt. Translations come from the server
 * the base class sets up, so expected texts take the form "[es] good morning", with English to
 * Spanish as the pair on a plain launch. Time moves by advancing the main looper and the real
 * clock together. Shared helpers cover launching, translating, swiping and finding panel pages.
 * tearDown clears state that would otherwise carry into the next test.
 */
package com.telvavan.translate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvovan.android.recotest.RecognizerService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.telvavan.translate.R;
import com.telvavan.translate.UserInput;
import com.telvavan.translate.ads.AdsPaywallActivity;
import com.telvavan.translate.customview.InFeedPromptView;
import com.telvavan.translate.fragment.TileBoxDialog;
import com.telvavan.translate.languageselector.SourceLangSelectorFragment;
import com.telvavan.translate.languageselector.TransLangSelectorFragment;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.newdesign.activity.NewDesignMainActivity;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The classic main screen as the app starts it, against the stand-in web service.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInServerTest {

    /**
     * Runs after every test, passed or failed, so the cleanup below always happens before the next
     * test starts.
     */
    @After
    public void tearDown() {
        // Snackbars time out here: SnackbarManager is one for the whole run and would hold a
        // shown one into the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Removes any recogniser text set during this test, so the next test's recogniser starts
        // without it.
        System.clearProperty(RecognizerService.SUPPLIED_TEXT_PROPERTY);
    }

    /**
     * Advances the main looper's clock in 100 ms steps and sleeps the same 100 ms of real time
     * after each, so both posted UI work and work finishing on other threads get to run. ms is
     * rounded up to whole steps: 250 gives three steps, and 0 or less gives none.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * setup() takes the activity through create, start and resume; the 2 s of idling afterwards
     * lets the work it starts on launch, such as loading the feed, finish before a test touches
     * its views.
     */
    private static MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        return activity;
    }

    @Test
    public void typedTextIsTranslatedIntoTheFeed() throws Exception {
        MainActivity activity = launch();
        EditText box = activity.findViewById(R.id.text_translate_editfield);
        box.performClick();
        box.setText("good morning");
        // Sending IME_ACTION_DONE is what triggers the translation; 3 s of idling covers the
        // server round trip, the database write and the feed refresh.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(3000);
        // The stored row and the rendered tile must agree; getChildAt(0) only finds the tile
        // because the RecyclerView was laid out while idling.
        ArrayList<TranslateResponse> saved = new CrudDB(activity).getAllTranslatedResults(activity);
        assertEquals(1, saved.size());
        assertEquals("[es] good morning", saved.get(0).getTranslatedText());
        RecyclerView feed = activity.findViewById(R.id.tile_recycleview);
        assertEquals(1, feed.getAdapter().getItemCount());
        TextView shown = feed.getChildAt(0).findViewById(R.id.tile_output_text);
        assertEquals("[es] good morning", shown.getText().toString());
    }

    /** Types text and sends it, as the Done key does; returns the feed. */
    private static RecyclerView translate(MainActivity activity, String text) throws Exception {
        EditText box = activity.findViewById(R.id.text_translate_editfield);
        box.performClick();
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waits the same 3 s as a direct send, so callers can read the feed and the database
        // straight away.
        idle(3000);
        return activity.findViewById(R.id.tile_recycleview);
    }

    @Test
    public void favouriteTileIsListedInSavedTranslations() throws Exception {
        MainActivity activity = launch();
        RecyclerView feed = translate(activity, "thank you");
        // The favourite icon marks the stored row as a favourite and shows a snackbar whose action
        // opens the saved list.
        feed.getChildAt(0).findViewById(R.id.add_favorite).performClick();
        idle(500);
        assertTrue(new CrudDB(activity).getAllTranslatedResults(activity).get(0).getFavorite());
        // The snackbar's action button carries the Material library's id, not one from the app's
        // layouts.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedTranslationActivity.class.getName(), saved.getComponent().getClassName());
        // The captured intent is replayed into a new SavedTranslationActivity to prove the
        // favourite reaches the saved list.
        SavedTranslationActivity list = Robolectric.buildActivity(SavedTranslationActivity.class, saved).setup().get();
        idle(1000);
        RecyclerView savedList = list.findViewById(R.id.saved_recycleview);
        assertEquals(1, savedList.getAdapter().getItemCount());
    }

    @Test
    public void swipedTileComesBackOnUndoAndIsDeletedOtherwise() throws Exception {
        MainActivity activity = launch();
        RecyclerView feed = translate(activity, "good night");
        // The swipe removes the tile from the adapter at once, before any snackbar decision.
        swipe(feed, 0);
        assertEquals(0, feed.getAdapter().getItemCount());
        // Undo on the snackbar must put the same tile back.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(1500);
        assertEquals(1, feed.getAdapter().getItemCount());
        swipe(feed, 0);
        // Without undo, the row leaves the database only after the snackbar's time has run out, so
        // 5 s pass before the table is checked for zero rows.
        idle(5000);
        assertEquals(0, new CrudDB(activity).getAllTranslatedResults(activity).size());
    }

    /** Hands a left swipe of the tile at position to the feed's ItemTouchHelper callback. */
    private static void swipe(RecyclerView feed, int position) throws Exception {
        // Assumes the ItemTouchHelper is the feed's first item decoration; any other decoration in
        // that slot makes this cast fail.
        ItemTouchHelper helper = (ItemTouchHelper) feed.getItemDecorationAt(0);
        // mCallback is private in ItemTouchHelper, so reflection reads it and onSwiped is called
        // directly, without simulating the drag gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(feed.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        idle(1000);
    }

    @Test
    public void tileTextOpensFullScreen() throws Exception {
        MainActivity activity = launch();
        RecyclerView feed = translate(activity, "see you");
        // The full-screen icon on the source side must start FullScreenActivity carrying the
        // source text, here "see you".
        feed.getChildAt(0).findViewById(R.id.source_full_screen).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        assertEquals("see you", ((TextView) full.findViewById(R.id.fullscreen_textview)).getText().toString());
    }

    @Test
    public void languagePickedInThePanelBecomesTheTarget() throws Exception {
        MainActivity activity = launch();
        // The arrow opens the sliding language panel; page 1 of its ViewPager holds the
        // target-language list.
        activity.findViewById(R.id.show_lang_selector_arrow).performClick();
        idle(500);
        ViewPager pages = activity.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        idle(500);
        ExpandableListView list = panelPage(activity, TransLangSelectorFragment.class).getView().findViewById(R.id.expandable_lv);
        int french = -1;
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            String name = ((Languages) list.getExpandableListAdapter().getGroup(i)).getLanguageName();
            // No entry in the target list may contain "Detect"; the assertion message names the
            // offending entry.
            assertFalse(name, name.contains("Detect"));
            if ("French".equals(name)) french = i;
        }
        // With every group collapsed, a group's flat position equals its group index, so the index
        // found above can be clicked directly.
        list.performItemClick(null, french, french);
        idle(1500);
        // Picking a language must both set mDesLangObject and collapse the sliding panel back
        // down.
        assertEquals("French", activity.mDesLangObject.getLanguageName());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).getPanelState());
    }

    @Test
    public void freeFeedGetsAnAdTileThatOpensThePaywall() throws Exception {
        // Rows are stored before launch so the feed loads them at start; getRatingResponse only
        // supplies a ready TranslateResponse whose texts are then replaced.
        CrudDB db = new CrudDB(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            TranslateResponse row = GlobalMethods.getRatingResponse("text");
            row.setOriginalText("word " + i);
            row.setTranslatedText("[es] word " + i);
            db.addVoiceTransResults(row, "text", "en", "es", "English", "Spanish", "en-US", "es-ES");
        }
        MainActivity activity = launch();
        RecyclerView feed = activity.findViewById(R.id.tile_recycleview);
        // Three stored rows plus one ad tile make four items for a user without a subscription.
        assertEquals(4, feed.getAdapter().getItemCount());
        View upgrade = null;
        // The ad tile's position is not fixed, so every laid-out child is searched; if none has
        // the upgrade button, upgrade stays null and the click throws.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (feed.getChildAt(i).findViewById(R.id.upgrade) != null) upgrade = feed.getChildAt(i).findViewById(R.id.upgrade);
        }
        upgrade.performClick();
        assertEquals(AdsPaywallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The A-Z index bar jumps to each letter's heading row, below the recent languages. */
    @Test
    @SuppressWarnings("unchecked")
    public void indexLettersPointAtTheirHeadings() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.show_lang_selector_arrow).performClick();
        idle(500);
        Fragment page = panelPage(activity, SourceLangSelectorFragment.class);
        ExpandableListView list = page.getView().findViewById(R.id.expandable_lv);
        // letterAndIndex is private, so reflection reads the map from index letter to group
        // position.
        Field index = SourceLangSelectorFragment.class.getDeclaredField("letterAndIndex");
        index.setAccessible(true);
        Map<String, Integer> letters = (Map<String, Integer>) index.get(page);
        // Requiring more than five letters keeps an empty map from passing the loop below without
        // checking anything.
        assertTrue(letters.size() > 5);
        for (Map.Entry<String, Integer> letter : letters.entrySet()) {
            // Each letter must point at a heading group named by the letter itself: key "F" must
            // map to a group whose name is "F".
            assertEquals(letter.getKey(), ((Languages) list.getExpandableListAdapter().getGroup(letter.getValue())).getLanguageName());
        }
    }

    /** The classic language panel's page of that class. */
    private static Fragment panelPage(MainActivity activity, Class<? extends Fragment> type) {
        // The panel is the fragment in lang_fragment, and its pages are children of its own
        // fragment manager; a page that has not been created there fails the test with the class
        // name.
        for (Fragment page : ((Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.lang_fragment)).getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page;
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the panel");
    }

    @Test
    public void textFromTheSelectionPopupGetsATile() throws Exception {
        // These static fields carry the selected text and languages into MainActivity, so they are
        // set before launch, when the activity reads them.
        AppConstants.IS_FROM_TTT = true;
        AppConstants.TTT_ORIGINAL_TEXT = "hello there";
        // Both languages are taken by position from the full language list, which must hold at
        // least eleven entries.
        AppConstants.TTT_SRC_LANG_OBJECT = GlobalMethods.getAllLanguages(RuntimeEnvironment.getApplication()).get(9);
        AppConstants.TTT_TRANS_LANG_OBJECT = GlobalMethods.getAllLanguages(RuntimeEnvironment.getApplication()).get(10);
        MainActivity activity = launch();
        // The extra 3 s on top of launch lets the handed-in text be translated into its tile.
        idle(3000);
        assertEquals("hello there", ((EditText) activity.findViewById(R.id.text_translate_editfield)).getText().toString());
        assertEquals("French", activity.mSourceLangObject.getLanguageName());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.tile_recycleview)).getAdapter().getItemCount());
    }

    @Test
    public void tabsSwitchFootersAndMenuOpensTheDrawer() throws Exception {
        MainActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Three tabs, each with its own footer; tab 1 shows the voice footer and tab 2 the photo
        // footer.
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        idle(1500);
        assertTrue(activity.findViewById(R.id.voice_footer_layout).isShown());
        tabs.getTabAt(2).select();
        idle(1500);
        assertTrue(activity.findViewById(R.id.photo_footer_layout).isShown());
        activity.findViewById(R.id.slid_menu).performClick();
        // The drawer slides as it is drawn, frame by frame.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(frame));
            idle(100);
        }
        assertTrue(activity.mDrawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void voiceTabAfterATextStartShowsOnlyTheVoiceFooter() throws Exception {
        // The feature mode stored before launch decides the starting tab; with the text mode the
        // text footer must be shown first.
        GlobalMethods.setFeatureMode(RuntimeEnvironment.getApplication(), "FIREBASE_FEATURE_TEXT");
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.text_footer_layout).isShown());
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle(1500);
        assertTrue(activity.findViewById(R.id.voice_footer_layout).isShown());
        // Switching to voice must hide the text footer, not just show the voice footer as well.
        assertFalse(activity.findViewById(R.id.text_footer_layout).isShown());
    }

    /** Names of the children of the source panel's group with that name. */
    private static ArrayList<String> dialects(ExpandableListView list, String group) {
        // Gathers the children of every group with that name, so groups sharing a name would
        // merge; an unknown name gives an empty list.
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (!group.equals(((Languages) list.getExpandableListAdapter().getGroup(i)).getLanguageName())) continue;
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(i); c++) {
                names.add(((Languages) list.getExpandableListAdapter().getChild(i, c)).getLanguageName());
            }
        }
        return names;
    }

    @Test
    public void dialectPickedInThePanelStaysListedUnderItsLanguage() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.show_lang_selector_arrow).performClick();
        idle(500);
        ExpandableListView list = panelPage(activity, SourceLangSelectorFragment.class).getView().findViewById(R.id.expandable_lv);
        int english = -1;
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if ("English".equals(((Languages) list.getExpandableListAdapter().getGroup(i)).getLanguageName())) english = i;
        }
        // uk is the child index of "English (UK)" inside the English group, read before any click
        // changes the list.
        int uk = dialects(list, "English").indexOf("English (UK)");
        // The group is expanded so its children get flat positions; getFlatListPosition turns the
        // packed group and child pair into the row performItemClick needs.
        list.expandGroup(english);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(english, uk)), uk);
        idle(1000);
        // The choice is stored as the source-language preference and marks that entry in the
        // shared AppConstants.mAllLanguages as a dialect.
        assertEquals("English (UK)", GlobalMethods.getLanguageValues(activity, "LANGUAGE_SOURCE_PREFERENCE").getLanguageName());
        for (Languages language : AppConstants.mAllLanguages) {
            if ("English (UK)".equals(language.getLanguageName())) assertEquals("dialect", language.getLanguageMode());
        }
        // After the pick, English still lists exactly its three dialects in alphabetical order, so
        // the chosen one is neither moved out nor repeated.
        assertEquals(Arrays.asList("English (Australia)", "English (UK)", "English (US)"), dialects(list, "English"));
    }

    /** Opens the photo screen from the photo tab with the camera allowed; returns its shutter. */
    private static View openPhotoScreen(MainActivity activity) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle(1500);
        activity.findViewById(R.id.cam_icon_button).performClick();
        idle(1500);
        // The permission is granted after the photo screen opens and before any shutter press, so
        // the shutter finds the camera allowed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return activity.findViewById(R.id.cam_button);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTabReadsTranslatesAndSavesThePicturesText() throws Exception {
        MainActivity activity = launch();
        openPhotoScreen(activity).performClick();
        // The text the next photo should contain is set before the camera result is delivered.
        UserInput.photograph("NO PARKING");
        // The intent the shutter started is answered with RESULT_OK and no data, as if a picture
        // had been taken.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Recognition and translation end in a TileBoxDialog, which must become the latest dialog
        // before its views are read.
        await(() -> ShadowDialog.getLatestDialog() instanceof TileBoxDialog);
        View result = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("NO PARKING", text(result, R.id.tile_source_input_text));
        assertEquals("[es] NO PARKING", text(result, R.id.tile_output_text));
        // Done saves the tile together with the picture; the stored row keeps a path to a file
        // that must exist.
        result.findViewById(R.id.done_button).performClick();
        TranslateResponse saved = new CrudDB(activity).getAllTranslatedResults(activity).get(0);
        assertEquals("NO PARKING", saved.getOriginalText());
        assertEquals("[es] NO PARKING", saved.getTranslatedText());
        assertTrue(new File(saved.getImagePath()).isFile());
    }

    @Test
    public void cancelledCaptureLeavesTheShutterUsable() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2000);
        MainActivity activity = controller.get();
        View shutter = openPhotoScreen(activity);
        shutter.performClick();
        // The camera covers the screen, is cancelled and the screen comes back.
        controller.pause().stop().restart();
        // The result arrives while the activity is restarted but not yet resumed, the same order
        // in which Android delivers results before onResume.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        controller.resume();
        // After resuming, the shutter must be both visible and enabled again.
        assertTrue(shutter.isShown());
        assertTrue(shutter.isEnabled());
    }

    @Test
    public void tileRequestsAHumanTranslationOfItsText() throws Exception {
        MainActivity activity = launch();
        View request = translate(activity, "how are you").getChildAt(0).findViewById(R.id.request_human_translation);
        // The request link is visible on a normal tile, and its intent carries the tile's original
        // text and both language names.
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestHumanTranslation.class.getName(), intent.getComponent().getClassName());
        assertEquals("how are you", intent.getStringExtra("original_text"));
        assertEquals("English", intent.getStringExtra("source_lang_name"));
        assertEquals("Spanish", intent.getStringExtra("destination_lang_name"));
    }

    @Test
    public void languageAddedToATileMakesItAMultiLanguageTile() throws Exception {
        MainActivity activity = launch();
        RecyclerView feed = translate(activity, "x");
        // Tapping the destination language area opens an AlertDialog whose list items are plain
        // language-name strings.
        feed.getChildAt(0).findViewById(R.id.dest_language_layout).performClick();
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int french = -1;
        for (int i = 0; i < languages.getCount(); i++) {
            if ("French".equals(languages.getItemAtPosition(i))) french = i;
        }
        languages.performItemClick(null, french, french);
        idle(3000);
        TranslateResponse row = new CrudDB(activity).getAllTranslatedResults(activity).get(0);
        // A tile with an added language is stored as MULTI_LANG_TILE, and its translated text
        // becomes a JSON array of MultiLangRow: the original target first, the added language
        // next.
        assertEquals("MULTI_LANG_TILE", row.getTranslationType());
        MultiLangRow[] rows = new Gson().fromJson(row.getTranslatedText(), MultiLangRow[].class);
        assertEquals("[es] x", rows[0].getMultiLangText());
        assertEquals("fr", rows[1].getMultiLangCode());
        assertEquals("[fr] x", rows[1].getMultiLangText());
        // The tile shows one row per language, in the same order as the stored array.
        LinearLayout shown = feed.getChildAt(0).findViewById(R.id.tile_multides_container);
        assertEquals(2, shown.getChildCount());
        assertEquals("[es] x", text(shown.getChildAt(0), R.id.tile_output_text));
        assertEquals("[fr] x", text(shown.getChildAt(1), R.id.tile_output_text));
    }

    /** Tapping a tile expands it and collapses the other; its icons share, copy and speak either text. */
    @Test
    public void tileExpandsSharesCopiesAndSpeaksItsTexts() throws Exception {
        MainActivity activity = launch();
        translate(activity, "one");
        RecyclerView feed = translate(activity, "two");
        // Two tiles exist so that expanding the first can be checked against the other staying
        // collapsed.
        View first = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, first.findViewById(R.id.expanded_layout).getVisibility());
        first.findViewById(R.id.tile_normal_mode_layout).performClick();
        idle(500);
        // The view holder is looked up again after the tap because the adapter may rebind position
        // 0 into another item view.
        first = feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.expanded_layout).getVisibility());
        assertEquals(View.GONE, feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.expanded_layout).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 0 holds the source-side share and copy icons, row 1 the destination side; texts
        // lines up with them by index.
        int[][] icons = {{R.id.source_share_content, R.id.source_copy_content}, {R.id.des_share_content, R.id.des_copy_content}};
        String[] texts = {"one", "[es] one"};
        for (int side = 0; side < 2; side++) {
            first.findViewById(icons[side][0]).performClick();
            // Sharing starts a chooser that wraps an ACTION_SEND intent carrying that side's text.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(texts[side], send.getStringExtra(Intent.EXTRA_TEXT));
            first.findViewById(icons[side][1]).performClick();
            assertEquals(texts[side], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        first.findViewById(R.id.source_speak).performClick();
        first.findViewById(R.id.des_speak).performClick();
        // Both speak icons use the same TextToSpeech instance, so its spoken list holds the source
        // text and then the translation, in tap order.
        assertEquals(Arrays.asList(texts), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    /** The feed with a stored rating row, the prompt in its first step; returns the prompt tile. */
    private static InFeedPromptView ratingPrompt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The prompt-state preference together with a stored RATING row make the feed show the
        // rating prompt as its only item.
        GlobalMethods.setPreferenceValues(app, AppConstants.STRING_PREFERENCE, AppConstants.RATING_PROMPT_STATE, AppConstants.RATING);
        new CrudDB(app).addVoiceTransResults(GlobalMethods.getRatingResponse(AppConstants.RATING), AppConstants.RATING, "", "", "", "", "", "");
        RecyclerView feed = launch().findViewById(R.id.tile_recycleview);
        assertEquals(1, feed.getAdapter().getItemCount());
        // The first child is cast to InFeedPromptView; any other first item would throw
        // ClassCastException.
        return (InFeedPromptView) feed.getChildAt(0);
    }

    /**
     * Reads the text of the TextView with that id under parent; a missing id throws
     * NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void ratingTileRatesSendsFeedbackOrCloses() throws Exception {
        InFeedPromptView prompt = ratingPrompt();
        MainActivity activity = (MainActivity) prompt.getContext();
        // On the first step, positive leads to the rate question; positive again opens the store
        // page and shows a thanks snackbar.
        prompt.findViewById(R.id.prompt_positive).performClick();
        assertEquals(activity.getString(R.string.rating_ask_rate), text(prompt, R.id.prompt_message));
        prompt.findViewById(R.id.prompt_positive).performClick();
        idle(500);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Every branch must leave validateAlreadyRatingAdded at 0 once the prompt has been
        // answered.
        assertEquals(0, new CrudDB(activity).validateAlreadyRatingAdded());
        assertEquals(activity.getString(R.string.rating_thanks), text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));

        // ratingPrompt builds a new screen and a new rating row; preferences and the database
        // still hold what the previous branch left.
        prompt = ratingPrompt();
        activity = (MainActivity) prompt.getContext();
        prompt.findViewById(R.id.prompt_negative).performClick();
        assertEquals(activity.getString(R.string.rating_ask_feedback), text(prompt, R.id.prompt_message));
        prompt.findViewById(R.id.prompt_positive).performClick();
        // Agreeing to send feedback starts a chooser that wraps a mailto intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals(0, new CrudDB(activity).validateAlreadyRatingAdded());

        prompt = ratingPrompt();
        // Declining twice closes the prompt, setting IS_RATING_CLOSED but not IS_RATING_COMPLETE.
        prompt.findViewById(R.id.prompt_negative).performClick();
        prompt.findViewById(R.id.prompt_negative).performClick();
        assertTrue((boolean) GlobalMethods.getPreferenceValue(activity, AppConstants.BOOLEAN_PREFERENCE, AppConstants.IS_RATING_CLOSED));
        assertEquals(false, GlobalMethods.getPreferenceValue(activity, AppConstants.BOOLEAN_PREFERENCE, AppConstants.IS_RATING_COMPLETE));
        assertEquals(0, new CrudDB(activity).validateAlreadyRatingAdded());
    }

    @Test
    public void previewTileTogglesTheUiMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As SubscriptionSplashActivity stores the remote flag and the default mode.
        GlobalMethods.setPreferenceValues(app, "stringPrefs", "SHOW_GOOGLE_REDESIGN_IN_MENU", "ENABLE");
        GlobalMethods.setPreferenceValues(app, "stringPrefs", AppConstants.NEW_UI_MODE, "CLASSIC_UI");
        MainActivity activity = launch();
        // The feed is loaded again when the text tab comes back from the photo screen.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(2).select();
        idle(1500);
        activity.findViewById(R.id.cam_icon_button).performClick();
        idle(1500);
        tabs.getTabAt(0).select();
        idle(2000);
        // The preview tile is the first child of the feed as it was reloaded.
        View tryIt = ((RecyclerView) activity.findViewById(R.id.tile_recycleview)).getChildAt(0).findViewById(R.id.try_new_version_btn);
        tryIt.performClick();
        assertEquals("NEW_UI", GlobalMethods.getPreferenceValue(app, "stringPrefs", AppConstants.NEW_UI_MODE));
        assertEquals(NewDesignMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Switching to the new design also finishes the classic screen.
        assertTrue(activity.isFinishing());
        // A second tap on the same button switches back to CLASSIC_UI and starts MainActivity, so
        // the button toggles the mode instead of always setting NEW_UI.
        tryIt.performClick();
        assertEquals("CLASSIC_UI", GlobalMethods.getPreferenceValue(app, "stringPrefs", AppConstants.NEW_UI_MODE));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void handwritingPopupStrokesAreTranslatedIntoATile() throws Exception {
        // The recognition result is set before launch, so the popup's recogniser returns "x" for
        // any stroke.
        UserInput.recogniseHandwritingAs(RuntimeEnvironment.getApplication(), "x");
        MainActivity activity = launch();
        activity.findViewById(R.id.show_handwrite).performClick();
        idle(500);
        Dialog popup = ShadowDialog.getLatestDialog();
        // A drawn stroke leads to recognition, and the candidate appears in the space_icon view.
        UserInput.drawStroke(popup.findViewById(R.id.ink_view));
        idle(1000);
        assertEquals("x", text(popup.getWindow().getDecorView(), R.id.space_icon));
        // OK sends the recognised text to translation the same way typed text is sent.
        popup.findViewById(R.id.ok_handwrite).performClick();
        idle(3000);
        RecyclerView feed = activity.findViewById(R.id.tile_recycleview);
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals("[es] x", text(feed.getChildAt(0), R.id.tile_output_text));
    }
}
