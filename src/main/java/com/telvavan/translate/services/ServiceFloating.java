/*
 * Runs a floating bubble over other apps and, when the bubble is tapped, opens a translation
 * dialog for the text and language code held in AppConstants.COPIED_TEXT and
 * AppConstants.COPIED_LANG_CODE. onCreate adds the bubble to the WindowManager and starts a 5
 * second timer that stops the service unless a tap has cleared _enable first. initiatePopupWindow
 * builds the dialog, binds both of its layouts through initViews and initNewTranslationView, and
 * sends the first translation request to the fixed target code "es". Afterwards, language choices
 * return through getSelectedLanguage, edits in the new-translation field trigger delayed requests
 * through runnable, and speak buttons create a fresh TextToSpeech engine that each utterance
 * listener shuts down when speech ends. The srcLangObject and transLangObject fields are shared by
 * both layouts and by the open-in-app handoff.
 */
package com.telvavan.translate.services;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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

import com.telvavan.translate.R;
import com.telvavan.translate.activity.SettingsActivity;
import com.telvavan.translate.activity.SplashActivity;
import com.telvavan.translate.adapter.SpinnerLangCustomAdapter;
import com.telvavan.translate.listeners.TTTClickListener;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.util.AVLoadingIndicatorView;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.KeyboardUtils;
import com.telvavan.translate.util.RippleBackground;
import com.telvavan.translate.util.Utils;
import com.telvavan.translate.webservice.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Acts as the click listener for every dialog and popup control, as the TextWatcher for the
 * new-translation edit field, and as the TTTClickListener that the four SpinnerLangCustomAdapter
 * instances call back with the chosen language.
 */
