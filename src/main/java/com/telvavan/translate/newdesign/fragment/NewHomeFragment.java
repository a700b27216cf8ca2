/*
 * Runs the home screen of a translator: a history list of stored translations, an edit panel for
 * typed or handwritten input, and a detail panel for one chosen translation with speech, copy,
 * favourite, share, reverse and human-translation actions. The source and target languages are
 * held in fields and written through to preferences with GlobalMethods, and selectedTranslate is
 * the shared pointer that every detail action reads. Typing schedules a language-detect call
 * through NetworkManager; its callback starts a translate call, and the translate callback writes
 * the result to CrudDB only when a button set isDone first. GetAllTranslations reloads the list
 * from the database on resume and after edits, adds or removes an ad row, and rebuilds the adapter
 * and the recent-pair suggestions. On view creation the handwriting canvas is bound to a
 * recognizer service.
 */
package com.telvavan.translate.newdesign.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.alvovan.android.WritePadFlagManager;
import com.alvovan.android.WritePadManager;
import com.alvovan.android.recotest.InkView;
import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.R;
import com.telvavan.translate.activity.FullScreenActivity;
import com.telvavan.translate.ads.AdsPaywallActivity;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.model.DetectLanguageResponse;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.MultiLangRow;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.newdesign.activity.NewDesignMainActivity;
import com.telvavan.translate.newdesign.activity.NewLanguageSelectorActivity;
import com.telvavan.translate.newdesign.activity.PhotoActivity;
import com.telvavan.translate.newdesign.activity.VoiceTranslateActivity;
import com.telvavan.translate.newdesign.adapter.NewTranslationsAdapter;
import com.telvavan.translate.newdesign.listener.OnActivityViews;
import com.telvavan.translate.newdesign.listener.OnTranslationItemClicked;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AVLoadingIndicatorView;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.GoogleAnalyticsTracker;
import com.telvavan.translate.util.TypefaceFont;
import com.telvavan.translate.webservice.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewHomeFragment extends Fragment implements View.OnClickListener, OnTranslationItemClicked {

    /**
     * Shared by both the source and target pickers; onActivityResult does not read the returned
     * intent and instead reloads both preferences.
     */
    private static final int LANGUAGE_SELECTOR_REQUEST_CODE = 123;

    private TextView srcLangText, desLangText;
    private TextView mSpace, writeHere, mainTranslateFromTV, editTranslateFromLang, htRequest;

    private RelativeLayout srcLangLayout, ttsLayout;
    private LinearLayout topLayout;
    private Languages sourceLanguage;
    private Languages translateLanguage;
    /**
     * Language reported by the most recent detect call, looked up by code; the "translate from"
     * prompt handlers and the done button promote it to sourceLanguage.
     */
    private Languages detectLanguage;

    /**
     * Raw screen coordinates of the last move event on the handwriting resize handle.
     */
    private float newY, newX;

    private TextToSpeech tts;
    /**
     * Height in pixels computed for the handwriting canvas from the resize drag, before the
     * maximum-size check.
     */
    private int scrHeight;
    /**
     * Debounce handler: each keystroke cancels and reposts translateRunnable, so detection runs
     * 2000 ms after typing stops.
     */
    private Handler translateHandler;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Opacity of an available feature icon; an unsupported one is dimmed to 0.3.
     */
    private static final float ALPHA_FULL = 1.0f;
    private CardView editCardView;
    private LinearLayout bottomLayout;
    private ImageButton moreButton;
    private LinearLayout handwriteLayout;
    private ImageButton favBtn;

    public LinearLayout editView;

    private LinearLayout newTranslationParentLayout, mainTranslateFrom, mAllHandwriteSugesstedLayout;
    private LinearLayout translateFromLayout;
    private TextView translationOutputTV;
    private ImageButton handwriteBtn;

    private CardView inputView;
    private TextView expandTranslateLangName;
    private TextView expandTranslateTextView;
    private ImageView ttsSpeakerIcon, ttsSpeakerStopIcon;
    private ImageView mClearHandwrite, mOkHandwrite, featurePhotoImage;
    private ImageView featureVoiceImage, featureHandwritingImage;
    private ImageView mDraggingIcon;
    private ImageButton copyBtn, clearText, showKeyboard;
    private ImageButton translaitonDone, originalClear;
    /**
     * Marks the next translate response as a committed result; the translate callback saves and
     * selects it only while this is true, then resets it, so preview translations started from
     * detection are shown but not stored.
     */
    private boolean isDone = false;
    private AVLoadingIndicatorView ttsProgress;
    /**
     * Request code matched in onRequestPermissionsResult to open the voice screen once microphone
     * access is granted.
     */
    public final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 101;
    public RecognizerService mBoundService;
    /**
     * Handwriting canvas, wired in initUiComponents to the input field, undo, done and suggestion
     * views, and given to the recognizer service as its handler target.
     */
    public static InkView mInkView;
    private RelativeLayout parentLayout;
    private CrudDB crudDB;
    private RecyclerView translationsRV;
    /**
     * History rows read from the database on a background thread; the same list instance is passed
     * to the adapter, so removals through the adapter change this list too.
     */
    private ArrayList<TranslateResponse> allTranslations;
    private NewTranslationsAdapter adapter;
    private LinearLayout translationPairContainer;
    private ImageView swapImage;
    private ServiceConnection mConnection;
    private TranslateResponse translateResponse;
    private EditText translationEnterField;
    private LinearLayout translationResultLayout;
    private TextView srcEditTextView, originalSrcLang;
    /**
     * Set together with isDone; tells the translate callback to re-read the saved row so
     * selectedTranslate carries its database row id.
     */
    private boolean addedItToSelectedTranslate = false;
    /**
     * Tile whose text fills the detail panel; copy, share, speech, favourite and human-translation
     * actions do nothing while it is null.
     */
    private TranslateResponse selectedTranslate;
    private ScrollView scrollView;
    private GoogleAnalyticsTracker googleAnalyticsTracker;
    private RatingPromptListener ratingPromptListener;
    /**
     * Word count of the input when detection last ran early on a space; a new count triggers
     * another immediate detect, and the done button resets it to 0.
     */
    private int lastStringSize = 0;
    private OnActivityViews activityViewsListener;
    /**
     * Built once when the view is created and handed out by getAdRequest.
     */
    private AdRequest adRequest;


    /**
     * Resolves the language pair before any view is bound, because initUiComponents and the
     * feature-icon dimming read sourceLanguage and translateLanguage names and codes.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_layout, container, false);
        googleAnalyticsTracker = new GoogleAnalyticsTracker(getActivity());
        if (googleAnalyticsTracker != null) {
            googleAnalyticsTracker.sendTrackScreen("home_v2");
        }
        adRequest = new AdRequest.Builder().addTestDevice("3372C694D5548183EDEC98AEA3788BAE").build();
        crudDB = new CrudDB(getActivity());
        sourceLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
        translateLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");
        // Stored preferences with both names present go through regional-variant mapping and also
        // set the handwriting recognizer's language; otherwise English and Spanish defaults are
        // chosen.
        if (sourceLanguage != null && sourceLanguage.getLanguageName() != null && translateLanguage != null && translateLanguage.getLanguageName() != null) {
            setDefaultSrcTransLanguages();
            WritePadManager.setLanguage(sourceLanguage.getLanguageName(), getActivity());
        } else {
            setDefaultLanguages();
        }
        // Created before initUiComponents attaches the text watcher, which posts to this handler
        // on every change.
        translateHandler = new Handler();
        initUiComponents(view);
        // Needs parentLayout, so it runs after the views are found; likewise the service binding
        // needs mInkView.
        showHandwriteIcon();
        intializeHandwriteFunctions();
        GlobalMethods.setFontToAllChilds(parentLayout, TypefaceFont.getInstance().getLibreFranklinRegular(getActivity()));
        // Creates the text-to-speech engine from an AsyncTask; the tts field stays null until that
        // finishes, and toSpeak does nothing while it is null.
        new TTSsetLangTask().execute();
        return view;
    }

    /**
     * Casts the host to both listener interfaces, so an activity that lacks either one fails here
     * with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityViewsListener = (OnActivityViews)context;
        ratingPromptListener = (RatingPromptListener)context;
        if(activityViewsListener != null) {
            // The top and bottom bars belong to the host activity; the edit panel hides them while
            // open and shows them again on close.
            topLayout = activityViewsListener.getTopLayout();
            bottomLayout = activityViewsListener.getBottomLayout();
        }
    }

    public void removeFromRecycleAdapter(final TranslateResponse translateResponse) {
        // The adapter shares allTranslations, so its remove drops the tile from both. The database
        // row stays until the undo snackbar is dismissed without undo.
        adapter.remove(translateResponse);
        // Half a second after the removal, a full refresh is posted; the Timer thread cannot touch
        // views, so the refresh goes through runOnUiThread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, 500);
    }

    /**
     * Reloads history from the database every time the fragment comes back to the foreground, then
     * sets up the handwriting flag manager.
     */
    @Override
    public void onResume() {
        new GetAllTranslations().execute();
        WritePadFlagManager.initialize(getActivity());
        super.onResume();
    }


    /**
     * Maps a stored "English (Australia)" source or "Spanish (Argentina)" target onto a group-list
     * entry whose name contains the base language name.
     */
    private void setDefaultSrcTransLanguages() {
        ArrayList<Languages> languages = GlobalMethods.getGroupLanguages(getActivity());
        for (Languages language : languages) {
            if (language.getLanguageName().contains("English") && sourceLanguage.getLanguageName().contains("English (Australia)")) {
                sourceLanguage = language;
            } else if (language.getLanguageName().contains("Spanish") && translateLanguage.getLanguageName().contains("Spanish (Argentina)")) {
                translateLanguage = language;
            }
            if (sourceLanguage != null && translateLanguage != null) {
                break;
            }
        }
        // Both preferences are written back whether or not the loop replaced anything.
        GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", sourceLanguage);
        GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE", translateLanguage);
    }

    /**
     * First-run defaults: the first group entry whose name contains "English" becomes the source
     * and the first containing "Spanish" the target; the else-if means one entry can fill at most
     * one slot, and the loop stops once both are set.
     */
    private void setDefaultLanguages() {
        ArrayList<Languages> languages = GlobalMethods.getGroupLanguages(getActivity());
        for (Languages language : languages) {
            if (language.getLanguageName().contains("English")) {
                sourceLanguage = language;
            } else if (language.getLanguageName().contains("Spanish")) {
                translateLanguage = language;
            }
            if (sourceLanguage != null && translateLanguage != null) {
                break;
            }
        }
        GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", sourceLanguage);
        GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE", translateLanguage);
    }


    /*---------- Function to swap language ----------*/
    private void swapLanguage() {
        // Exchanges source and target, saves both preferences, relabels the bar, and re-derives
        // the photo and voice icon opacity from the new source, which matches the checks onClick
        // makes before opening those screens.
        Languages currentSrcLang = sourceLanguage;
        Languages currentTransLang = translateLanguage;
        sourceLanguage = currentTransLang;
        translateLanguage = currentSrcLang;
        GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", sourceLanguage);
        GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE", translateLanguage);
        srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
        desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
        if (GlobalMethods.isTextEmpty(sourceLanguage.getVisionLangCode())) {
            featurePhotoImage.setAlpha(0.3f);
        } else featurePhotoImage.setAlpha(ALPHA_FULL);
        if (GlobalMethods.isTextEmpty(sourceLanguage.getSpeechCode())) {
            featureVoiceImage.setAlpha(0.3f);
        } else featureVoiceImage.setAlpha(ALPHA_FULL);
    }

    /*---------- Function to rotate the swap button and animate the language labels ----------*/
    private void roateAnimation(final ImageView mImageView, final TextView mTextView1, final TextView mTextView2) {
        // Posted to the calling thread's looper so the animation starts after the current click is
        // handled; the icon turns 180 degrees about its centre in 300 ms, and with no fill-after
        // it snaps back when done while the two labels slide in opposite directions.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final RotateAnimation rotate = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setInterpolator(new LinearInterpolator());
                mImageView.startAnimation(rotate);
                mTextView1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left));
                mTextView2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
            }
        });
    }

    /*---------- Function to load Text to Speech Converter ----------*/
    private void loadTTS() {
        // Acts as a toggle: the icons are reset first, and if speech is already playing it is
        // stopped and nothing new starts; otherwise a spinner shows until the engine reports
        // onStart.
        ttsSpeakerIcon.setVisibility(View.VISIBLE);
        ttsSpeakerStopIcon.setVisibility(View.GONE);
        ttsProgress.hide();
        ttsProgress.setVisibility(View.GONE);
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
                return;
            } else {
                ttsSpeakerIcon.setVisibility(View.GONE);
                ttsSpeakerStopIcon.setVisibility(View.GONE);
                ttsProgress.show();
                ttsProgress.setVisibility(View.VISIBLE);
            }
        }

        // Multi-language tiles store their output as a JSON array of MultiLangRow objects; only
        // the first row's text is spoken, and a parse failure leaves the raw string in place.
        String ttsText = selectedTranslate.getTranslatedText();
        if (ttsText.contains("multiLangCode") && selectedTranslate.getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE")) {
            try {
                JSONArray m_jArry = new JSONArray(ttsText);
                if (m_jArry.length() > 0) {
                    MultiLangRow multiLangRow = new Gson().fromJson(m_jArry.getJSONObject(0).toString(), MultiLangRow.class);
                    ttsText = multiLangRow.getMultiLangText();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Progress callbacks arrive on an engine thread, so each one switches to the UI thread:
        // onStart shows the stop icon, onDone and onError restore the speaker icon.
        toSpeak(ttsText, selectedTranslate.getDesTTSCode(), new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ttsSpeakerIcon.setVisibility(View.GONE);
                        ttsSpeakerStopIcon.setVisibility(View.VISIBLE);
                        ttsProgress.hide();
                        ttsProgress.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ttsSpeakerIcon.setVisibility(View.VISIBLE);
                        ttsSpeakerStopIcon.setVisibility(View.GONE);
                        ttsProgress.hide();
                        ttsProgress.setVisibility(View.GONE);

                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ttsSpeakerIcon.setVisibility(View.VISIBLE);
                        ttsSpeakerStopIcon.setVisibility(View.GONE);
                        ttsProgress.hide();
                        ttsProgress.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Resets the icons only when something was playing; callers run it before changing languages
     * or leaving the screen so speech does not continue.
     */
    private void stopTTS() {
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
                ttsSpeakerIcon.setVisibility(View.VISIBLE);
                ttsSpeakerStopIcon.setVisibility(View.GONE);
                ttsProgress.hide();
                ttsProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, leaves the user on this screen
        // with no message.
        if (requestCode == MY_PERMISSIONS_REQUEST_RECORD_AUDIO) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(), VoiceTranslateActivity.class));
            }
        }
    }

    /**
     * Long-duration message anchored to the coordinator layout.
     */
    public void displaySnackbar(String text) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * The tile disappears at once, but the database row is deleted only when the undo snackbar
     * closes without its action being tapped.
     */
    private void deleteFeed(int postion) {
        final TranslateResponse clickedTranslateResponse = allTranslations.get(postion);
        removeFromRecycleAdapter(clickedTranslateResponse);
        displaySnackBarWithClick(R.string.delete_translation_tile, R.string.undo, clickedTranslateResponse, postion);
    }
    private void displaySnackBarWithClick(int text, int undoText, final TranslateResponse mObject, final int position) {
        // Tapping undo puts the same object back at its old adapter position after 500 ms and
        // scrolls there.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG).setAction(undoText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.add(position, mObject);
                                translationsRV.scrollToPosition(position);
                            }
                        });
                    }
                }, 500);
            }
        }).setActionTextColor(ContextCompat.getColor(getActivity(), R.color.undo_color)).addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int dismissType) {
                super.onDismissed(transientBottomBar, dismissType);
                if (dismissType == DISMISS_EVENT_SWIPE || dismissType == DISMISS_EVENT_CONSECUTIVE || dismissType == DISMISS_EVENT_MANUAL || dismissType == DISMISS_EVENT_TIMEOUT) {
                    CrudDB mCrudDB = new CrudDB(getActivity());
                    allTranslations.remove(mObject);
                    mCrudDB.deleteTranslation(mObject.getRowUniqueId());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        snackbar.show();
    }

    /**
     * Toggles the star: a true flag removes the favourite and a false flag adds it; a null flag
     * falls to the else branch and is treated as not yet favourite, so it is added.
     */
    private void setFavorites(TranslateResponse mObject, ImageView mFavImgView) {
        if (mObject != null && mObject.getFavorite() != null) {
            if (mObject.getFavorite()) {
                FavouriteUtil.removeFavouriteFeed(getActivity(), mObject);
                mObject.setFavorite(false);
                mFavImgView.setImageResource(R.drawable.ic_star_border_gray_26_px);
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackerEvent("saved_translations_v2", "remove_saved_translation", "remove_saved_translation");
                }
            } else {
                mObject.setFavorite(true);
                mFavImgView.setImageResource(R.drawable.ic_star_gold_26_px);
                FavouriteUtil.addFavouriteFeed(getActivity(), mObject);
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackerEvent("saved_translations_v2", "add_saved_translation", "add_save_translation_from_finished_translation_screen");
                }
            }
        } else {
            mObject.setFavorite(true);
            mFavImgView.setImageResource(R.drawable.ic_star_gold_26_px);
            FavouriteUtil.addFavouriteFeed(getActivity(), mObject);
        }
        // Persists the final flag by row id; committed translations get their row id because the
        // translate callback re-reads the saved row into selectedTranslate.
        crudDB.updateFavorites(mObject.getRowUniqueId(), mObject.getFavorite());
    }

    private void showMoreMenu() {
        // Popup anchored to the more button, inflated from the menu resource on each call.
        PopupMenu popupMenu = new PopupMenu(getActivity(), moreButton, Gravity.NO_GRAVITY, R.attr.actionOverflowMenuStyle, 0);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_new_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no selected tile every item is ignored.
                if (selectedTranslate == null) {
                    return false;
                }
                switch (item.getItemId()) {
                    case R.id.share:
                        if (googleAnalyticsTracker != null) {
                            googleAnalyticsTracker.sendTrackerEvent("translation_actions_v2", "tap_icon", "share");
                        }
                        GlobalMethods.shareText(getActivity(), selectedTranslate.getTranslatedText());
                        break;
                    case R.id.fullscreen:
                        if (googleAnalyticsTracker != null) {
                            googleAnalyticsTracker.sendTrackerEvent("translation_actions_v2", "tap_icon", "fullscreen");
                        }
                        Intent fullScreenIntent = new Intent(getActivity(), FullScreenActivity.class);
                        fullScreenIntent.putExtra("text", selectedTranslate.getTranslatedText());
                        fullScreenIntent.putExtra("language", selectedTranslate.getDesLangName());
                        fullScreenIntent.putExtra("isFromDes", true);
                        startActivity(fullScreenIntent);
                        break;
                    case R.id.reverse_translate:
                        if (googleAnalyticsTracker != null) {
                            googleAnalyticsTracker.sendTrackerEvent("translation_actions_v2", "tap_icon", "reverse translate");
                        }
                        reverseTranslation();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Swaps the app's languages unless the source is the "Detect" entry, and also swaps text,
     * names and TTS codes inside the selected tile
     * in memory. Line breaks are flattened to spaces, and the database row is not updated.
     */
    private void reverseTranslation() {
        // For example, a tile "Hello" to "Hola" from English to Spanish becomes "Hola" to "Hello"
        // from Spanish to English, with its two TTS codes exchanged the same way.
        if (!sourceLanguage.getLanguageName().contains("Detect")) {
            roateAnimation(swapImage, srcLangText, desLangText);
            swapLanguage();
        }
        String srcText = "", translateText = "", srcLang = "", desLang = "", srcTTS = "", desTTS = "";
        srcText = selectedTranslate.getOriginalText();
        translateText = selectedTranslate.getTranslatedText();
        // For multi-language tiles only the first row's text is carried over, so after the
        // reversal the tile holds plain text instead of the JSON array.
        if (translateText.contains("multiLangCode") && selectedTranslate.getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE")) {
            try {
                JSONArray m_jArry = new JSONArray(translateText);
                if (m_jArry.length() > 0) {
                    MultiLangRow multiLangRow = new Gson().fromJson(m_jArry.getJSONObject(0).toString(), MultiLangRow.class);
                    translateText = multiLangRow.getMultiLangText();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (srcText.contains("<br>")) {
            srcText = srcText.replace("<br>", " ");
        }
        if (translateText.contains("<br>")) {
            translateText = translateText.replace("<br>", " ");
        }

        srcLang = selectedTranslate.getSrcLangName();
        desLang = selectedTranslate.getDesLangName();
        srcTTS = selectedTranslate.getSrcTTSCode();
        desTTS = selectedTranslate.getDesTTSCode();
        selectedTranslate.setOriginalText(translateText);
        selectedTranslate.setTranslatedText(srcText);
        selectedTranslate.setSrcLangName(desLang);
        selectedTranslate.setDesLangName(srcLang);
        selectedTranslate.setDesTTSCode(srcTTS);
        selectedTranslate.setSrcTTSCode(desTTS);
        srcEditTextView.setText(selectedTranslate.getOriginalText());
        expandTranslateTextView.setText(selectedTranslate.getTranslatedText());
        originalSrcLang.setText(GlobalMethods.getFirstWord(selectedTranslate.getSrcLangName()));
        expandTranslateLangName.setText(GlobalMethods.getFirstWord(selectedTranslate.getDesLangName()));


    }

    /**
     * The reversed layout places the last element of allTranslations first on screen; a new
     * adapter is built on every reload so it binds to the freshly loaded list.
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        translationsRV.setLayoutManager(layoutManager);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        adapter = new NewTranslationsAdapter(getActivity(), allTranslations,ratingPromptListener);
        adapter.setListener(this);
        translationsRV.setAdapter(adapter);
    }

    private void removePreviewTile() {
        // Drops only the first preview row from the in-memory list; the break also avoids stepping
        // past an element after the index shift, and the database is not touched.
        for (int i=0;i<allTranslations.size();i++) {
            TranslateResponse translation = allTranslations.get(i);
            if (translation.getTranslationType() != null && translation.getTranslationType().equalsIgnoreCase("PREVIEW_NEW_DESIGN")) {
                allTranslations.remove(i);
                break;
            }
        }
    }

    /**
     * Two-stage clear: with text present it empties input and output and clears the output again
     * one second later, so a translation response landing in that second is wiped too; with an
     * empty field it closes the edit panel and returns to the list.
     */
    private void clearClick() {
        if (translationEnterField.getText().toString().trim().length() > 0) {
            translationEnterField.setText("");
            translationOutputTV.setText("");
            mOkHandwrite.setImageResource(R.drawable.done_handwrite);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            translationOutputTV.setText("");
                        }
                    });
                }
            }, 1000);
        } else {
            srcLangLayout.setVisibility(View.GONE);
            srcEditTextView.setText("");
            translationOutputTV.setText("");
            showHideEditTranslationView(false, false, false);
        }
        translaitonDone.setVisibility(View.INVISIBLE);
    }

    /**
     * isShow opens the edit panel and otherwise closes it; both paths hide the handwriting area,
     * and the feature-handwriting handler shows it again after this call.
     */
    public void showHideEditTranslationView(boolean isShow, boolean isShowTranslateView, boolean isShowKeyboard) {
        handwriteLayout.setVisibility(View.GONE);
        if (isShow) {
            // Recent-pair suggestions are visible only while the input is empty, matching the text
            // watcher's rule.
            if (translationEnterField.getText().toString().trim().length() > 0) {
                translationPairContainer.setVisibility(View.INVISIBLE);
            } else translationPairContainer.setVisibility(View.VISIBLE);
            addLatestTranslationPair();
            translationEnterField.setHint(getString(R.string.enter_text) + " (" + GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()) + ")");
            translationOutputTV.setHint(getString(R.string.translation) + " (" + GlobalMethods.getFirstWord(translateLanguage.getLanguageName()) + ")");
            bottomLayout.setVisibility(View.GONE);
            // Prefills input and output from the selected tile, converting line-break tags to
            // spaces and unpacking multi-language JSON, then clears the selection so detail
            // actions no longer act on it.
            if (selectedTranslate != null) {
                String srcText = selectedTranslate.getOriginalText();
                if (srcText.contains("<br>")) {
                    srcText = srcText.replaceAll("<br>", " ");
                }
                translationEnterField.setText(Html.fromHtml(srcText));
                String translateText = selectedTranslate.getTranslatedText();
                if (translateText.contains("multiLangCode") && selectedTranslate.getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE")) {
                    try {
                        JSONArray m_jArry = new JSONArray(translateText);
                        if (m_jArry.length() > 0) {
                            MultiLangRow multiLangRow = new Gson().fromJson(m_jArry.getJSONObject(0).toString(), MultiLangRow.class);
                            translateText = multiLangRow.getMultiLangText();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (translateText.contains("<br>")) {
                    translateText = translateText.replaceAll("<br>", " ");
                }
                translationOutputTV.setText(Html.fromHtml(translateText));
                translaitonDone.setVisibility(View.VISIBLE);
                selectedTranslate = null;
            }
            // An empty detail source text overrides the prefill, so opening from an empty detail
            // panel starts with blank fields.
            if (srcEditTextView != null && srcEditTextView.getText().toString().trim().length() == 0) {
                translationEnterField.setText("");
                translationOutputTV.setText("");
            }
            if (isShowKeyboard) {
                GlobalMethods.showKeyboard(getActivity(), translationEnterField);
            }
            newTranslationParentLayout.setVisibility(View.GONE);
            inputView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            translationsRV.setVisibility(View.GONE);
            editCardView.setVisibility(View.VISIBLE);
            inputView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out));
            topLayout.setVisibility(View.GONE);
            animateEditView(0);
            Animation slideUpFadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_fade_in);
            editCardView.startAnimation(slideUpFadeInAnim);
            translationPairContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.new_fade_in));
        } else {
            // Closing reloads history from the database, since the edit session may have saved a
            // new row.
            new GetAllTranslations().execute();
            GlobalMethods.hideKeyboard(getActivity(), translationEnterField);
            animateEditView(180);
            bottomLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            translationResultLayout.setVisibility(View.VISIBLE);
            translationsRV.setVisibility(View.VISIBLE);
            translationPairContainer.setVisibility(View.INVISIBLE);
            translationPairContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.new_fade_out));
            Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_fade_out);
            editCardView.startAnimation(outAnim);
            editView.setVisibility(View.GONE);
            editCardView.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);
            // isShowTranslateView chooses between the detail panel and the history list; exactly
            // one of them ends up visible.
            if(isShowTranslateView) {
                newTranslationParentLayout.setVisibility(View.VISIBLE);
                translationsRV.setVisibility(View.GONE);
            } else {
                newTranslationParentLayout.setVisibility(View.GONE);
                translationsRV.setVisibility(View.VISIBLE);
            }
        }
        // Posted so the scroll to the top happens after the visibility changes are laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

    }


    /**
     * Stops speech, then opens the picker with a label telling it whether the source or the target
     * is being chosen.
     */
    public void OnLanguageSelector(View view) {
        stopTTS();
        switch (view.getId()) {
            case R.id.src_lang_text:
                Intent intent = new Intent(getActivity(), NewLanguageSelectorActivity.class);
                intent.putExtra("fromTo", getString(R.string.translate_from));
                startActivityForResult(intent, LANGUAGE_SELECTOR_REQUEST_CODE);
                break;
            case R.id.des_lang_text:
                Intent intent1 = new Intent(getActivity(), NewLanguageSelectorActivity.class);
                intent1.putExtra("fromTo", getString(R.string.translate_to));
                startActivityForResult(intent1, LANGUAGE_SELECTOR_REQUEST_CODE);
                break;
        }
    }

    /**
     * Sets the edit view's top margin in pixels to the given value (0 when open, 180 when closed),
     * replacing its layout params with new ones each time.
     */
    private void animateEditView(final int angle) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,angle,0,0);
        editView.setLayoutParams(params);

    }

    /**
     * Closes the edit panel and shows the detail panel instead of the list.
     */
    private void openTranslationView() {
        showHideEditTranslationView(false, true, false);
    }

    /**
     * Fills the detail panel from a tile; when the tile has no language names, the current source
     * or target name is shown instead.
     */
    private void updateSourceAndTranslateText(TranslateResponse translate) {
        if (translate != null) {
            htRequest.setVisibility(View.VISIBLE);
            srcLangLayout.setVisibility(View.VISIBLE);
            if (GlobalMethods.isTextEmpty(translate.getSrcLangName())) {
                originalSrcLang.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
            } else {
                originalSrcLang.setText(GlobalMethods.getFirstWord(translate.getSrcLangName()));
            }

            String translatedString = translate.getOriginalText();
            if (translatedString.contains("<br>")) {
                translatedString = translatedString.replace("<br>", " ");
            }
            srcEditTextView.setText(translatedString);

            // The output goes through the same multi-language unpacking and line-break flattening
            // as the edit-panel prefill.
            translatedString = translate.getTranslatedText();
            if (translatedString.contains("multiLangCode") && translate.getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE")) {
                try {
                    JSONArray m_jArry = new JSONArray(translatedString);
                    if (m_jArry.length() > 0) {
                        MultiLangRow multiLangRow = new Gson().fromJson(m_jArry.getJSONObject(0).toString(), MultiLangRow.class);
                        translatedString = multiLangRow.getMultiLangText();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (translatedString.contains("<br>")) {
                translatedString = translatedString.replace("<br>", " ");
            }
            expandTranslateTextView.setText(translatedString);

            if (translate.getHumanTranslatonPossible()) {
                htRequest.setVisibility(View.VISIBLE);
            } else {
                htRequest.setVisibility(View.GONE);
            }
        } else {
            srcLangLayout.setVisibility(View.GONE);
        }

        // for output langauge text
        if (GlobalMethods.isTextEmpty(translate.getDesLangName())) {
            expandTranslateLangName.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
        } else {
            expandTranslateLangName.setText(GlobalMethods.getFirstWord(translate.getDesLangName()));
        }

        // The star is reset to the empty icon first, so a non-favourite tile does not keep the
        // gold star from an earlier one.
        favBtn.setImageResource(R.drawable.ic_star_border_gray_26_px);
        if (translate.getFavorite()) {
            favBtn.setImageResource(R.drawable.ic_star_gold_26_px);
        }
    }

    /**
     * Linear, case-insensitive search of the group language list by language code; returns an
     * empty string when no entry matches, for example for a code absent from the list.
     */
    public String getTTScode(String languageCode) {
        String ttslang = "";
        for (int i = 0; i < GlobalMethods.getGroupLanguages(getActivity()).size(); i++) {
            if (GlobalMethods.getGroupLanguages(getActivity()).get(i).getLanguageCode().equalsIgnoreCase(languageCode)) {
                ttslang = GlobalMethods.getGroupLanguages(getActivity()).get(i).getTextToSpeechCode();
                break;
            }
        }
        return ttslang;
    }

    /*---------- Function to show or hide translate from dialog ----------*/
    private void showTranslateFromView(boolean isShow) {
        // Both the edit-panel prompt and the main-panel prompt are shown or hidden together.
        if (isShow) {
            translateFromLayout.setVisibility(View.VISIBLE);
            mainTranslateFrom.setVisibility(View.VISIBLE);
        } else {
            translateFromLayout.setVisibility(View.GONE);
            mainTranslateFrom.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps tiles whose two codes cover the current pair in either direction, so with English and
     * Spanish selected a Spanish-to-English tile matches as well; a null source code matches
     * nothing.
     */
    private ArrayList<TranslateResponse> getTranslationPair() {
        ArrayList<TranslateResponse> translatePair = new ArrayList<>();
        String currentSrcLangCode = sourceLanguage.getLanguageCode();
        String currentTransLangCode = translateLanguage.getLanguageCode();
        for (TranslateResponse translation : allTranslations) {
            if (currentSrcLangCode != null && ((currentSrcLangCode.equals(translation.getSrcLangCode()) || (currentSrcLangCode.equals(translation.getDesLangCode())))) && ((currentTransLangCode.equals(translation.getSrcLangCode()) || (currentTransLangCode.equals(translation.getDesLangCode()))))) {
                translatePair.add(translation);
            }
        }
        return translatePair;
    }

    /**
     * Rebuilds the suggestion rows under the input from the tiles matching the current pair,
     * replacing any earlier rows.
     */
    private void addLatestTranslationPair() {
        final ArrayList<TranslateResponse> translations = getTranslationPair();
        translationPairContainer.removeAllViews();

        // With more than three matches it walks from the last element backwards and stops at three
        // rows; for five matches at indices 0 to 4 it shows 4, 3 and 2.
        if (translations.size() > 3) {
            for (int i=translations.size() - 1;i>0;i--) {
                TranslateResponse translation = translations.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_latest_trans_pair_layout, null);
                TextView inputText = (TextView) view.findViewById(R.id.new_lang_pair_source_text);
                TextView outputText = (TextView) view.findViewById(R.id.new_lang_pair_translate_text);

                String inputString = translation.getOriginalText();
                if (inputString.contains("<br>")) {
                    inputString = inputString.replaceAll("<br>", " ");
                }
                inputText.setText(inputString);

                String translationText = translation.getTranslatedText();
                if (translationText.contains("multiLangCode") && translation.getTranslationType().equalsIgnoreCase("MULTI_LANG_TILE")) {
                    try {
                        JSONArray m_jArry = new JSONArray(translationText);
                        if (m_jArry.length() > 0) {
                            MultiLangRow multiLangRow = new Gson().fromJson(m_jArry.getJSONObject(0).toString(), MultiLangRow.class);
                            translationText = multiLangRow.getMultiLangText();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (translationText.contains("<br>")) {
                    translationText = translationText.replaceAll("<br>", " ");
                }
                outputText.setText(translationText);
                outputText.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(getActivity()));
                outputText.setTypeface(TypefaceFont.getInstance().getLibreFranklinRegular(getActivity()));

                // The tile is stored as the view's tag, and the click handler reads it back to
                // select the tile and open the detail panel.
                view.setTag(translation);
                translationPairContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateResponse selectedTranslation = (TranslateResponse) v.getTag();
                        selectedTranslate = selectedTranslation;
                        openTranslationView();
                        updateSourceAndTranslateText(selectedTranslation);
                    }
                });
                if(translationPairContainer.getChildCount() >= 3) {
                    break;
                }
            }
        } else {
            // With three or fewer matches every one is shown in list order, and its text is set
            // without the line-break or multi-language processing.
            for (int i = 0; i < translations.size(); i++) {
                TranslateResponse translation = translations.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_latest_trans_pair_layout, null);
                TextView inputText = (TextView) view.findViewById(R.id.new_lang_pair_source_text);
                TextView outputText = (TextView) view.findViewById(R.id.new_lang_pair_translate_text);
                inputText.setText(translation.getOriginalText());
                outputText.setText(translation.getTranslatedText());
                view.setTag(translation);
                translationPairContainer.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TranslateResponse selectedTranslation = (TranslateResponse) v.getTag();
                        selectedTranslate = selectedTranslation;
                        openTranslationView();
                        updateSourceAndTranslateText(selectedTranslation);
                    }
                });
            }
        }
    }

    /**
     * Finds every view, sets the language labels and feature-icon opacity from the already
     * resolved languages, routes clicks to onClick, and installs swipe-to-delete and the
     * handwriting resize handle.
     */
    private void initUiComponents(View view) {
        swapImage = (ImageView) view.findViewById(R.id.new_ui_swap);
        srcLangText = (TextView) view.findViewById(R.id.src_lang_text);
        desLangText = (TextView) view.findViewById(R.id.des_lang_text);
        srcEditTextView = (TextView) view.findViewById(R.id.src_edit_text);
        srcLangLayout = (RelativeLayout) view.findViewById(R.id.src_lang_layout);
        htRequest = (TextView) view.findViewById(R.id.ht_request);
        originalSrcLang = (TextView) view.findViewById(R.id.src_lang_name);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        originalClear = (ImageButton) view.findViewById(R.id.original_clear);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinate_layout);
        srcEditTextView.setOnClickListener(this);
        parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        inputView = (CardView) view.findViewById(R.id.translate_input_view);
        editView = (LinearLayout) view.findViewById(R.id.new_edit_trans_layout);
        translationPairContainer = (LinearLayout) view.findViewById(R.id.translation_pair_container);
        editCardView = (CardView) view.findViewById(R.id.edit_cardview);
        translationResultLayout = (LinearLayout) view.findViewById(R.id.translation_result_layout);
        newTranslationParentLayout = (LinearLayout) view.findViewById(R.id.new_translation_result_parent_layout);
        handwriteLayout = (LinearLayout) view.findViewById(R.id.handwrite_layout);
        translateFromLayout = (LinearLayout) view.findViewById(R.id.edit_translate_from_layout);
        mainTranslateFrom = (LinearLayout) view.findViewById(R.id.translate_from_layout);
        editTranslateFromLang = (TextView) view.findViewById(R.id.edit_translate_from_lang);
        mainTranslateFromTV = (TextView) view.findViewById(R.id.translate_from_lang);
        translationsRV = (RecyclerView) view.findViewById(R.id.new_translations_rv);
        translationEnterField = (EditText) view.findViewById(R.id.new_input_text_field);
        translaitonDone = (ImageButton) view.findViewById(R.id.new_trans_done);
        translationOutputTV = (TextView) view.findViewById(R.id.new_translation_result_text);
        copyBtn = (ImageButton) view.findViewById(R.id.new_trans_copy);
        clearText = (ImageButton) view.findViewById(R.id.new_clear);
        moreButton = (ImageButton) view.findViewById(R.id.new_trans_more);
        favBtn = (ImageButton) view.findViewById(R.id.expand_transate_fav);
        handwriteBtn = (ImageButton) view.findViewById(R.id.handwrite_btn);
        srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
        desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
        translationEnterField.setMovementMethod(new ScrollingMovementMethod());
        srcLangText.setOnClickListener(this);
        desLangText.setOnClickListener(this);
        htRequest.setOnClickListener(this);
        featurePhotoImage = (ImageView) view.findViewById(R.id.feature_photo);
        featureVoiceImage = (ImageView) view.findViewById(R.id.feature_voice);
        featureHandwritingImage = (ImageView) view.findViewById(R.id.feature_handwriting);
        expandTranslateLangName = (TextView) view.findViewById(R.id.expand_transte_lang_name);
        expandTranslateTextView = (TextView) view.findViewById(R.id.expand_translated_text);
        ttsLayout = (RelativeLayout) view.findViewById(R.id.read_aloud);
        ttsSpeakerIcon = (ImageView) view.findViewById(R.id.speaker_icon);
        ttsSpeakerStopIcon = (ImageView) view.findViewById(R.id.speaker_stop);
        ttsProgress = (AVLoadingIndicatorView) view.findViewById(R.id.spin_indicator);
        mInkView = (InkView) view.findViewById(R.id.ink_view);
        mAllHandwriteSugesstedLayout = (LinearLayout) view.findViewById(R.id.handwite_recognize_text_layout);
        mOkHandwrite = (ImageView) view.findViewById(R.id.ok_handwrite);
        mClearHandwrite = (ImageView) view.findViewById(R.id.clear_btn);
        mSpace = (TextView) view.findViewById(R.id.space_icon);
        mDraggingIcon = (ImageView) view.findViewById(R.id.drag_handwrite);
        showKeyboard = (ImageButton) view.findViewById(R.id.show_keyboard);
        writeHere = (TextView) view.findViewById(R.id.write_here);
        // The canvas drives the undo, hint, done and suggestion views itself, and writes
        // recognized text into the input field and the candidate label.
        mInkView.setUndoButton(mClearHandwrite);
        mInkView.setWriteHere(writeHere);
        mInkView.setDoneButton(mOkHandwrite);
        mInkView.setRecognizedTextContainer(mAllHandwriteSugesstedLayout);
        mInkView.setReadyText(translationEnterField, mSpace);
        mOkHandwrite.setOnClickListener(this);
        mClearHandwrite.setOnClickListener(this);
        translationEnterField.setOnClickListener(this);
        mSpace.setOnClickListener(this);
        showKeyboard.setOnClickListener(this);
        swapImage.setOnClickListener(this);
        translateFromLayout.setOnClickListener(this);
        mainTranslateFrom.setOnClickListener(this);
        featurePhotoImage.setOnClickListener(this);
        favBtn.setOnClickListener(this);
        handwriteBtn.setOnClickListener(this);
        clearText.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        translaitonDone.setOnClickListener(this);
        originalClear.setOnClickListener(this);
        featureVoiceImage.setOnClickListener(this);
        featureHandwritingImage.setOnClickListener(this);
        ttsLayout.setOnClickListener(this);
        // Starts live detection and translation on every edit of the input field.
        translationEnterField.addTextChangedListener(enterEnterFieldTextWatcher);

        if (GlobalMethods.isTextEmpty(sourceLanguage.getVisionLangCode())) {
            featurePhotoImage.setAlpha(0.3f);
        } else featurePhotoImage.setAlpha(ALPHA_FULL);
        if (GlobalMethods.isTextEmpty(sourceLanguage.getSpeechCode())) {
            featureVoiceImage.setAlpha(0.3f);
        } else featureVoiceImage.setAlpha(ALPHA_FULL);

        // Swiping a tile left or right deletes it; ad tiles cannot be swiped
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // Adapter positions are used directly as indices into allTranslations; tiles with
                // a null type fall through and are not deleted.
                if (swipeDir == ItemTouchHelper.LEFT || swipeDir == ItemTouchHelper.RIGHT) {
                    if (allTranslations.get(viewHolder.getAdapterPosition()).getTranslationType() != null && !allTranslations.get(viewHolder.getAdapterPosition()).getTranslationType().equalsIgnoreCase("ADMOB")) {
                        deleteFeed(viewHolder.getAdapterPosition());
                    }
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int swipeFlags = 0;
                if (allTranslations.get(viewHolder.getAdapterPosition()).getTranslationType() != null && allTranslations.get(viewHolder.getAdapterPosition()).getTranslationType().equalsIgnoreCase("ADMOB")) {
                    displayPermissionSnackBarWithClick(R.string.want_to_remove_ads, R.string.upgrade, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GlobalMethods.launchAdsPaywall(getActivity(), AdsPaywallActivity.class);
                        }
                    });
                } else {
                    swipeFlags = super.getSwipeDirs(recyclerView, viewHolder);
                }
                return swipeFlags;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Example: on a 1000 px wide tile dragged 250 px, alpha is 1 - 250/1000 = 0.75,
                // and the tile moves by dX as well.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // Fade out the view as it is swiped out of the parent's bounds
                    final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                } else {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(translationsRV);

        // Dragging this icon resizes the handwriting area
        mDraggingIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackerEvent("text_mode_v2", "tap_icon", "handwriting_window_resized");
                }
                Log.d("Width and Height:  ", GlobalMethods.screenWidth + ":" + GlobalMethods.screenWidth);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        newX = motionEvent.getRawX();
                        newY = motionEvent.getRawY();
                        Log.d("***********", "X : Y" + newX + " : " + newY);

                        // The new height is the distance between the finger's raw Y and the stored
                        // screen height; with a screen height of 1920 and a finger at 1000 it is
                        // 920.
                        if (newY > GlobalMethods.screenHeight)
                            scrHeight = (int) (newY - GlobalMethods.screenHeight);
                        else
                            scrHeight = (int) (GlobalMethods.screenHeight - newY);
                        int topHeight = 120;
                        Log.d("***********", "TopLayout Height: " + topHeight);
                        Log.d("***********", "Maximum Height: " + (GlobalMethods.screenHeight - 120));

                        // The change applies only below screenHeight minus 504 (120 times 4.2);
                        // with 1920 that limit is 1416, so 920 is applied and the canvas is
                        // re-laid out.
                        if (scrHeight < (GlobalMethods.screenHeight - (topHeight * 4.2))) {
                            Log.d("***********", "changing Height: " + mInkView.getLayoutParams().height);
                            mInkView.getLayoutParams().height = scrHeight;
                            mInkView.requestLayout();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Sets the bold font on the human translation request label.
     */
    private void setFontStyle() {
        htRequest.setTypeface(TypefaceFont.getInstance().getLibreFranklinBold(getActivity()));
    }

    private void intializeHandwriteFunctions() {
        // Once connected, the recognizer service gets the canvas's handler as its message target;
        // on disconnect the reference is dropped. BIND_AUTO_CREATE starts the service if it is not
        // running.
        this.mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                mBoundService = ((RecognizerService.RecognizerBinder) service).getService();
                mBoundService.mHandler = mInkView.getHandler();
            }

            public void onServiceDisconnected(ComponentName className) {
                mBoundService = null;
            }
        };
        getActivity().bindService(new Intent(getActivity(), RecognizerService.class), this.mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Long snackbar with one action button whose click is supplied by the caller.
     */
    public void displayPermissionSnackBarWithClick(int message, int actionTxt, View.OnClickListener clickListener) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction(actionTxt, clickListener);
        snackbar.show();
    }

    private void navigateToVoicePage() {
        // On Lollipop and later the microphone permission is checked at runtime and requested
        // through the fragment, so the result comes back to onRequestPermissionsResult here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
            } else {
                startActivity(new Intent(getActivity(), VoiceTranslateActivity.class));
            }
        } else {
            startActivity(new Intent(getActivity(), VoiceTranslateActivity.class));
        }
    }

    /**
     * Public hook that reloads the history from the database and rebuilds the adapter.
     */
    public void refreshAdapter() {
        new GetAllTranslations().execute();
    }

    private void showHandwriteIcon() {
        // Keyboard detection by layout: keypadHeight is the root height minus the visible frame's
        // bottom; with a 2000 px root and a bottom of 1200 it is 800, above 15% (300), so the
        // handwriting button is shown. The listener runs on every layout pass.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = parentLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // keyboard is opened

                    handwriteBtn.setVisibility(View.VISIBLE);
                } else {
                    handwriteBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Single dispatcher for every clickable view registered in initUiComponents, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.src_lang_text:
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackerEvent("language_picker_v2", "open_language_picker", "open_source_language_picker");
                }
                OnLanguageSelector(v);
                break;
            case R.id.new_ui_swap:
                stopTTS();
                // With "Detect" as the source there is nothing fixed to swap, so the click only
                // stops speech.
                if (!sourceLanguage.getLanguageName().contains("Detect")) {
                    roateAnimation(swapImage, srcLangText, desLangText);
                    swapLanguage();
                }
                break;
            case R.id.des_lang_text:
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackerEvent("language_picker_v2", "open_language_picker", "open_destination_language_picker");
                }
                OnLanguageSelector(v);
                break;
            case R.id.clear_btn:
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackerEvent("text_mode_v2", "tap_icon", "handwriting_backspace_tapped");
                }
                // After undoing a stroke, an empty input field puts the done button back to its
                // initial icon.
                mInkView.undo();
                if (GlobalMethods.isTextEmpty(translationEnterField.getText().toString())) {
                    mOkHandwrite.setImageResource(R.drawable.done_handwrite);
                }
                break;
            case R.id.space_icon:
                // Commits the current handwriting candidate: the candidate label's text is
                // appended after a space, the canvas is cleared for the next word, and the cursor
                // moves to the end.
                if (mInkView.mPathList != null && mInkView.mPathList.size() > 0) {
                    String str = translationEnterField.getText() + " " + mSpace.getText().toString();
                    Log.i("***********", str);
                    translationEnterField.setText(Html.fromHtml(str));
                    mClearHandwrite.setImageResource(R.drawable.ic_undo);
                    mInkView.cleanView(true);
                    mSpace.setText("");
                    translationEnterField.setSelection(translationEnterField.getText().length());
                }
                break;
            case R.id.ok_handwrite:
                // The text sent is the input field, or the candidate label when the field is
                // empty; for example, an empty field with candidate "hello" sends "hello". The
                // result is committed and saved.
                if (!GlobalMethods.isTextEmpty(translationEnterField.getText().toString()) || !GlobalMethods.isTextEmpty(mSpace.getText().toString())) {
                    writeHere.setVisibility(View.VISIBLE);
                    mInkView.cleanView(true);
                    String mtext;
                    if (GlobalMethods.isTextEmpty(translationEnterField.getText().toString()) && !GlobalMethods.isTextEmpty(mSpace.getText().toString())) {
                        mtext = mSpace.getText().toString();
                    } else {
                        mtext = translationEnterField.getText().toString();
                    }
                    // Emptying the field fires the text watcher's empty branch, which hides the
                    // done button and clears the output before the response arrives.
                    translationEnterField.setText("");
                    openTranslationView();
                    isDone = true;
                    addedItToSelectedTranslate = true;
                    NetworkManager.callTranslateAPI(mtext, sourceLanguage.getLanguageCode(), translateLanguage.getLanguageCode(), translateResponseCallback);
                }
                break;

            // Drops the selection, clears both panels and returns to the history list.
            case R.id.original_clear:
                selectedTranslate = null;
                translationEnterField.setText("");
                translationOutputTV.setText("");
                translaitonDone.setVisibility(View.INVISIBLE);
                stopTTS();
                srcEditTextView.setText("");
                srcLangLayout.setVisibility(View.GONE);
                showHideEditTranslationView(false, false,false);
                break;
            // Reopens the edit panel with the keyboard, prefilled from the selected tile.
            case R.id.src_edit_text:
                showHideEditTranslationView(true, false,true);
                break;

            // Photo input needs a vision code for the source language; voice input below needs a
            // speech code.
            case R.id.feature_photo:
                if (GlobalMethods.isTextEmpty(sourceLanguage.getVisionLangCode())) {
                    displaySnackbar("This mode is not supported by your current language selection.");
                } else {
                    if (googleAnalyticsTracker != null) {
                        googleAnalyticsTracker.sendTrackScreen("photo_input_v2");
                    }
                    stopTTS();
                    startActivity(new Intent(getActivity(), PhotoActivity.class));
                }
                break;
            case R.id.feature_voice:
                if (GlobalMethods.isTextEmpty(sourceLanguage.getSpeechCode())) {
                    displaySnackbar("This mode is not supported by your current language selection.");
                } else {
                    stopTTS();
                    navigateToVoicePage();
                }
                break;
            case R.id.feature_handwriting:
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackScreen("handwriting_input_v2");
                }
                stopTTS();
                // The edit panel is opened first because it hides the handwriting area; the area
                // is then shown with the soft keyboard kept hidden.
                showHideEditTranslationView(true, false, false);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                handwriteLayout.setVisibility(View.VISIBLE);
                break;
            // Accepting the detected language: if it equals the target, the pair is swapped first,
            // then the detected language becomes the source and the detail source text is
            // translated again.
            case R.id.translate_from_layout:
                stopTTS();
                showTranslateFromView(false);
                if (detectLanguage != null && detectLanguage.getLanguageCode().equals(translateLanguage.getLanguageCode())) {
                    swapLanguage();
                } else {
                    srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
                    desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
                }
                if(detectLanguage != null) {
                    sourceLanguage = detectLanguage;
                }
                NetworkManager.callTranslateAPI(srcEditTextView.getText().toString(), sourceLanguage.getLanguageCode(), translateLanguage.getLanguageCode(), translateResponseCallback);
                break;
            case R.id.handwrite_btn:
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackerEvent("text_mode_v2", "tap_icon", "handwriting_mode_activated");
                }

                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackScreen("handwriting_input_v2");
                }
                // Switches from the keyboard to the handwriting area without closing the edit
                // panel.
                writeHere.setVisibility(View.VISIBLE);
                GlobalMethods.hideKeyboard(getActivity(), translationEnterField);
                handwriteLayout.setVisibility(View.VISIBLE);
                break;
            // Tapping the input field leaves handwriting mode, clears the canvas and brings back
            // the keyboard.
            case R.id.new_input_text_field:
                writeHere.setVisibility(View.VISIBLE);
                mInkView.cleanView(true);
                handwriteLayout.setVisibility(View.GONE);
                GlobalMethods.showKeyboard(getActivity(), translationEnterField);
                break;
            case R.id.new_clear:
                clearClick();
                break;
            case R.id.new_trans_done:
                openTranslationView();
                // A "Detect" source is replaced by the detected language before committing; if
                // that equals the target, the pair is swapped so source and target differ.
                if (sourceLanguage.getLanguageName().contains("Detect") && detectLanguage != null) {
                    sourceLanguage = detectLanguage;
                    if(detectLanguage.getLanguageCode().equals(translateLanguage.getLanguageCode())) {
                        swapLanguage();
                    } else {
                        srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
                        desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
                    }
                }
                isDone = true;
                addedItToSelectedTranslate = true;
                // Resetting the word count means the next typed space triggers detection at once.
                lastStringSize = 0;
                translateFromLayout.setVisibility(View.GONE);
                NetworkManager.callTranslateAPI(translationEnterField.getText().toString(), sourceLanguage.getLanguageCode(), translateLanguage.getLanguageCode(), translateResponseCallback);
                break;
            // Same language resolution as the main prompt, but the input field's text is
            // translated and committed.
            case R.id.edit_translate_from_layout:
                stopTTS();
                showTranslateFromView(false);
                if (detectLanguage != null && detectLanguage.getLanguageCode().equals(translateLanguage.getLanguageCode())) {
                    swapLanguage();
                } else {
                    srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
                    desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
                }
                if(detectLanguage != null) {
                    sourceLanguage = detectLanguage;
                }
                openTranslationView();
                isDone = true;
                addedItToSelectedTranslate = true;
                NetworkManager.callTranslateAPI(translationEnterField.getText().toString(), sourceLanguage.getLanguageCode(), translateLanguage.getLanguageCode(), translateResponseCallback);
                break;
            case R.id.show_keyboard:
                writeHere.setVisibility(View.VISIBLE);
                mInkView.cleanView(true);
                handwriteLayout.setVisibility(View.GONE);
                GlobalMethods.showKeyboard(getActivity(), translationEnterField);
                break;
            case R.id.read_aloud:
                if (googleAnalyticsTracker != null) {
                    googleAnalyticsTracker.sendTrackerEvent("translation_actions_v2", "tap_icon", "playback");
                }
                // Nothing happens while no tile is selected; a tile without a
                // target TTS code shows the snackbar instead of speaking.
                if (selectedTranslate == null) {
                    break;
                }
                if (GlobalMethods.isTextEmpty(selectedTranslate.getDesTTSCode())) {
                    displaySnackbar(getString(R.string.tts_not_supported));
                } else {
                    loadTTS();
                }
                break;
            case R.id.expand_transate_fav:
                if (selectedTranslate == null) {
                    break;
                }
                // Toggles and persists the favourite, then reloads the list so tiles show the new
                // state.
                setFavorites(selectedTranslate, favBtn);
                new GetAllTranslations().execute();
                break;
            case R.id.ht_request:
                if (selectedTranslate == null) {
                    break;
                }
                // Opens the human-translation form in the host's tab with source language, source
                // text and target language; the host must be NewDesignMainActivity.
                if (selectedTranslate.getHumanTranslatonPossible()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("src_lang", GlobalMethods.getFirstWord(selectedTranslate.getSrcLangName()));
                    bundle.putString("src_text", srcEditTextView.getText().toString());
                    bundle.putString("des_lang", GlobalMethods.getFirstWord(selectedTranslate.getDesLangName()));
                    HumanTranslationFragment htRequestFragment = new HumanTranslationFragment();
                    htRequestFragment.setArguments(bundle);
                    ((NewDesignMainActivity)getActivity()).changeHTTab();
                    ((NewDesignMainActivity)getActivity()).replaceFragment(htRequestFragment);
                } else displaySnackbar(getString(R.string.human_translate_not_available));
                break;
            case R.id.new_trans_copy:
                if (selectedTranslate == null) {
                    break;
                }
                // Copies the stored translated text as it is and confirms with a snackbar.
                GlobalMethods.copyContent(getActivity(), selectedTranslate.getTranslatedText());
                displaySnackbar(getString(R.string.translation_copied));
                break;
            case R.id.new_trans_more:
                showMoreMenu();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, including a cancelled picker; the labels and feature-icon
        // opacity are refreshed from the saved preferences.
        if (requestCode == LANGUAGE_SELECTOR_REQUEST_CODE) {
            sourceLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
            translateLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");
            srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
            desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
            if (GlobalMethods.isTextEmpty(sourceLanguage.getVisionLangCode())) {
                featurePhotoImage.setAlpha(0.3f);
            } else featurePhotoImage.setAlpha(ALPHA_FULL);
            if (GlobalMethods.isTextEmpty(sourceLanguage.getSpeechCode())) {
                featureVoiceImage.setAlpha(0.3f);
            } else featureVoiceImage.setAlpha(ALPHA_FULL);
        }
    }

    public void setMultipleLanguages(final Context mContext) {
        // Creates the speech engine; if initialization reports an error, the default locale is
        // set. Speech languages are chosen per utterance in toSpeak.
        tts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.ERROR && tts != null) {
                    tts.setLanguage(Locale.getDefault());
                }
            }
        });
    }

    private void toSpeak(String texttospeech, String ttsCode, UtteranceProgressListener utteranceProgressListener) {
        // Builds the locale from the whole code as its language, so "es" gives Spanish; with a
        // null code the engine keeps its previous language.
        if (tts != null) {
            if (ttsCode != null) {
                Locale mLocale = new Locale(ttsCode);
                tts.setLanguage(mLocale);
            }
            if (utteranceProgressListener != null) {
                tts.setOnUtteranceProgressListener(utteranceProgressListener);
            }

            // Both API levels get the same utterance id, "Tile"; the listener's callbacks receive
            // this id.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Tile");
            Bundle params = new Bundle();
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Tile");

            // Turns line-break tags in any case, with or without a closing slash and spaces, into
            // newlines, so "a<BR />b" is spoken as two lines.
            String text = texttospeech.replaceAll("(?i)<br\\p{javaSpaceChar}*(?:/>|>)", "\n");

            // QUEUE_FLUSH drops anything still queued or playing before speaking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "Tile");
            else tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
        }
    }

    private TextWatcher enterEnterFieldTextWatcher  = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Example: typing "hello world" splits into 2 words, which differs from lastStringSize
            // 0, so detection runs at once and 2 is stored; further letters keep the count at 2,
            // and detection then runs only 2000 ms after the last keystroke.
            if (charSequence.toString().trim().length() > 0) {
                translationPairContainer.setVisibility(View.INVISIBLE);
                String[] temp = charSequence.toString().split(" ");
                if (charSequence.toString().contains(" ") && lastStringSize != temp.length) {
                    lastStringSize = temp.length;
                    NetworkManager.callDetectLang(charSequence.toString(), detectLanguageResponseCallback);
                    translateHandler.removeCallbacks(translateRunnable);
                }
                if (translateHandler != null) {
                    translateHandler.removeCallbacks(translateRunnable);
                    translateHandler.postDelayed(translateRunnable, 2000);
                }
            } else {
                // Empty input restores the hint, shows the pair suggestions, and hides the done
                // button, the output and the detected-language prompt.
                writeHere.setVisibility(View.VISIBLE);
                translationPairContainer.setVisibility(View.VISIBLE);
                translaitonDone.setVisibility(View.GONE);
                translationOutputTV.setText("");
                translateFromLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextWatcher outputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.toString().trim().length() > 0)
                translaitonDone.setVisibility(View.VISIBLE);
            else
                translaitonDone.setVisibility(View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onItemClicked(TranslateResponse translateResponse) {
        // Adapter click on a history tile; same path as a suggestion row: select, show the detail
        // panel, fill it.
        selectedTranslate = translateResponse;
        openTranslationView();
        updateSourceAndTranslateText(translateResponse);
    }

    /**
     * Runs on the handler's thread after the debounce delay; trims the input and skips detection
     * when nothing is left.
     */
    private Runnable translateRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String textEntered = translationEnterField.getText().toString().trim();
                    if (!GlobalMethods.isTextEmpty(textEntered)) {
                        NetworkManager.callDetectLang(textEntered, detectLanguageResponseCallback);
                    }
                }
            });

        }
    };

    @Override
    public void onPause() {
        // Speech stops when the fragment pauses; the engine itself is released only in onDestroy.
        if (tts != null) {
            tts.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Builds the speech engine off the calling thread; onPostExecute does nothing more.
     */
    class TTSsetLangTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            setMultipleLanguages(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    class GetAllTranslations extends AsyncTask<Void, Void, Void> {

        /**
         * The list is read once to decide on the ad row and read again so it includes any row just
         * added or deleted; the preview row is then dropped in memory.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            allTranslations = crudDB.getAllTranslatedResults(getActivity());
            TranslateResponse adFeedResponse = GlobalMethods.getRatingResponse("ADS");
            // For non-pro users with more than two rows and no stored ad row, one ad row is
            // inserted with the language fields of the ad response.
            if ("free".equalsIgnoreCase("free") && !AppConstants.IS_PRO_USER && allTranslations != null && allTranslations.size() > 2 && crudDB.validateAlreadyAdsFeedAdded(getActivity()) == 0) {
                crudDB.addVoiceTransResults(getActivity(), adFeedResponse, "ADS", adFeedResponse.getSrcLangCode(), adFeedResponse.getDesLangCode(),
                        adFeedResponse.getSrcLangName(), adFeedResponse.getDesLangName(), adFeedResponse.getSrcTTSCode(), adFeedResponse.getDesTTSCode());
            }
            // Pro users have any stored ad row deleted.
            if (AppConstants.IS_PRO_USER && crudDB.validateAlreadyAdsFeedAdded(getActivity()) > 0) {
                crudDB.deleteAd();
            }
            allTranslations = crudDB.getAllTranslatedResults(getActivity());
            removePreviewTile();
            return null;
        }

        /**
         * Back on the UI thread the adapter is rebuilt around the new list, and the suggestions
         * are refreshed from it.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setRecyclerView();
            addLatestTranslationPair();
        }
    }

    private Callback<TranslateResponse> translateResponseCallback = new Callback<TranslateResponse>() {
        @Override
        public void success(TranslateResponse translateResponse, Response response) {
            // Every successful response, committed or preview, updates the output text as HTML,
            // shows the done button and sets the human-translation link from the response flag.
            if (translateResponse.getResult().equals("success")) {
                if (translateResponse != null) {
                    translateResponse.setDesLangName(translateResponse.getDesLangName());
                    translateResponse.setSrcLangName(translateResponse.getSrcLangName());
                    translateResponse.setSrcLangCode(translateResponse.getSrcLangCode());
                    translateResponse.setDesLangCode(translateResponse.getDesLangCode());
                }
                Log.i("********", translateResponse.getTranslatedText());
                translationOutputTV.setText(Html.fromHtml(translateResponse.getTranslatedText()));
                translaitonDone.setVisibility(View.VISIBLE);
                if (Boolean.TRUE.equals(translateResponse.getHumanTranslatonPossible())) {
                    htRequest.setVisibility(View.VISIBLE);
                } else {
                    htRequest.setVisibility(View.GONE);
                }

                // Committed path: the response becomes the selected tile and fills the detail
                // panel, then its language names, codes and TTS codes are overwritten with the
                // current pair before it is saved as a "text" row.
                if (isDone) {
                    if (googleAnalyticsTracker != null) {
                        if (handwriteLayout.getVisibility() == View.VISIBLE) {
                            googleAnalyticsTracker.sendTrackerEvent("text_mode_v2", "finish_translation", "handwriting_translation_completed", GlobalMethods.getWordCount(getActivity(), translateResponse.getTranslatedText(), translateResponse.getSrcLangCode()));
                        } else {
                            googleAnalyticsTracker.sendTrackerEvent("text_mode_v2", "finish_translation", "text_mode_translation_completed", GlobalMethods.getWordCount(getActivity(), translateResponse.getTranslatedText(), translateResponse.getSrcLangCode()));
                        }
                    }
                    selectedTranslate = translateResponse;
                    isDone = false;
                    updateSourceAndTranslateText(translateResponse);
                    translateResponse.setSrcLangName(sourceLanguage.getLanguageName());
                    translateResponse.setSrcLangCode(sourceLanguage.getLanguageCode());
                    translateResponse.setDesLangCode(translateLanguage.getLanguageCode());
                    translateResponse.setDesLangName(translateLanguage.getLanguageName());
                    translateResponse.setSrcTTSCode(getTTScode(sourceLanguage.getLanguageCode()));
                    translateResponse.setDesTTSCode(getTTScode(translateLanguage.getLanguageCode()));
                    crudDB.addVoiceTransResults(getActivity(), translateResponse, "text", sourceLanguage.getLanguageCode(), translateLanguage.getLanguageCode(), sourceLanguage.getLanguageName(), translateLanguage.getLanguageName(), sourceLanguage.getTextToSpeechCode(), translateLanguage.getTextToSpeechCode());
                    // Set by each committed translation. The list is reloaded so selectedTranslate
                    // becomes the database row just written, which carries a row id for later
                    // favourite or delete updates. This relies on the newest row being the last
                    // element returned.
                    if (addedItToSelectedTranslate) {
                        addedItToSelectedTranslate = false;
                        ArrayList<TranslateResponse> translateResponses = crudDB.getAllTranslatedResults(getActivity());
                        selectedTranslate = translateResponses.get(translateResponses.size() - 1);
                    }
                    // Counts committed translations; for non-pro users every second one resets the
                    // interstitial counter and broadcasts a local request to show an interstitial
                    // ad.
                    AppConstants.BANNER_TRANSLATION_COUNT++;
                    AppConstants.INTERSTITIAL_TRANSLATION_COUNT++;
                    if ("free".equalsIgnoreCase("free") && !AppConstants.IS_PRO_USER && AppConstants.BANNER_TRANSLATION_COUNT == 3) {
                    }
                    if ("free".equalsIgnoreCase("free") && !AppConstants.IS_PRO_USER && AppConstants.INTERSTITIAL_TRANSLATION_COUNT == 2) {
                        AppConstants.INTERSTITIAL_TRANSLATION_COUNT = 0;
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("SHOW_INTERSTITIAL_AD"));
                    }
                }
            } else {
                Log.i("API Error: ", "ERROR");
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Network failures are only logged; the output keeps whatever it showed before.
            Log.i("Retrofit Error: ", error.getMessage());
        }
    };

    private Callback<DetectLanguageResponse> detectLanguageResponseCallback = new Callback<DetectLanguageResponse>() {
        @Override
        public void success(final DetectLanguageResponse detectLanguageResponse, Response response) {
            if (detectLanguageResponse.getResult().equals("success")) {

                final String currentLanCode = sourceLanguage.getLanguageCode();
                // The detected code matches the selected code's own language: a detected "en" counts
                // as matching a selected "en-US" (but "de" not "detect"), and in that case the text is
                // translated with the selected language and the "translate from" prompt stays hidden.
                if ((currentLanCode + "-").startsWith(detectLanguageResponse.getLanguageCode() + "-")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTranslateFromView(false);
                            NetworkManager.callTranslateAPI(translationEnterField.getText().toString(), sourceLanguage.getLanguageCode(), translateLanguage.getLanguageCode(), translateResponseCallback);
                        }
                    });
                } else {
                    // On a mismatch the "translate from" prompt shows the detected name and the
                    // input is translated from the detected code; if the code is not in the
                    // language list, nothing is translated and the prompt keeps its earlier text.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTranslateFromView(true);
                            detectLanguage = GlobalMethods.getLangByCode(getActivity(), detectLanguageResponse.getLanguageCode());
                            if (detectLanguage != null) {
                                editTranslateFromLang.setText(detectLanguage.getLanguageName());
                                mainTranslateFromTV.setText(detectLanguage.getLanguageName());
                                // This translate call is not committed by itself; the callback
                                // saves it only if a button set isDone before the response
                                // arrives.
                                NetworkManager.callTranslateAPI(translationEnterField.getText().toString(), detectLanguage.getLanguageCode(), translateLanguage.getLanguageCode(), translateResponseCallback);
                            }
                        }
                    });
                }
            } else {
                Log.i("API Error: ", "ERROR");
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Log.i("Retrofit Error: ", error.getMessage());
        }
    };



    @Override
    public AdRequest getAdRequest() {
        return adRequest;
    }

    @Override
    public void getAdView(AdView adView) {

    }
}
