/*
 * Shows a full-width translation popup at the top of the screen for text passed in by another
 * app's text-selection action (ACTION_PROCESS_TEXT). onCreate binds two layouts: a default view
 * for the passed text and a "new translation" view with an edit field. It then detects the text's
 * language, and the detect callback sets the language pair and requests the first translation into
 * "es". Text typed into the second layout is translated through a runnable posted 200 ms after
 * each change. srcLangObject and transLangObject are shared by both layouts: detection and the
 * adapters' getSelectedLanguage callbacks set them, and every translate and speak action reads
 * them. One TextToSpeech engine serves four speak buttons, and hand-off actions pass their state
 * through static AppConstants fields before launching SplashActivity.
 */
package com.telvavan.translate.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvavan.translate.R;
import com.telvavan.translate.adapter.SpinnerLangCustomAdapter;
import com.telvavan.translate.listeners.TTTClickListener;
import com.telvavan.translate.model.DetectLanguageResponse;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.util.AVLoadingIndicatorView;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.KeyboardUtils;
import com.telvavan.translate.webservice.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * View.OnClickListener serves every button in both layouts and in the "more" popup. TextWatcher
 * drives the delayed translation of the edit field. TTTClickListener lets the four language
 * adapters report a pick through getSelectedLanguage.
 */
public class TextSelectionTranslatePopup extends AppCompatActivity implements View.OnClickListener, TextWatcher, TTTClickListener {

    private TextView mSrcText, mTransText, mNewTranslation, srcSelectedLang, transSelectedLang;
    private ArrayList<Languages> languages;
    private LinearLayout mParentLayout;
    private ImageView srcSpeak, transSpeak;
    private TextToSpeech tts;
    /**
     * Shared by the default and new-translation layouts, so a pick in one layout also changes the
     * language the other layout speaks and translates with, though not the other layout's label.
     * Both stay null until detection succeeds or the user picks a language.
     */
    private Languages srcLangObject, transLangObject;
    private Locale mLocale;
    private Spinner srcSpinner, transSpinner;
    /**
     * Text received from the launching intent; null when the extra is absent.
     */
    private String expr;
    private AVLoadingIndicatorView srcSpeakSpinner, transSpeakSpinner;
    private boolean inhibit_spinner, inhibit_spinner1, actionIsProcessText;

    /**
     * isShowTranslation keeps exactly one of these two visible. Several actions check which one is
     * showing to decide which text to use.
     */
    private LinearLayout mDefaultLayout, mNewTranslationLayout;
    private TextView newSrcSelectedLang, newTransSelectedLang, mNewSrcText, mNewTransText, mCopy;
    private Spinner newSrcSpinner, newTransSpinner;
    private EditText mSrcEditText;
    private AVLoadingIndicatorView newSrcSpeakSpinner, newTransSpeakSpinner, indicator;
    private ImageView newSrcSpeak, newTransSpeak, clearText;
    /**
     * Created in onCreate on the main thread before the text watcher is attached, so onTextChanged
     * can always post to it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is applied on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.translate_textselection_popup);
        handler = new Handler();
        // The one list backs all four spinner adapters and every indexOf lookup, so spinner
        // positions and list indexes match.
        languages = GlobalMethods.getGroupLanguages(this);

        // setting Layout Width and Height
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The layout call above gives full width and content height; together with top gravity
        // this makes the window a banner rather than a full screen.
        getWindow().setGravity(Gravity.TOP);
        getWindow().getAttributes().windowAnimations
                = R.style.TransDialogAnimation;

        // Views and listeners are bound only when the intent carries an action. Without one, the
        // layout shows but the view fields stay null and only the TTS engine is created.
        if (getIntent().getAction() != null) {
            // initViews runs first and fills mSrcText with AppConstants.COPIED_TEXT; the passed
            // text below then replaces it.
            initViews();
            initNewTranslationView();
            actionIsProcessText = getIntent().getAction().equals(
                    Intent.ACTION_PROCESS_TEXT);    // check if launched from within an app

            if (actionIsProcessText) {
                // get passed in text
                CharSequence passedText = getIntent().getCharSequenceExtra(
                        actionIsProcessText ? Intent.EXTRA_PROCESS_TEXT : "expression");
                expr = passedText != null ? passedText.toString() : null;
                // Overwrites the COPIED_TEXT placeholder set in initViews.
                mSrcText.setText(expr);
                // Language detection, and the first translation that follows it.
                if (actionIsProcessText) {
                    // Asynchronous. The translation is not started here but from
                    // detectLanguageResponseCallback, once the source code is known.
                    NetworkManager.callDetectLang(expr, detectLanguageResponseCallback);
                    Log.i("******", expr);
                }
            }
        }
        // The engine is created even when no views were bound, so onDestroy always has something to
        // release.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.ERROR) {
                    if (tts != null)
                        tts.setLanguage(Locale.getDefault());
                }
            }
        });
    }

    /**
     * tts functions
     */