public class ServiceFloating extends Service implements View.OnClickListener, TextWatcher, TTTClickListener {
    public static int ID_NOTIFICATION = 2018;
    boolean mHasDoubleClicked = false;
    /**
     * Time of the last ACTION_DOWN on the bubble. The touch listener and the click listener both
     * compare against it, so both depend on the touch listener running first.
     */
    long lastPressTime;
    /**
     * Stays true until a bubble tap opens the dialog or the timer fires. The 5 second timer calls
     * stopSelf only while it is still true, which stops the timer from closing the service a
     * second time.
     */
    private Boolean _enable = true;
    private WindowManager windowManager;
    private ArrayList<Languages> languages;
    /**
     * Current source and target languages, shared by the default layout and the new-translation
     * layout. initiatePopupWindow sets them first, and getSelectedLanguage replaces them. A change
     * made in either layout therefore also affects translation, speech and the open-in-app handoff
     * for the other.
     */
    private Languages srcLangObject;
    private Languages transLangObject;
    private TextView mNewTranslation;
    private View transFloatIcon;
    private RippleBackground rippleView;
    private TextView mSrcText, mTransText;
    private Spinner srcSpinner, transSpinner;
    private Locale mLocale;
    /**
     * One engine at a time. Each speak button creates a new instance, and the utterance listeners,
     * stopTTS, the dismiss listener and onDestroy stop and shut it down.
     */
    private TextToSpeech tts;
    private AVLoadingIndicatorView srcSpeakSpinner, transSpeakSpinner;
    private TextView srcSelectedLang, transSelectedLang;
    private ImageView srcSpeak, transSpeak;
    private LinearLayout mParentLayout;
    private Dialog dialog;
    private TextView mCopy;
    private LinearLayout mDefaultLayout;
    private LinearLayout mNewTranslationLayout;
    private EditText mSrcEditText;
    private TextView mNewTransText, mNewSrcText;
    private Spinner newSrcSpinner, newTransSpinner;
    private TextView newSrcSelectedLang, newTransSelectedLang;
    private ImageView clearText;
    private AVLoadingIndicatorView newSrcSpeakSpinner, newTransSpeakSpinner;
    private ImageView newSrcSpeak, newTransSpeak;
    private boolean inhibit_spinner = false;
    private boolean inhibit_spinner1 = false;
    /**
     * Created in onCreate, which a Service runs on the main thread, so runnable's delayed posts
     * run on the UI thread and can touch the dialog views.
     */
    private Handler handler;
    private AVLoadingIndicatorView indicator;
    public int[] rippleArray = {0, 4, 8, 10, 14, 18, 20, 22, 25, 15, 10, 30, 20, 28, 28, 30, 26, 5, 40, 55, 20, 18, 30, 33, 35, 40, 45, 48, 50, 55, 60};
    /**
     * Handles the response for the default layout's translation. The response is shown only when
     * the result field equals "success" in any letter case and the translated text is not empty.
     * The text is parsed as HTML, so markup in the response is rendered rather than shown
     * literally.
     */
    Callback<TranslateResponse> translateResponseCallback = new Callback<TranslateResponse>() {
        @Override
        public void success(TranslateResponse translateResponse, Response response) {
            if (translateResponse.getResult().equalsIgnoreCase("success")) {
                if (!GlobalMethods.isTextEmpty(translateResponse.getTranslatedText())) {
                    Timber.tag("*********").i(translateResponse.getTranslatedText());
                    mTransText.setText(Html.fromHtml(translateResponse.getTranslatedText()));
                }
            }
        }

        // Does nothing on failure, so mTransText keeps whatever it showed before, for example the
        // "...." placeholder set when the target language changed.
        @Override
        public void failure(RetrofitError error) {

        }
    };
    /**
     * Same checks as translateResponseCallback, but it writes to the new-translation layout and
     * also hides the loading indicator that runnable made visible.
     */
    Callback<TranslateResponse> newTranslateResponseCallback = new Callback<TranslateResponse>() {
        @Override
        public void success(TranslateResponse translateResponse, Response response) {
            if (translateResponse.getResult().equalsIgnoreCase("success")) {
                if (!GlobalMethods.isTextEmpty(translateResponse.getTranslatedText())) {
                    Timber.tag("*********").i(translateResponse.getTranslatedText());
                    // This is the only place on the request path that hides the indicator. A
                    // failed or empty response leaves it visible until the user triggers an editor
                    // action.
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
     * Speech progress listener for the new-translation source text. onStart swaps the loading
     * spinner back to the speak icon, and onDone releases the engine.
     */
    UtteranceProgressListener newSrcUtternceLister = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {
            // TextToSpeech reports progress from its own thread, so the view changes are posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    newSrcSpeakSpinner.hide();
                    newSrcSpeakSpinner.setVisibility(View.GONE);
                    newSrcSpeak.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onDone(String s) {
            Timber.tag("******").i("DONE");
            // Shutting down here means the engine is single use, and the next speak tap in onClick
            // must build a new one.
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        }

        @Override
        public void onError(String s) {
            Timber.tag("******").i("ERROR");
        }
    };
    /**
     * Same pattern as newSrcUtternceLister, but it resets the spinner and icon for the
     * new-translation target text.
     */
    UtteranceProgressListener newTransUtternceLister = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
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
            Timber.tag("******").i("DONE");
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        }

        @Override
        public void onError(String s) {
            Timber.tag("******").i("ERROR");
        }
    };

    /**
     * Same pattern as newSrcUtternceLister, but it resets the spinner and icon for the default
     * layout's source text.
     */
    UtteranceProgressListener srcUtternceLister = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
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
            Timber.tag("******").i("DONE");
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        }

        @Override
        public void onError(String s) {
            Timber.tag("******").i("ERROR");
        }
    };

    /**
     * Same pattern as newSrcUtternceLister, but it resets the spinner and icon for the default
     * layout's translated text.
     */
    UtteranceProgressListener transUtternceLister = new UtteranceProgressListener() {
        @Override
        public void onStart(String s) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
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
            Timber.tag("******").i("DONE");
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        }

