/*
 * Shows the user's saved translations as a vertical list of expandable tiles, starting from a copy
 * of FavouriteUtil.allFavouriteFeed, and turns each tile's callbacks (share, copy, full screen,
 * speak, image, delete) into platform actions and analytics events. Deletion happens in two
 * phases: the tile leaves the adapter at once and an undo snackbar appears, and the database flag,
 * the local list and the shared favourite store change only when that snackbar is dismissed
 * without undo. One TextToSpeech engine is rebuilt on each resume and serves both the tile speak
 * buttons and broadcast-driven actions from multi-language tiles, with STOP/PLAY broadcasts
 * keeping those tiles' progress display in step. Back navigation is held while an undo is pending
 * and returns RESULT_OK once the list has changed.
 */
package com.telvavan.translate.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telvavan.translate.R;
import com.telvavan.translate.TranslateApplication;
import com.telvavan.translate.adapter.SavedTranslateAdapter;
import com.telvavan.translate.listeners.DisplaySnackBarListner;
import com.telvavan.translate.listeners.TileBoxAdapterActionListner;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GlobalMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class SavedTranslationActivity extends AppCompatActivity {

    private RecyclerView savedFeedRecycleView;
    private LinearLayoutManager layoutManger;
    private SavedTranslateAdapter savedTranslateAdapter;
    /**
     * Local copy of the favourites that is handed to the adapter; every position coming back from
     * the adapter callbacks is used as an index into this list.
     */
    private ArrayList<TranslateResponse> savedFeedArrayList = new ArrayList<>();
    private Locale mLocale;
    private Tracker mTracker;
    private TextToSpeech tts;

    private LinearLayout emptyListInfoView;
    /**
     * Set by any deletion or by ACTION_TILE_CHANGED and never cleared; onBackPressed reads it to
     * decide whether to report RESULT_OK to the caller.
     */
    private boolean SAVED_FEED_CHANGED;
    private CoordinatorLayout coordinatorLayout;
    /**
     * True from a deletion until its undo snackbar is clicked or dismissed; while it is true, back
     * presses only show a wait message, so the pending removal is written before the screen
     * closes.
     */
    private boolean isRemoveSnackbarVisible;

    /**
     * Lets the adapter show a plain snackbar for a string resource id through this activity's
     * coordinator layout.
     */
    private DisplaySnackBarListner displaySnackBarListner = new DisplaySnackBarListner() {
        @Override
        public void displaySnackBar(int display) {
            displaySnackBarAlert(display);
        }
    };
    /**
     * Bridge from the adapter to the activity; each position argument is expected to be a valid
     * index into savedFeedArrayList.
     */
    private TileBoxAdapterActionListner tileBoxAdapterActionListner = new TileBoxAdapterActionListner() {
        @Override
        public void scrollToPosition(int position) {
            savedFeedRecycleView.scrollToPosition(position);
        }

        @Override
        public void setListScrollEffect(boolean scrollEffect) {
            savedFeedRecycleView.requestDisallowInterceptTouchEvent(scrollEffect);
        }

        @Override
        public void onPerformAction(String action, int postion) {
            // An out-of-range position makes ArrayList.get throw IndexOutOfBoundsException before
            // any action runs.
            TranslateResponse clickedTranslateResponse = savedFeedArrayList.get(postion);
            switch (action) {
                case "ACTION_SOURCE_SHARE":
                    GlobalMethods.shareText(SavedTranslationActivity.this, clickedTranslateResponse.getOriginalText());
                    sendTrackerEvent("saved_tile", "tap_icon", "source_text_shared");
                    break;
                case "ACTION_SOURCE_COPY":
                    GlobalMethods.copyContent(SavedTranslationActivity.this, clickedTranslateResponse.getOriginalText());
                    displaySnackBarAlert(R.string.source_copied);
                    sendTrackerEvent("saved_tile", "tap_icon", "source_text_copied");
                    break;
                case "ACTION_SOURCE_FULLSCREEN":
                    navigateFullScreen(clickedTranslateResponse.getOriginalText(), clickedTranslateResponse.getSrcLangName(), false);
                    sendTrackerEvent("saved_tile", "tap_icon", "source_text_fullscreened");
                    break;
                case "ACTION_DESTINATION_SHARE":
                    sendTrackerEvent("saved_tile", "tap_icon", "translation_text_shared");
                    GlobalMethods.shareText(SavedTranslationActivity.this, clickedTranslateResponse.getTranslatedText());
                    break;
                case "ACTION_DESTINATION_COPY":
                    sendTrackerEvent("saved_tile", "tap_icon", "translation_text_copied");
                    GlobalMethods.copyContent(SavedTranslationActivity.this, clickedTranslateResponse.getTranslatedText());
                    displaySnackBarAlert(R.string.translation_copied);
                    break;
                case "ACTION_DESTINATION_FULLSCREEN":
                    sendTrackerEvent("saved_tile", "tap_icon", "translation_text_fullscreened");
                    navigateFullScreen(clickedTranslateResponse.getTranslatedText(), clickedTranslateResponse.getDesLangName(), true);
                    break;
                // The image saved with a tile may since have been removed from storage, so the
                // path is checked first and a message is shown instead of opening the viewer on a
                // missing file.
                case "ACTION_TILE_IMAGE":
                    String imagepath = clickedTranslateResponse.getImagePath();
                    File file = new File(imagepath);
                    if (file.exists()) {
                        Intent fullScreenView = new Intent(SavedTranslationActivity.this, PhotoViewActivity.class);
                        fullScreenView.putExtra("photo", imagepath);
                        startActivity(fullScreenView);
                    } else {
                        displaySnackBarAlert(R.string.image_deleted_text);
                    }
                    break;
                case "ACTION_TILE_DELETE":
                    deleteFeed(postion);
                    break;
                // Records only that the feed changed, so that leaving the screen reports
                // RESULT_OK.
                case "ACTION_TILE_CHANGED":
                    SAVED_FEED_CHANGED = true;
                    break;
            }
        }

        // Ad hooks are left empty on this screen, and getAdRequest below returns null to the
        // adapter.
        @Override
        public void getAdView(AdView adView) {

        }

        @Override
        public void isListening(boolean feedListing) {

        }

        @Override
        public AdRequest getAdRequest() {
            return null;
        }

        // Returns false only when the tile has no TTS code for that side, after showing the
        // unsupported message; otherwise true. A tap while the engine is speaking stops it instead
        // of starting new speech, so the same button toggles playback.
        @Override
        public boolean onSpeakAction(String action, int position, UtteranceProgressListener utteranceProgressListener) {
            TranslateResponse clickedTranslateResponse = savedFeedArrayList.get(position);
            switch (action) {
                case "ACTION_SOURCE_SPEAK":
                    sendTrackerEvent("saved_tile", "tap_icon", "source_text_read_aloud");
                    if (GlobalMethods.isTextEmpty(clickedTranslateResponse.getSrcTTSCode())) {
                        displaySnackBarAlert(R.string.tts_not_supported);
                        return false;
                    } else {
                        if (tts != null && tts.isSpeaking()) {
                            tts.stop();
                        } else {
                            toSpeak(clickedTranslateResponse.getOriginalText(), clickedTranslateResponse.getSrcTTSCode(), utteranceProgressListener);
                        }
                    }
                    break;
                case "ACTION_DESTINATION_SPEAK":
                    sendTrackerEvent("saved_tile", "tap_icon", "translation_text_read_aloud");
                    if (GlobalMethods.isTextEmpty(clickedTranslateResponse.getDesTTSCode())) {
                        displaySnackBarAlert(R.string.tts_not_supported);
                        return false;
                    } else {
                        if (tts != null && tts.isSpeaking()) {
                            tts.stop();
                        } else {
                            toSpeak(clickedTranslateResponse.getTranslatedText(), clickedTranslateResponse.getDesTTSCode(), utteranceProgressListener);
                        }
                    }
                    break;
            }
            return true;
        }

        // Reports false while no engine exists, for example before InitTtsTask has run.
        @Override
        public boolean isSpeaking() {
            if (tts != null) {
                return tts.isSpeaking();
            } else {
                return false;
            }
        }

    };

    /**
     * Active only between onResume and onPause; forwards the action, text and language extras of
     * ACTION_MULTIFEED_BROADCAST intents to multiFeedActions.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            String translateText = intent.getStringExtra("text");
            String languageName = intent.getStringExtra("language");
            multiFeedActions(action, translateText, languageName);
        }
    };

    /**
     * When a multi-language favourite's text is edited, the updated list returned by
     * FavouriteUtil.updateFavouriteMultiLang replaces the adapter's data.
     */
    private FavouriteUtil.UpdateFavouriteMultiFeed updateFavouriteMultiFeed = new FavouriteUtil.UpdateFavouriteMultiFeed() {
        @Override
        public void onUpdateText(int rowId, String text) {
            savedTranslateAdapter.swap(FavouriteUtil.updateFavouriteMultiLang(SavedTranslationActivity.this, rowId, text));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Remove title bar of the application
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs after the no-title feature request above, because window features must be requested
        // before content is set or the framework throws.
        setContentView(R.layout.activity_saved_translation);
        initUI();
    }

    private void initUI() {
        emptyListInfoView = (LinearLayout) findViewById(R.id.empty_view_info);
        savedFeedRecycleView = (RecyclerView) findViewById(R.id.saved_recycleview);
        // Copies the shared favourites at creation time, so later changes to the shared store are
        // not seen here unless made through this screen.
        savedFeedArrayList.addAll(FavouriteUtil.allFavouriteFeed);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate_layout_saved);
        TranslateApplication application = (TranslateApplication) getApplication();
        // The tracker has to be set before sendTrackScreen and any sendTrackerEvent call, since
        // both use it without a null check.
        mTracker = application.getDefaultTracker();
        sendTrackScreen("Saved Translate Screen");
        //setup tts
        new InitTtsTask().execute();

        // With no saved items the adapter is never created and only the empty-state view is shown.
        if (savedFeedArrayList.size() > 0) {
            populateSavedTranslations();
        } else {
            emptyListInfoView.setVisibility(View.VISIBLE);
            savedFeedRecycleView.setVisibility(View.GONE);
        }
    }

    //setup layouts and start adopter
    private void populateSavedTranslations() {
        // Builds the adapter over savedFeedArrayList, applies a vertical layout with slide-in
        // animations, opens the first tile expanded, and attaches swipe-to-delete.
        emptyListInfoView.setVisibility(View.GONE);
        savedFeedRecycleView.setVisibility(View.VISIBLE);
        savedTranslateAdapter = new SavedTranslateAdapter(this, tileBoxAdapterActionListner,
                savedFeedArrayList, updateFavouriteMultiFeed, displaySnackBarListner);
        layoutManger = new LinearLayoutManager(this);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        savedFeedRecycleView.setLayoutManager(layoutManger);
        savedFeedRecycleView.setItemAnimator(new SlideInUpAnimator(new LinearInterpolator()));
        savedFeedRecycleView.setAdapter(savedTranslateAdapter);
        savedTranslateAdapter.expandView(0);
        //Swipe to delete action
        final ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            // Returning false turns down any drag reordering; the drag flags passed above are
            // already 0.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A swipe in either direction goes through the same deleteFeed path as the tile's
                // delete button.
                if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.RIGHT) {
                    deleteFeed(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    // Fades the tile as it slides out: on an item 1000 px wide, dX of -250 gives
                    // alpha 0.75, and a full-width swipe gives 0. Other drag states keep the
                    // default drawing.
                    float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(savedFeedRecycleView);
    }

    //Delete feed with delay.
    private void deleteFeed(final int postion) {
        // Removes the tile from the adapter straight away but leaves the database and shared-store
        // removal to the undo snackbar's dismissal callback.
        final TranslateResponse clickedTranslateResponse = savedFeedArrayList.get(postion);
        SAVED_FEED_CHANGED = true;
        savedTranslateAdapter.remove(clickedTranslateResponse);
        // After 500 ms a neighbouring tile is expanded: deleting position 3 expands 2, and
        // deleting position 0 expands the new item 0. Timer tasks run on a background thread, so
        // the adapter call is posted back to the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (savedFeedArrayList.size() > 0) {
                            if (postion == 0) {
                                savedTranslateAdapter.expandView(postion);
                            } else {
                                savedTranslateAdapter.expandView(postion - 1);
                            }
                        }
                    }
                });
            }
        }, 500);
        sendTrackerEvent("saved_tile", "tap_icon", "tile_deleted_from_feed");
        // The removed object and its position are kept so undo can put the tile back in the same
        // place.
        displaySnackBarWithClick(R.string.translation_removed, R.string.undo, clickedTranslateResponse, postion);
    }

    //Perform the action from broadcast
    private void multiFeedActions(String action, final String translateText, String langName) {
        // Handles actions broadcast by multi-language tiles, which send their own text and
        // language instead of a list position. The action must be non-null, because a switch on a
        // String dereferences it.
        switch (action) {
            case "ACTION_DESTINATION_SHARE":
                sendTrackerEvent("saved_tile", "tap_icon", "translation_text_shared");
                GlobalMethods.shareText(SavedTranslationActivity.this, translateText);
                break;
            case "ACTION_DESTINATION_COPY":
                sendTrackerEvent("saved_tile", "tap_icon", "translation_text_copied");
                GlobalMethods.copyContent(SavedTranslationActivity.this, translateText);
                displaySnackBarAlert(R.string.translation_copied);
                break;
            case "ACTION_DESTINATION_FULLSCREEN":
                sendTrackerEvent("saved_tile", "tap_icon", "translation_text_fullscreened");
                navigateFullScreen(translateText, langName, true);
                break;
            case "ACTION_DESTINATION_SPEAK":
                //stop any ongoing playback
                sendBroadCastMessage("STOP", "");
                // Any speech already in progress is stopped, and other tiles are told to reset
                // their playback display before a new utterance starts.
                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                }
                // In this path the broadcast's language extra is what gets passed to toSpeak as
                // the speech code, so an empty value counts as unsupported.
                if (GlobalMethods.isTextEmpty(langName)) {
                    displaySnackBarAlert(R.string.tts_not_supported);
                } else {
                    // PLAY names the text about to be spoken so that the listening tile can show
                    // its playing state.
                    sendBroadCastMessage("PLAY", translateText);
                    toSpeak(translateText, langName, new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {
                            sendBroadCastMessage("STOP", translateText);
                        }

                        @Override
                        public void onDone(String s) {
                            sendBroadCastMessage("STOP", translateText);
                        }

                        @Override
                        public void onError(String s) {
                            sendBroadCastMessage("STOP", translateText);
                        }
                    });
                }
                break;
        }
    }

    //Send broadcast to stop the play
    private void sendBroadCastMessage(String stoplay, String translateText) {
        // Sent only within the app, with stoplay set to "STOP" or "PLAY" and the text it concerns.
        Intent intent = new Intent("STOP_TTS_PROGRESS");
        intent.putExtra("stoplay", stoplay);
        intent.putExtra("text", translateText);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    //Navigate to full screen view
    private void navigateFullScreen(String mString, String mLanguage, boolean isFromDes) {
        // isFromDes tells the full-screen view whether the text is the translation (true) or the
        // source (false).
        Intent intent = new Intent(this, FullScreenActivity.class);
        intent.putExtra("text", mString);
        intent.putExtra("language", mLanguage);
        intent.putExtra("isFromDes", isFromDes);
        startActivity(intent);
    }

    public void displaySnackBarAlert(int stringId) {
        //Show regular snackbar
        final Snackbar snackbar =
                Snackbar.make(coordinatorLayout, stringId, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Shows the undo snackbar for a deletion and commits the removal to storage only when it
     * closes without the undo being used.
     */
    private void displaySnackBarWithClick(int stringId, int actionId, final TranslateResponse mObject, final int position) {
        isRemoveSnackbarVisible = true;
        Snackbar snackbar =
                Snackbar.make(coordinatorLayout, stringId, Snackbar.LENGTH_LONG).
                        setAction(actionId, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Undo puts the object back at its old position, expands it and
                                // scrolls to it; the dismissal then arrives as
                                // DISMISS_EVENT_ACTION, which is not in the commit list below, so
                                // nothing is removed from storage.
                                savedTranslateAdapter.add(position, mObject);
                                savedTranslateAdapter.expandView(position);
                                savedFeedRecycleView.scrollToPosition(position);
                                isRemoveSnackbarVisible = false;
                            }
                        }).setActionTextColor(ContextCompat.getColor(SavedTranslationActivity.this, R.color.undo_color));
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int dismissType) {
                super.onDismissed(transientBottomBar, dismissType);
                // Timeout, swipe-away, replacement by another snackbar (consecutive) and manual
                // dismissal all count as confirming the deletion.
                if (dismissType == Snackbar.Callback.DISMISS_EVENT_TIMEOUT ||
                        dismissType == Snackbar.Callback.DISMISS_EVENT_SWIPE ||
                        dismissType == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE ||
                        dismissType == Snackbar.Callback.DISMISS_EVENT_MANUAL) {
                    // Clears the favourite flag on the database row, drops the object from the
                    // local list and the shared favourite store, and shows the empty state once
                    // the last item is gone.
                    CrudDB mCrudDB = new CrudDB(SavedTranslationActivity.this);
                    mCrudDB.updateFavorites(mObject.getRowUniqueId(), false);
                    savedFeedArrayList.remove(mObject);
                    FavouriteUtil.removeFavouriteFeed(SavedTranslationActivity.this, mObject);
                    if (savedFeedArrayList.size() == 0) {
                        emptyListInfoView.setVisibility(View.VISIBLE);
                        savedFeedRecycleView.setVisibility(View.GONE);
                    }
                }
                // Cleared for every kind of dismissal, undo included, so that back navigation
                // works again.
                isRemoveSnackbarVisible = false;
            }
        });

        snackbar.show();
    }

    //Send event to google analytics
    public void sendTrackerEvent(String category, String action, String label) {
        // Builds and sends one analytics event; every caller passes category "saved_tile" and
        // action "tap_icon", with a label naming the specific action.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    //Send event for screen track
    public void sendTrackScreen(String screenName) {
        // Logs the screen name, then sets it on the tracker before sending a screen-view hit, so
        // the hit is recorded under that name.
        Log.d("SCREEN NAME", screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //setup tts languages
    public void setMultipleLanguages(Context mContext) {
        // Called on every resume, so any earlier engine is shut down before a new one replaces it.
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The engine starts with the device's default locale; toSpeak switches the
                // language per utterance.
                if (status != TextToSpeech.ERROR) {
                    if (tts != null)
                        tts.setLanguage(Locale.getDefault());
                }
            }
        });
    }

    //TTS Speak
    private void toSpeak(String mTextToSpeech, String speechCode, UtteranceProgressListener progressListener) {
        // Does nothing while the engine has not been created yet.
        if (tts != null) {
            if (speechCode != null) {
                // The speech code is used directly as the language code for a new Locale, and that
                // locale is also stored in mLocale.
                mLocale = new Locale(speechCode);
                tts.setLanguage(mLocale);
            }
            // A null listener keeps whatever listener was set earlier.
            if (progressListener != null) {
                tts.setOnUtteranceProgressListener(progressListener);
            }
            HashMap<String, String> map = new HashMap<>();
            // Both the Bundle and the HashMap carry the same utterance id, "Tile", so listeners
            // see the same id whichever speak overload runs.
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Tile");
            Bundle bundle = new Bundle();
            bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Tile");

            // Matches HTML line breaks case-insensitively, with optional space before the closing
            // bracket: "Hi<BR />there" and "Hi<br>there" both become "Hi", a newline, then
            // "there".
            final String patternRegex = "(?i)<br\\p{javaSpaceChar}*(?:/>|>)";
            String newline = "\n";
            mTextToSpeech = mTextToSpeech.replaceAll(patternRegex, newline);
            // Lollipop and later use the Bundle overload of speak; older versions use the HashMap
            // one. QUEUE_FLUSH drops any speech still queued.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(mTextToSpeech, TextToSpeech.QUEUE_FLUSH, bundle, "Tile");
            } else {
                tts.speak(mTextToSpeech, TextToSpeech.QUEUE_FLUSH, map);
            }
        }
    }

    /**
     * Initialize TTS
     */
    class InitTtsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            // Builds the TextToSpeech engine through setMultipleLanguages off the main thread;
            // onPostExecute adds nothing further.
            setMultipleLanguages(SavedTranslationActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    //Register for broadcast receiver
    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("ACTION_MULTIFEED_BROADCAST"));
        super.onResume();
        //resume the text to speech
        new InitTtsTask().execute();
    }

    //Un register from broadcast receiver
    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
        // Speech stops whenever the screen leaves the foreground.
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the engine; the InitTtsTask started by the next onResume creates a new one.
        if (tts != null) {
            tts.shutdown();
        }
    }

    //On up navigation click
    public void onUpNavigationClick(View view) {
        // The up button in the layout follows the same rules as the back button.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While an undo is pending, leaving is refused; otherwise RESULT_OK is returned only if
        // the feed changed, and the default back behaviour applies when it did not.
        if (!isRemoveSnackbarVisible) {
            if (SAVED_FEED_CHANGED) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            displaySnackBarAlert(R.string.please_wait_update);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver again and stops any speech still running while the screen is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

}