    private void toggleSpeak(String inputText, String languageCode, UtteranceProgressListener listener){
        // A second tap while speech is playing stops it instead of starting another utterance.
        if(tts != null && tts.isSpeaking()){
            tts.stop();
        }else{
            toSpeak(inputText, languageCode, listener);
        }
    }

    private void toSpeak(String inputText, String languageCode, UtteranceProgressListener listener) {
        String spoken = inputText;
        if (tts != null) {
            if (languageCode != null) {
                // The speak buttons pass the language's text-to-speech code here, so a code such
                // as "fr" becomes new Locale("fr") on the shared engine.
                mLocale = new Locale(languageCode);
                tts.setLanguage(mLocale);
            }
            // The engine holds one listener, so each call replaces the previous button's listener
            // and only the latest one gets callbacks.
            if (listener != null)
                tts.setOnUtteranceProgressListener(listener);

            Bundle params = new Bundle();
            HashMap<String, String> params1 = new HashMap<>();
            // Every utterance uses id "1"; none of the listeners check the id they receive.
            params1.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");

            // The Bundle overload exists from API 21; older devices use the HashMap form.
            // QUEUE_FLUSH drops anything still queued.
            if(Build.VERSION.SDK_INT >= 21)
                tts.speak(spoken, TextToSpeech.QUEUE_FLUSH, params, "1");
            else
                tts.speak(spoken, TextToSpeech.QUEUE_FLUSH, params1);
        }
    }

    /**
     * Show default translation or new translation
     */
    private void isShowTranslation(boolean isShow) {
        // true switches to the editable new-translation layout; the delayed runnable translates
        // only while that layout is visible.
        if (isShow) {
            mDefaultLayout.setVisibility(View.GONE);
            mNewTranslationLayout.setVisibility(View.VISIBLE);
        } else {
            mDefaultLayout.setVisibility(View.VISIBLE);
            mNewTranslationLayout.setVisibility(View.GONE);
        }

    }