        @Override
        public void onError(String s) {
            Timber.tag("******").i("ERROR");
        }
    };

    /**
     * Delayed translation request for the edit field, posted by onTextChanged and cancelled by the
     * editor action listener. It reads the edit text when it runs, not when it was posted, so
     * every queued run sends the latest text.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // Skips the request if the new-translation layout is not the one showing.
            if (mNewTranslationLayout.getVisibility() == View.VISIBLE) {
                indicator.setVisibility(View.VISIBLE);
                NetworkManager.callTranslateAPI(mSrcEditText.getText().toString(), srcLangObject.getLanguageCode(), transLangObject.getLanguageCode(), newTranslateResponseCallback);
            }
        }
    };

    /**
     * Returns no binder, so the service works only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Loads the language list, builds and places the bubble overlay, and wires its drag and tap
     * handling. The dialog itself is built only later, on a tap.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        languages = GlobalMethods.getGroupLanguages(getApplicationContext());
        handler = new Handler();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // The bubble is inflated with no parent because its layout params come from the
        // WindowManager.LayoutParams below, not from a ViewGroup.
        transFloatIcon = inflater.inflate(R.layout.floating_bubble_layout, null, false);
        rippleView = transFloatIcon.findViewById(R.id.voiceview);
        rippleView.startRippleAnimation();

        int type;
        // From Android O onward, overlays from apps must use TYPE_APPLICATION_OVERLAY. Earlier
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            type = WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE lets key input keep going to the app underneath while the bubble
        // still receives touches. TRANSLUCENT allows the ripple's see-through pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;

        // With TOP|START gravity these are offsets from the top-left corner. The bubble starts 20
        // px past the left edge and 100 px down.
        params.x = -20;
        params.y = 100;
        windowManager.addView(transFloatIcon, params);

        // Auto-dismiss after 5000 ms. If no tap has cleared _enable by then, the service stops,
        // and onDestroy removes the bubble.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (_enable) {
                    _enable = false;
                    stopSelf();
                }
            }
        }, 5000);
        try {
            // Captures the same params object that was passed to addView, so later updates move
            // the bubble's existing window.
            transFloatIcon.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;
                private WindowManager.LayoutParams paramsF = params;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            long pressTime = System.currentTimeMillis();
                            // If double click...
                            if (pressTime - lastPressTime <= 300) {
                                stopSelf();
                                mHasDoubleClicked = true;
                            } else {
                                // If not double click....
                                mHasDoubleClicked = false;
                            }
                            // Records the press time and the starting window position and touch
                            // point. ACTION_MOVE measures its drag from these.
                            lastPressTime = pressTime;
                            initialX = paramsF.x;
                            initialY = paramsF.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            break;
                        // Only the vertical position follows the finger. For example, with
                        // initialY 100, a drag from rawY 500 to rawY 650 gives y = 100 + 150 =
                        // 250, while x stays at -20.
                        case MotionEvent.ACTION_MOVE:
                            paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                            windowManager.updateViewLayout(transFloatIcon, paramsF);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the View still handles it
                    // and can fire the click listener below.
                    return false;
                }

            });
        } catch (Exception e) {
        }

        // Opens the translation dialog on a click.
        transFloatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long pressTime = System.currentTimeMillis();
                // If double click...
                if (pressTime - lastPressTime <= 300) {
                    initiatePopupWindow();
                    _enable = false;
                }
            }
        });
    }

    /**
     * Builds the overflow menu with the settings, open-in-app and get_ht entries. All three route
     * to this class's onClick. The caller decides where the popup is shown.
     */
    public PopupWindow popupDisplay() {
        final PopupWindow popupWindow = new PopupWindow(ServiceFloating.this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View inflatedView = layoutInflater.inflate(R.layout.more_option_layout, null, false);
        TextView mSettings = inflatedView.findViewById(R.id.settings);
        TextView mOpenInApp = inflatedView.findViewById(R.id.open_in_app);
        TextView mGetHT = inflatedView.findViewById(R.id.get_ht);

        mSettings.setOnClickListener(this);
        mOpenInApp.setOnClickListener(this);
        mGetHT.setOnClickListener(this);

        // Focusable, so the popup takes key and touch focus away from the dialog beneath it while
        // it is open.
        popupWindow.setFocusable(true);
// Set content width and height
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(inflatedView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Elevation is applied only on versions above the LOLLIPOP level.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(3.0f);
        }

        return popupWindow;
    }

    /**
     * Builds and shows the overlay dialog for the copied text. Any exception during setup is
     * printed and swallowed, and the dialog is then not shown.
     */
    private void initiatePopupWindow() {

        try {
            // stopSelf only requests the stop. onDestroy, which removes the bubble and releases
            // TTS, runs afterwards. Nothing in onDestroy dismisses this dialog.
            stopSelf();
            // A Dialog built from an application context has no activity window, so it needs an
            // overlay window type, set before show. From O onward that is
            // TYPE_APPLICATION_OVERLAY, and before O it is TYPE_SYSTEM_ALERT.
            dialog = new Dialog(getApplicationContext());
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            int type;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            dialog.getWindow().setType(type);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.translate_popup_layout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.getWindow().getAttributes().windowAnimations = R.style.TransDialogAnimation;

            // Both init methods must run before the lines below, because those lines write into
            // views that the init methods look up.
            initViews(dialog);
            initNewTranslationView(dialog);

            // Starts the default translation right away. Its response writes to mTransText, which
            // initViews has already bound.
            NetworkManager.callTranslateAPI(AppConstants.COPIED_TEXT, AppConstants.COPIED_LANG_CODE, "es", translateResponseCallback);
            // Both language objects are looked up by code. The source uses the copied language
            // code, and the target uses "es", matching the request above.
            srcLangObject = GlobalMethods.getLangByCode(getApplicationContext(), AppConstants.COPIED_LANG_CODE);
            transLangObject = GlobalMethods.getLangByCode(getApplicationContext(), "es");
            // Shows the first word of the language name plus the localized "detected" label. For a
            // name such as "Portuguese Brazil", the label reads "Portuguese (" + detected + ")".
            srcSelectedLang.setText(new StringBuilder(GlobalMethods.getFirstWord(srcLangObject.getLanguageName())).append(" (").append(getString(R.string.detected)).append(")"));
            newSrcSelectedLang.setText(srcLangObject.getLanguageName());
            transSelectedLang.setText(transLangObject.getLanguageName());
            newTransSelectedLang.setText(transLangObject.getLanguageName());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches between the default layout and the new-translation layout. The visibility of
     * mNewTranslationLayout also serves as the flag that runnable, get_ht and open_in_app check to
     * decide which text is active.
     */
    private void isShowTranslation(boolean isShow) {
        if (isShow) {
            mDefaultLayout.setVisibility(View.GONE);
            mNewTranslationLayout.setVisibility(View.VISIBLE);
        } else {
            mDefaultLayout.setVisibility(View.VISIBLE);
            mNewTranslationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the new-translation layout, wires its listeners, and sets up its two language
     * spinners. It depends on languages having been loaded in onCreate.
     */
    private void initNewTranslationView(Dialog dialog) {
        mCopy = dialog.findViewById(R.id.copy);
        indicator = dialog.findViewById(R.id.indicator);
        clearText = dialog.findViewById(R.id.clear_text);
        clearText.setOnClickListener(this);
        mDefaultLayout = dialog.findViewById(R.id.default_layout);
        mNewTranslationLayout = dialog.findViewById(R.id.new_translation_layout);
        newSrcSelectedLang = dialog.findViewById(R.id.selected_new_src_language);
        newTransSelectedLang = dialog.findViewById(R.id.selected_new_trans_language);
        newSrcSelectedLang.setOnClickListener(this);
        newTransSelectedLang.setOnClickListener(this);
        newSrcSpinner = dialog.findViewById(R.id.new_src_lang_spinner);
        newTransSpinner = dialog.findViewById(R.id.new_trans_spinner);
        newSrcSpeakSpinner = dialog.findViewById(R.id.new_src_spin_indicator);
        newTransSpeakSpinner = dialog.findViewById(R.id.new_trans_spin_indicator);
        mSrcEditText = dialog.findViewById(R.id.new_trans_editfield);
        mNewTransText = dialog.findViewById(R.id.new_trans_text);
        newSrcSpeak = dialog.findViewById(R.id.new_src_speak);
        newTransSpeak = dialog.findViewById(R.id.new_trans_speak);
        mNewSrcText = dialog.findViewById(R.id.new_src_text);

        // From here on, every edit to the field goes through onTextChanged, which schedules
        // runnable.
        mSrcEditText.addTextChangedListener(this);

        SpinnerLangCustomAdapter NewSrcSpinnerLangCustomAdapter = new SpinnerLangCustomAdapter(ServiceFloating.this, R.layout.custom_spinner_text, languages, "TTT_NEW_SOURCE_LANG", this, newSrcSpinner);
        SpinnerLangCustomAdapter NewTransSpinnerLangCustomAdapter = new SpinnerLangCustomAdapter(ServiceFloating.this, R.layout.custom_spinner_text, languages, "TTT_NEW_TRANS_LANG", this, newTransSpinner);
        newSrcSpinner.setAdapter(NewSrcSpinnerLangCustomAdapter);
        newTransSpinner.setAdapter(NewTransSpinnerLangCustomAdapter);
        // indexOf returns -1 when the language is not in the list, so Math.max falls back to
        // position 0. For example, -1 becomes 0, while 12 stays 12.
        newSrcSpinner.setSelection(Math.max(0, languages.indexOf(GlobalMethods.getLangByCode(this, AppConstants.COPIED_LANG_CODE))));
        newTransSpinner.setSelection(Math.max(0, languages.indexOf(GlobalMethods.getLangByCode(this, "es"))));

        // On any editor action, cancels every pending runnable post and hides the indicator, so no
        // delayed request for the current text is sent.
        mSrcEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                if (handler != null && runnable != null)
                    handler.removeCallbacks(runnable);
                indicator.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        mCopy.setOnClickListener(this);
        newSrcSpeak.setOnClickListener(this);
        newTransSpeak.setOnClickListener(this);
        // The Scroller, the vertical scrollbar and Utils.handleMovementMethod make long
        // translations scrollable inside the fixed dialog area.
        mNewTransText.setScroller(new Scroller(this));
        mNewTransText.setVerticalScrollBarEnabled(true);
        Utils.handleMovementMethod(mNewTransText);
    }

    /**
     * If the engine is speaking, stops and shuts it down. Otherwise it starts speaking the text,
     * so the same button acts as both play and stop.
     */
    private void toggleSpeak(String Speaktext, String locale, UtteranceProgressListener utteranceProgressListener) {
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
            tts.shutdown();
        } else {
            toSpeak(Speaktext, locale, utteranceProgressListener);
        }
    }

    /**
     * Does nothing when tts is null. The text is spoken with QUEUE_FLUSH, which drops anything
     * still queued on the engine.
     */
    private void toSpeak(String Speaktext, String locale, UtteranceProgressListener utteranceProgressListener) {
        if (tts != null) {
            // The locale is built from the language's text-to-speech code. A null code keeps
            // whatever language the engine already has.
            if (locale != null) {
                mLocale = new Locale(locale);
                tts.setLanguage(mLocale);
            }
            if (utteranceProgressListener != null)
                tts.setOnUtteranceProgressListener(utteranceProgressListener);
            // The utterance id "1" is given in both the map form and the Bundle form. Only the
            // form that matches the running API level is used, and without an id the progress
            // listener receives no callbacks.
            HashMap<String, String> myHashRender = new HashMap<>();
            myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
            Bundle params = new Bundle();
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(Speaktext, TextToSpeech.QUEUE_FLUSH, params, "1");
            } else {
                tts.speak(Speaktext, TextToSpeech.QUEUE_FLUSH, myHashRender);
            }
        }
    }

    /**
     * Binds the default layout: the source and translated text, the copy, speak, more and close
     * controls, and its two language spinners. The source text is filled from
     * AppConstants.COPIED_TEXT.
     */
    private void initViews(Dialog dialog) {
        mNewTranslation = dialog.findViewById(R.id.new_translation);
        mParentLayout = dialog.findViewById(R.id.parentLayout);
        srcSpinner = dialog.findViewById(R.id.src_lang_spinner);
        transSpinner = dialog.findViewById(R.id.trans_spinner);
        srcSpeakSpinner = dialog.findViewById(R.id.src_spin_indicator);
        transSpeakSpinner = dialog.findViewById(R.id.trans_spin_indicator);
        srcSelectedLang = dialog.findViewById(R.id.selected_src_language);
        transSelectedLang = dialog.findViewById(R.id.selected_trans_language);
        srcSelectedLang.setOnClickListener(this);
        transSelectedLang.setOnClickListener(this);
        mSrcText = dialog.findViewById(R.id.source_text);
        mTransText = dialog.findViewById(R.id.trans_text);
        ImageView sourceCopy = dialog.findViewById(R.id.source_copy);
        sourceCopy.setOnClickListener(this);

        // The copied text is parsed as HTML, so tags in it are rendered rather than shown
        // literally.
        mSrcText.setText(Html.fromHtml(AppConstants.COPIED_TEXT));
        mSrcText.setScroller(new Scroller(this));
        mSrcText.setVerticalScrollBarEnabled(true);
        Utils.handleMovementMethod(mSrcText);
        mTransText.setScroller(new Scroller(this));
        mTransText.setVerticalScrollBarEnabled(true);
        Utils.handleMovementMethod(mTransText);
        ImageView mClose = dialog.findViewById(R.id.close);
        ImageView mMore = dialog.findViewById(R.id.more);
        srcSpeak = dialog.findViewById(R.id.src_speak);
        transSpeak = dialog.findViewById(R.id.trans_speak);
        final ImageView mCopyImg = dialog.findViewById(R.id.copy_img);
        final ImageView mOpenInApp = dialog.findViewById(R.id.open_in_open);

        mCopyImg.setOnClickListener(this);
        mOpenInApp.setOnClickListener(this);
        srcSpeak.setOnClickListener(this);
        transSpeak.setOnClickListener(this);
        mNewTranslation.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mClose.setOnClickListener(this);

        // Any touch on the dialog's root layout hides the soft keyboard for the edit field.
        // Returning false lets the touch continue to the child views.
        mParentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(mSrcEditText);
                return false;
            }
        });

        // The group names given here are the strings getSelectedLanguage switches on, so the two
        // must stay identical.
        SpinnerLangCustomAdapter SourceSpinnerLangCustomAdapter = new SpinnerLangCustomAdapter(ServiceFloating.this, R.layout.custom_spinner_text, languages, "TTT_SOURCE_LANG", this, srcSpinner);
        SpinnerLangCustomAdapter TransSpinnerLangCustomAdapter = new SpinnerLangCustomAdapter(ServiceFloating.this, R.layout.custom_spinner_text, languages, "TTT_TRANS_LANG", this, transSpinner);
        srcSpinner.setAdapter(SourceSpinnerLangCustomAdapter);
        transSpinner.setAdapter(TransSpinnerLangCustomAdapter);

        // Same -1 to 0 fallback as in initNewTranslationView.
        srcSpinner.setSelection(Math.max(0, languages.indexOf(GlobalMethods.getLangByCode(this, AppConstants.COPIED_LANG_CODE))));
        transSpinner.setSelection(Math.max(0, languages.indexOf(GlobalMethods.getLangByCode(this, "es"))));

        // Releases a speaking engine when the dialog closes, whether through close, a copy action
        // or a touch outside it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                    tts.shutdown();
                }
            }
        });
    }

    /**
     * Removes the bubble from the WindowManager and releases any TTS engine.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (transFloatIcon != null)
            windowManager.removeView(transFloatIcon);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * True only when an engine exists and is currently speaking.
     */
    public boolean isSpeaking() {
        if (tts != null && tts.isSpeaking())
            return true;
        return false;
    }

    /**
     * Stops speech, then opens the spinner's dropdown on a later frame, because the call is posted
     * to the spinner's own queue rather than made inside the current click.
     */
    private void openSpinnerDropdown(final Spinner spinner) {
        spinner.post(new Runnable() {
            @Override
            public void run() {
                stopTTS();
                spinner.performClick();
            }
        });
    }

    /**
     * Only a speaking engine is stopped and shut down. An idle engine is left as it is.
     */
    private void stopTTS() {
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * Single dispatcher for every control in the dialog and the overflow popup, keyed by view id.
     */
    @Override
    public void onClick(final View view) {
        // Any click first stops speech that is in progress, including a click on the button that
        // started it.
        stopTTS();
        switch (view.getId()) {
            case R.id.selected_new_trans_language:
                openSpinnerDropdown(newTransSpinner);
                break;
            case R.id.selected_new_src_language:
                openSpinnerDropdown(newSrcSpinner);
                break;
            case R.id.selected_trans_language:
                openSpinnerDropdown(transSpinner);
                break;
            case R.id.selected_src_language:
                openSpinnerDropdown(srcSpinner);
                break;
            // Clears the edit field and puts back the "..." placeholder. The clear triggers
            // onTextChanged with length 0, which hides the copy and clear buttons.
            case R.id.clear_text:
                mSrcEditText.setText("");
                mNewTransText.setText("...");
                break;
            // Copies the new translation and closes the dialog.
            case R.id.copy:
                GlobalMethods.copyContent(getApplicationContext(), mNewTransText.getText().toString());
                Toast.makeText(getApplicationContext(), getString(R.string.translation_copied), Toast.LENGTH_LONG).show();
                if (dialog != null)
                    dialog.dismiss();
                // Clears the shared float-service flag after a copy action. The two copy cases
                // below do the same.
                AppConstants.IS_START_FLOAT_SERVICE = false;
                break;
            case R.id.source_copy:
                GlobalMethods.copyContent(getApplicationContext(), mSrcText.getText().toString());
                Toast.makeText(getApplicationContext(), getString(R.string.source_copied), Toast.LENGTH_LONG).show();
                if (dialog != null)
                    dialog.dismiss();
                AppConstants.IS_START_FLOAT_SERVICE = false;
                break;
            case R.id.copy_img:
                GlobalMethods.copyContent(getApplicationContext(), mTransText.getText().toString());
                Toast.makeText(getApplicationContext(), getString(R.string.translation_copied), Toast.LENGTH_LONG).show();
                if (dialog != null)
                    dialog.dismiss();
                AppConstants.IS_START_FLOAT_SERVICE = false;
                break;
            // Speaks the edit field's text in the source language's TTS code.
            case R.id.new_src_speak:
                // A language with no TTS code only shows a toast. Returning here skips the spinner
                // and engine setup.
                if (GlobalMethods.isTextEmpty(srcLangObject.getTextToSpeechCode())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tts_not_supported), Toast.LENGTH_LONG).show();
                    return;
                }
                // Resets a spinner left showing from an earlier attempt before deciding what to
                // do.
                if (newSrcSpeakSpinner.isShown()) {
                    newSrcSpeak.setVisibility(View.VISIBLE);
                    newSrcSpeakSpinner.setVisibility(View.GONE);
                    newSrcSpeakSpinner.hide();
                }
                // Shows the loading spinner and creates a new engine. Speech starts only in
                // onInit, and the listener's onStart swaps the spinner back to the icon.
                if (!isSpeaking()) {
                    newSrcSpeak.setVisibility(View.GONE);
                    newSrcSpeakSpinner.setVisibility(View.VISIBLE);
                    newSrcSpeakSpinner.show();

                    tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            // On ERROR the engine only falls back to the default locale and
                            // nothing is spoken, so the loading spinner stays shown.
                            if (status == TextToSpeech.ERROR) {
                                if (tts != null)
                                    tts.setLanguage(Locale.getDefault());
                            } else if (status == TextToSpeech.SUCCESS) {
                                // On SUCCESS, speaking is handed to toggleSpeak with this button's
                                // text, TTS code and listener.
                                toggleSpeak(mSrcEditText.getText().toString(), srcLangObject.getTextToSpeechCode(), newSrcUtternceLister);
                            }
                        }
                    });
                } else {
                    if (tts != null && tts.isSpeaking()) {
                        tts.stop();
                        tts.shutdown();
                    }
                }
                break;
            // Same flow as new_src_speak, but it speaks the new translation in the target
            // language's TTS code.
            case R.id.new_trans_speak:
                if (GlobalMethods.isTextEmpty(transLangObject.getTextToSpeechCode())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tts_not_supported), Toast.LENGTH_LONG).show();
                    return;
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

                    tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.ERROR) {
                                if (tts != null)
                                    tts.setLanguage(Locale.getDefault());
                            } else if (status == TextToSpeech.SUCCESS) {
                                toggleSpeak(mNewTransText.getText().toString(), transLangObject.getTextToSpeechCode(), newTransUtternceLister);
                            }
                        }
                    });
                } else {
                    if (tts != null && tts.isSpeaking()) {
                        tts.stop();
                        tts.shutdown();
                    }
                }
                break;
            // Same flow as new_src_speak, but it speaks the default layout's source text.
            case R.id.src_speak:
                if (GlobalMethods.isTextEmpty(srcLangObject.getTextToSpeechCode())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tts_not_supported), Toast.LENGTH_LONG).show();
                    return;
                }
                if (srcSpeakSpinner.isShown()) {
                    srcSpeak.setVisibility(View.VISIBLE);
                    srcSpeakSpinner.setVisibility(View.GONE);
                    srcSpeakSpinner.hide();
                }
                if (!isSpeaking()) {
                    srcSpeak.setVisibility(View.GONE);
                    srcSpeakSpinner.setVisibility(View.VISIBLE);
                    srcSpeakSpinner.show();

                    tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.ERROR) {
                                if (tts != null)
                                    tts.setLanguage(Locale.getDefault());
                            } else if (status == TextToSpeech.SUCCESS) {
                                toggleSpeak(mSrcText.getText().toString(), srcLangObject.getTextToSpeechCode(), srcUtternceLister);
                            }
                        }
                    });
                } else {
                    if (tts != null && tts.isSpeaking()) {
                        tts.stop();
                        tts.shutdown();
                    }
                }
                break;
            // Same flow as new_src_speak, but it speaks the default layout's translated text.
            case R.id.trans_speak:
                if (GlobalMethods.isTextEmpty(transLangObject.getTextToSpeechCode())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.tts_not_supported), Toast.LENGTH_LONG).show();
                    return;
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

                    tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.ERROR) {
                                if (tts != null)
                                    tts.setLanguage(Locale.getDefault());
                            } else if (status == TextToSpeech.SUCCESS) {
                                toggleSpeak(mTransText.getText().toString(), transLangObject.getTextToSpeechCode(), transUtternceLister);
                            }
                        }
                    });
                } else {
                    if (tts != null && tts.isSpeaking()) {
                        tts.stop();
                        tts.shutdown();
                    }
                }
                break;
            // Switches the dialog to the new-translation layout. The language objects are kept as
            // they are.
            case R.id.new_translation:
                isShowTranslation(true);
                break;
            // Hands the current languages and the active text to the app, and sets IS_FROM_TTT_HT
            // instead of IS_FROM_TTT. The intent carries no extras, so these values travel only
            // through the AppConstants static fields.
            case R.id.get_ht:
                dialog.dismiss();
                AppConstants.IS_FROM_TTT_HT = true;
                AppConstants.TTT_SRC_LANG_OBJECT = srcLangObject;
                AppConstants.TTT_TRANS_LANG_OBJECT = transLangObject;
                // The active text is the edit field when the new-translation layout is showing,
                // and the copied source text otherwise.
                if (mNewTranslationLayout.getVisibility() == View.VISIBLE)
                    AppConstants.TTT_ORIGINAL_TEXT = mSrcEditText.getText().toString();
                else
                    AppConstants.TTT_ORIGINAL_TEXT = mSrcText.getText().toString();
                // NEW_TASK is required to start an activity from a Service context. CLEAR_TOP
                // clears activities above an existing SplashActivity in its task.
                Intent homeTransIntent = new Intent(getApplicationContext(), SplashActivity.class);
                homeTransIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeTransIntent);
                break;
            // Both the dialog icon and the overflow entry use this path. It has the same handoff
            // as get_ht but sets IS_FROM_TTT.
            case R.id.open_in_open:
            case R.id.open_in_app:
                if (dialog != null)
                    dialog.dismiss();
                AppConstants.TTT_SRC_LANG_OBJECT = srcLangObject;
                AppConstants.TTT_TRANS_LANG_OBJECT = transLangObject;
                if (mNewTranslationLayout.getVisibility() == View.VISIBLE)
                    AppConstants.TTT_ORIGINAL_TEXT = mSrcEditText.getText().toString();
                else
                    AppConstants.TTT_ORIGINAL_TEXT = mSrcText.getText().toString();
                AppConstants.IS_FROM_TTT = true;
                Intent intent = new Intent(ServiceFloating.this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.settings:
                dialog.dismiss();
                Intent settingIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingIntent);
                break;
            // Shows the overflow menu anchored to the tapped "more" view, shifted 30 px to the
            // left. From API 23 onward it overlaps the anchor instead of appearing below it.
            case R.id.more:
                PopupWindow popupWindow = popupDisplay();
                // If API level 23 or higher then execute the code
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Set popupWindow is overlap anchor view
                    popupWindow.setOverlapAnchor(true);
                }

                // Finally, show the popup window on app
                popupWindow.showAsDropDown(view, -30, 0);
                break;
            // Dismissing runs the dismiss listener set in initViews, which releases speech.
            case R.id.close:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Shows the copy and clear buttons while the field has text. Each non-empty change also queues
     * its own run of runnable 200 ms later, without cancelling earlier ones.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() > 0) {
            mCopy.setVisibility(View.VISIBLE);
            // For example, typing "hola" quickly queues four runs. Each one reads the field when
            // it fires, so all four send "hola".
            handler.postDelayed(runnable, 200);
            clearText.setVisibility(View.VISIBLE);
        } else {
            mCopy.setVisibility(View.INVISIBLE);
            clearText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called by the spinner adapters with the group name they were built with. Changing a source
     * language only relabels it, while changing a target language also requests a new translation.
     */
    @Override
    public void getSelectedLanguage(Languages dropdownLanguages, String groupName) {
        switch (groupName) {
            case "TTT_SOURCE_LANG":
                srcLangObject = dropdownLanguages;
                srcSelectedLang.setText(dropdownLanguages.getLanguageName());
                break;
            case "TTT_TRANS_LANG":
                transLangObject = dropdownLanguages;
                transSelectedLang.setText(dropdownLanguages.getLanguageName());
                mTransText.setText("....");
                // The request uses the default layout's source text with the current
                // srcLangObject, which the new-translation spinner may also have changed.
                NetworkManager.callTranslateAPI(mSrcText.getText().toString(), srcLangObject.getLanguageCode(), transLangObject.getLanguageCode(), translateResponseCallback);
                break;
            case "TTT_NEW_SOURCE_LANG":
                srcLangObject = dropdownLanguages;
                newSrcSelectedLang.setText(dropdownLanguages.getLanguageName());
                break;
            case "TTT_NEW_TRANS_LANG":
                transLangObject = dropdownLanguages;
                newTransSelectedLang.setText(dropdownLanguages.getLanguageName());
                mNewTransText.setText("....");
                // For the new-translation layout, an empty edit field sends no request and leaves
                // the "...." placeholder showing.
                if (!GlobalMethods.isTextEmpty(mSrcEditText.getText().toString()))
                    NetworkManager.callTranslateAPI(mSrcEditText.getText().toString(), srcLangObject.getLanguageCode(), transLangObject.getLanguageCode(), newTranslateResponseCallback);
                break;
        }

    }
}
