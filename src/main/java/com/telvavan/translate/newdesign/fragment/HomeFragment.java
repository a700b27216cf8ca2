package com.telvavan.translate.newdesign.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.alvovan.android.WritePadFlagManager;
import com.alvovan.android.WritePadManager;
import com.alvovan.android.recotest.InkView;
import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.R;
import com.telvavan.translate.analytics.AnalyticsUtilsKt;
import com.telvavan.translate.analytics.CustomAnalyticsTypes;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.model.DetectLanguageResponse;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.newdesign.activity.FullScreenActivity;
import com.telvavan.translate.newdesign.activity.LanguageSelectorActivity;
import com.telvavan.translate.newdesign.activity.MainActivity;
import com.telvavan.translate.newdesign.activity.PhotoActivity;
import com.telvavan.translate.newdesign.adapter.TranslateAdapter;
import com.telvavan.translate.newdesign.listener.OnActivityViews;
import com.telvavan.translate.newdesign.viewmodel.TranslateViewModel;
import com.telvavan.translate.newdesign.viewmodel.TranslateViewModelFactory;
import com.telvavan.translate.util.AVLoadingIndicatorView;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.FavouriteUtil;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.KeyboardUtils;
import com.telvavan.translate.util.ToastUtils;
import com.telvavan.translate.util.Utils;
import com.telvavan.translate.util.ViewUtilsKt;
import com.telvavan.translate.util.VoiceView;
import com.telvavan.translate.util.connectivity.ConnectionLiveData;
import com.telvavan.translate.webservice.NetworkManager;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Acts as the single click listener for every control wired in initUiComponents and as the
 * adapter's Interaction callback for history rows, favourites and ad hooks.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, TranslateAdapter.Interaction {

    /**
     * Last raw touch coordinates from the drag handle; only newY is used to size the ink view.
     */
    private float newX;
    private float newY;
    /**
     * Ink view height in pixels derived from the drag position, kept between touch events.
     */
    private int scrHeight;
    private ImageButton handWriteShowPhoto, handWriteShowVoiceInput, handWriteShowKeyboard;
    private ImageButton voiceShowPhoto, voiceShowHandWrite, voiceShowKeyboard;
    private InkView mInkView;
    private ImageButton clearHandWriteButton;
    private ImageButton clearBaseHandWriteButton;
    private LinearLayout translationHandWriteLayout, allHandWriteRecognizeTextLayout;
    public LinearLayout translationVoiceLayout;
    private TextView mSpace, writeHere;
    public LinearLayout editView;
    private LinearLayout handwriteLayout;
    private ScrollView scrollView;
    private ImageView mDraggingIcon;
    private MaterialButton showHistoryButton;
    private ConstraintLayout showHistoryLayout;
    private LinearLayout toggleButtonLayout;
    private ImageButton handWriteBtn;

    /**
     * Logs the failure and sets the process-wide AppConstants.WRITEPAD_ISSUE_DETECTED flag. Every
     * handwriting entry point checks that flag and shows notifyBadWritePad instead of opening the
     * pad. The toggle row and the handwriting feature icon are passed to setAlphaByFlag with false
     * to mark them unavailable.
     */
    private void blockWritePad(Throwable e) {
        Timber.e(e);
        AppConstants.WRITEPAD_ISSUE_DETECTED = true;
        ViewUtilsKt.setAlphaByFlag(toggleButtonLayout, false);
        ViewUtilsKt.setAlphaByFlag(featureHandwritingImage, false);
    }

    private RatingPromptListener ratingPromptListener;
    private ImageView swapImage;
    private TextToSpeech tts;
    /**
     * Set by confirming actions just before a translate call. handleNonNullTranslationResponse
     * stores and selects a reply only while this is true and then clears it, so the debounced
     * previews sent while typing are shown but never saved.
     */
    private boolean isDone = false;
    private TranslateViewModel translateViewModel;
    private TranslateAdapter adapter;
    private TextView srcLangText, desLangText, srcTextView, editTranslateFromLang, mainTranslateFromTV;
    private TextView expandTranslateTextView, translationOutputTV;
    private ImageButton originalClear, photoBtn, voiceInputBtn, translationDone, clearButton;
    private ConstraintLayout parentLayout;
    private RecyclerView translationsRecyclerView;
    private EditText inputTextField;
    private MaterialCardView inputView, editCardView, translateCardView;
    private LinearLayout homeCardBottomImageLayout, homeCardTranslateImageLayout, translateFromLayout;
    private ImageView topHintImage, bottomHintImage;
    private LinearLayout newTranslationParentLayout;
    private MaterialButton adsUpgradeButton;
    private LinearLayout adsUpgradeLayout;
    private ConstraintLayout srcLangLayout;
    public RecognizerService mBoundService;
    private ImageView featurePhotoImage, featureVoiceImage, featureHandwritingImage, featurePastText;
    private ImageView speakerSourceIcon, speakerSourceStopIcon;
    private ImageView speakerTranslateIcon, speakerTranslateStopIcon;
    private ConstraintLayout speakerSourceLayout;
    private ConstraintLayout speakerTranslateLayout;
    private AVLoadingIndicatorView speakerSourceProgress;
    private AVLoadingIndicatorView speakerTranslateProgress;
    private LinearLayout llNoConnection;
    private TextView voiceTranslateDescriptionText;
    private VoiceView voiceRippleView;
    private ImageView voiceTranslateMicImage;
    private ServiceConnection mConnection;
    private OnActivityViews activityViewsListener;
    private LinearLayout topLayout, bottomLayout;
    private ConstraintLayout bottomHomeButtonLayout;

    private LinearLayout htRequest;
    private TextView htPromoText;

    private ArrayList<TranslateResponse> allTranslations;
    private Languages sourceLanguage, detectLanguage, translateLanguage;
    /**
     * Record currently shown in the result card, either a history row chosen through
     * onItemSelected or the latest stored reply. The read-aloud, translated-side copy, share,
     * expand and human-translation handlers read it and show a toast when it is null.
     */
    private TranslateResponse selectedTranslate;

    /**
     * onActivityResult matches this code and reloads both languages for any result code returned
     * by LanguageSelectorActivity.
     */
    private static final int LANGUAGE_SELECTOR_REQUEST_CODE = 123;
    private final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 101;

    private SpeechRecognizer speechRecognizer;
    /**
     * Set only by the Done button. When the stored reply arrives, it makes
     * handleNonNullTranslationResponse observe the stored list and point selectedTranslate at the
     * list's last element.
     */
    private boolean addedItToSelectedTranslate = false;

    /**
     * Cleared while the edit card or a new result is showing. isReverseEnabled gates the swap
     * button, and isChangeLangEnabled gates onLanguageSelector.
     */
    private boolean isReverseEnabled = true;
    private boolean isChangeLangEnabled = true;
    /**
     * Number of space-separated pieces at the last immediate detection. The Done button resets it
     * to 0 so that the next edit containing a space triggers detection again.
     */
    private int lastStringSize = 0;
    /**
     * Lets the mic button act as a toggle between openVoiceToText and closeVoiceToText.
     */
    private boolean isVoiceToTextActive = false;
    private Handler rippleHandler;
    private Handler translateHandler;

    /**
     * Loads the saved languages first, because initUiComponents writes their names and feature
     * alphas. When either language or its name is missing, both are reset to defaults. Otherwise
     * the saved pair is normalised and WritePad is switched to the source language, and any Error
     * or Exception from WritePad only marks handwriting as unavailable.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_home, container, false);

        sourceLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE");
        translateLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");

        if (sourceLanguage == null || sourceLanguage.getLanguageName() == null || translateLanguage == null || translateLanguage.getLanguageName() == null) {
            setDefaultLanguages();
        } else {
            setDefaultSrcTransLanguages();
            try {
                // Runs only on the saved-pair path; after defaults are applied the handwriting
                // language is not set here.
                WritePadManager.setLanguage(sourceLanguage.getLanguageName(), getActivity());
            } catch (Error | Exception e) {
                blockWritePad(e);
            }
        }


        // Created before initUiComponents attaches the text watcher that posts translateRunnable
        // to it. Built on the main thread, so the runnable also runs there.
        translateHandler = new Handler();

        initUiComponents(fragmentView);

        // Needs parentLayout and toggleButtonLayout, which initUiComponents has just looked up.
        showHandwriteIcon();

        // Needs mInkView to exist, because the service connection later hands the ink view's
        // Handler to RecognizerService.
        initializeHandWriteFunctions();
        // Load TTS
        new TTSSetLangTask().execute();

        // Focusing the text field hides the handwriting and voice panels and stops speech
        // recognition, so only one input mode is active at a time.
        inputTextField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    handwriteLayout.setVisibility(View.GONE);
                    translationVoiceLayout.setVisibility(View.GONE);
                    closeVoiceToText();
                }
            }
        });

        return fragmentView;
    }

    /**
     * Runs after onCreateView, so the view lifecycle owner used by addConnectionListener exists.
     * The ViewModel is scoped to this fragment through ViewModelProvider and keeps its state
     * across configuration changes.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addConnectionListener();

        // Initializing the ViewModel
        TranslateViewModelFactory factory = new TranslateViewModelFactory(getContext());
        translateViewModel = new ViewModelProvider(this, factory).get(TranslateViewModel.class);
    }

    /**
     * Observes connectivity against the view lifecycle, so updates stop once the view is
     * destroyed. Each change shows the no-connection banner when offline and updates the alpha of
     * the handwriting done button and the four feature icons. Returns without observing if the
     * fragment is not attached.
     */
    private void addConnectionListener() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ConnectionLiveData connectionLiveData = new ConnectionLiveData(activity);
        connectionLiveData.observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isConnected) {
                if (llNoConnection != null) {
                    llNoConnection.setVisibility(isConnected ? View.GONE : View.VISIBLE);
                }

                // Alpha only signals availability; the click paths check connectivity themselves
                // through doWhenConnectionOk before doing network work.
                ViewUtilsKt.setAlphaByFlag(translationHandWriteLayout, isConnected);
                ViewUtilsKt.setAlphaByFlag(featurePhotoImage, isConnected);
                ViewUtilsKt.setAlphaByFlag(featureVoiceImage, isConnected);
                ViewUtilsKt.setAlphaByFlag(featureHandwritingImage, isConnected);
                ViewUtilsKt.setAlphaByFlag(featurePastText, isConnected);
            }
        });
    }

    /**
     * The host must implement both OnActivityViews and RatingPromptListener, or these casts throw
     * ClassCastException. The shared top and bottom layouts fetched here are hidden and shown
     * later by showHideEditTranslationView.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activityViewsListener = (OnActivityViews) context;
        ratingPromptListener = (RatingPromptListener) context;

        // Taking the layouts shared by the activity
        topLayout = activityViewsListener.getTopLayout();
        bottomLayout = activityViewsListener.getBottomLayout();
        bottomHomeButtonLayout = activityViewsListener.getBottomHomeButtonLayout();
    }

    /**
     * Re-subscribes the history list and retries WritePad flag initialisation on every resume. A
     * failure there flags handwriting as unavailable.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
        tryToInitWritePad();
    }

    private void tryToInitWritePad() {
        try {
            WritePadFlagManager.initialize(getActivity());
        } catch (Error | Exception e) {
            blockWritePad(e);
        }
    }

    /**
     * Replaces a saved regional variant with a group-list entry, then saves the pair back. A
     * source named English (Australia) is swapped for an entry whose name contains English, and a
     * target named Spanish (Argentina) for an entry containing Spanish. For example, with a saved
     * source of English (Australia) and a first list entry named English, sourceLanguage becomes
     * that entry.
     */
    private void setDefaultSrcTransLanguages() {
        ArrayList<Languages> languagesArrayList;
        languagesArrayList = GlobalMethods.getGroupLanguages(getActivity());
        for (int i = 0; i < languagesArrayList.size(); i++) {
            if (languagesArrayList.get(i).getLanguageName().contains("English") && sourceLanguage.getLanguageName().contains("English (Australia)")) {
                sourceLanguage = languagesArrayList.get(i);
            } else if (languagesArrayList.get(i).getLanguageName().contains("Spanish") && translateLanguage.getLanguageName().contains("Spanish (Argentina)")) {
                translateLanguage = languagesArrayList.get(i);
            }
            if (sourceLanguage != null && translateLanguage != null) {
                break;
            }
        }
        if (getActivity() != null) {
            GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", sourceLanguage);
            GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE", translateLanguage);
        }
    }

    /**
     * Walks the group list, assigning each entry whose name contains English to the source and
     * each containing Spanish to the target, and stops as soon as both fields are non-null. With
     * English at index 0, another English variant at 1 and Spanish at 2, the variant at 1 replaces
     * the first source choice before the loop stops. The result is then persisted under both
     * preference keys.
     */
    private void setDefaultLanguages() {
        ArrayList<Languages> languagesArrayList;
        languagesArrayList = GlobalMethods.getGroupLanguages(getActivity());
        for (int i = 0; i < languagesArrayList.size(); i++) {
            if (languagesArrayList.get(i).getLanguageName().contains("English")) {
                sourceLanguage = languagesArrayList.get(i);
            } else if (languagesArrayList.get(i).getLanguageName().contains("Spanish")) {
                translateLanguage = languagesArrayList.get(i);
            }
            if (sourceLanguage != null && translateLanguage != null) {
                break;
            }
        }
        if (getActivity() != null) {
            GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", sourceLanguage);
            GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE", translateLanguage);
        }
    }

    /**
     * Exchanges the two languages, persists them and refreshes the header labels. The photo and
     * voice icons are set to 0.2 alpha when the new source lacks a vision or speech code.
     * selectedTranslate is left alone; reverseTranslation handles it.
     */
    private void swapLanguage() {
        Languages languagesTemp = sourceLanguage;
        sourceLanguage = translateLanguage;
        translateLanguage = languagesTemp;
        if (getActivity() != null) {
            GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_SOURCE_PREFERENCE", sourceLanguage);
            GlobalMethods.setLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE", translateLanguage);
        }

        srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
        desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));

        if (GlobalMethods.isTextEmpty(sourceLanguage.getVisionLangCode()))
            featurePhotoImage.setAlpha(0.2f);
        else
            featurePhotoImage.setAlpha(1f);

        if (GlobalMethods.isTextEmpty(sourceLanguage.getSpeechCode())) {
            featureVoiceImage.setAlpha(0.2f);
        } else {
            featureVoiceImage.setAlpha(1f);
        }

    }

    /**
     * Posted to the main looper so the animation starts after the current click handling finishes.
     * The swap icon turns 180 degrees about its centre in 300 ms while the two language labels run
     * their slide animations.
     */
    private void rotateAnimation(final ImageView imageView, final TextView textView1, final TextView textView2) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                RotateAnimation rotate = new RotateAnimation(0, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setInterpolator(new LinearInterpolator());
                imageView.startAnimation(rotate);
                textView1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left));
                textView2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
            }
        });
    }

    /**
     * Works as a toggle. If the engine is already speaking, it only stops it and returns with the
     * speaker icon restored. Otherwise it shows the spinner and speaks srcTextView in the selected
     * record's source TTS locale. Utterance callbacks arrive off the UI thread, so each switches
     * icons through runOnUiThread: onStart shows the stop icon, while onDone and onError bring
     * back the speaker icon.
     */
    private void loadTTSSource() {

        speakerSourceIcon.setVisibility(View.VISIBLE);
        speakerSourceStopIcon.setVisibility(View.GONE);

        if (getContext() != null) {
            speakerSourceProgress.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.colorBlueLightAlpha80));
        }
        speakerSourceProgress.hide();
        speakerSourceProgress.setVisibility(View.GONE);

        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
                // Returning here turns a second tap during playback into a stop; the icons were
                // already reset above.
                return;
            }
            speakerSourceIcon.setVisibility(View.GONE);
            speakerSourceStopIcon.setVisibility(View.GONE);

            speakerSourceProgress.show();
            speakerSourceProgress.setVisibility(View.VISIBLE);
        }

        // Launch TTS
        toSpeak(srcTextView.getText().toString(), selectedTranslate.getSrcTTSCode(), new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakerSourceIcon.setVisibility(View.GONE);
                            speakerSourceStopIcon.setVisibility(View.VISIBLE);
                            speakerSourceProgress.hide();
                            speakerSourceProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakerSourceIcon.setVisibility(View.VISIBLE);
                            speakerSourceStopIcon.setVisibility(View.GONE);
                            speakerSourceProgress.hide();
                            speakerSourceProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (getActivity() != null) {
                    ToastUtils.useLongToast(getActivity(), getString(R.string.err_msg_tts));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakerSourceIcon.setVisibility(View.VISIBLE);
                            speakerSourceStopIcon.setVisibility(View.GONE);
                            speakerSourceProgress.hide();
                            speakerSourceProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets the source icons only when speech is actually playing. One engine serves both sides,
     * so this also halts speech started by loadTTSTranslate.
     */
    private void stopTTSSource() {
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
                speakerSourceIcon.setVisibility(View.VISIBLE);
                speakerSourceStopIcon.setVisibility(View.GONE);
                speakerSourceProgress.hide();
                speakerSourceProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors loadTTSSource for the translated side. It uses the white spinner, resolves the
     * translated text through Utils.handleMultiLangCode with the record's translation type, and
     * speaks it in the target TTS locale.
     */
    private void loadTTSTranslate() {

        speakerTranslateIcon.setVisibility(View.VISIBLE);
        speakerTranslateStopIcon.setVisibility(View.GONE);

        if (getContext() != null) {
            speakerTranslateProgress.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        speakerTranslateProgress.hide();
        speakerTranslateProgress.setVisibility(View.GONE);

        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
                return;
            }
            speakerTranslateIcon.setVisibility(View.GONE);
            speakerTranslateStopIcon.setVisibility(View.GONE);

            speakerTranslateProgress.show();
            speakerTranslateProgress.setVisibility(View.VISIBLE);
        }

        // Launch TTS
        toSpeak(Utils.handleMultiLangCode(selectedTranslate.getTranslatedText(), selectedTranslate.getTranslationType()), selectedTranslate.getDesTTSCode(), new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakerTranslateIcon.setVisibility(View.GONE);
                            speakerTranslateStopIcon.setVisibility(View.VISIBLE);
                            speakerTranslateProgress.hide();
                            speakerTranslateProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakerTranslateIcon.setVisibility(View.VISIBLE);
                            speakerTranslateStopIcon.setVisibility(View.GONE);
                            speakerTranslateProgress.hide();
                            speakerTranslateProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (getActivity() != null) {
                    ToastUtils.useLongToast(getActivity(), getString(R.string.err_msg_tts));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            speakerTranslateIcon.setVisibility(View.VISIBLE);
                            speakerTranslateStopIcon.setVisibility(View.GONE);
                            speakerTranslateProgress.hide();
                            speakerTranslateProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Counterpart of stopTTSSource for the translated side, using the same shared engine.
     */
    private void stopTTSTranslation() {
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
                speakerTranslateIcon.setVisibility(View.VISIBLE);
                speakerTranslateStopIcon.setVisibility(View.GONE);
                speakerTranslateProgress.hide();
                speakerTranslateProgress.setVisibility(View.GONE);
            }
        }
    }

    public void displayToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * With nothing selected, only the languages are swapped. Otherwise the selected record is
     * reversed in place: the original and translated texts trade places after the multi-language
     * code is resolved and br tags are stripped, and the language names and TTS codes are
     * exchanged. No ViewModel call is made here.
     */
    private void reverseTranslation() {
        if (selectedTranslate == null) {
            swapLanguage();
        } else {
            swapLanguage();
            rotateAnimation(swapImage, srcLangText, desLangText);

            String tempOriginal, tempTranslate;

            tempOriginal = selectedTranslate.getOriginalText();
            tempTranslate = Utils.handleMultiLangCode(selectedTranslate.getTranslatedText(), selectedTranslate.getTranslationType());

            tempOriginal = Utils.removeBrTags(tempOriginal);
            tempTranslate = Utils.removeBrTags(tempTranslate);

            String tempSrcLangName = selectedTranslate.getSrcLangName();
            String tempDesLangName = selectedTranslate.getDesLangName();

            String tempSrcTTSCode = selectedTranslate.getSrcTTSCode();
            String tempDesTTSCode = selectedTranslate.getDesTTSCode();

            selectedTranslate.setOriginalText(tempTranslate);
            selectedTranslate.setTranslatedText(tempOriginal);

            selectedTranslate.setSrcLangName(tempDesLangName);
            selectedTranslate.setDesLangName(tempSrcLangName);

            // The TTS codes are crossed together with the texts, so each speaker button reads its
            // new text in the matching voice.
            selectedTranslate.setDesTTSCode(tempSrcTTSCode);
            selectedTranslate.setSrcTTSCode(tempDesTTSCode);

            srcTextView.setText(selectedTranslate.getOriginalText());
            expandTranslateTextView.setText(selectedTranslate.getTranslatedText());
        }
    }

    /**
     * Builds a fresh adapter and layout manager on every call. The reversed layout stacked from
     * the end shows the last element of the submitted list first, so newer records appear on top.
     * The adapter is attached to the list only when an observer sees a non-empty list.
     */
    private void setRecyclerView() {

        //Setup the adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new TranslateAdapter(this, ratingPromptListener);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        translationsRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
    }

    /**
     * With text in the field, it stops voice input, clears the field and output, and hides the
     * handwriting done button. A second clear of the output follows one second later and wipes any
     * translation that lands in that window. With an empty field, it resets the whole result area
     * back to the history list and restores the hint images when history is empty. Either way the
     * result card is hidden.
     */
    private void clearClick() {
        if (inputTextField.getText().toString().trim().length() > 0) {
            closeVoiceToText();
            inputTextField.setText("");
            translationOutputTV.setText("");
            translationHandWriteLayout.setVisibility(View.GONE);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                translationOutputTV.setText("");
                            }
                        });
                    }
                }
            }, 1000);
        } else {
            translationVoiceLayout.setVisibility(View.GONE);
            srcLangLayout.setVisibility(View.GONE);
            srcTextView.setText("");
            translationOutputTV.setText("");

            showHideEditTranslationView(false, false, false);

            // Hint images return only when there is no stored history.
            if (allTranslations.size() == 0) {
                topHintImage.setVisibility(View.VISIBLE);
                bottomHintImage.setVisibility(View.VISIBLE);
            }
        }
        translateCardView.setVisibility(View.GONE);
    }

    /**
     * Switches among three screens. show=true opens the edit card, loads the selected record's
     * texts into it and then drops the selection. show=false with isNeedToTranslate opens the
     * new-result card, and show=false without it returns to the history list. The swap and
     * language buttons are disabled and tinted in the first two screens and re-enabled for the
     * list. Every call ends by scrolling to the top after layout.
     */
    public void showHideEditTranslationView(final boolean show, final boolean isNeedToTranslate, boolean showKeyboard) {
        handwriteLayout.setVisibility(View.GONE);
        topHintImage.setVisibility(View.GONE);
        bottomHintImage.setVisibility(View.GONE);
        adsUpgradeLayout.setVisibility(View.GONE);
        if (show) {
            AnalyticsUtilsKt.logEventToFlyer(getActivity(), CustomAnalyticsTypes.TRANSLATE);
            AnalyticsUtilsKt.logEventToFirebase(getActivity(), CustomAnalyticsTypes.TRANSLATE);

            showHistoryLayout.setVisibility(View.GONE);

            bottomLayout.setVisibility(View.GONE);
            bottomHomeButtonLayout.setVisibility(View.GONE);
            if (selectedTranslate != null) {
                String originalText = Utils.removeBrTags(selectedTranslate.getOriginalText());
                // Html.fromHtml renders any remaining markup in the stored text instead of showing
                // raw tags.
                inputTextField.setText(Html.fromHtml(originalText));

                String trans = Utils.removeBrTags(Utils.handleMultiLangCode(selectedTranslate.getTranslatedText(), selectedTranslate.getTranslationType()));

                if (trans != null) {
                    translationOutputTV.setText(Html.fromHtml(trans));
                }

                translateCardView.setVisibility(View.VISIBLE);

                // Cleared so the card's buttons see no selection until a new reply is stored or a
                // row is picked.
                selectedTranslate = null;
            } else {
                inputTextField.setText("");
                translationOutputTV.setText("");
            }

            // A blank source label means no result is on screen, so the field and output are
            // emptied even if a record was loaded above.
            if (srcTextView != null && srcTextView.getText().toString().trim().length() == 0) {
                inputTextField.setText("");
                translationOutputTV.setText("");
            }

            isReverseEnabled = false;
            isChangeLangEnabled = false;

            swapImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBlueLightAlpha80));
            srcLangText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlueLightAlpha80));
            desLangText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlueLightAlpha80));


            if (showKeyboard) {
                KeyboardUtils.showKeyboard(getActivity(), inputTextField);
            }

            // The list, input card and new-result card give way to editView and editCardView.
            newTranslationParentLayout.setVisibility(View.GONE);
            inputView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            translationsRecyclerView.setVisibility(View.GONE);
            editCardView.setVisibility(View.VISIBLE);
        } else {
            // Reloads the history list before it becomes visible again.
            refreshAdapter();
            KeyboardUtils.hideKeyboard(inputTextField);

            bottomLayout.setVisibility(View.VISIBLE);
            bottomHomeButtonLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            translationsRecyclerView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            editCardView.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);

            isReverseEnabled = true;
            isChangeLangEnabled = true;

            swapImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.textLanguageColor));
            srcLangText.setTextColor(ContextCompat.getColor(getContext(), R.color.textLanguageColor));
            desLangText.setTextColor(ContextCompat.getColor(getContext(), R.color.textLanguageColor));

            srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
            desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));

            // The upgrade banner shows only for non-pro users who already have history; the
            // new-result branch below hides it again.
            if (!AppConstants.IS_PRO_USER && allTranslations.size() != 0) {
                adsUpgradeLayout.setVisibility(View.VISIBLE);
            } else {
                adsUpgradeLayout.setVisibility(View.GONE);
            }

            // The new-result card replaces the list while a translation is pending, and language
            // controls stay disabled until the user returns to the list.
            if (isNeedToTranslate) {
                showHistoryLayout.setVisibility(View.GONE);
                topHintImage.setVisibility(View.GONE);
                bottomHintImage.setVisibility(View.GONE);
                adsUpgradeLayout.setVisibility(View.GONE);
                newTranslationParentLayout.setVisibility(View.VISIBLE);
                translationsRecyclerView.setVisibility(View.GONE);
                homeCardBottomImageLayout.setVisibility(View.INVISIBLE);
                homeCardTranslateImageLayout.setVisibility(View.VISIBLE);

                isReverseEnabled = false;
                isChangeLangEnabled = false;
                swapImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorBlueLightAlpha80));
                srcLangText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlueLightAlpha80));
                desLangText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlueLightAlpha80));
            } else {

                newTranslationParentLayout.setVisibility(View.GONE);
                translationsRecyclerView.setVisibility(View.VISIBLE);
                homeCardBottomImageLayout.setVisibility(View.VISIBLE);
                homeCardTranslateImageLayout.setVisibility(View.INVISIBLE);
            }
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Ignored while the current screen has disabled language changes. Both labels launch the
     * selector with the same request code and differ only in their extras, so onActivityResult
     * re-reads both saved languages instead of reading returned data.
     */
    private void onLanguageSelector(View view) {
        if (isChangeLangEnabled) {
            //Stop any tts activity in progress before switching languages
            stopTTSSource();
            stopTTSTranslation();

            switch (view.getId()) {
                case R.id.src_lang_text:
                    Intent srcLangIntent = new Intent(getActivity(), LanguageSelectorActivity.class);
                    srcLangIntent.putExtra("fromTo", getString(R.string.translate_from));
                    srcLangIntent.putExtra("sourceLanguage", sourceLanguage.getLanguageName());
                    startActivityForResult(srcLangIntent, LANGUAGE_SELECTOR_REQUEST_CODE);
                    break;
                case R.id.des_lang_text:
                    Intent transLangIntent = new Intent(getActivity(), LanguageSelectorActivity.class);
                    transLangIntent.putExtra("fromTo", getString(R.string.translate_to));
                    transLangIntent.putExtra("translateLanguage", translateLanguage.getLanguageName());

                    startActivityForResult(transLangIntent, LANGUAGE_SELECTOR_REQUEST_CODE);
                    break;
            }
        }
    }

    /**
     * Shows the new-result card with the language controls disabled, before a reply arrives.
     */
    private void openTranslationView() {
        showHideEditTranslationView(false, true, false);
    }

    /**
     * Fills the source label and translated text from a record, resolving multi-language codes and
     * stripping br tags. The human-translation row and promo stay visible only when the record's
     * flag is true; a null flag hides them. A null record hides the source block instead.
     */
    private void updateSourceAndTranslateText(TranslateResponse currentResponse) {
        if (currentResponse != null) {
            htRequest.setVisibility(View.VISIBLE);
            htPromoText.setText(getContext().getResources().getString(R.string.translation_result_promo_text));

            srcLangLayout.setVisibility(View.VISIBLE);
            String originalText = Utils.removeBrTags(currentResponse.getOriginalText());
            srcTextView.setText(originalText);
            String translatedText = Utils.handleMultiLangCode(currentResponse.getTranslatedText(), currentResponse.getTranslationType());
            translatedText = Utils.removeBrTags(translatedText);
            expandTranslateTextView.setText(translatedText);

            if (currentResponse.getHumanTranslatonPossible() != null && currentResponse.getHumanTranslatonPossible()) {

                htRequest.setVisibility(View.VISIBLE);
                htPromoText.setVisibility(View.VISIBLE);
                htPromoText.setText(getContext().getResources().getString(R.string.translation_result_promo_text));
            } else {
                htRequest.setVisibility(View.GONE);
                htPromoText.setVisibility(View.GONE);
            }
        } else {
            srcLangLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null body from a successful HTTP call is only logged; the screen keeps its current state.
     */
    private void handleTranslationResponse(TranslateResponse response) {
        if (response == null) {
            Timber.e("Translation response is null");
            return;
        }

        handleNonNullTranslationResponse(response);
    }

    /**
     * Any reply whose result equals success is shown in the result card, including debounced
     * previews while typing, and other results are only logged. Only when isDone is set is the
     * reply also selected, given the current language names, codes and TTS codes, and stored
     * through addVoiceTransResults with type text.
     */
    private void handleNonNullTranslationResponse(TranslateResponse response) {
        if (response.getResult().equals("success")) {
            translationOutputTV.setText(Html.fromHtml(response.getTranslatedText()));
            translateCardView.setVisibility(View.VISIBLE);

            // Boolean.TRUE.equals treats a missing flag as false, so the no-human-translation
            // message shows.
            if (Boolean.TRUE.equals(response.getHumanTranslatonPossible())) {
                htRequest.setVisibility(View.VISIBLE);
                htPromoText.setText(Objects.requireNonNull(getContext()).getResources().getString(R.string.translation_result_promo_text));
            } else {
                htRequest.setVisibility(View.GONE);
                htPromoText.setText(Objects.requireNonNull(getContext()).getResources().getString(R.string.no_ht_for_this_language_pair));
            }

            if (isDone) {
                // isDone is cleared at once, so only the reply to the confirming call is stored,
                // not later previews.
                selectedTranslate = response;
                isDone = false;
                updateSourceAndTranslateText(response);

                // Setting these params in order to add it to the database
                response.setSrcLangName(sourceLanguage.getLanguageName());
                response.setSrcLangCode(sourceLanguage.getLanguageCode());
                response.setDesLangCode(translateLanguage.getLanguageCode());
                response.setDesLangName(translateLanguage.getLanguageName());
                response.setSrcTTSCode(getTTSCode(sourceLanguage.getLanguageCode()));
                response.setDesTTSCode(getTTSCode(translateLanguage.getLanguageCode()));

                translateViewModel.addVoiceTransResults(response, "text", sourceLanguage.getLanguageCode(), translateLanguage.getLanguageCode(), sourceLanguage.getLanguageName(), translateLanguage.getLanguageName(), sourceLanguage.getTextToSpeechCode(), translateLanguage.getTextToSpeechCode());

                if (addedItToSelectedTranslate) {
                    addedItToSelectedTranslate = false;
                    // Registers an observer owned by the fragment. From then on, each emission of
                    // the stored list moves selectedTranslate to the list's last element, which is
                    // read as the record just added.
                    translateViewModel.getAllTranslatedResults().observe(HomeFragment.this, new Observer<ArrayList<TranslateResponse>>() {
                        @Override
                        public void onChanged(ArrayList<TranslateResponse> translateResponses) {
                            if (translateResponses.size() > 0) {
                                selectedTranslate = translateResponses.get(translateResponses.size() - 1);
                            }
                        }
                    });
                }

                //Display Interstitial ad for free version after 2 translations
                AppConstants.BANNER_TRANSLATION_COUNT++;
                // Both counters grow on every stored reply. For free non-pro builds, the
                // interstitial counter returns to 0 when it reaches 2, so starting from 0 the
                // broadcast goes out on every second stored translation.
                AppConstants.INTERSTITIAL_TRANSLATION_COUNT++;
                if (Utils.isFreeVersion() && !AppConstants.IS_PRO_USER) {
                    if (AppConstants.INTERSTITIAL_TRANSLATION_COUNT == 2) {
                        AppConstants.INTERSTITIAL_TRANSLATION_COUNT = 0;
                        FragmentActivity mainActivity = getActivity();
                        if (mainActivity != null) {
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mainActivity);
                            Intent local = new Intent();
                            // The action string is the only link to whatever receiver registered
                            // for it with LocalBroadcastManager.
                            local.setAction("SHOW_INTERSTITIAL_AD");
                            localBroadcastManager.sendBroadcast(local);
                        }
                    }
                }

            }
        } else {
            Timber.tag("API Error: ").i("ERROR");
        }
    }

    //This method is used to get the TTSCode of a language code from the group languages.
    private String getTTSCode(String langCode) {
        // Finds the group language whose code matches, ignoring case, so "EN" matches "en". It
        // returns that entry's text-to-speech code, or an empty string when nothing matches.
        for (int i = 0; i < GlobalMethods.getGroupLanguages(getActivity()).size(); i++) {
            if (GlobalMethods.getGroupLanguages(getActivity()).get(i).getLanguageCode().equalsIgnoreCase(langCode)) {
                return GlobalMethods.getGroupLanguages(getActivity()).get(i).getTextToSpeechCode();
            }
        }
        return "";
    }

    private void showTranslateFromView(boolean show) {
        if (show) {
            translateFromLayout.setVisibility(View.VISIBLE);
        } else {
            translateFromLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps records whose two codes both appear in the current pair, in either direction. With en
     * and es selected, both en→es and es→en records pass, while en→fr does not. Returns an empty
     * list while history has not loaded.
     */
    private ArrayList<TranslateResponse> getTranslationPair() {
        ArrayList<TranslateResponse> translationList = new ArrayList<>();
        String srcLanguage = sourceLanguage.getLanguageCode();
        String desLanguage = translateLanguage.getLanguageCode();

        if (allTranslations != null) {
            for (TranslateResponse translateResponse : allTranslations) {
                if (srcLanguage != null && (srcLanguage.equals(translateResponse.getSrcLangCode()) || srcLanguage.equals(translateResponse.getDesLangCode()))) {
                    if (desLanguage.equals(translateResponse.getSrcLangCode()) || desLanguage.equals(translateResponse.getDesLangCode())) {
                        translationList.add(translateResponse);
                    }
                }
            }
        }
        return translationList;
    }

    /**
     * Looks up and wires every view. It must run after sourceLanguage and translateLanguage are
     * set, because it writes their names and the photo and voice alphas. initHandwritingViews must
     * run before the ink view is handed its undo buttons, placeholder, done button and target text
     * views.
     */
    private void initUiComponents(View view) {
        topHintImage = view.findViewById(R.id.top_hint_image);
        bottomHintImage = view.findViewById(R.id.bottom_hint_image);
        swapImage = view.findViewById(R.id.new_ui_swap);
        srcLangText = view.findViewById(R.id.src_lang_text);
        desLangText = view.findViewById(R.id.des_lang_text);
        srcTextView = view.findViewById(R.id.src_text_view);
        srcLangLayout = view.findViewById(R.id.src_lang_layout);
        scrollView = view.findViewById(R.id.scrollview);
        originalClear = view.findViewById(R.id.original_clear);
        parentLayout = view.findViewById(R.id.parentLayout);
        inputView = view.findViewById(R.id.translate_input_view);
        editView = view.findViewById(R.id.new_edit_trans_layout);
        editCardView = view.findViewById(R.id.edit_cardview);
        translateCardView = view.findViewById(R.id.translate_card_view);
        homeCardBottomImageLayout = view.findViewById(R.id.home_card_image_layout);
        homeCardTranslateImageLayout = view.findViewById(R.id.home_card_image_translate_light_layout);
        newTranslationParentLayout = view.findViewById(R.id.new_translation_result_parent_layout);
        handwriteLayout = view.findViewById(R.id.handwrite_layout);
        showHistoryButton = view.findViewById(R.id.show_history_button);
        showHistoryLayout = view.findViewById(R.id.show_history_layout);
        translateFromLayout = view.findViewById(R.id.edit_translate_from_layout);
        editTranslateFromLang = view.findViewById(R.id.edit_translate_from_lang);
        mainTranslateFromTV = view.findViewById(R.id.translate_from_lang);
        translationsRecyclerView = view.findViewById(R.id.translations_recycler_view);
        inputTextField = view.findViewById(R.id.input_text_field);
        translationDone = view.findViewById(R.id.new_trans_done);
        translationOutputTV = view.findViewById(R.id.new_translation_result_text);
        ImageButton copySrcButton = view.findViewById(R.id.new_trans_copy);
        ImageButton copyButton = view.findViewById(R.id.new_trans_copy_dark);
        ImageButton expandSrcFeatureButton = view.findViewById(R.id.feature_expand);
        ImageButton expandFeatureButton = view.findViewById(R.id.feature_translate_expand);
        ImageButton shareSrcFeatureButton = view.findViewById(R.id.feature_share);
        ImageButton shareFeatureButton = view.findViewById(R.id.feature_translate_share);
        clearButton = view.findViewById(R.id.new_clear);
        photoBtn = view.findViewById(R.id.photo_btn);
        voiceInputBtn = view.findViewById(R.id.voice_input_btn);
        handWriteBtn = view.findViewById(R.id.hand_write_btn);
        toggleButtonLayout = view.findViewById(R.id.toggle_button_layout);

        htRequest = view.findViewById(R.id.ht_request);
        htPromoText = view.findViewById(R.id.ht_promo_text);

        srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
        desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));

        // Features
        featurePhotoImage = view.findViewById(R.id.feature_photo);
        featureVoiceImage = view.findViewById(R.id.feature_voice);
        featureHandwritingImage = view.findViewById(R.id.feature_handwriting);
        featurePastText = view.findViewById(R.id.feature_past_text);

        // read aloud source
        expandTranslateTextView = view.findViewById(R.id.expand_translated_text);
        speakerSourceLayout = view.findViewById(R.id.read_aloud);
        speakerSourceIcon = view.findViewById(R.id.speaker_icon);
        speakerSourceStopIcon = view.findViewById(R.id.speaker_stop);
        speakerSourceProgress = view.findViewById(R.id.spin_indicator);

        // read aloud translated
        speakerTranslateLayout = view.findViewById(R.id.read_aloud_translate);
        speakerTranslateIcon = view.findViewById(R.id.speaker_icon_dark);
        speakerTranslateStopIcon = view.findViewById(R.id.speaker_stop_dark);
        speakerTranslateProgress = view.findViewById(R.id.spin_indicator_dark);

        // No internet
        llNoConnection = view.findViewById(R.id.ll_no_connection);

        // Voice
        voiceTranslateMicImage = view.findViewById(R.id.voice_translate_mic_image);
        voiceTranslateDescriptionText = view.findViewById(R.id.voice_translate_description_text);
        voiceRippleView = view.findViewById(R.id.voice_ripple_view);
        voiceRippleView.setColor(17, 61, 107);
        voiceRippleView.setMinRadius(75);

        adsUpgradeButton = view.findViewById(R.id.ads_upgrade_button);
        adsUpgradeLayout = view.findViewById(R.id.ads_no_ads_layout);

        // Initializing components for handwriting
        initHandwritingViews(view);

        mInkView.setUndoButton(clearHandWriteButton);
        mInkView.setBaseUndoButton(clearBaseHandWriteButton);
        mInkView.setWriteHere(writeHere);
        mInkView.setDoneButton(translationHandWriteLayout);
        mInkView.setRecognizedTextContainer(allHandWriteRecognizeTextLayout);
        // The ink view writes recognised text into inputTextField and mSpace, which
        // goAheadWithHandwrite reads later.
        mInkView.setReadyText(inputTextField, mSpace);

        srcTextView.setOnClickListener(this);

        srcLangText.setOnClickListener(this);

        desLangText.setOnClickListener(this);

        htRequest.setOnClickListener(this);

        translationHandWriteLayout.setOnClickListener(this);
        clearHandWriteButton.setOnClickListener(this);
        clearBaseHandWriteButton.setOnClickListener(this);
        inputTextField.setOnClickListener(this);
        mSpace.setOnClickListener(this);

        handWriteShowPhoto.setOnClickListener(this);
        handWriteShowVoiceInput.setOnClickListener(this);
        handWriteShowKeyboard.setOnClickListener(this);

        voiceShowPhoto.setOnClickListener(this);
        voiceShowHandWrite.setOnClickListener(this);
        voiceShowKeyboard.setOnClickListener(this);

        swapImage.setOnClickListener(this);

        translateFromLayout.setOnClickListener(this);

        featurePhotoImage.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        voiceInputBtn.setOnClickListener(this);
        handWriteBtn.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        copySrcButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        expandSrcFeatureButton.setOnClickListener(this);
        expandFeatureButton.setOnClickListener(this);
        shareSrcFeatureButton.setOnClickListener(this);
        shareFeatureButton.setOnClickListener(this);
        translationDone.setOnClickListener(this);
        originalClear.setOnClickListener(this);
        featureVoiceImage.setOnClickListener(this);
        featureHandwritingImage.setOnClickListener(this);
        featurePastText.setOnClickListener(this);
        speakerTranslateLayout.setOnClickListener(this);
        speakerSourceLayout.setOnClickListener(this);
        // Typing, pasting, voice results and handwriting all change this field, so they all pass
        // through the same detect-and-translate debounce.
        inputTextField.addTextChangedListener(enterFieldTextWatcher);
        showHistoryButton.setOnClickListener(this);
        adsUpgradeButton.setOnClickListener(this);
        voiceTranslateMicImage.setOnClickListener(this);

        if (GlobalMethods.isTextEmpty(sourceLanguage.getVisionLangCode()))
            featurePhotoImage.setAlpha(0.2f);
        else
            featurePhotoImage.setAlpha(1.0f);

        if (GlobalMethods.isTextEmpty(sourceLanguage.getSpeechCode())) {
            featureVoiceImage.setAlpha(0.2f);
        } else {
            featureVoiceImage.setAlpha(1.0f);
        }

        listeningWheneverHandwritingViewIsDraggingUpAndDown();
    }

    /**
     * Resizes the ink view to follow the drag handle. The height is the pixel distance between the
     * finger's raw Y and GlobalMethods.screenHeight, applied only while it stays below
     * screenHeight minus 504 (120 times 4.2). With screenHeight 2000 and a finger at Y 900, the
     * height is 1100, which is below 1496 and is applied. A finger at Y 300 gives 1700 and is
     * ignored.
     */
    private void listeningWheneverHandwritingViewIsDraggingUpAndDown() {
        mDraggingIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Timber.d(GlobalMethods.screenWidth + ":" + GlobalMethods.screenWidth);
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // TouchPoint
                    newX = event.getRawX();
                    newY = event.getRawY();

                    Timber.d("X : Y" + newX + " : " + newY);

                    // An absolute difference, so a finger reported below screenHeight still yields
                    // a positive height.
                    if (newY > GlobalMethods.screenHeight) {
                        scrHeight = (int) (newY - GlobalMethods.screenHeight);
                    } else {
                        scrHeight = (int) (GlobalMethods.screenHeight - newY);
                    }

                    int topLayoutHeight = 120;
                    int maximumHeight = GlobalMethods.screenHeight - topLayoutHeight;

                    Timber.d("TopLayout Height: %s", topLayoutHeight);
                    Timber.d("Maximum Height: %s", maximumHeight);

                    if (scrHeight < GlobalMethods.screenHeight - (topLayoutHeight * 4.2)) {
                        Timber.d("changing Height: %s",mInkView.getLayoutParams().height);
                        mInkView.getLayoutParams().height = scrHeight;
                        mInkView.requestLayout();
                    }
                }

                // Returning true consumes every touch on the handle, including down and up, so
                // only move events change anything.
                return true;
            }
        });
    }

    /**
     * Looks up the handwriting pad, its buttons, the drag handle and the voice panel's mode
     * buttons, which the wiring in initUiComponents needs.
     */
    private void initHandwritingViews(View view) {
        mInkView = view.findViewById(R.id.ink_view);
        allHandWriteRecognizeTextLayout = view.findViewById(R.id.hand_write_recognize_text_layout);
        translationHandWriteLayout = view.findViewById(R.id.translation_hand_write_layout);
        translationVoiceLayout = view.findViewById(R.id.translation_voice_layout);
        clearHandWriteButton = view.findViewById(R.id.clear_btn);
        clearBaseHandWriteButton = view.findViewById(R.id.clear_base_btn);
        mSpace = view.findViewById(R.id.space_icon);
        mDraggingIcon = view.findViewById(R.id.drag_handwrite);

        handWriteShowPhoto = view.findViewById(R.id.hand_write_show_photo);
        handWriteShowVoiceInput = view.findViewById(R.id.hand_write_show_voice);
        handWriteShowKeyboard = view.findViewById(R.id.hand_write_show_keyboard);

        voiceShowPhoto = view.findViewById(R.id.voice_show_photo);
        voiceShowHandWrite = view.findViewById(R.id.voice_show_hand_write);
        voiceShowKeyboard = view.findViewById(R.id.voice_show_keyboard);

        writeHere = view.findViewById(R.id.write_here);
    }

    /**
     * Binds RecognizerService with BIND_AUTO_CREATE. On connect, the service's mHandler is set to
     * the ink view's Handler, which is null if the ink view is not attached to a window at that
     * moment. mBoundService is reset on disconnect, and onDestroy unbinds the same connection.
     */
    private void initializeHandWriteFunctions() {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder obj) {
                mBoundService = ((RecognizerService.RecognizerBinder) obj).getService();
                mBoundService.mHandler = mInkView.getHandler();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                mBoundService = null;
            }
        };

        if (getActivity() != null)
            getActivity().bindService(new Intent(getActivity(), RecognizerService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    //To run and set the adapter to the translationsRecyclerView
    private void refreshAdapter() {
        // Each call rebuilds the adapter and registers an observer with the fragment as owner. The
        // observer caches the list in allTranslations, submits and attaches it when non-empty,
        // hides the upgrade banner for empty history or pro users, and hides the hints once
        // history exists.
        setRecyclerView();
        translateViewModel.getAllTranslatedResults().observe(this, new Observer<ArrayList<TranslateResponse>>() {
            @Override
            public void onChanged(ArrayList<TranslateResponse> allTranslatedResultList) {
                allTranslations = allTranslatedResultList;
                if (allTranslatedResultList.size() != 0) {
                    adapter.submitList(allTranslatedResultList);
                    translationsRecyclerView.setAdapter(adapter);
                }
                if (allTranslations.size() == 0 || AppConstants.IS_PRO_USER) {
                    adsUpgradeLayout.setVisibility(View.GONE);
                }
                if (allTranslations.size() > 0) {
                    if (AppConstants.IS_PRO_USER) {
                        adsUpgradeLayout.setVisibility(View.GONE);
                    }
                    topHintImage.setVisibility(View.GONE);
                    bottomHintImage.setVisibility(View.GONE);
                }
            }
        });
        showHistoryIfNeed();
    }

    /**
     * With five or more records and the list visible, only the last five are submitted and the
     * show-history button appears; eight records submit indices 3 to 7. Otherwise the button is
     * made INVISIBLE, so it keeps its space in the layout.
     */
    private void showHistoryIfNeed() {
        if (allTranslations.size() >= 5 && translationsRecyclerView.getVisibility() == View.VISIBLE) {
            showHistoryLayout.setVisibility(View.VISIBLE);
            // subList is a view backed by allTranslations, not a separate list.
            List<TranslateResponse> subList = allTranslations.subList(allTranslations.size() - 5, allTranslations.size());
            adapter.submitList(subList);

        } else {
            showHistoryLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Delegates to the host activity obtained in onAttach.
     */
    private void deleteRatingPrompt() {
        ratingPromptListener.deleteRatingPrompt();
    }

    /**
     * While handwriting is usable, shows the toggle row only when the soft keyboard looks open. On
     * every layout pass, the height hidden below the visible frame is compared with 15% of the
     * root view height. With a 2000 px root and a visible bottom at 1200, the 800 px gap exceeds
     * 300 and the row shows; at 1950, the 50 px gap hides it. Nothing is registered if WritePad
     * had already failed.
     */
    private void showHandwriteIcon() {
        if (!AppConstants.WRITEPAD_ISSUE_DETECTED) {
            parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect r = new Rect();
                            parentLayout.getWindowVisibleDisplayFrame(r);
                            int screenHeight = parentLayout.getRootView().getHeight();

                            int keypadHeight = screenHeight - r.bottom;

                            if (keypadHeight > screenHeight * 0.15) {
                                toggleButtonLayout.setVisibility(View.VISIBLE);
                            } else {
                                toggleButtonLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Dispatches on the clicked view's id. Many input-mode switches first hide the voice panel and
     * stop recognition, so only one input mode runs at a time.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hand_write_show_photo:
            case R.id.voice_show_photo:
                translationVoiceLayout.setVisibility(View.GONE);
                closeVoiceToText();
                onFeaturePhotoClick();
                break;
            case R.id.hand_write_show_keyboard:
            case R.id.input_text_field:
            case R.id.voice_show_keyboard:
                translationVoiceLayout.setVisibility(View.GONE);
                closeVoiceToText();
                // While WritePad is flagged, this path only shows the toast and does not open the
                // keyboard.
                if (AppConstants.WRITEPAD_ISSUE_DETECTED) {
                    notifyBadWritePad();
                } else {
                    writeHere.setVisibility(View.GONE);
                    handwriteLayout.setVisibility(View.GONE);
                    mInkView.cleanView(true);
                    KeyboardUtils.showKeyboard(getActivity(), inputTextField);
                }
                break;
            case R.id.hand_write_show_voice:
                onFeatureVoiceClick();
                writeHere.setVisibility(View.GONE);
                handwriteLayout.setVisibility(View.GONE);
                mInkView.cleanView(true);
                KeyboardUtils.hideKeyboard(inputTextField);
                break;
            case R.id.translation_hand_write_layout:
                translationVoiceLayout.setVisibility(View.GONE);
                closeVoiceToText();
                onOkHandWritePress();
                break;
            // Undoes the last stroke. When no recognised text remains in the field, the done
            // button gives way to the base clear button.
            case R.id.clear_btn:
                mInkView.undo();
                if (GlobalMethods.isTextEmpty(inputTextField.getText().toString())) {
                    translationHandWriteLayout.setVisibility(View.GONE);
                    clearBaseHandWriteButton.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.new_clear:
            case R.id.clear_base_btn:
                clearClick();
                // Clears the pad after clearClick and re-evaluates the history button for the list
                // that clearClick may have restored.
                mInkView.cleanView(true);
                showHistoryIfNeed();
                break;
            case R.id.src_text_view:
                onSrcEditClick();
                break;
            case R.id.photo_btn:
            case R.id.feature_photo:
                translationVoiceLayout.setVisibility(View.GONE);
                closeVoiceToText();
                onFeaturePhotoClick();
                break;
            case R.id.voice_input_btn:
                KeyboardUtils.hideKeyboard(inputTextField);
                // The 100 ms delay lets the keyboard-hide request go out before the voice panel
                // and recogniser start.
                voiceInputBtn.postDelayed(new Runnable() {
                    public void run() {
                        onFeatureVoiceClick();
                    }
                }, 100);
                break;
            case R.id.feature_voice:
                onFeatureVoiceClick();
                // Voice input starts first; the edit card opens only when the connection check
                // passes.
                ViewUtilsKt.doWhenConnectionOk(getActivity(), new Action() {
                    @Override
                    public void run() {
                        showHideEditTranslationView(true, false, false);
                        KeyboardUtils.hideKeyboard(inputTextField);
                    }
                });
                break;
            case R.id.hand_write_btn:
            case R.id.voice_show_hand_write:
                translationVoiceLayout.setVisibility(View.GONE);
                closeVoiceToText();
                onHandWriteClick();
                break;
            case R.id.feature_handwriting:
                onHandWriteFeatureClick();
                break;
            case R.id.feature_past_text:
                // Reads only the first item of the primary clip. Setting the field fires the text
                // watcher, so detection and translation start on the pasted text, and the cursor
                // is then moved to its end.
                ClipboardManager clipBoard = (ClipboardManager)
                        this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipBoard.hasPrimaryClip()) {
                    ClipData clipData = clipBoard.getPrimaryClip();
                    ClipData.Item clipDataToText = clipData.getItemAt(0);
                    if (clipDataToText != null) {
                        onSrcEditClick();
                        displayToast(getString(R.string.pasted_from_clipboard));
                        inputTextField.setText(clipDataToText.getText());
                        inputTextField.setSelection(inputTextField.getText().length());
                    }
                } else {
                    displayToast(getString(R.string.clipboard_is_empty));
                }
                break;
            case R.id.feature_expand:
                // Expands the source label's text, not the current contents of the input field.
                startFullScreenActivity(srcTextView.getText().toString(), sourceLanguage.getLanguageName());
                break;
            case R.id.feature_translate_expand:
                if (selectedTranslate == null) {
                    displayToast(getString(R.string.translation_error));
                    break;
                }
                startFullScreenActivity(selectedTranslate.getTranslatedText(), selectedTranslate.getDesLangName());
                break;
            case R.id.feature_share:
                GlobalMethods.shareText(Objects.requireNonNull(getActivity()), srcTextView.getText().toString());
                break;
            case R.id.feature_translate_share:
                if (selectedTranslate == null) {
                    displayToast(getString(R.string.translation_error));
                    break;
                }
                GlobalMethods.shareText(Objects.requireNonNull(getActivity()), selectedTranslate.getTranslatedText());
                break;
            case R.id.new_trans_copy_dark:
                if (getActivity() != null) {
                    if (selectedTranslate == null) {
                        displayToast(getString(R.string.translation_error));
                        break;
                    }
                    GlobalMethods.copyContent(getActivity(), selectedTranslate.getTranslatedText());
                    displayToast(getString(R.string.translation_copied));
                }
                break;
            case R.id.new_trans_copy:
                if (getActivity() != null) {
                    GlobalMethods.copyContent(getActivity(), srcTextView.getText().toString());
                    displayToast(getString(R.string.source_text_copied));
                }
                break;
            case R.id.new_trans_done:
                // Confirms the typed text. It opens the result card, and when the source is the
                // Detect entry and a detection has arrived, it adopts the detected language,
                // swapping the pair instead if that equals the target. isDone and
                // addedItToSelectedTranslate mark the coming reply for storage and selection.
                // Resetting lastStringSize lets the next edit containing a space detect again at
                // once.
                openTranslationView();
                if (sourceLanguage.getLanguageName().contains("Detect")) {
                    if (detectLanguage != null) {
                        sourceLanguage = detectLanguage;
                        if (detectLanguage.getLanguageCode().equals(translateLanguage.getLanguageCode())) {
                            swapLanguage();
                        } else {
                            srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
                            desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
                        }
                    }
                }
                isDone = true;
                addedItToSelectedTranslate = true;
                lastStringSize = 0;
                translationVoiceLayout.setVisibility(View.GONE);
                translateFromLayout.setVisibility(View.GONE);
                // Sends the field text with the source code as updated above, so an adopted
                // detection is used.
                callTranslateAPI(inputTextField.getText().toString(), sourceLanguage.getLanguageCode());
                break;
            // Speech stops whether or not swapping is allowed. A source whose name contains Detect
            // is never swapped into the target slot.
            case R.id.new_ui_swap:
                if (isReverseEnabled) {
                    stopTTSSource();
                    stopTTSTranslation();
                    if (!sourceLanguage.getLanguageName().contains("Detect")) {
                        rotateAnimation(swapImage, srcLangText, desLangText);
                        reverseTranslation();
                    }
                } else {
                    stopTTSSource();
                    stopTTSTranslation();
                }
                break;
            // Resets the result completely: the selection, both texts, the result card and any
            // speech. It then returns to the list and re-evaluates the history button.
            case R.id.original_clear:
                selectedTranslate = null;
                inputTextField.setText("");
                translationOutputTV.setText("");
                translateCardView.setVisibility(View.GONE);
                stopTTSSource();
                stopTTSTranslation();
                srcTextView.setText("");
                srcLangLayout.setVisibility(View.GONE);
                showHideEditTranslationView(false, false, false);
                showHistoryIfNeed();
                break;
            case R.id.des_lang_text:
            case R.id.src_lang_text:
                onLanguageSelector(view);
                break;
            // Tapping the detected-language banner accepts the detection. It becomes the source,
            // or the pair is swapped when it equals the target, and the text is translated and
            // marked for storage with isDone. addedItToSelectedTranslate is left unchanged here,
            // so the selection comes from the reply itself.
            case R.id.edit_translate_from_layout:
                stopTTSSource();
                stopTTSTranslation();
                translationVoiceLayout.setVisibility(View.GONE);
                closeVoiceToText();
                showTranslateFromView(false);
                if (detectLanguage != null)
                    sourceLanguage = detectLanguage;
                if (detectLanguage != null && detectLanguage.getLanguageCode().equals(translateLanguage.getLanguageCode())) {
                    swapLanguage();
                } else {
                    srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
                    desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
                }
                openTranslationView();
                isDone = true;
                callTranslateAPI(inputTextField.getText().toString(), sourceLanguage.getLanguageCode());
                break;
            // The host must be MainActivity; it swaps in a new HistoryFragment and clears the tab
            // highlight.
            case R.id.show_history_button:
                AnalyticsUtilsKt.logEventToFlyer(getActivity(), CustomAnalyticsTypes.USE_SHOW_HISTORY);
                AnalyticsUtilsKt.logEventToFirebase(getActivity(), CustomAnalyticsTypes.USE_SHOW_HISTORY);

                HistoryFragment historyFragment = new HistoryFragment();
                ((MainActivity) Objects.requireNonNull(getActivity())).replaceFragment(historyFragment);

                ((MainActivity) Objects.requireNonNull(getActivity())).setNoTabColor();
                break;
            case R.id.ads_upgrade_button:
                ((MainActivity) Objects.requireNonNull(getActivity())).setRequestSubscription();
                break;
            case R.id.read_aloud:
                if (selectedTranslate == null) {
                    displayToast(getString(R.string.translation_empty));
                    Timber.e("Selected translation is empty when read aloud");
                    break;
                }

                // An empty TTS code means speech is not offered for that language, so the user
                // gets a toast instead.
                if (GlobalMethods.isTextEmpty(selectedTranslate.getSrcTTSCode())) {
                    displayToast(getString(R.string.tts_not_supported));
                } else {
                    loadTTSSource();
                }

                break;
            case R.id.read_aloud_translate:
                if (selectedTranslate == null) {
                    displayToast(getString(R.string.translation_empty));
                    Timber.e("Selected translation is empty when read aloud");
                    break;
                }

                if (GlobalMethods.isTextEmpty(selectedTranslate.getDesTTSCode())) {
                    displayToast(getString(R.string.tts_not_supported));
                } else {
                    loadTTSTranslate();
                }

                break;
            // Builds arguments from the first word of each language name and the shown source
            // text. It installs a new HumanTranslationFragment on MainActivity, switches to its
            // tab and replaces the content with it.
            case R.id.ht_request:
                if (selectedTranslate == null) {
                    displayToast(getString(R.string.translation_empty));
                    Timber.e("Selected translation is empty when human translate requested");
                    break;
                }

                if (!selectedTranslate.getHumanTranslatonPossible()) {
                    displayToast(getString(R.string.human_translate_not_available));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("src_lang", GlobalMethods.getFirstWord(selectedTranslate.getSrcLangName()));
                    bundle.putString("src_text", srcTextView.getText().toString());
                    bundle.putString("des_lang", GlobalMethods.getFirstWord(selectedTranslate.getDesLangName()));

                    ((MainActivity) Objects.requireNonNull(getActivity())).humanTranslationFragment = new HumanTranslationFragment();
                    ((MainActivity) Objects.requireNonNull(getActivity())).humanTranslationFragment.setArguments(bundle);
                    ((MainActivity) Objects.requireNonNull(getActivity())).changeHTTab();
                    ((MainActivity) getActivity()).replaceFragment(((MainActivity) Objects.requireNonNull(getActivity())).humanTranslationFragment);
                }

                break;
            // The mic image toggles recognition using isVoiceToTextActive.
            case R.id.voice_translate_mic_image:
                if (isVoiceToTextActive) {
                    closeVoiceToText();
                } else {
                    onFeatureVoiceClick();
                }
                break;
        }
    }

    /**
     * Passes the text and language name to FullScreenActivity; isFromDes is sent as true from both
     * expand buttons.
     */
    private void startFullScreenActivity(String text, String language) {
        Intent intent = new Intent(getActivity(), FullScreenActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("language", language);
        intent.putExtra("isFromDes", true);

        startActivity(intent);
    }

    /**
     * For non-blank input, it runs a connectivity check with no follow-up action and fires an
     * immediate detection when the text contains a space and its piece count differs from the last
     * detection. Either way it restarts the two-second timer for translateRunnable. Typing "hello
     * " gives one piece, because split drops the trailing empty string, and detects. "hello w"
     * gives two and detects again, while "hello wo" still gives two and only restarts the timer.
     * Blank input hides the result card and the detected-language banner.
     */
    private TextWatcher enterFieldTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Called each character entered/changed
            if (s.toString().trim().length() > 0) {
                ViewUtilsKt.doWhenConnectionOk(getActivity(), null);
                String[] split = s.toString().split(" ");

                if(s.toString().contains(" ") && lastStringSize != split.length) {
                    lastStringSize = split.length;
                    NetworkManager.callDetectLang(s.toString(), detectLanguageResponseCallback);
                    translateHandler.removeCallbacks(translateRunnable);
                }

                if (translateHandler != null) {
                    translateHandler.removeCallbacks(translateRunnable);
                    // Each keystroke pushes the timer back, so with keystrokes 500 ms apart the
                    // runnable fires only two seconds after the last one.
                    translateHandler.postDelayed(translateRunnable, 2000);
                }
            } else {
                writeHere.setVisibility(View.VISIBLE);
                translateCardView.setVisibility(View.GONE);
                translationOutputTV.setText("");
                translateFromLayout.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Requests language detection rather than translation. detectLanguageResponseCallback then
     * issues the translate call from the detected or the chosen source. The field is read and
     * trimmed on the UI thread, and blank text sends nothing.
     */
    private Runnable translateRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String text = inputTextField.getText().toString().trim();
                        if (!GlobalMethods.isTextEmpty(text)) {
                            NetworkManager.callDetectLang(text, detectLanguageResponseCallback);
                        }
                    }
                });
            }
        }
    };

    /**
     * Opens the edit card with the keyboard, but only after the connection check passes.
     */
    private void onSrcEditClick() {
        ViewUtilsKt.doWhenConnectionOk(getActivity(), new Action() {
            @Override
            public void run() throws Exception {
                showHideEditTranslationView(true, false, true);
            }
        });
    }

    /**
     * Runs the handwriting confirmation only when connected.
     */
    private void onOkHandWritePress() {
        ViewUtilsKt.doWhenConnectionOk(getActivity(), new Action() {
            @Override
            public void run() throws Exception {
                goAheadWithHandwrite();
            }
        });
    }

    /**
     * Takes the text to translate from the input field, falling back to mSpace when the field is
     * empty. With the field empty and mSpace holding abc, abc is sent; with the field holding hi,
     * hi is sent. When both are empty nothing happens. Clearing the field fires the watcher's
     * blank branch, which hides the old result card before the new request.
     */
    private void goAheadWithHandwrite() {
        if (AppConstants.WRITEPAD_ISSUE_DETECTED) {
            notifyBadWritePad();
        } else {

            if (GlobalMethods.isTextEmpty(inputTextField.getText().toString()) && GlobalMethods.isTextEmpty(mSpace.getText().toString())) {
                // do nothing because input field and space field is empty
            } else {
                // get text from space when inputField doesn't have any char and space have then assign text from space to the input field
                writeHere.setVisibility(View.VISIBLE);
                mInkView.cleanView(true);
                String textToTrans = GlobalMethods.isTextEmpty(inputTextField.getText().toString()) && !GlobalMethods.isTextEmpty(mSpace.getText().toString()) ? mSpace.getText().toString() : inputTextField.getText().toString();
                inputTextField.setText("");
                openTranslationView();
                isDone = true;
                callTranslateAPI(textToTrans, sourceLanguage.getLanguageCode());
            }
        }
    }

    /**
     * Always targets the current translateLanguage, while languageCode selects the source. This
     * lets the detect callback translate from a detected language without changing sourceLanguage.
     * The request goes out only when the connection check passes.
     */
    private void callTranslateAPI(String textToTrans, String languageCode) {
        ViewUtilsKt.doWhenConnectionOk(getActivity(), new Action() {
            @Override
            public void run() throws Exception {
                NetworkManager.callTranslateAPI(textToTrans, languageCode, translateLanguage.getLanguageCode(), translateResponseCallback);
            }
        });
    }

    /**
     * Requires a vision code on the current source language. Without one the user is told the mode
     * is unsupported; otherwise speech stops and PhotoActivity opens.
     */
    private void onFeaturePhotoClick() {
        if (getActivity() != null) {
            AnalyticsUtilsKt.logEventToFlyer(getActivity(), CustomAnalyticsTypes.USE_PHOTO_TRANSLATION);
            AnalyticsUtilsKt.logEventToFirebase(getActivity(), CustomAnalyticsTypes.USE_PHOTO_TRANSLATION);

            ViewUtilsKt.doWhenConnectionOk(getActivity(), new Action() {
                @Override
                public void run() throws Exception {
                    if (GlobalMethods.isTextEmpty(sourceLanguage.getVisionLangCode())) {
                        displayToast("This mode is not supported by your current language selection.");
                    } else {
                        stopTTSSource();
                        stopTTSTranslation();
                        startActivity(new Intent(getActivity(), PhotoActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Once connected, it stops speech, shows the voice panel and starts recognition, possibly
     * after a permission request.
     */
    private void onFeatureVoiceClick() {
        if (getActivity() != null) {
            AnalyticsUtilsKt.logEventToFlyer(getActivity(), CustomAnalyticsTypes.USE_VOICE_TRANSLATION);
            AnalyticsUtilsKt.logEventToFirebase(getActivity(), CustomAnalyticsTypes.USE_VOICE_TRANSLATION);
            ViewUtilsKt.doWhenConnectionOk(getActivity(), new Action() {
                @Override
                public void run() {
                    stopTTSSource();
                    stopTTSTranslation();
                    translationVoiceLayout.setVisibility(View.VISIBLE);
                    openVoiceToText();
                }
            });
        }
    }

    /**
     * Opens the edit card with the soft keyboard kept hidden and the handwriting pad shown. When
     * the ink view is attached, so its Handler is non-null, the done and undo buttons start hidden
     * and only the base clear button is visible.
     */
    private void onHandWriteFeatureClick() {
        if (getActivity() != null) {
            AnalyticsUtilsKt.logEventToFlyer(getActivity(), CustomAnalyticsTypes.USE_FINGER_INPUT);
            AnalyticsUtilsKt.logEventToFirebase(getActivity(), CustomAnalyticsTypes.USE_FINGER_INPUT);

            stopTTSSource();
            stopTTSTranslation();

            ViewUtilsKt.doWhenConnectionOk(getActivity(), new Action() {
                @Override
                public void run() {
                    if (AppConstants.WRITEPAD_ISSUE_DETECTED) {
                        notifyBadWritePad();
                    } else {
                        showHideEditTranslationView(true, false, false);
                        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        handwriteLayout.setVisibility(View.VISIBLE);

                        if (mInkView.getHandler() != null) {
                            translationHandWriteLayout.setVisibility(View.GONE);
                            clearHandWriteButton.setVisibility(View.GONE);
                            clearBaseHandWriteButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Used from inside the edit card and voice panel. It hides the keyboard, then after 100 ms
     * clears and shows the pad without reopening the edit card.
     */
    private void onHandWriteClick() {
        if (getActivity() != null) {
            AnalyticsUtilsKt.logEventToFlyer(getActivity(), CustomAnalyticsTypes.USE_FINGER_INPUT);
            AnalyticsUtilsKt.logEventToFirebase(getActivity(), CustomAnalyticsTypes.USE_FINGER_INPUT);

            if (AppConstants.WRITEPAD_ISSUE_DETECTED) {
                notifyBadWritePad();
            } else {
                KeyboardUtils.hideKeyboard(inputTextField);
                handWriteBtn.postDelayed(new Runnable() {
                    public void run() {
                        writeHere.setVisibility(View.VISIBLE);
                        mInkView.cleanView(true);
                        handwriteLayout.setVisibility(View.VISIBLE);

                        if (mInkView.getHandler() != null) {
                            translationHandWriteLayout.setVisibility(View.GONE);
                            clearHandWriteButton.setVisibility(View.GONE);
                            clearBaseHandWriteButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 100);
            }
        }
    }

    private void notifyBadWritePad() {
        displayToast(getString(R.string.msg_writepad_not_supported));
    }

    /**
     * Reloads both languages from preferences for the selector request code, whatever the result
     * code, without reading data. It then recomputes the photo and voice icon alphas for the new
     * source.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LANGUAGE_SELECTOR_REQUEST_CODE) {
            //Update languages
            setLangFromPrefs();
            if (GlobalMethods.isTextEmpty(sourceLanguage.getVisionLangCode()))
                featurePhotoImage.setAlpha(0.2f);
            else
                featurePhotoImage.setAlpha(1.0f);

            if (GlobalMethods.isTextEmpty(sourceLanguage.getSpeechCode())) {
                featureVoiceImage.setAlpha(0.2f);
            } else {
                featureVoiceImage.setAlpha(1.0f);
            }
        }
    }

    /**
     * Creates the TextToSpeech engine on an AsyncTask worker thread. tts stays null until
     * doInBackground runs, so every speak and stop path checks for null first.
     */
    class TTSSetLangTask extends AsyncTask<Void, Void, Void> {
        // This will load the TTS in the background
        protected Void doInBackground(Void... params) {
            // Not on UI thread
            try {
                setMultipleLanguages(getActivity());
            } catch (Exception e) {
                Timber.e(e, "Issue with TTS");
            }
            return null;
        }

        protected void onPostExecute(Void param) {
            // Back on UI thread
            super.onPostExecute(param);
        }
    }

    /**
     * On a failed init, it still calls setLanguage with the device locale. After a successful init
     * no language is set here; toSpeak sets one per utterance.
     */
    private void setMultipleLanguages(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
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
     * Sets the locale from the given code and registers the listener, which replaces any listener
     * set for the other side. br tags in any case, with or without a self-closing slash, become
     * newlines, so "Hola<BR />mundo" is spoken as two lines. QUEUE_FLUSH drops any current
     * utterance, and all callbacks carry the same fixed utterance id.
     */
    private void toSpeak(String text, String lang, UtteranceProgressListener utteranceProgressListener) {
        if (tts != null) {
            if (lang != null) {
                // The TTS code is used as the Locale's language part unchanged.
                Locale locale = new Locale(lang);
                tts.setLanguage(locale);
            }
            if (utteranceProgressListener != null) {
                tts.setOnUtteranceProgressListener(utteranceProgressListener);
            }
            Bundle param = new Bundle();
            param.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Tile");
            String txt = text;
            txt = txt.replaceAll("(?i)<br\\p{javaSpaceChar}*(?:/>|>)", "\n");
            tts.speak(txt, TextToSpeech.QUEUE_FLUSH, param, "Tile");
        }
    }

    /**
     * Captures the field text when listening starts, so each partial or final result replaces only
     * the spoken part. With "good" already typed and a partial "morning", the field reads "good
     * morning" and the cursor moves to the end. A recognizer is created on each start with partial
     * results enabled. End of speech closes the voice UI, while an error only stops the ripple
     * loop.
     */
    private void startSpeechRecognition(String languageCode) {
        String tempString = inputTextField.getText().toString();
        
        isVoiceToTextActive = true;
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
        final Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                voiceReadyForSpeech();
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                // Closing on end of speech still lets onResults deliver the final text afterwards.
                closeVoiceToText();
            }

            @Override
            public void onError(int error) {
                removeRippleRunnable();
                Timber.d("Error: %s", error);
            }

            @Override
            public void onResults(Bundle bundle) {
                ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null) {

                    if (tempString.length() > 0) {
                        inputTextField.setText(new StringBuilder(tempString).append(" ").append(matches.get(0)));
                    } else {
                        inputTextField.setText(matches.get(0));
                    }
                    inputTextField.setSelection(inputTextField.getText().length());
                }
                removeRippleRunnable();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                if (matches != null && matches.size() > 0) {
                    if (tempString.length() > 0) {
                        inputTextField.setText(new StringBuilder(tempString).append(" ").append(matches.get(0)));
                    } else {
                        inputTextField.setText(matches.get(0));
                    }

                    inputTextField.setSelection(inputTextField.getText().length());
                }
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        speechRecognizer.startListening(speechRecognizerIntent);
    }

    /**
     * Stops listening but keeps the recognizer, so a final result can still arrive;
     * stopAndClearSpeechRecognizer destroys it in onPause. The mic also returns to its idle look,
     * and the ripple view is hidden with its pending tick cancelled.
     */
    public void closeVoiceToText() {
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
        isVoiceToTextActive = false;
        voiceRippleView.setVisibility(View.GONE);
        removeRippleRunnable();
        voiceTranslateMicImage.setBackgroundResource(R.drawable.circle_border_white);
        voiceTranslateMicImage.setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorBlueDark));
    }

    /**
     * Called both by openVoiceToText directly and from onReadyForSpeech. The mic turns blue at
     * once, and after one second the ripple loop starts on the UI thread. Each call schedules its
     * own one-second start.
     */
    private void voiceReadyForSpeech() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settingRippleEffect();

                        voiceRippleView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 1000);

        voiceTranslateMicImage.setBackgroundResource(R.drawable.circle_bg_blue_light);
        voiceTranslateMicImage.setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.white));
    }

    /**
     * Releases the recognizer when the fragment pauses; startSpeechRecognition creates a new one
     * on the next start.
     */
    private void stopAndClearSpeechRecognizer() {
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
    }

    /**
     * Updates the prompt with the source language name. It then either requests RECORD_AUDIO,
     * leaving the start to onRequestPermissionsResult, or starts recognition with the source
     * speech code.
     */
    private void openVoiceToText() {
        voiceTranslateDescriptionText.setText(String.format(getResources().getString(R.string.voice_translate_description_text), sourceLanguage.getLanguageName()));

        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else {
            startSpeechRecognition(sourceLanguage.getSpeechCode());
        }

        voiceReadyForSpeech();
    }

    /**
     * Schedules the next ripple tick 500 ms ahead.
     */
    private void settingRippleEffect() {
        // One Handler is reused for every tick, and any pending tick is dropped before the next is
        // posted, so removeRippleRunnable cancels the only pending tick.
        if (rippleHandler == null) {
            rippleHandler = new Handler();
        }
        rippleHandler.removeCallbacks(rippleRunnable);
        rippleHandler.postDelayed(rippleRunnable, 500);
    }

    /**
     * Cancelling the pending tick ends the loop, because a tick reschedules itself only when it
     * runs.
     */
    private void removeRippleRunnable() {
        if (rippleHandler != null && rippleRunnable != null) {
            rippleHandler.removeCallbacks(rippleRunnable);
        }
    }

    /**
     * Sets the ripple radius to half of 65 dp plus the given size in dp. At a density of 2 with
     * size 30, that is 65 + 60 = 125 px. The animation is posted to the UI thread.
     */
    private void voiceRippleEffect(int rippleSize) {
        final float iconburst = VoiceView.dp2px(Objects.requireNonNull(getContext()), 65) / 2;

        Timber.d("RIPPLE SIZE : %s", rippleSize);
        int finalRippleSize = rippleSize;
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voiceRippleView.animateRadius(iconburst + VoiceView.dp2px(Objects.requireNonNull(getActivity()), finalRippleSize));
            }
        });
    }

    /**
     * Pool of ripple sizes in dp; each tick picks one at random, since onRmsChanged is empty and
     * the voice level is not used.
     */
    private int[] rippleArray = new int[]{0, 4, 8, 10, 14, 18, 20, 22, 25, 15, 10, 30, 20, 28, 28, 30, 26, 5, 40, 55, 20, 18, 30, 33, 35, 40, 45, 48, 50, 55, 60};
    private Runnable rippleRunnable = new Runnable() {
        @Override
        public void run() {
            voiceRippleEffect(rippleArray[new Random().nextInt(rippleArray.length)]);

            settingRippleEffect();
        }
    };

    /**
     * Starts recognition only for the audio request code with a granted first result. A denial
     * leaves the voice panel open without listening.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSIONS_REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startSpeechRecognition(sourceLanguage.getSpeechCode());
        }
    }

    /**
     * Re-reads both languages from preferences and writes the first word of each name into the
     * header labels.
     */
    private void setLangFromPrefs() {
        sourceLanguage = GlobalMethods.getLanguageValues(Objects.requireNonNull(getActivity()), "LANGUAGE_SOURCE_PREFERENCE");
        translateLanguage = GlobalMethods.getLanguageValues(getActivity(), "LANGUAGE_TRANSLATE_PREFERENCE");
        srcLangText.setText(GlobalMethods.getFirstWord(sourceLanguage.getLanguageName()));
        desLangText.setText(GlobalMethods.getFirstWord(translateLanguage.getLanguageName()));
    }

    /**
     * Stops speech and destroys the recognizer before calling super, so nothing keeps listening or
     * speaking while paused.
     */
    @Override
    public void onPause() {
        if (tts != null)
            tts.stop();

        stopAndClearSpeechRecognizer();

        super.onPause();
    }

    /**
     * Shuts down the TTS engine and unbinds the service bound in initializeHandWriteFunctions when
     * an activity is still attached.
     */
    @Override
    public void onDestroy() {
        if (tts != null)
            tts.shutdown();

        if (mConnection != null && getActivity() != null)
            getActivity().unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * Shows a history row in the result card and makes it the selection for the speak, copy, share
     * and human-translation buttons. The header labels show the row's languages, while
     * sourceLanguage and translateLanguage stay unchanged.
     */
    @Override
    public void onItemSelected(TranslateResponse translateResultResponse) {
        selectedTranslate = translateResultResponse;
        openTranslationView();
        updateSourceAndTranslateText(translateResultResponse);
        srcLangText.setText(GlobalMethods.getFirstWord(translateResultResponse.getSrcLangName()));
        desLangText.setText(translateResultResponse.getDesLangName());
    }

    /**
     * Flips the item's favourite flag, stores it by row id through the ViewModel, and adds or
     * removes the item with FavouriteUtil to match. pos is not used.
     */
    @Override
    public void isFavoriteItemSelected(int pos, TranslateResponse item) {
        if (item.getFavorite()) {
            item.setFavorite(false);
            translateViewModel.updateFavorites(item.getRowUniqueId(), item.getFavorite());
            FavouriteUtil.removeFavouriteFeed(getActivity(), item);
        } else {
            item.setFavorite(true);
            translateViewModel.updateFavorites(item.getRowUniqueId(), item.getFavorite());
            FavouriteUtil.addFavouriteFeed(getActivity(), item);
        }
    }

    /**
     * A success hands the body to handleTranslationResponse; a failure is only logged, so the
     * screen keeps its previous result.
     */
    private Callback<TranslateResponse> translateResponseCallback = new Callback<TranslateResponse>() {
        @Override
        public void success(TranslateResponse translateResponse, Response response) {
            handleTranslationResponse(translateResponse);
        }

        @Override
        public void failure(RetrofitError error) {
            Timber.tag("Retrofit Error: ").i(error);
        }
    };

    /**
     * When a successful detection differs from the chosen source, it shows the translate-from
     * banner with the detected language and translates from it. When it matches, it hides the
     * banner and translates from the chosen source. A code that getLangByCode cannot resolve
     * leaves the banner shown without a translation. The field is re-read when the callback runs,
     * so the current text is translated.
     */
    private Callback<DetectLanguageResponse> detectLanguageResponseCallback = new Callback<DetectLanguageResponse>() {
        @Override
        public void success(DetectLanguageResponse detectLanguageResponse, Response response) {
            if (detectLanguageResponse.getResult().equals("success")) {
                if (!sourceLanguage.getLanguageCode().equals(detectLanguageResponse.getLanguageCode())) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                showTranslateFromView(true);
                                detectLanguage = GlobalMethods.getLangByCode(getActivity(), detectLanguageResponse.getLanguageCode());
                                if (detectLanguage != null) {
                                    editTranslateFromLang.setText(detectLanguage.getLanguageName());
                                    mainTranslateFromTV.setText(detectLanguage.getLanguageName());
                                    callTranslateAPI(inputTextField.getText().toString(), detectLanguage.getLanguageCode());
                                }
                            }
                        });
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                showTranslateFromView(false);
                                callTranslateAPI(inputTextField.getText().toString(), sourceLanguage.getLanguageCode());
                            }
                        });
                    }
                }
            } else {
                Timber.tag("API Error: ").i("ERROR");
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Timber.tag("Retrofit Error: ").i(error);
        }
    };

    @Override
    public AdRequest getAdRequest() {
        return null;
    }

    @Override
    public void getAdView(AdView adView) {
    }
}