    /**
     *  Initialise default translation view
     */
    private void initViews() {
        mNewTranslation = (TextView) findViewById(R.id.new_translation);
        mParentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        srcSpinner = (Spinner) findViewById(R.id.src_lang_spinner);
        transSpinner = (Spinner) findViewById(R.id.trans_spinner);
        srcSpeakSpinner = (AVLoadingIndicatorView) findViewById(R.id.src_spin_indicator);
        transSpeakSpinner = (AVLoadingIndicatorView) findViewById(R.id.trans_spin_indicator);
        srcSelectedLang = (TextView) findViewById(R.id.selected_src_language);
        transSelectedLang = (TextView) findViewById(R.id.selected_trans_language);
        srcSelectedLang.setOnClickListener(this);
        transSelectedLang.setOnClickListener(this);
        mSrcText = (TextView) findViewById(R.id.source_text);
        mTransText = (TextView) findViewById(R.id.trans_text);

        // Placeholder text; when launched via ACTION_PROCESS_TEXT, onCreate replaces it right
        // after this method returns.
        mSrcText.setText(AppConstants.COPIED_TEXT);
        // support scrolling
        mSrcText.setScroller(new Scroller(this));
        mSrcText.setVerticalScrollBarEnabled(true);
        mSrcText.setMovementMethod(new ScrollingMovementMethod());

        mTransText.setScroller(new Scroller(this));
        mTransText.setVerticalScrollBarEnabled(true);
        mTransText.setMovementMethod(new ScrollingMovementMethod());
        ImageView closeImg = (ImageView) findViewById(R.id.close);
        ImageView moreImg = (ImageView) findViewById(R.id.more);
        srcSpeak = (ImageView) findViewById(R.id.src_speak);
        transSpeak = (ImageView) findViewById(R.id.trans_speak);

        ImageView copyImg = (ImageView) findViewById(R.id.copy_img);
        ImageView openInOpenImg = (ImageView) findViewById(R.id.open_in_open);

        ImageView sourceCopyImg = (ImageView) findViewById(R.id.source_copy);

        sourceCopyImg.setOnClickListener(this);
        copyImg.setOnClickListener(this);
        openInOpenImg.setOnClickListener(this);
        srcSpeak.setOnClickListener(this);
        transSpeak.setOnClickListener(this);
        mNewTranslation.setOnClickListener(this);
        moreImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        // mSrcEditText is bound later, in initNewTranslationView, but this listener reads it only
        // at touch time. Returning false leaves the touch unconsumed, so children still receive
        // it.
        mParentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(mSrcEditText);
                return false;
            }
        });

        // The tag strings are passed back to getSelectedLanguage and decide which field and label
        // a pick updates.
        SpinnerLangCustomAdapter spinnerLangCustomAdapter = new SpinnerLangCustomAdapter(this,R.layout.custom_spinner_text,languages, "TTT_SOURCE_LANG", this, srcSpinner);
        SpinnerLangCustomAdapter spinnerLangCustomAdapter1 = new SpinnerLangCustomAdapter(this,R.layout.custom_spinner_text,languages, "TTT_TRANS_LANG", this, transSpinner);

        srcSpinner.setAdapter(spinnerLangCustomAdapter);
        transSpinner.setAdapter(spinnerLangCustomAdapter1);

        // set spinner selection
        srcSpinner.setSelection(Math.max(0, languages.indexOf(GlobalMethods.getLangByCode(this, AppConstants.COPIED_LANG_CODE))));
        // The target defaults to "es". If a lookup finds no entry, indexOf gives -1 and
        // Math.max(0, -1) selects the first language instead of an invalid position.
        transSpinner.setSelection(Math.max(0, languages.indexOf(GlobalMethods.getLangByCode(this, "es"))));
    }

    /**
     * Initialise new translation view
     */
    private void initNewTranslationView() {
        mCopy = (TextView) findViewById(R.id.copy);
        indicator = (AVLoadingIndicatorView) findViewById(R.id.indicator);
        clearText = (ImageView) findViewById(R.id.clear_text);
        clearText.setOnClickListener(this);
        mDefaultLayout = (LinearLayout) findViewById(R.id.default_layout);
        mNewTranslationLayout = (LinearLayout) findViewById(R.id.new_translation_layout);
        newSrcSelectedLang = (TextView) findViewById(R.id.selected_new_src_language);
        newTransSelectedLang = (TextView) findViewById(R.id.selected_new_trans_language);
        newSrcSelectedLang.setOnClickListener(this);
        newTransSelectedLang.setOnClickListener(this);
        newSrcSpinner = (Spinner) findViewById(R.id.new_src_lang_spinner);
        newTransSpinner = (Spinner) findViewById(R.id.new_trans_spinner);
        newSrcSpeakSpinner = (AVLoadingIndicatorView) findViewById(R.id.new_src_spin_indicator);
        newTransSpeakSpinner = (AVLoadingIndicatorView) findViewById(R.id.new_trans_spin_indicator);
        mSrcEditText = (EditText) findViewById(R.id.new_trans_editfield);
        mNewTransText = (TextView) findViewById(R.id.new_trans_text);
        newSrcSpeak = (ImageView) findViewById(R.id.new_src_speak);
        newTransSpeak = (ImageView) findViewById(R.id.new_trans_speak);
        mNewSrcText = (TextView) findViewById(R.id.new_src_text);

        // Each edit reaches onTextChanged, which schedules the delayed translation runnable.
        mSrcEditText.addTextChangedListener(this);

        // Separate tags from the default layout, so getSelectedLanguage can tell which labels to
        // update.
        SpinnerLangCustomAdapter spinnerLangCustomAdapter = new SpinnerLangCustomAdapter(this,R.layout.custom_spinner_text,languages, "TTT_NEW_SOURCE_LANG", this, newSrcSpinner);
        SpinnerLangCustomAdapter spinnerLangCustomAdapter1 = new SpinnerLangCustomAdapter(this,R.layout.custom_spinner_text,languages, "TTT_NEW_TRANS_LANG", this, newTransSpinner);

        newSrcSpinner.setAdapter(spinnerLangCustomAdapter);
        newTransSpinner.setAdapter(spinnerLangCustomAdapter1);

        // set spinner selection
        newSrcSpinner.setSelection(Math.max(0, languages.indexOf(GlobalMethods.getLangByCode(this, AppConstants.COPIED_LANG_CODE))));
        // Same "es" default and -1→0 clamp as the default layout.
        newTransSpinner.setSelection(Math.max(0, languages.indexOf(GlobalMethods.getLangByCode(this, "es"))));


        // Pressing the keyboard action cancels every pending run of the translation runnable and
        // hides the progress indicator. Returning false lets the IME's default handling continue.
        mSrcEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (handler != null) {
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                }
                indicator.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // The copy label, like the speak icons, is routed through onClick by view id.
        mCopy.setOnClickListener(this);
        newSrcSpeak.setOnClickListener(this);
        newTransSpeak.setOnClickListener(this);

        // support scrolling
        mNewTransText.setScroller(new Scroller(this));
        mNewTransText.setVerticalScrollBarEnabled(true);
        mNewTransText.setMovementMethod(new ScrollingMovementMethod());
    }


    @Override
    protected void onStop() {
        super.onStop();
        // onStop and onPause only halt speech, because the activity may resume. onDestroy releases
        // the engine.
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.shutdown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     *  Show More option popup
     */
    public PopupWindow popupDisplay() {

        // A new PopupWindow and inflated layout are built on each call; nothing is cached between
        // taps on "more".
        final PopupWindow popupWindow = new PopupWindow(this);

        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.more_option_layout, null);

        TextView settings = (TextView) layout.findViewById(R.id.settings);
        TextView openInApp = (TextView) layout.findViewById(R.id.open_in_app);
        TextView getHt = (TextView) layout.findViewById(R.id.get_ht);

        // Menu items use the activity as their click listener, so their ids are handled by the
        // same onClick switch as the main buttons.
        settings.setOnClickListener(this);
        openInApp.setOnClickListener(this);
        getHt.setOnClickListener(this);

        // Focusable so the popup takes input focus while open; both dimensions wrap the inflated
        // menu.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // Elevation is applied only above API 21, so from 22 up.
        if (Build.VERSION.SDK_INT > 21) {
            popupWindow.setElevation(3);
        }
        return popupWindow;
    }


    /**
     * Detect language response callback
     */
    Callback<DetectLanguageResponse> detectLanguageResponseCallback = new Callback<DetectLanguageResponse>() {
        @Override
        public void success(DetectLanguageResponse detectLanguageResponse, Response response) {
            // Any result other than "success" is ignored, as is a network failure. The screen then
            // keeps the untranslated text, and both language fields stay null.
            if (detectLanguageResponse.getResult().equalsIgnoreCase("success")) {

                // Both the detected source and the fixed "es" target are resolved to Languages
                // objects from the shared list.
                srcLangObject = GlobalMethods.getLangByCode(TextSelectionTranslatePopup.this,detectLanguageResponse.getLanguageCode());
                transLangObject = GlobalMethods.getLangByCode(TextSelectionTranslatePopup.this,"es");
                // Moves both source spinners to the detected language, using the same -1→0 clamp
                // when no entry matches.
                srcSpinner.setSelection(Math.max(0, languages.indexOf(srcLangObject)));
                newSrcSpinner.setSelection(Math.max(0, languages.indexOf(srcLangObject)));

                // Only the default layout's label gets the "(detected)" suffix; a later manual
                // pick replaces it with the plain name.
                srcSelectedLang.setText(srcLangObject.getLanguageName() + " (" + getString(R.string.detected) + ")");
                newSrcSelectedLang.setText(srcLangObject.getLanguageName());
                transSelectedLang.setText(transLangObject.getLanguageName());
                newTransSelectedLang.setText(transLangObject.getLanguageName());

                // Translates the passed text from the detected code into "es"; the result lands in
                // mTransText through translateResponseCallback.
                NetworkManager.callTranslateAPI(expr, detectLanguageResponse.getLanguageCode(), "es", translateResponseCallback);
            }

        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    /**
     * Tts utterance progress listener for new source language
     */
    UtteranceProgressListener newSrcUtternceLister = new UtteranceProgressListener() {
        // Pairs with the new-layout source speak button. It hides that button's loading indicator
        // once audio starts.
        @Override
        public void onStart(String s) {
            // UtteranceProgressListener callbacks do not arrive on the main thread, so view
            // changes are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newSrcSpeakSpinner.hide();
                    newSrcSpeakSpinner.setVisibility(View.GONE);
                    newSrcSpeak.setVisibility(View.VISIBLE);
                }
            });
        }

        // The icon is restored on start rather than on completion, so onDone and onError only log.
        @Override
        public void onDone(String s) {
            Log.i("******", "DONE");
        }

        @Override
        public void onError(String s) {
            Log.i("******", "ERROR");
        }
    };

    /**
     * Tts utterance progress listener for new translation language
     */
    UtteranceProgressListener newTransUtternceLister = new UtteranceProgressListener() {
        // Same pattern as the listener above, for the new-layout translation speak button.
        @Override
        public void onStart(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newTransSpeakSpinner.hide();
                    newTransSpeakSpinner.setVisibility(View.GONE);
                    newTransSpeak.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onDone(String s) {
            Log.i("******", "DONE");
        }

        @Override
        public void onError(String s) {
            Log.i("******", "ERROR");
        }
    };

    /**
     * Tts utterance progress listener for default source language
     */
    UtteranceProgressListener srcUtternceLister = new UtteranceProgressListener() {
        // Same pattern, for the default layout's source speak button.
        @Override
        public void onStart(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    srcSpeakSpinner.hide();
                    srcSpeakSpinner.setVisibility(View.GONE);
                    srcSpeak.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onDone(String s) {
            Log.i("******", "DONE");
        }

        @Override
        public void onError(String s) {
            Log.i("******", "ERROR");
        }
    };
    /**
     * Tts utterance progress listener for default translation language
     */
    UtteranceProgressListener transUtternceLister = new UtteranceProgressListener() {
        // Same pattern, for the default layout's translation speak button.
        @Override
        public void onStart(String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    transSpeakSpinner.hide();
                    transSpeakSpinner.setVisibility(View.GONE);
                    transSpeak.setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        public void onDone(String s) {
            Log.i("******", "DONE");
        }

        @Override
        public void onError(String s) {
            Log.i("******", "ERROR");
        }
    };


    /**
     * Translation response callback for default translation
     */
    Callback<TranslateResponse> translateResponseCallback = new Callback<TranslateResponse>() {
        // Fills the default layout's translation. It is used by the first translation after
        // detection and by target-language changes.
        @Override
        public void success(TranslateResponse translateResponse, Response response) {
            if (translateResponse.getResult().equalsIgnoreCase("success")) {
                // An empty translation leaves the previous content, such as the "...." placeholder
                // set on a language change, in place.
                if (!GlobalMethods.isTextEmpty(translateResponse.getTranslatedText())) {
                    Log.i("*********", translateResponse.getTranslatedText());
                    // Html.fromHtml renders markup and character entities in the returned text
                    // instead of showing them raw.
                    mTransText.setText(Html.fromHtml(translateResponse.getTranslatedText()));
                }
            }

        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    /**
     * Posted from onTextChanged after 200 ms. It sends the edit field's text as it is when the run
     * happens, not when it was posted.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Does nothing while the default layout is showing, or before both languages are
            // known.
            if (mNewTranslationLayout.getVisibility() == View.VISIBLE) {
                if (srcLangObject != null && transLangObject != null) {
                    indicator.setVisibility(View.VISIBLE);
                    NetworkManager.callTranslateAPI(mSrcEditText.getText().toString(), srcLangObject.getLanguageCode(), transLangObject.getLanguageCode(), newTranslateResponseCallback);
                }
            }

        }
    };

    /**
     * Translation response callback for new translation
     */
    Callback<TranslateResponse> newTranslateResponseCallback = new Callback<TranslateResponse>() {
        // Fills the new layout's translation for typed text and for new-layout target changes.
        @Override
        public void success(TranslateResponse translateResponse, Response response) {
            if (translateResponse.getResult().equalsIgnoreCase("success")) {
                if (!GlobalMethods.isTextEmpty(translateResponse.getTranslatedText())) {
                    Log.i("*********", translateResponse.getTranslatedText());
                    // The indicator is hidden only on a non-empty successful result; on failure or
                    // an empty result it stays visible until the keyboard action hides it.
                    indicator.setVisibility(View.INVISIBLE);
                    mNewTransText.setText(Html.fromHtml(translateResponse.getTranslatedText()));
                }
            }

        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    /**
     * Reports false while no engine exists, so the speak handlers treat a missing engine as idle.
     */
    public boolean isSpeaking() {
        return (tts != null)? tts.isSpeaking(): false;
    }

    /**
     * open spinner dropdown view
     *
     * @param spinner selected spinner
     */
    private void openSpinnerDropdown(final Spinner spinner) {
        // Posting runs the click after the current touch dispatch finishes. Any speech is stopped
        // before the dropdown opens over the popup.
        spinner.post(new Runnable() {
            @Override
            public void run() {
                stopTTS();
                spinner.performClick();
            }
        });
    }

    private void stopTTS(){
        if(tts != null && tts.isSpeaking()){
            tts.stop();
        }
    }

    /**
     * Every click stops speech first, including taps on the speak buttons themselves.
     */
    @Override
    public void onClick(View view) {
        stopTTS();
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.src_speak:

                // Detection or a manual pick must set the language first; until then the tap is
                // ignored without feedback.
                if(srcLangObject == null){ // wait before source language is set
                    return;
                }

                // A language with no text-to-speech code gets a toast and no speech.
                if(GlobalMethods.isTextEmpty(srcLangObject.getTextToSpeechCode())){
                    Toast.makeText(getApplicationContext(), getString(R.string.tts_not_supported),Toast.LENGTH_LONG).show();
                    break;
                }

                // Resets a loading indicator left showing from an earlier tap, restoring the
                // speaker icon.
                if (srcSpeakSpinner.isShown()) {
                    srcSpeak.setVisibility(View.VISIBLE);
                    srcSpeakSpinner.setVisibility(View.GONE);
                    srcSpeakSpinner.hide();
                }
                // When idle, the icon is swapped for the loading indicator until
                // srcUtternceLister.onStart swaps it back.
                if (!isSpeaking()) {
                    srcSpeak.setVisibility(View.GONE);
                    srcSpeakSpinner.setVisibility(View.VISIBLE);
                    srcSpeakSpinner.show();
                }
                // Speaks the default source text in the detected or picked source language.
                toggleSpeak(mSrcText.getText().toString(), srcLangObject.getTextToSpeechCode(), srcUtternceLister);
                break;
            case R.id.trans_speak:

                if(transLangObject == null){ // wait before translation language is set
                    return;
                }

                if(GlobalMethods.isTextEmpty(transLangObject.getTextToSpeechCode())){
                    Toast.makeText(getApplicationContext(), getString(R.string.tts_not_supported),Toast.LENGTH_LONG).show();
                    break;
                }

                if (transSpeakSpinner.isShown()) {
                    transSpeak.setVisibility(View.VISIBLE);
                    transSpeakSpinner.setVisibility(View.GONE);
                    transSpeakSpinner.hide();
                }
                if (!isSpeaking()) {
                    transSpeak.setVisibility(View.GONE);
                    transSpeakSpinner.setVisibility(View.VISIBLE);
                    transSpeakSpinner.show();
                }
                toggleSpeak(mTransText.getText().toString(), transLangObject.getTextToSpeechCode(), transUtternceLister);
                break;
            // Switches to the editable layout; the default layout is hidden, not destroyed, so its
            // text and labels persist.
            case R.id.new_translation:
                isShowTranslation(true);
                break;
            case R.id.more:
                // A fresh popup is built per tap and anchored below the "more" icon.
                PopupWindow popup = popupDisplay();
                // setOverlapAnchor exists from API 23; on older devices the popup drops below the
                // anchor.
                if (Build.VERSION.SDK_INT >= 23) {
                    popup.setOverlapAnchor(true);
                }
                popup.showAsDropDown(view);
                break;
            // Both ids run the same hand-off: the icon in the default layout and the "open in app"
            // entry in the more menu.
            case R.id.open_in_open:
            case R.id.open_in_app:
                // finish() only schedules the close; the rest of this case still runs and launches
                // the next screen.
                finish();
                AppConstants.TTT_SRC_LANG_OBJECT = srcLangObject;
                AppConstants.TTT_TRANS_LANG_OBJECT = transLangObject;
                // Takes the text from whichever layout is showing: typed text when the new layout
                // is visible, otherwise the passed text.
                if(mNewTranslationLayout.getVisibility() == View.VISIBLE)
                    AppConstants.TTT_ORIGINAL_TEXT = mSrcEditText.getText().toString();
                else
                    AppConstants.TTT_ORIGINAL_TEXT = mSrcText.getText().toString();

                // Static flags and objects are the only hand-off to SplashActivity; the intent
                // itself carries no extras.
                AppConstants.IS_FROM_TTT = true;
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Same hand-off as above, but it sets IS_FROM_TTT_HT instead of IS_FROM_TTT.
            case R.id.get_ht:
                finish();
                AppConstants.IS_FROM_TTT_HT = true;
                AppConstants.TTT_SRC_LANG_OBJECT = srcLangObject;
                AppConstants.TTT_TRANS_LANG_OBJECT = transLangObject;
                if(mNewTranslationLayout.getVisibility() == View.VISIBLE)
                    AppConstants.TTT_ORIGINAL_TEXT = mSrcEditText.getText().toString();
                else
                    AppConstants.TTT_ORIGINAL_TEXT = mSrcText.getText().toString();

                Intent intent1 = new Intent(getApplicationContext(), SplashActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            // Copies the default translation to the clipboard. The toast uses the application
            // context because the activity is already finishing.
            case R.id.copy_img:
                finish();
                GlobalMethods.copyContent(getApplicationContext(), mTransText.getText().toString());
                Toast.makeText(getApplicationContext(), getString(R.string.translation_copied), Toast.LENGTH_LONG).show();

                // Cleared on each copy action in this class, both here and in the two cases below.
                AppConstants.IS_START_FLOAT_SERVICE = false;
                break;
            case R.id.source_copy:
                finish();
                GlobalMethods.copyContent(getApplicationContext(), mSrcText.getText().toString());
                Toast.makeText(getApplicationContext(), getString(R.string.source_copied), Toast.LENGTH_LONG).show();

                AppConstants.IS_START_FLOAT_SERVICE = false;
                break;
            // Opens SettingsActivity as a new task after closing the popup.
            case R.id.settings:
                finish();
                Intent intent2 = new Intent(getApplicationContext(), SettingsActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;
            // The language labels act as visible triggers for their spinners, which are opened
            // through openSpinnerDropdown.
            case R.id.selected_trans_language:
                openSpinnerDropdown(transSpinner);
                break;
            case R.id.selected_src_language:
                openSpinnerDropdown(srcSpinner);
                break;
            case R.id.selected_new_trans_language:
                openSpinnerDropdown(newTransSpinner);
                break;
            case R.id.selected_new_src_language:
                openSpinnerDropdown(newSrcSpinner);
                break;
            // Reads the same srcLangObject as the default layout, so both source speak buttons use
            // one language.
            case R.id.new_src_speak:
                if(srcLangObject == null){ // wait before source language is set
                    return;
                }

                if(GlobalMethods.isTextEmpty(srcLangObject.getTextToSpeechCode())){
                    Toast.makeText(getApplicationContext(), getString(R.string.tts_not_supported),Toast.LENGTH_LONG).show();
                    break;
                }
                if (newSrcSpeakSpinner.isShown()) {
                    newSrcSpeak.setVisibility(View.VISIBLE);
                    newSrcSpeakSpinner.setVisibility(View.GONE);
                    newSrcSpeakSpinner.hide();
                }
                if (!isSpeaking()) {
                    newSrcSpeak.setVisibility(View.GONE);
                    newSrcSpeakSpinner.setVisibility(View.VISIBLE);
                    newSrcSpeakSpinner.show();
                }
                // Speaks the typed text instead of the passed text.
                toggleSpeak(mSrcEditText.getText().toString(), srcLangObject.getTextToSpeechCode(), newSrcUtternceLister);
                break;
            // Same flow as trans_speak, reading the new layout's translation and listener.
            case R.id.new_trans_speak:

                if(transLangObject == null){ // wait before translation language is set
                    return;
                }

                if(GlobalMethods.isTextEmpty(transLangObject.getTextToSpeechCode())){
                    Toast.makeText(getApplicationContext(), getString(R.string.tts_not_supported),Toast.LENGTH_LONG).show();
                    break;
                }
                if (newTransSpeakSpinner.isShown()) {
                    newTransSpeak.setVisibility(View.VISIBLE);
                    newTransSpeakSpinner.setVisibility(View.GONE);
                    newTransSpeakSpinner.hide();
                }
                if (!isSpeaking()) {
                    newTransSpeak.setVisibility(View.GONE);
                    newTransSpeakSpinner.setVisibility(View.VISIBLE);
                    newTransSpeakSpinner.show();
                }
                toggleSpeak(mNewTransText.getText().toString(), transLangObject.getTextToSpeechCode(), newTransUtternceLister);
                break;
            // Copies the new layout's translation, then closes like the other copy actions.
            case R.id.copy:
                finish();
                GlobalMethods.copyContent(getApplicationContext(), mNewTransText.getText().toString());
                Toast.makeText(getApplicationContext(), getString(R.string.translation_copied), Toast.LENGTH_LONG).show();
                AppConstants.IS_START_FLOAT_SERVICE = false;
                break;
            // Setting empty text fires onTextChanged with length 0, which hides the clear icon and
            // posts no translation.
            case R.id.clear_text:
                mSrcEditText.setText("");
                mNewTransText.setText("...");
                break;
        }
    }




    /**
     * Only the length matters here; the start and count arguments are ignored.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() > 0) {
            // Earlier posts are not removed. For example, three quick keystrokes queue three runs,
            // and each sends the field's text as it is when it runs.
            handler.postDelayed(runnable, 200L);
            clearText.setVisibility(View.VISIBLE);
        } else {
            // An empty field posts nothing, so the last translation stays until cleared or
            // replaced.
            clearText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Called by the four adapters. The tag picks the field and label to update, and an unmatched
     * tag changes nothing.
     */
    @Override
    public void getSelectedLanguage(Languages objLang, String selectedTag) {
        if (selectedTag.equals("TTT_SOURCE_LANG")) {
            // A source change only updates state and label; the current translation is not
            // refreshed until the target changes.
            srcLangObject = objLang;
            srcSelectedLang.setText(objLang.getLanguageName());
        } else if (selectedTag.equals("TTT_TRANS_LANG")) {
            transLangObject = objLang;
            transSelectedLang.setText(objLang.getLanguageName());
            // The placeholder shows until translateResponseCallback replaces it; a failed or empty
            // response leaves it.
            mTransText.setText("....");
            if (srcLangObject != null && transLangObject != null) {
                // Retranslates the text currently in the default view, not the original passed
                // text, with the new pair.
                NetworkManager.callTranslateAPI(mSrcText.getText().toString(), srcLangObject.getLanguageCode(), transLangObject.getLanguageCode(), translateResponseCallback);
            }
        } else if (selectedTag.equals("TTT_NEW_SOURCE_LANG")) {
            // Same shared field as the default layout's source, so both layouts' speak and
            // translate calls pick this up.
            srcLangObject = objLang;
            newSrcSelectedLang.setText(objLang.getLanguageName());
        } else if (selectedTag.equals("TTT_NEW_TRANS_LANG")) {
            transLangObject = objLang;
            newTransSelectedLang.setText(objLang.getLanguageName());
            mNewTransText.setText("....");
            // Skips the request when the edit field is empty, leaving the "...." placeholder.
            if (!GlobalMethods.isTextEmpty(mSrcEditText.getText().toString()) && srcLangObject != null && transLangObject != null) {
                NetworkManager.callTranslateAPI(mSrcEditText.getText().toString(), srcLangObject.getLanguageCode(), transLangObject.getLanguageCode(), newTranslateResponseCallback);
            }
        }
    }
}
