/*
 * Runs the translator's home screen: three tabs for text, voice and photo input, each with its own
 * footer, plus a sliding language picker, a handwriting dialog and first-use guide overlays. Every
 * input path writes into the in-progress tile mTranslateObject, which the code treats as the last
 * entry of mAllTranslatedResults, and ends in callTranslateAPI or NetworkManager.callTranslateAPI.
 * A voice tap picks an engine from the language's speech service or from device support. The
 * engine's callbacks then flow through voiceReadyForSpeech, voiceParticalOutputs, voiceOnResults
 * and voiceEndOfSpeech, keyed to the side stored in mSourceOrDes. In interpreter mode, results
 * from two streaming listeners meet in resultHolder and checkIfBothresultObtained picks one;
 * responseCallback then speaks the translation, which is saved through CrudDB. Language choices
 * live in mSourceLangObject and mDesLangObject and are mirrored to preferences, which keeps the
 * picker, footers and handwriting labels in step.
 */
package com.telvavan.translate.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.content.IntentFilter;
import android.bluetooth.BluetoothProfile;
import com.telvavan.translate.listeners.EarbudPluginListner;
import com.telvavan.translate.receiver.EarbudPluginReceiver;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.analytics.Tracker;
import com.google.cloud.speech.v1.StreamingRecognitionResult;
import com.kochava.android.tracker.Feature;
import com.alvovan.android.recotest.InkView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.telvavan.translate.R;
import com.telvavan.translate.customview.ActionEditText;
import com.telvavan.translate.fragment.HomeFragment;
import com.telvavan.translate.fragment.PhotoFragment;
import com.telvavan.translate.fragment.SourceLangSelectorFragment;
import com.telvavan.translate.fragment.TranslateLangFragment;
import com.telvavan.translate.languageselector.LanguageSelectorFragment;
import com.telvavan.translate.listeners.AnalyticsTrackerInterface;
import com.telvavan.translate.listeners.ChangeTabListner;
import com.telvavan.translate.listeners.FragmentActionListner;
import com.telvavan.translate.listeners.GetMainActivityViewsListener;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.listeners.UpdateListFromDB;
import com.telvavan.translate.model.HTAllLanguagesEntity;
import com.telvavan.translate.model.HTLanguageModel;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.BingSpeechManager;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.NuanceManager;
import com.telvavan.translate.util.ReschedulableTimer;
import com.telvavan.translate.util.StreamingRecognizeClient;
import com.telvavan.translate.util.VoiceView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import androidx.core.view.GravityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import com.google.android.gms.analytics.HitBuilders;
import com.alvovan.android.WritePadManager;
import com.alvovan.android.recotest.RecognizerService;
import com.telvavan.translate.TranslateApplication;
import com.telvavan.translate.listeners.BingSpeechListener;
import com.telvavan.translate.listeners.NuanceListner;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.webservice.NetworkManager;
import java.util.Random;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import android.view.animation.AnimationUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import io.grpc.ManagedChannel;
import java.io.InputStream;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import com.instabug.library.Instabug;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.telvavan.translate.util.TypefaceFont;
import android.view.MotionEvent;
import android.graphics.Rect;
import com.telvavan.translate.listeners.SpeechRecognitionListener;
import android.content.DialogInterface;
import androidx.core.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.widget.Toast;
import com.alvovan.android.WritePadFlagManager;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Home page activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, PhotoFragment.CameraClickProgress, ChangeTabListner, AnalyticsTrackerInterface, RatingPromptListener, UpdateListFromDB, FragmentActionListner, GetMainActivityViewsListener, EarbudPluginListner {
    // Tells this screen when a wired or Bluetooth headset connects (registered while resumed).
    private final EarbudPluginReceiver earbudPluginReceiver = new EarbudPluginReceiver(this);
    /**
     * isKeyboardVisible is set true by the global-layout listener in setTopKeyboardView when the
     * keypad covers more than 15% of the screen, and set false by finishTextTranslation. If
     * mRecoInit is true at onDestroy, onDestroy frees the WritePadManager recognizer.
     */
    public boolean isKeyboardVisible,mRecoInit;
    public RelativeLayout mParentLayout, mTopLayout, mPhotoDarkView, mPhotoLightView, mLangSelecterFooter, mTopFooterLayout, mDragView, mFooterLayout,voiceSourceLayout,voiceEndLayout;
    public CoordinatorLayout mCoordianateLayout;
    public FrameLayout mContentLayout;
    public LinearLayout mTextFooterLayout, mPhotoFooterLayout,mVoiceFooterLayout,mSlidemenuLayout;
    public ImageView mSlideMenu, mRightLeftArrow, mSwapImageView, mLangSelecter;
    public TabLayout mTabLayout,mLangTabLayout;
    /**
     * mTransFragment and mSourceFragment are created only by setupViewpager; swapClick refreshes
     * their lists only when both exist.
     */
    public TranslateLangFragment mTransFragment;
    public TextView mSrcLangTextView, mDesLangTextView;
    public ViewPagerAdapter mAdapter;
    public ActionEditText mTextBox;
    public HomeFragment mHomeFragment;
    public PhotoFragment mPhotoFragment;
    public ImageButton mShowHandwriting;
    /**
     * Static. initHandwriteComponents reassigns it each time showHandwritePopup inflates a new
     * dialog layout, and the service connection hands its handler to RecognizerService. onResume,
     * the back key and the keyboard toggles clear its strokes through cleanView.
     */
    public static InkView mInkView;
    /**
     * Carries text between the text box and the handwriting field. It is filled from one side when
     * switching to the other, and reset to empty after a handwriting translation is sent.
     */
    public static String mFullHandwriteText = "";
    // hand writing
    public LinearLayout mAllHandwriteSugesstedLayout;
    public SlidingUpPanelLayout mSlidingPaneLayout;
    public ImageView mExapandLangSeleter;
    public SourceLangSelectorFragment mSourceFragment;
    /**
     * Endpoint for the gRPC channel built in initNormalSpeechAPI; PORT 443 is the standard TLS
     * port for it.
     */
    private static final String HOSTNAME = "speech.googleapis.com";
    /**
     * AudioRecord and StreamingRecognizeClient share this audio format: 16000 Hz, mono, 16-bit
     * PCM, which is 32000 bytes per second. The client is told the same rate, so changing the
     * recorder's rate alone would make the client misread the stream.
     */
    private static final int RECORDER_SAMPLERATE = 16000;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int PORT = 443;
    /**
     * Window in milliseconds for the double back-press exit in onKeyDown.
     */
    private static final int PERIOD = 2000;

    private boolean isEarphoneConnected = false;
    /**
     * Holds interpreter results keyed by the speech code each listener reports, so a new final
     * result for the same language replaces the older one. The translate paths in
     * checkIfBothresultObtained clear it, as do startRecording and stopRecordingSteps.
     */
    private HashMap<String, StreamingRecognitionResult> resultHolder = new HashMap<>();
    private LanguageSelectorFragment languageSelectorFragment;
    /**
     * Direction chosen for the current interpreter utterance: the language that produced the
     * chosen transcript, and the other one. responseCallback, the TTS code and the database save
     * in the utterance listener all read these fields.
     */
    private Languages srcLang, transLang;
    /**
     * singleResultTimer waits 3 s for the other language's result when only one has arrived.
     * reschedulableTimer is the interpreter auto-stop that triggers the record button; it is
     * pushed to 65 s while listening or speaking and back to 10 s after a result or after speech
     * finishes.
     */
    private ReschedulableTimer singleResultTimer, reschedulableTimer;
    /**
     * previousSelectedTab starts at 1 (voice) and tells displayingFooter which footer to slide
     * out. selectedVoiceID keeps the id of the tapped language-code view, so
     * onRequestPermissionsResult can restart the same side once the microphone permission is
     * granted.
     */
    private int previousSelectedTab = 1, selectedVoiceID;
    private float x1, x2;
    /**
     * Raw touch coordinates from the handwriting drag handle; only newY feeds the canvas resize in
     * initHandwriteComponents.
     */
    private float newX, newY;
    private RelativeLayout infoLayout, infoVoice, infoEarbud;
    private LinearLayout voiceArrows, mTextEndLangLayout, mTextSrcLangLayout, mNormalModeLayout, mHandwriteSourceLanLayout, mHandwriteDesLanLayout, mVoiceSrcLayout, mVoiceDesLayout, mLangSelecterFooterLayout;
    private ImageView interpretArrow, earSoundLeft, earSoundRight, earWelcom, earComoEstas;
    private TextView infoSure, infoNotNow, infoGotIt, earHowru, earBienvenido;
    /**
     * Holder for the direction arrow. It expands while a voice side listens and is collapsed by
     * the end, error, stop and reset paths.
     */
    private ExpandableRelativeLayout arrowLayout;
    /**
     * Engine that speaks interpreter translations. It is created in onCreate, stopped in onPause
     * and on the double-back exit, and shut down in onDestroy.
     */
    private TextToSpeech interpreterSpeech;
    /**
     * Last successful interpreter response. The utterance listener saves it to CrudDB when speech
     * ends, fails or stops, and saveCompleteListner then adds it to the list.
     */
    private TranslateResponse interpreterTempResult;
    /**
     * Feature tracker and its configuration map, built in initializeKochava and used by
     * addKochavaEvent.
     */
    private Feature KTracker;
    private HashMap<String, Object> datamap;
    /**
     * Recorder shared by the gRPC voice path and interpreter recording. initAudioRecorder creates
     * it on demand, and each stop path stops it.
     */
    private AudioRecord mAudioRecord = null;
    /**
     * Worker thread that pulls audio; a new one is made for each recording session.
     */
    private Thread mRecordingThread = null;
    /**
     * Byte size of each read, twice the platform minimum; see initAudioRecorder.
     */
    private int mBufferSize;
    /**
     * Interpreter recording flag. readData loops while it is true, so stopRecordingSteps clearing
     * it ends that thread.
     */
    private boolean mIsRecording = false;
    private boolean isTyping;
    /**
     * Static flag recording that the language picker was opened from the handwriting dialog. When
     * the panel collapses with it set, the dialog is shown again.
     */
    private static boolean isHandwrite;
    private TextView mDesLangName, mDesLangCode, mSourceLangName, mSourceLangCode, mSpace, infoTextView, mHandwriteSrcTextView, mHandwriteDesTextView;
    private ImageView mOkHandwrite, mhanwriteSwapImageView, mClearText, mClearHandwrite, mDraggingIcon;
    private ImageView mReadloudBt, mRecordingBt, mHandwriteLangArrow, mShowKeyboard, mHandwriteClearText;
    /**
     * Editable field in the handwriting dialog that collects recognized words and is translated by
     * its text watcher.
     */
    private EditText mRecognizedTextView;
    private Fragment mFragment;
    private ViewPager mLangViewPager;
    /**
     * Handwriting dialog. It is null until showHandwritePopup first runs, which replaces it with a
     * new Dialog on every call.
     */
    private Dialog mHandwritePopup;
    /**
     * Created on first use by initNuance, for languages whose speech service is "nuance".
     */
    private NuanceManager nuanceManager;
    private ProgressBar mIntProgress;
    /**
     * The platform recognizer and its intent are rebuilt for each native session by
     * normalSpeechRecognition; voiceError stops the recognizer when isVoiceRegNative is set.
     */
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    private View bluredBackground, popupView, mHandwriteDummyView;
    /**
     * Latest partial transcript, read by voiceTimeout when it fires.
     */
    private String mTempStr;
    private int scrHeight;
    private ProgressBar camProgress;
    private ImageButton cameraClickButton,cameraButtonLight;
    private TextView earShareText,destinationLangPhoto,sourceLangPhoto,destinationLangPhotoLight,sourceLangPhotoLight;
    private Tracker mTracker;
    /**
     * Handler that holds the pending ripple tick. Each settingSrcRippleEffect or
     * settingDesRippleEffect call replaces it, which is why the stop paths cancel both runnables
     * through this field.
     */
    private Handler mRippleHandler;
    private VoiceView mSrcVoiceView,mDesVoiceView;
    private BingSpeechManager bingSpeechManager;
    private int rippleSize;
    /**
     * Event time of the last back press that showed the exit toast.
     */
    private long lastPressedTime;
    private AudioManager mAudioManger;
    /**
     * Cues played at the start and end of listening for every engine except the platform
     * recognizer.
     */
    private MediaPlayer voiceOff,voiceOn;
    /**
     * isButtonOn gates both the interpreter translate call and responseCallback's success
     * handling. isNormalSrcRecording and isNormalDesRecording record which voice side is
     * listening. isVoiceRegNative is true while the platform recognizer is in use, which swaps the
     * sound cues for a simulated ripple.
     */
    private boolean isButtonOn=false,isNormalSrcRecording=false,isNormalDesRecording=false,isVoiceRegNative=false;
    /**
     * Streaming client built on a worker thread in initNormalSpeechAPI; readNormalModeData feeds
     * it audio chunks.
     */
    private StreamingRecognizeClient streamingClient;
    /**
     * Filled asynchronously by checkAvailableLanguageForSpeech. It stays null until the device
     * recognizer answers, and until then recordVoiceForSpeechApi cannot pick the native path.
     */
    private List<String> speechSupportedLanguages;

    // service request for getting the HT languages list

    private retrofit.Callback<HTAllLanguagesEntity> getHtLanguagesResult = new retrofit.Callback<HTAllLanguagesEntity>() {
        @Override
        public void success(HTAllLanguagesEntity htAllLanguagesEntity, Response response) {
            // The service reports success as either "true" or "success". Only then are the shared
            // AppConstants tables replaced, with the combination map built from the same language
            // list; any other result keeps the earlier tables.
            if (htAllLanguagesEntity.getResult().equals("true") || htAllLanguagesEntity.getResult().equals("success")) {
                AppConstants.mAllHTLanguagesObjects = htAllLanguagesEntity.getLanguages();
                AppConstants.mAllHTCombinationLanguages = HTLanguageModel.fromMap(htAllLanguagesEntity.getLanguages());
            }
        }

        // Failures are ignored, leaving whatever tables AppConstants already holds.
        @Override
        public void failure(RetrofitError error) {
        }
    };

    /**
     * TextToSpeech initialises asynchronously. The default locale is set once it reports anything
     * but ERROR, and interpreterToSpeak later sets the target language for each utterance.
     */
    private TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            if (status != TextToSpeech.ERROR) {
                interpreterSpeech.setLanguage(Locale.getDefault());
            }
        }
    };
    /**
     * Voice-mode listener for the streaming client built in initNormalSpeechAPI. Each callback
     * posts its work to the UI thread through runOnUiThread because it touches views and the tile
     * list.
     */
    private StreamingRecognizeClient.RecognizerResultListner normalModeSpeechListner = new StreamingRecognizeClient.RecognizerResultListner() {
        @Override
        public void onResult(final StreamingRecognitionResult recognitionResult, String languageCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no connection, a final result only shows the alert; stopping the
                    // recorder is left to the other stop paths.
                    if (!GlobalMethods.isDataAvailable(MainActivity.this)) {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);
                    } else {
                        // Only the first alternative's transcript is used. voiceEndOfSpeech then
                        // stops the recorder, which ends readNormalModeData's loop.
                        voiceOnResults(recognitionResult.getAlternatives(0).getTranscript());
                        voiceEndOfSpeech();
                    }
                }
            });
        }

        @Override
        public void onError(boolean hasError) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The alert depends on connectivity, but voiceError runs either way, which
                    // removes the in-progress tile and stops the engine.
                    if (!GlobalMethods.isDataAvailable(MainActivity.this)) {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);

                    }
                    voiceError();
                }
            });
        }

        // Listening-status changes need no UI work in voice mode.
        @Override
        public void onListen(int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onIntermediateResult(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Partial text goes straight into the tile and restarts the 50 ms
                    // voiceTimeout.
                    voiceParticalOutputs(text);
                }
            });
        }
    };
    /**
     * Interpreter listener for the source language; resultListnerDes mirrors it for the
     * destination. Both store final results in resultHolder so checkIfBothresultObtained can
     * compare the two recognitions of one utterance.
     */
    StreamingRecognizeClient.RecognizerResultListner resultListnerSrc = new StreamingRecognizeClient.RecognizerResultListner() {
        @Override
        public void onResult(final StreamingRecognitionResult recognitionResult, final String speechCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is stored under the speech code the client reports. That code
                    // must equal a Languages speech code, or checkIfBothresultObtained will not
                    // find it.
                    if (GlobalMethods.isDataAvailable(MainActivity.this)) {
                        resultHolder.put(speechCode, recognitionResult);
                        checkIfBothresultObtained();

                    } else {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);
                        // Offline while recording, this triggers the record button's click handler
                        // through callOnClick.
                        if (mIsRecording)
                            mRecordingBt.callOnClick();
                    }
                }
            });

        }

        // Errors only surface as the no-internet alert when offline; recording state and timers
        // are left as they are.
        @Override
        public void onError(boolean hasError) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!GlobalMethods.isDataAvailable(MainActivity.this)) {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);

                    }
                }
            });
        }

        @Override
        public void onListen(int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Status 0 marks the empty in-progress tile as listening and always extends
                    // the auto-stop to 65 s. Status 1 shortens it to 10 s, and other values are
                    // ignored.
                    switch (status) {
                        case 0:
                            // Four checks guard the update: the list is non-empty, it holds
                            // mTranslateObject, its last tile has no text yet, and that tile is
                            // not already marked listening. Together they make the adapter refresh
                            // happen once per utterance.
                            if (mAllTranslatedResults.size() > 0 && mAllTranslatedResults.contains(mTranslateObject) &&
                                    mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getOriginalText().isEmpty() &&
                                    !mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getListning()) {
                                mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setListning(true);
                                mHomeFragment.updateRecycleAdapter(mAllTranslatedResults, mTranslateObject);
                            }
                            if (reschedulableTimer != null)
                                reschedulableTimer.reschedule(65000);
                            break;
                        case 1:

                            if (reschedulableTimer != null)
                                reschedulableTimer.reschedule(10000);
                            break;
                        default:
                    }
                }
            });
        }

        @Override
        public void onIntermediateResult(String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each partial result restarts the 3 s single-result wait, so a lone final
                    // result is translated only after 3 s without further partial text.
                    if (singleResultTimer != null)
                        singleResultTimer.reschedule(3000);
                }
            });

        }
    };
    /**
     * Destination twin of resultListnerSrc, with one difference: on status 0 the 65 s extension
     * happens only when the tile is updated, not on every status 0.
     */
    StreamingRecognizeClient.RecognizerResultListner resultListnerDes = new StreamingRecognizeClient.RecognizerResultListner() {
        @Override
        public void onResult(final StreamingRecognitionResult recognitionResult, final String speechCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GlobalMethods.isDataAvailable(MainActivity.this)) {
                        resultHolder.put(speechCode, recognitionResult);
                        checkIfBothresultObtained();

                    } else {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);
                        if (mIsRecording)
                            mRecordingBt.callOnClick();
                    }
                }
            });

        }

        @Override
        public void onError(boolean hasError) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!GlobalMethods.isDataAvailable(MainActivity.this)) {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);
                    }
                }
            });
        }

        @Override
        public void onListen(int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    switch (status) {
                        case 0:
                            if (mAllTranslatedResults.size() > 0 && mAllTranslatedResults.contains(mTranslateObject) &&
                                    mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getOriginalText().isEmpty() &&
                                    !mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getListning()) {
                                mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setListning(true);
                                mHomeFragment.updateRecycleAdapter(mAllTranslatedResults, mTranslateObject);

                                if (reschedulableTimer != null)
                                    reschedulableTimer.reschedule(65000);

                            }
                            break;
                        case 1:

                            if (reschedulableTimer != null)
                                reschedulableTimer.reschedule(10000);

                            break;
                        default:
                    }
                }
            });
        }

        @Override
        public void onIntermediateResult(String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (singleResultTimer != null)
                        singleResultTimer.reschedule(3000);
                }
            });

        }
    };
    /**
     * Handles the interpreter translate request sent by handleInterpreterSimultaniousTranslate.
     * Success needs a non-null response whose result is "success" while isButtonOn is set; any
     * other outcome removes the in-progress tile.
     */
    private retrofit.Callback<TranslateResponse> responseCallback = new retrofit.Callback<TranslateResponse>() {
        @Override
        public void success(TranslateResponse TranslateResponse, Response response) {
            if (TranslateResponse != null && TranslateResponse.getResult().equalsIgnoreCase("success") && isButtonOn) {

                // Kept for the database save that the utterance listener performs when speech
                // ends.
                interpreterTempResult = TranslateResponse;
                if (mTracker != null) {
                    // The word count uses the source object's language code even when the
                    // destination side spoke.
                    long wordCount = GlobalMethods.getWordCount(MainActivity.this, TranslateResponse.getOriginalText(), mSourceLangObject.getLanguageCode());

                    sendTrackerEvent("int_mode", "finish_translation", "interpreter_mode_translation_completed", wordCount);
                    addKochavaEvent("INTERPRETER_EVENT", String.valueOf(GlobalMethods.getWordCount(MainActivity.this, TranslateResponse.getOriginalText(), mSourceLangObject.getLanguageCode())));

                }
                // The translated text lands on the last tile, which is the in-progress one.
                if (mAllTranslatedResults.size() > 0) {
                    mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setTranslatedText(TranslateResponse.getTranslatedText());
                }
                mHomeFragment.updateRecycleAdapter(mAllTranslatedResults, mTranslateObject);
                // Only the language part of the TTS code is passed on; for example, "es-AR" gives
                // "es".
                String[] langCode = transLang.getTextToSpeechCode().split("-");
                // text to speech
                Boolean isEarbudEnabled = (Boolean) GlobalMethods.getPreferenceValue(MainActivity.this, "booleanPrefs", "isEarbudEnabled");
                // Stereo pan for earbud sharing. With the preference on, speech plays left (-1.0)
                // when the target language equals the source object's language, and right (1.0)
                // otherwise; with it off, pan 0 centres it. For example, with source English and
                // destination Spanish, an English utterance translated to Spanish plays right.
                if (isEarbudEnabled) {

                    if (transLang.getLanguageCode().equalsIgnoreCase(mSourceLangObject.getLanguageCode())) {
                        interpreterToSpeak(TranslateResponse.getTranslatedText(), langCode[0],utteranceProgressListener, -1.0f);
                    } else {
                        interpreterToSpeak(TranslateResponse.getTranslatedText(), langCode[0],utteranceProgressListener, 1.0f);
                    }
                } else {
                    interpreterToSpeak(TranslateResponse.getTranslatedText(), langCode[0],utteranceProgressListener, 0f);
                }

            } else {
                // Failed or gated responses drop the in-progress tile from both the list and the
                // adapter.
                if (mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject)) {
                    mAllTranslatedResults.remove(mTranslateObject);
                    mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
                }
            }

        }

        @Override
        public void failure(RetrofitError error) {

            // Network failures show a generic translate error and remove the in-progress tile.
            if (mHomeFragment != null)
                mHomeFragment.displaySnackBarAlert(R.string.translate_error);

            if (mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject)) {
                mAllTranslatedResults.remove(mTranslateObject);
                mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
            }
        }
    };
    /**
     * Tracks interpreter speech. On start it swaps the record button for the read-aloud stop
     * button and extends the auto-stop; when done it restores them and shortens the auto-stop.
     * Done, error and stop all save interpreterTempResult to CrudDB.
     */
    private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIntProgress.setVisibility(View.VISIBLE);
                    // Hiding the record button while speaking keeps it from being tapped until
                    // onDone shows it again.
                    mRecordingBt.setVisibility(View.INVISIBLE);
                    findViewById(R.id.int_read_aloud).setVisibility(View.VISIBLE);
                    if (reschedulableTimer != null)
                        reschedulableTimer.reschedule(65000);
                }
            });

        }

        @Override
        public void onDone(String utteranceId) {
            // The save is queued before the UI update; saveCompleteListner later swaps the
            // in-progress tile for the saved response.
            CrudDB db = new CrudDB(MainActivity.this);
            db.addTranslateResults(interpreterTempResult, "interpreter", srcLang, transLang, "", "", saveCompleteListner);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIntProgress.setVisibility(View.GONE);
                    mRecordingBt.setVisibility(View.VISIBLE);
                    findViewById(R.id.int_read_aloud).setVisibility(View.GONE);
                    if (reschedulableTimer != null)
                        reschedulableTimer.reschedule(10000);
                }
            });

        }

        @Override
        public void onError(String utteranceId) {
            // Error and interruption save the same response as onDone, so a spoken translation is
            // stored however its speech ends.
            CrudDB db = new CrudDB(MainActivity.this);
            db.addTranslateResults(interpreterTempResult, "interpreter", srcLang, transLang, "", "", saveCompleteListner);
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            super.onStop(utteranceId, interrupted);
            CrudDB db = new CrudDB(MainActivity.this);
            db.addTranslateResults(interpreterTempResult, "interpreter", srcLang, transLang, "", "", saveCompleteListner);
        }
    };


    // adapter for the view pager fragments

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: index i in both holds a fragment and its page title. addFragment keeps
         * them aligned, so pages must be added only through it.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // position must be below getCount(); both lists are indexed the same way.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Called by CrudDB after the interpreter save. On the UI thread it drops the placeholder tile
     * and adds the stored response, stamped with the chosen direction's names, codes and TTS
     * codes, so the list row matches the saved one.
     */
    private CrudDB.SaveCompleteListener saveCompleteListner = new CrudDB.SaveCompleteListener() {
        public void onSaveComplete() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject)) {
                        mAllTranslatedResults.remove(mTranslateObject);
                    }
                    interpreterTempResult.setTranslationType("interpreter");
                    interpreterTempResult.setSrcLangName(srcLang.getLanguageName());
                    interpreterTempResult.setSrcLangCode(srcLang.getLanguageCode());
                    interpreterTempResult.setSrcTTSCode(srcLang.getTextToSpeechCode());
                    interpreterTempResult.setDesLangName(transLang.getLanguageName());
                    interpreterTempResult.setDesLangCode(transLang.getLanguageCode());
                    interpreterTempResult.setDesTTSCode(transLang.getTextToSpeechCode());
                    mHomeFragment.addToRecycleAdapter(interpreterTempResult, mTranslateObject);
                }
            });
        }
    };

    // Restarts the earbud animation one second after it ends, while the info layout is shown
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        // The restart waits 1 s after the last phrase ends and happens only while the info overlay
        // is visible, so dismissing the guide stops the loop.
        @Override
        public void onAnimationEnd(Animation animation) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (infoLayout.getVisibility() == View.VISIBLE) {
                                // The left sound icon is hidden before replaying because
                                // startEarbudAnimation shows it again at 3700 ms.
                                earSoundLeft.setVisibility(View.GONE);
                                startEarbudAnimation();
                            }
                        }
                    });
                }
            }, 1000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };



    /**
     * UI-thread handler shared by the typing, handwriting and voice debounce runnables. Each
     * watcher removes its runnable before reposting it, so only the latest input fires.
     */
    final Handler timeoutHandler = new Handler();
    /**
     * Fires 1 s after the last keystroke and sends the text box content as a non-final translation
     * (last argument false).
     */
    final Runnable typingTimeout = new Runnable() {
        public void run() {
            isTyping = false;
            callTranslateAPI(mHomeFragment, mTextBox, mTextBox.getText().toString(), "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), false);
        }
    };

    /**
     * Handwriting twin of typingTimeout: translates the recognized-text field 1 s after its last
     * change.
     */
    final Runnable handwriteTimeout = new Runnable() {
        public void run() {
            isTyping = false;
            callTranslateAPI(mHomeFragment, mTextBox, mRecognizedTextView.getText().toString(), "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), false);
        }
    };

    /**
     * Posted 50 ms after each partial voice result to translate mTempStr provisionally in the
     * spoken direction; a newer partial cancels it first.
     */
    final Runnable voiceTimeout = new Runnable() {
        public void run() {
            callTranslateAPI(mHomeFragment, mTextBox, mTempStr, "voice", getSourceLangCode(true), mSourceLangObject.getLanguageName(), getSourceLangCode(false), mDesLangObject.getLanguageName(), false);
        }
    };

    // Ripple effects driven by a random amplitude from rippleArray
    Runnable srcRippleRunnable = new Runnable() {
        // The platform recognizer gives this code no audio levels, so each tick uses a random
        // rippleArray entry as the radius. It then schedules the next tick 500 ms later, looping
        // until a stop path removes it.
        @Override
        public void run() {
            voiceSrcRippleEffect(rippleArray[new Random().nextInt(rippleArray.length)]);
            settingSrcRippleEffect();
        }
    };

    /**
     * Destination side of the same random ripple loop.
     */
    Runnable desRippleRunnable = new Runnable() {
        @Override
        public void run() {
            voiceDesRippleEffect(rippleArray[new Random().nextInt(rippleArray.length)]);
            settingDesRippleEffect();
        }
    };

    /**
     * Bridge for the "nuance" speech service. Final text is translated, partial text updates the
     * tile, and reaching IDLE ends the session; volume changes are ignored.
     */
    private NuanceListner nuanceListner = new NuanceListner() {
        @Override
        public void onFinalRecognition(String textRecognized) {
            voiceOnResults(textRecognized);
        }

        @Override
        public void onParticalRecognition(String textRecognized) {
            voiceParticalOutputs(textRecognized);
        }

        @Override
        public void onStateChange(NuanceManager.State state) {
            if (state == NuanceManager.State.IDLE) {
                voiceEndOfSpeech();
            }
        }

        @Override
        public void onVolumeChange(float volume) {
        }
    };

    /**
     * Bridge for the "bing" speech service. A final result also ends the session, and an error
     * resets the voice UI through stopVoice.
     */
    private BingSpeechListener bingSpeechListener = new BingSpeechListener() {
        @Override
        public void onFinalResult(String textRecognized) {
            voiceOnResults(textRecognized);
            voiceEndOfSpeech();
        }

        @Override
        public void onIntermediateResult(String textRecognized) {
            voiceParticalOutputs(textRecognized);
        }

        @Override
        public void onError() {
            stopVoice();
        }
    };


    /**
     * Setup order matters. Language objects are resolved first because the footers read them in
     * initComponents. Then tabs are added, setCurrentPage selects one, and setListeners attaches
     * handlers.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.i("**********", "onCreate");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_main_classic);


        // The stored language names drive the initial selection.
        String mSourceLang = (String) GlobalMethods.getPreferenceValue(MainActivity.this, "stringPrefs", "selectedSourceLang");
        String mDesLang = (String) GlobalMethods.getPreferenceValue(MainActivity.this, "stringPrefs", "selectedDesLang");

        // Setting english (australia) as default language if selected before
        if (mSourceLang != null && mSourceLang.equalsIgnoreCase("English"))
            mSourceLang = "English (Australia)";
        // Setting spanish (argentina) as default language if selected before
        if (mDesLang != null && mDesLang.equalsIgnoreCase("Spanish"))
            mDesLang = "Spanish (Argentina)";

        // The possibly rewritten names are saved back, so a stored "English" stays "English
        // (Australia)" from now on.
        GlobalMethods.setPreferenceValues(MainActivity.this, "stringPrefs", "selectedSourceLang", mSourceLang);
        GlobalMethods.setPreferenceValues(MainActivity.this, "stringPrefs", "selectedDesLang", mDesLang);


        // Marks matching languages as selected and keeps their objects; names are compared
        // ignoring case. Because of the else-if, an entry that matches the source is never also
        // taken as the destination.
        for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
            if (mSourceLang.equalsIgnoreCase((AppConstants.mAllLanguages.get(i).getLanguageName()))) {
                AppConstants.mAllLanguages.get(i).setSelected(true);
                mSourceLangObject = AppConstants.mAllLanguages.get(i);
            } else if (mDesLang.equalsIgnoreCase((AppConstants.mAllLanguages.get(i).getLanguageName()))) {
                AppConstants.mAllLanguages.get(i).setSelected(true);
                mDesLangObject = AppConstants.mAllLanguages.get(i);
            }

        }

        // The objects are persisted only when both names resolved.
        if (mSourceLangObject != null && mDesLangObject != null) {
            GlobalMethods.setLanguageValues(MainActivity.this, "LANGUAGE_SOURCE_PREFERENCE", mSourceLangObject);
            GlobalMethods.setLanguageValues(MainActivity.this, "LANGUAGE_TRANSLATE_PREFERENCE", mDesLangObject);
        }
        //Initialize Kochava
        initializeKochava();

        // Obtain the shared Tracker instance.
        TranslateApplication application = (TranslateApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Sent as Voice Mode whatever tab setCurrentPage selects, because the tab listener is
        // attached later by setListeners.
        sendTrackScreen("Voice Mode");


        mAudioManger = (AudioManager) getSystemService(AUDIO_SERVICE);

        // On and off cues for non-native listening, played by voiceReadyForSpeech,
        // voiceEndOfSpeech and voiceError.
        voiceOn = MediaPlayer.create(MainActivity.this, R.raw.voice_on_sound);
        voiceOff = MediaPlayer.create(MainActivity.this, R.raw.voice_off_sound);

        UserDetails userDetails = GlobalMethods.getUserDetail(MainActivity.this);
        // The HT language list is fetched only when stored user details supply an API key; the
        // result lands in getHtLanguagesResult.
        if (userDetails != null)
            NetworkManager.getHTAllLanguageAPI(userDetails.getApiKey(), getHtLanguagesResult);


        // The handwriting recognizer follows the source language.
        if (mSourceLangObject != null && mSourceLangObject.getLanguageName() != null)
            WritePadManager.setLanguage(mSourceLangObject.getLanguageName(), MainActivity.this);


        // Mapping of image controls designed in Xml file
        mRecordingBt = (ImageView) findViewById(R.id.recording_bt);
        // Both buttons route their taps to onClick.
        mRecordingBt.setOnClickListener(MainActivity.this);
        mReadloudBt = (ImageView) findViewById(R.id.int_read_aloud);
        mReadloudBt.setOnClickListener(MainActivity.this);

        // Created early so onInitListener can finish before the first interpreter result needs
        // speech.
        interpreterSpeech = new TextToSpeech(this, onInitListener);
        initComponents();
        setupTabIcons();
        // mHomeFragment must exist before setCurrentPage and the listeners, which call into it.
        mHomeFragment = new HomeFragment();

        replaceFragment(mHomeFragment);


        //Check for main feature and change tabs
        setCurrentPage();
        // Sliding panel listener
        slidePanelUpListerner();
        // Setting listeners on view of this activity
        setListeners();
        // Needs mSwapImageView from initComponents and a resolved source language.
        changeSwapIcon(mSourceLangObject.getLanguageName());
        // Check for supported languages on device for speech recognition
        checkAvailableLanguageForSpeech();

    }


    /**
     * Asks the device recognizer for its supported languages with an ordered broadcast. The reply
     * arrives later at the result receiver, so speechSupportedLanguages stays null until then and
     * recordVoiceForSpeechApi skips the native path.
     */
    private void checkAvailableLanguageForSpeech() {
        Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        sendOrderedBroadcast(detailsIntent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getResultExtras(true) yields an empty bundle instead of null when the recognizer
                // added nothing.
                Bundle results = getResultExtras(true);
                if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                    ArrayList<String> supportedLanguages =
                            results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                    speechSupportedLanguages = supportedLanguages;
                    Log.i("Languages Supported", speechSupportedLanguages.toString());
                }
            }
        }, null, Activity.RESULT_OK, null, null);
    }


    /**
     * method for sending track events
     *
     * @param category action category
     * @param action   event action
     * @param label    event label
     * @param value    event value
     */
    public void sendTrackerEvent(String category, String action, String label, long value) {
        // mTracker must be set in onCreate before any event; each call sends one hit built from
        // the given fields.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label).setValue(value)
                .build());
    }

    /**
     * method for sending track events
     *
     * @param category action category
     * @param action   event action
     * @param label    event label
     */
    public void sendTrackerEvent(String category, String action, String label) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * method to send tracker screen name
     *
     * @param screenName screen name to send
     */
    public void sendTrackScreen(String screenName) {
        // The screen name set here also applies to later hits from this tracker, so events sent
        // afterwards carry this screen.
        Log.d("SCREEN NAME", screenName);
        // Set screen name.
        mTracker.setScreenName(screenName);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * These interface hooks let fragments report analytics through this activity.
     */
    @Override
    public void trackerAnalyticsEvent(String category, String action, String label, long value) {
        sendTrackerEvent(category, action, label, value);
    }

    @Override
    public void trackerAnalyticsEvent(String category, String action, String label) {
        sendTrackerEvent(category, action, label);
    }

    @Override
    public void trackingKochava(String eventName, String count) {
        // Forwards fragment events to the Feature tracker.
        addKochavaEvent(eventName, count);
    }


    private void changeSwapIcon(String langName) {

        // A detect-language source cannot be swapped, so it shows a pipe icon instead of the swap
        // icon; a null name leaves the icon unchanged.
        if (langName != null)
            if (langName.contains(getString(R.string.detect))) {
                mSwapImageView.setImageResource(R.drawable.ic_pipe);
            } else {
                mSwapImageView.setImageResource(R.drawable.swap);
            }
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.i("**********", "onStop");
    }


    /**
     * Text to speech method for interpreter utility
     *
     * @param mTextToSpeech     String value to translate to speech
     * @param speechCode        Language code for translated language to play
     * @param listener          UtteranceProgressListener set on the speech engine
     * @param progressListeners Stereo pan value for the speech output
     */
    private void interpreterToSpeak(String mTextToSpeech, String speechCode, UtteranceProgressListener
            listener, float progressListeners) {


        // Per-utterance setup: the locale comes from the code, then the progress listener is set,
        // then speech starts, flushing anything still queued.
        if (speechCode != null)
            interpreterSpeech.setLanguage(new Locale(speechCode));

        if (listener != null)
            interpreterSpeech.setOnUtteranceProgressListener(listener);
        // The legacy map and the Bundle carry the same utterance id and pan; the utterance id is
        // what links this speech to the utteranceProgressListener callbacks.
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Interpreter");
        map.put(TextToSpeech.Engine.KEY_PARAM_PAN, Float.toString(progressListeners));
        final Bundle bundle = new Bundle();
        bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Interpreter");
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_PAN, progressListeners);

        // API 21 added the Bundle overload; older devices use the deprecated map version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            interpreterSpeech.speak(mTextToSpeech, TextToSpeech.QUEUE_FLUSH, bundle, "Interpreter");
        } else
            interpreterSpeech.speak(mTextToSpeech, TextToSpeech.QUEUE_FLUSH, map);
    }

    // -----------------------------------------------------------
    // Audio buffer recorder
    // -----------------------------------------------------------

    private void initAudioRecorder() {

        // Reads use twice the platform minimum; for example, a 1280-byte minimum gives 2560-byte
        // reads, which leaves headroom between reads.
        mBufferSize = AudioRecord.getMinBufferSize(
                RECORDER_SAMPLERATE,
                RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING
        ) * 2;


        // Created in the stopped state; callers start it when a session begins.
        mAudioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                RECORDER_SAMPLERATE,
                RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING,
                mBufferSize
        );
    }


    /**
     * Select the tab and footer of the main feature mode
     */
    private void setCurrentPage() {

        // All footers are hidden first so only the saved mode's footer shows; an unknown mode
        // leaves none visible.
        mTextFooterLayout.setVisibility(View.GONE);
        mVoiceFooterLayout.setVisibility(View.GONE);
        mPhotoFooterLayout.setVisibility(View.GONE);

        // Tab indexes follow setupTabIcons: 0 is text, 1 is voice, 2 is photo.
        switch (GlobalMethods.getFeatureMode(MainActivity.this)) {

            case "FIREBASE_FEATURE_TEXT":
                mTabLayout.getTabAt(0).select();
                View view = mTabLayout.getTabAt(0).getCustomView();
                ImageView mImageView = (ImageView) view.findViewById(R.id.tab_imgView);
                view.setAlpha(1.0f);
                mImageView.setImageResource(R.drawable.ic_textsms_selected_24_px);
                mTextFooterLayout.setVisibility(View.VISIBLE);
                previousSelectedTab = 0;
                break;

            case "FIREBASE_FEATURE_PHOTO":
                mTabLayout.getTabAt(2).select();
                view = mTabLayout.getTabAt(2).getCustomView();
                mImageView = (ImageView) view.findViewById(R.id.tab_imgView);
                view.setAlpha(1.0f);
                mImageView.setImageResource(R.drawable.ic_camera_selected_24_px);
                mPhotoFooterLayout.setVisibility(View.VISIBLE);
                previousSelectedTab = 2;

                break;

            // Both voice modes select the voice tab, and previousSelectedTab already defaults to
            // 1.
            case "FIREBASE_FEATURE_VOICE_NORMAL":
            case "FIREBASE_FEATURE_VOICE_INTER":
                mTabLayout.getTabAt(1).select();
                view = mTabLayout.getTabAt(1).getCustomView();
                mImageView = (ImageView) view.findViewById(R.id.tab_imgView);
                view.setAlpha(1.0f);
                mImageView.setImageResource(R.drawable.ic_mic_selected_24_px);
                mVoiceFooterLayout.setVisibility(View.VISIBLE);


                break;
            default:
                break;

        }

    }

    /**
     * Method to show full screen when keyboard is open
     */
    public void showContentViewAbove(int keypadHeight) {
        // Keeps the content below the top layout and raises its bottom edge by the given height,
        // for example the canvas height plus dimen_240 while the handwriting dialog is open.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.top_layout);
        lp.setMargins(0, 0, 0, keypadHeight);
        mContentLayout.setLayoutParams(lp);

    }

    public void showContentViewNormal() {
        // Restores the bottom margin to the text footer's declared layout height.
        int height = mTextFooterLayout.getLayoutParams().height;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.top_layout);
        params.setMargins(0, 0, 0, height);
        mContentLayout.setLayoutParams(params);

    }

    /**
     * Binds the handwriting RecognizerService. On connect, the service receives the ink view's
     * handler, so mInkView must already be bound by initHandwriteComponents.
     */
    private void intializeHandwriteFunctions() {
        mConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                // bound to RecognizerService, cast the IBinder and get the service instance
                mBoundService = ((RecognizerService.RecognizerBinder) service).getService();
                mBoundService.mHandler = mInkView.getHandler();
            }

            public void onServiceDisconnected(ComponentName className) {
                // This is called when the connection with the service has been
                // unexpectedly disconnected
                mBoundService = null;
            }
        };

        // BIND_AUTO_CREATE starts the service if it is not running; onDestroy unbinds mConnection.
        bindService(new Intent(MainActivity.this,
                RecognizerService.class), mConnection, Context.BIND_AUTO_CREATE);

    }


    /**
     * Volume keys drive the music stream directly. Back works through a chain of dismissals before
     * the two-press exit, and other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManger.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManger.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                handled = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                // An empty in-progress tile is dropped on every back press, before any other back
                // handling.
                removeEmptyTile();
                handled = true;
                // Back closes one layer per press: the drawer first, then the handwriting dialog,
                // then the expanded picker.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else if (mHandwritePopup != null && mHandwritePopup.isShowing()) {
                    showContentViewNormal();
                    hideHandwriteView();
                    if (mInkView != null)
                        mInkView.cleanView(true);
                } else if (mSlidingPaneLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    mSlidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                } else {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            // A second press within PERIOD exits. A press at 10000 ms after one at
                            // 8500 ms is 1500 ms apart, under 2000, so speech stops, the home
                            // screen opens and the process ends. A 3000 ms gap shows the toast
                            // again instead.
                            if ((event.getDownTime() - this.lastPressedTime) < PERIOD) {

                                if (interpreterSpeech != null) {
                                    interpreterSpeech.stop();
                                }
                                if (mHomeFragment != null) {
                                    mHomeFragment.stopTtsIfSpeaking();
                                }
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                System.exit(0);
                                return true;

                            } else {
                                GlobalMethods.showToast(MainActivity.this, getString(R.string.again_to_exit));
                                // Records this press as the start of the next window.
                                this.lastPressedTime = event.getEventTime();
                                return true;
                            }

                    }
                }

        }
        return handled;
    }

    @Override
    public void setProgressVisibility(int visibilityType) {
        // 0 means busy: the shutter hides and the spinner shows. Any other value restores the
        // shutter and re-enables it after the capture disabled it.
        if (visibilityType == 0) {
            cameraClickButton.setVisibility(View.INVISIBLE);
            camProgress.setVisibility(View.VISIBLE);


        } else {
            cameraClickButton.setVisibility(View.VISIBLE);
            cameraClickButton.setEnabled(true);
            camProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCameraClosed() {
        // Returns to the list and fades the photo footer back to its light variant.
        if (mHomeFragment != null) {
            replaceFragment(mHomeFragment);
            animatePhotoFooter(false);

        }
    }

    @Override
    public void onChangeTabEvent(String selectTabAt) {
        // "LEFT" moves the selection to the tab with the next lower index; other values are
        // ignored.
        if ("LEFT".equals(selectTabAt)) {
            mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition() - 1).select();
        }
    }

    @Override
    public void deleteRatingPrompt() {
        Log.i("'**********", "Delete Rating Prompt");
        CrudDB mCrudDB = new CrudDB(this);
        mCrudDB.deleteRatingPrompt();
    }

    @Override
    public void showSnackBar(int messageResId) {
        mHomeFragment.displaySnackBarAlert(messageResId);
    }

    /**
     * Unlike showSnackBar, this shows text only while the home fragment is on screen.
     */
    private void showSnackbar(String data) {
        if (mHomeFragment != null) {
            if (mHomeFragment.isVisible()) {
                mHomeFragment.displaySnackBarAlert(data);
            }
        }
    }

    @Override
    public void onUpdateListFromDB() {
        // Reloads the list from CrudDB without touching the adapter; onUpdateListFromDBAndRefresh
        // also pushes the list to the fragment.
        CrudDB mCrudDB = new CrudDB(this);
        mAllTranslatedResults = mCrudDB.getAllTranslatedResults(this);
    }

    @Override
    public void onUpdateListFromDBAndRefresh() {
        CrudDB mCrudDB = new CrudDB(this);
        mAllTranslatedResults = mCrudDB.getAllTranslatedResults(this);
        mHomeFragment.updateRecycleAdapter(mAllTranslatedResults);
    }

    @Override
    public void onActionEvent() {
        // Stops interpreter recording, removing its tile, and then the voice-mode session.
        if (mIsRecording) {
            stopRecordingSteps(true);
        }
        stopVoice();
    }

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return mSlidingPaneLayout;
    }

    @Override
    public String getCurrentMode() {
        // Every tab except voice, including photo, reports "Text Mode".
        String mode = "Text Mode";
        if(mTabLayout.getSelectedTabPosition() == 1){
            mode = "Voice Mode";
        }
        return mode;
    }

    @TargetApi(23)
    private void askRuntimePermission() {
        // Request code 100 is matched in onRequestPermissionsResult; if the permission is already
        // granted, recording starts at once.
        int hasRecordAudioPermission = ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.RECORD_AUDIO);
        if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        } else {
            recordVoiceForSpeechApi();
        }
    }

    private void desClick() {
        // mSourceOrDes must be set before recording because every voice callback reads it to pick
        // the side.
        mSourceOrDes = "destination";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            askRuntimePermission();
        } else {
            recordVoiceForSpeechApi();
        }
    }

    private void sourceClick() {
        mSourceOrDes = "source";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            askRuntimePermission();
        } else {
            recordVoiceForSpeechApi();
        }
    }

    /**
     * Picks the engine in this order: the side's speech service "nuance", then "bing", then the
     * platform recognizer when it lists the speech code, and otherwise the gRPC stream. For
     * example, another service with speech code "fr-FR" listed in speechSupportedLanguages uses
     * the platform recognizer; without that list, the stream is used.
     */
    private void recordVoiceForSpeechApi() {
        // Reset here; only normalSpeechRecognition sets it true.
        isVoiceRegNative = false;
        if (mSourceOrDes.equalsIgnoreCase("source")) {
            isNormalSrcRecording = true;
            isNormalDesRecording = false;
        } else {
            isNormalSrcRecording = false;
            isNormalDesRecording = true;
        }
        // check whether selected language speech api is nuance or not
        if ((mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("nuance") : mDesLangObject.getSpeechService().equalsIgnoreCase("nuance"))) {
            // Managers are created on first use and reused afterwards.
            if (nuanceManager == null) {
                initNuance();
            }
            nuanceManager.recognize(getSelectedSpeechCode());
        } else if ((mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("bing") : mDesLangObject.getSpeechService().equalsIgnoreCase("bing"))) {
            if (bingSpeechManager == null) {
                initBingSpeech();
            }
            bingSpeechManager.recognizeUsingBing(getSelectedSpeechCode());
        } else if (speechSupportedLanguages != null && speechSupportedLanguages.size() > 0 && speechSupportedLanguages.contains(getSelectedSpeechCode())) {
            normalSpeechRecognition(getSelectedSpeechCode());
        } else {
            // Reuses an initialised recorder; otherwise builds one before streaming.
            if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                initNormalSpeechAPI(getSelectedSpeechCode());
            } else {
                initAudioRecorder();
                initNormalSpeechAPI(getSelectedSpeechCode());
            }
        }

        // The UI and placeholder tile are prepared after the engine is started, whichever engine
        // was chosen.
        voiceReadyForSpeech();
    }


    /**
     * Runs setup on a worker thread because installing the security provider and building the gRPC
     * channel can block.
     */
    private void initNormalSpeechAPI(final String languageCode) {

        Thread initThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // If Play services cannot supply the provider, the thread returns before
                    // recording; in the repairable case a system notification is posted first.
                    ProviderInstaller.installIfNeeded(getApplicationContext());
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                    GooglePlayServicesUtil.showErrorNotification(e.getConnectionStatusCode(), getApplicationContext());
                    return;
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // Service-account credentials from a raw resource authenticate the channel.
                    InputStream is = getResources().openRawResource(R.raw.credential);

                    // Creates a gRPC channel, and sets up authentication using the provided Service Account.
                    final ManagedChannel channel = StreamingRecognizeClient.createChannel(HOSTNAME,
                            PORT,
                            is);

                    // Creates a StreamingRecognizeClient passing in the channel and a sample rate in Hz.
                    streamingClient = new StreamingRecognizeClient(channel, RECORDER_SAMPLERATE
                            , languageCode, normalModeSpeechListner);

                } catch (Exception e) {
                    // A setup error is only logged; recording still starts below.
                    Log.e(MainActivity.class.getSimpleName(), "Error", e);
                }

                // AudioRecord is started on the UI thread, and then a dedicated thread feeds audio
                // to the client.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mAudioRecord.startRecording();
                        mRecordingThread = new Thread(new Runnable() {
                            public void run() {
                                readNormalModeData();
                            }
                        }, "AudioRecorder Thread");

                        mRecordingThread.start();
                    }
                });
            }
        });
        initThread.start();
    }

    /**
     * Streams microphone chunks to the client and sizes the speaking side's ripple by their
     * loudness. The loop ends once the recorder leaves the recording state, which happens after a
     * stop path calls stop().
     */
    private void readNormalModeData() {
        byte[] sData = new byte[mBufferSize];
        // The base radius is half of 65 dp in pixels; louder audio adds up to 35 dp.
        final float minimumRadius = (VoiceView.dp2px(MainActivity.this, 65) / 2);
        while (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            final int read = mAudioRecord.read(sData, 0, mBufferSize);
            if (read > 0) {
                try {
                    // Only the bytes actually read are sent; send errors are printed and the loop
                    // continues.
                    streamingClient.recognizeBytes(sData, read);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The amplitude is the mean absolute byte value of the chunk; for example, bytes
                // {10, -40, 50, -20} give 120/4 = 30.
                int sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += Math.abs(sData[i]);
                }
                final int amplitude = sum / read;

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Logic or method call to update the ripple circle.
                        int dbProgress = 0;
                        // Thresholds stack: 37 passes 32, 34 and 36 for 5+10+10 = 25 dp. Anything
                        // over 40 gets 35 dp, and 32 or less gets 0.
                        if (amplitude > 32) {
                            dbProgress += 5;
                        }
                        if (amplitude > 34) {
                            dbProgress += 10;
                        }
                        if (amplitude > 36) {
                            dbProgress += 10;
                        }
                        if (amplitude > 38) {
                            dbProgress += 5;
                        }
                        if (amplitude > 40) {
                            dbProgress += 5;
                        }

                        // The ripple goes to the side that is listening, as given by mSourceOrDes.
                        if (mSourceOrDes.equalsIgnoreCase("source")) {
                            mSrcVoiceView.animateRadius(minimumRadius + VoiceView.dp2px(MainActivity.this, dbProgress));
                        } else {
                            mDesVoiceView.animateRadius(minimumRadius + VoiceView.dp2px(MainActivity.this, dbProgress));
                        }

                    }
                });
            } else {
                Log.e(getClass().getSimpleName(), "Error while reading bytes: " + read);
            }
        }
    }

    /**
     * Enters the listening state. It plays a cue, or for the native recognizer starts a simulated
     * ripple after 1 s. It then adds a voice placeholder tile and highlights the active side in
     * red.
     */
    public void voiceReadyForSpeech() {
        if (!isVoiceRegNative) {
            voiceOn.start();
        } else {
            // The platform recognizer gives this code no audio, so the ripple comes from the
            // random srcRippleRunnable and desRippleRunnable loop.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mSourceOrDes.equalsIgnoreCase("source")) {
                                settingSrcRippleEffect();
                            } else {
                                settingDesRippleEffect();
                            }
                        }
                    });
                }
            }, 1000);
        }

        rippleSize = 0;
        mRightLeftArrow.setVisibility(View.VISIBLE);
        // The placeholder tile is added once; later partial results update it in place.
        if (mAllTranslatedResults != null && !mAllTranslatedResults.contains(mTranslateObject)) {
            addTranslateProcessObject("voice");
            mHomeFragment.addToRecycleAdapter(mTranslateObject, true);
        }
        // The arrow points right when the source side speaks, translating source to destination,
        // and left for the destination side.
        if (mSourceOrDes.equalsIgnoreCase("source")) {
            mRightLeftArrow.setImageResource(R.drawable.right_arrow);
            mSourceLangCode.setBackgroundResource(R.drawable.circle_bg_red);
            mSourceLangName.setTextColor(ContextCompat.getColor(this, R.color.ripple_red));
            mSrcVoiceView.setVisibility(View.VISIBLE);
        } else {
            mRightLeftArrow.setImageResource(R.drawable.left_arrow);
            mDesLangCode.setBackgroundResource(R.drawable.circle_bg_red);
            mDesLangName.setTextColor(ContextCompat.getColor(this, R.color.ripple_red));
            mDesVoiceView.setVisibility(View.VISIBLE);
        }
        arrowLayout.expand();
    }


    /**
     * Platform-recognizer entry point for partial results: takes the first hypothesis from the
     * bundle.
     */
    public void voiceParticalOutputs(Bundle msg) {
        timeoutHandler.removeCallbacks(voiceTimeout);
        ArrayList<String> tempList = msg.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (tempList != null && tempList.size() > 0) {
            voiceParticalOutputs(tempList.get(0));
        }
    }

    /**
     * Writes partial text into the last tile, marks it listening and reschedules voiceTimeout 50
     * ms ahead, so a provisional translation runs once partial results pause. Null text or an
     * empty list is ignored.
     */
    private void voiceParticalOutputs(String str) {
        timeoutHandler.removeCallbacks(voiceTimeout);
        if (str != null && mAllTranslatedResults.size() > 0) {
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setOriginalText(str);
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setListning(true);
            mHomeFragment.adapterNotifyDataSet();
            mTempStr = str;
            timeoutHandler.postDelayed(voiceTimeout, 50);
        }
    }

    /**
     * Platform-recognizer entry point for final results; any pending provisional translation is
     * cancelled first.
     */
    public void voiceOnResults(Bundle results) {
        timeoutHandler.removeCallbacks(voiceTimeout);
        ArrayList<String> tempList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (tempList != null && tempList.size() > 0) {
            voiceOnResults(tempList.get(0));
        }
    }

    /**
     * Handles the final transcript: stops the ripples, resets the side's colours, clears the
     * listening mark and sends a final translation.
     */
    private void voiceOnResults(String textString) {
        if (mRippleHandler != null && srcRippleRunnable != null) {
            mRippleHandler.removeCallbacks(srcRippleRunnable);
        }
        if (mRippleHandler != null && desRippleRunnable != null) {
            mRippleHandler.removeCallbacks(desRippleRunnable);
        }
        Log.d("VoiceOnResults", "Matches Found: " + textString);
        String mSrcCode, mDesCode, mSrcLanName, mDesLanName;

        // The side decides the direction, and the destination side swaps the pair. For example,
        // with source English and destination Spanish, speech on the Spanish side is translated
        // from Spanish to English.
        if (mSourceOrDes.equalsIgnoreCase("source")) {
            mSrcCode = mSourceLangObject.getLanguageCode();
            mDesCode = mDesLangObject.getLanguageCode();
            mSrcLanName = mSourceLangObject.getLanguageName();
            mDesLanName = mDesLangObject.getLanguageName();
            mSrcVoiceView.setVisibility(View.GONE);
            mSourceLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            mSrcCode = mDesLangObject.getLanguageCode();
            mDesCode = mSourceLangObject.getLanguageCode();
            mSrcLanName = mDesLangObject.getLanguageName();
            mDesLanName = mSourceLangObject.getLanguageName();
            mDesVoiceView.setVisibility(View.GONE);
            mDesLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        }
        if (mAllTranslatedResults.size() > 0) {
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setListning(false);
            mHomeFragment.adapterNotifyDataSet();
        }

        // The word count always uses the source object's code, whichever side spoke.
        long wordCount = GlobalMethods.getWordCount(this, textString, mSourceLangObject.getLanguageCode());
        sendTrackerEvent("voice_mode", "finish_translation", "voice_mode_translation_completed", wordCount);
        addKochavaEvent("VOICE_EVENT", String.valueOf(wordCount));
        callTranslateAPI(mHomeFragment, mTextBox, textString, "voice", mSrcCode, mSrcLanName, mDesCode, mDesLanName, true);
        isListening = false;



    }

    /**
     * Ends a session normally. It drops the tile if only the "..." placeholder remains, resets the
     * side, stops the engine matching the side's speech service, and plays the off cue for
     * non-native engines.
     */
    public void voiceEndOfSpeech() {
        if (mHomeFragment != null && mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject)) {
            // "..." is the in-progress suffix, so a tile holding only "..." counts as empty.
            if (GlobalMethods.isTextEmpty(mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getOriginalText().replace("...", ""))) {
                mAllTranslatedResults.remove(mTranslateObject);
                mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
            }
        }
        arrowLayout.collapse();
        if (mRippleHandler != null && srcRippleRunnable != null) {
            mRippleHandler.removeCallbacks(srcRippleRunnable);
        }
        if (mRippleHandler != null && desRippleRunnable != null) {
            mRippleHandler.removeCallbacks(desRippleRunnable);
        }
        if (mSourceOrDes.equalsIgnoreCase("source")) {
            mSourceLangCode.setBackgroundResource(R.drawable.circle_bg_blue);
            mSourceLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mSrcVoiceView.setVisibility(View.GONE);
        } else {
            mDesLangCode.setBackgroundResource(R.drawable.circle_bg_blue);
            mDesLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mDesVoiceView.setVisibility(View.GONE);
        }
        // The engine is chosen as in recordVoiceForSpeechApi, so the engine that was started is
        // the one stopped.
        if ((mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("nuance") : mDesLangObject.getSpeechService().equalsIgnoreCase("nuance"))) {
            nuanceManager.stopRecording();
        } else if ((mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("bing") : mDesLangObject.getSpeechService().equalsIgnoreCase("bing"))) {
            bingSpeechManager.stopRecognition();

        } else {
            // Stopping the recorder ends readNormalModeData's loop.
            if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
        }
        if (!isVoiceRegNative) {
            voiceOff.start();
        }
        isNormalDesRecording = false;
        isNormalSrcRecording = false;
    }

    public void voiceError(int error) {
        // Maps the platform SpeechRecognizer codes: 6 is speech timeout, 8 is recognizer busy, 7
        // is no match. Other codes show no message before the common reset.
        if (error == 6) {
            showSnackbar("Time out");
        } else if (error == 8) {
            showSnackbar("Recognizer busy");
        } else if (error == 7) {
            showSnackbar("No match found");
        }
        voiceError();
    }

    /*  Simply Stop's The Voice kit*/
    private void voiceError() {
        // Aborts a session. It hides both voice views, stops the engine, and for the native
        // recognizer stops listening instead of playing the off cue.
        arrowLayout.collapse();
        mSrcVoiceView.setVisibility(View.GONE);
        mDesVoiceView.setVisibility(View.GONE);
        if (mRippleHandler != null && srcRippleRunnable != null) {
            mRippleHandler.removeCallbacks(srcRippleRunnable);
        }
        if (mRippleHandler != null && desRippleRunnable != null) {
            mRippleHandler.removeCallbacks(desRippleRunnable);
        }
        if (mSourceOrDes.equalsIgnoreCase("source")) {
            mSourceLangCode.setBackgroundResource(R.drawable.circle_bg_blue);
            mSourceLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            mDesLangCode.setBackgroundResource(R.drawable.circle_bg_blue);
            mDesLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Unlike voiceEndOfSpeech, this removes the tile even when it already holds text.
        if (mTranslateObject != null && mAllTranslatedResults.contains(mTranslateObject)) {
            mAllTranslatedResults.remove(mTranslateObject);
            mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
        }

        if ((mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("nuance") : mDesLangObject.getSpeechService().equalsIgnoreCase("nuance"))) {
            nuanceManager.stopRecording();
        } else if ((mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("bing") : mDesLangObject.getSpeechService().equalsIgnoreCase("bing"))) {
            bingSpeechManager.stopRecognition();

        } else {
            if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
        }

        if (!isVoiceRegNative) {
            voiceOff.start();
        } else {
            mSpeechRecognizer.stopListening();
        }
        isNormalDesRecording = false;
        isNormalSrcRecording = false;
    }

    /**
     * Returns true when RECORD_AUDIO is granted.
     */
    private boolean checkPermissions() {
        int permissionAudio = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        if (permissionAudio != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Leaving interpreter mode first stops any interpreter recording, which removes its tile.
     */
    private void normalModeSelected() {
        if (mIsRecording) {
            stopRecordingSteps(true);
        }
        interpreterToNormalAnimation();
    }

    private void interpreterModeSelected() {
        normalToInterpreterAnimation();
    }

    /**
     * Stores interpreter mode, then slides the two voice language blocks out in opposite
     * directions, mirrored for right-to-left layouts. The normal-mode layout is shown after 500
     * ms.
     */
    private void normalToInterpreterAnimation() {
        sendTrackScreen("Interpreter Mode");
        GlobalMethods.setFeatureMode(MainActivity.this, "FIREBASE_FEATURE_VOICE_INTER");
        Animation slideRightFadeOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_fade_out);
        Animation slideLeftFadeOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_fade_out);

        if (GlobalMethods.isRTLLanguage(this)) {
            mVoiceSrcLayout.startAnimation(slideLeftFadeOut);
            mVoiceDesLayout.startAnimation(slideRightFadeOut);
        } else {
            mVoiceSrcLayout.startAnimation(slideRightFadeOut);
            mVoiceDesLayout.startAnimation(slideLeftFadeOut);
        }

        Animation zoomInFadeIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in_fade_in);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNormalModeLayout.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    /**
     * Reverse of normalToInterpreterAnimation: stores voice-normal mode and slides both blocks
     * back in.
     */
    private void interpreterToNormalAnimation() {
        sendTrackScreen("Voice Mode");
        GlobalMethods.setFeatureMode(MainActivity.this, "FIREBASE_FEATURE_VOICE_NORMAL");
        Animation slideLeftFadeIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_fade_in);
        Animation slideRightFadeIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_fade_in);

        if (GlobalMethods.isRTLLanguage(this)) {
            mVoiceSrcLayout.startAnimation(slideRightFadeIn);
            mVoiceDesLayout.startAnimation(slideLeftFadeIn);
        } else {
            mVoiceSrcLayout.startAnimation(slideLeftFadeIn);
            mVoiceDesLayout.startAnimation(slideRightFadeIn);
        }

        mNormalModeLayout.setVisibility(View.VISIBLE);
        Animation zoomOutFadeOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out_fade_out);

    }


    /**
     * Disables the record button; this runs whenever the language panel collapses.
     */
    public void initIntSpeechAPI() {
        mRecordingBt.setEnabled(false);
    }

    // With both results, translates the more confident one; with only one result, waits 3 seconds before translating it
    private void checkIfBothresultObtained() {

        // First case: exactly the current pair has results. The higher first-alternative
        // confidence wins and ties go to the source. For example, source 0.82 against destination
        // 0.64 translates the source transcript from source to destination.
        if (resultHolder.size() == 2 && resultHolder.containsKey(mSourceLangObject.getSpeechCode()) && resultHolder.containsKey(mDesLangObject.getSpeechCode())) {

            // The pending single-result wait is cancelled because both results are in.
            if (singleResultTimer != null) {
                singleResultTimer.cancel();
                singleResultTimer = null;
            }
            String text;
            String textV;

            float confidence1 = resultHolder.get(mSourceLangObject.getSpeechCode()).getAlternatives(0).getConfidence();
            float confidence2 = resultHolder.get(mDesLangObject.getSpeechCode()).getAlternatives(0).getConfidence();

            if (confidence1 >= confidence2) {
                text = resultHolder.get(mSourceLangObject.getSpeechCode()).getAlternatives(0).getTranscript();
                srcLang = mSourceLangObject;
                transLang = mDesLangObject;
            } else {
                text = resultHolder.get(mDesLangObject.getSpeechCode()).getAlternatives(0).getTranscript();
                srcLang = mDesLangObject;
                transLang = mSourceLangObject;
            }
            textV = "Text : " + text + " srcLang : " + srcLang.getSpeechCode() + " transLang : " + transLang.getSpeechCode();
            Log.i("MainActivityResult", textV);
            // Translates, then clears the holder so the next utterance starts fresh, then shortens
            // the auto-stop to 10 s.
            handleInterpreterSimultaniousTranslate(text);
            resultHolder.clear();

            if (reschedulableTimer != null) {
                reschedulableTimer.reschedule(10000);
            }

        } else if (resultHolder.size() < 2) {
            // Second case: fewer than two results. The 3 s timer is restarted; if the other
            // language's result arrives first, the first case cancels it.
            if (singleResultTimer != null) {
                singleResultTimer.cancel();
                singleResultTimer = null;
            }
            singleResultTimer = new ReschedulableTimer();
            singleResultTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // The timer's work is posted to the UI thread, where the listeners also write
                    // resultHolder.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text;

                            // Looked up by speech code, the key the listeners store under.
                            if (resultHolder.containsKey(mSourceLangObject.getSpeechCode())) {
                                text = resultHolder.get(mSourceLangObject.getSpeechCode()).getAlternatives(0).getTranscript();
                                srcLang = mSourceLangObject;
                                transLang = mDesLangObject;
                            } else if (resultHolder.containsKey(mDesLangObject.getSpeechCode())) {
                                text = resultHolder.get(mDesLangObject.getSpeechCode()).getAlternatives(0).getTranscript();
                                srcLang = mDesLangObject;
                                transLang = mSourceLangObject;
                            } else {
                                // If the holder was cleared in the meantime, nothing is
                                // translated.
                                return;
                            }
                            handleInterpreterSimultaniousTranslate(text);
                            resultHolder.clear();

                            if (reschedulableTimer != null) {
                                reschedulableTimer.reschedule(10000);
                            }
                        }
                    });
                }
            }, 3000);
        } else {
            // Third case: two or more entries that are not the current pair, such as results left
            // over after a language change; all of them are discarded.
            if (singleResultTimer != null) {
                singleResultTimer.cancel();
                singleResultTimer = null;
            }
            resultHolder.clear();
        }
    }

    /**
     * Shows the chosen transcript on the placeholder tile. When online and isButtonOn is set, it
     * stops recording while keeping the tile and sends the transcript for translation from srcLang
     * to transLang; responseCallback handles the reply.
     */
    private void handleInterpreterSimultaniousTranslate(String transcript) {
        String interpreterOutput = transcript;

        // show the transcript as the original text of the tile in progress
        if (mAllTranslatedResults.size() > 0 && mAllTranslatedResults.contains(mTranslateObject)) {
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setOriginalText(interpreterOutput);
        }

        mHomeFragment.updateRecycleAdapter(mAllTranslatedResults, mTranslateObject);

        // start translateApi
        if (GlobalMethods.isDataAvailable(this)) {
            if (isButtonOn) {
                mRecordingBt.setEnabled(false);
                // false keeps the placeholder tile so responseCallback can fill in its
                // translation.
                stopRecordingSteps(false);
                mIntProgress.setVisibility(View.VISIBLE);

                NetworkManager.callTranslateAPI(transcript, srcLang.getLanguageCode()
                        , transLang.getLanguageCode()
                        , responseCallback);
            }
        } else {
            // Offline, the alert shows, and if recording, the record button's click handler runs.
            mHomeFragment.displaySnackBarAlert(R.string.no_internet);
            if (mIsRecording) {
                mRecordingBt.callOnClick();
            }
        }
    }


    private void setDetectLanguage() {
    }

    /**
     * Runs when switching away from the text tab. It finalises the typed text only when
     * mTranslateResponse holds both original and translated text.
     */
    private void finishTextTranslation() {
        String mOriginalText = mTextBox.getText().toString();
        if (mOriginalText != null && !(mOriginalText.equalsIgnoreCase(""))) {

            isKeyboardVisible = false;

            if (mTranslateResponse != null && mTranslateResponse.getOriginalText() != null && !(mTranslateResponse.getOriginalText().equalsIgnoreCase("")) && mTranslateResponse.getTranslatedText() != null && !(mTranslateResponse.getTranslatedText().equalsIgnoreCase(""))) {

                long wordCount = GlobalMethods.getWordCount(MainActivity.this, mOriginalText, mSourceLangObject.getLanguageCode());

                //Analytics Code Start
                sendTrackerEvent("text_mode"
                        , "finish_translation"
                        , "text_mode_translation_completed"
                        , wordCount);
                addKochavaEvent("TEXT_EVENT", String.valueOf(wordCount));
                //Analytics Code End

                callTranslateAPI(mHomeFragment, mTextBox, mOriginalText, "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), true);
            }
        }
    }

    /**
     * Wires the footers, text box, tabs and drawer; called once from onCreate after the views are
     * bound.
     */
    private void setListeners() {
        mSwapImageView.setOnClickListener(this);
        mExapandLangSeleter.setOnClickListener(this);
        mTextSrcLangLayout.setOnClickListener(this);
        mTextEndLangLayout.setOnClickListener(this);
        mSourceLangCode.setOnClickListener(this);
        mDesLangCode.setOnClickListener(this);
        destinationLangPhoto.setOnClickListener(this);
        sourceLangPhoto.setOnClickListener(this);
        destinationLangPhotoLight.setOnClickListener(this);
        sourceLangPhotoLight.setOnClickListener(this);
        mClearText.setOnClickListener(this);
        // Switches from the keyboard to handwriting: the dialog opens with the text box content
        // and a clean canvas.
        mShowHandwriting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethods.hideKeyboard(MainActivity.this, mTextBox);

                //Analytics Code Start
                sendTrackerEvent("text_mode"
                        , "tap_icon"
                        , "handwriting_mode_activated");
                //Analytics Code End

                showHandwritePopup();
                mFullHandwriteText = mTextBox.getText().toString();
                mInkView.cleanView(true);
                mInkView.clearText();
                mRecognizedTextView.setText(mFullHandwriteText);
            }
        });


        // Tapping the box starts text input. It stops any speaking tile and, if no placeholder is
        // in the list, first applies a tile deletion marked in TILE_TO_DELETE and then adds a text
        // placeholder.
        mTextBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethods.showKeyboard(MainActivity.this, mTextBox);

                if(mHomeFragment != null) {
                    mHomeFragment.stopTtsIfSpeaking();
                }

                if (mAllTranslatedResults != null && !mAllTranslatedResults.contains(mTranslateObject)) {

                    if (AppConstants.TILE_TO_DELETE != null) {
                        // deletedTranslatedTile reloads the list from CrudDB, so the placeholder
                        // is added to the fresh list.
                        deletedTranslatedTile(AppConstants.TILE_TO_DELETE);
                    }

                    addTranslateProcessObject("text");

                    mHomeFragment.addToRecycleAdapter(mTranslateObject, true);

                }
            }
        });

        mTextBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;

                String mOriginalText = mTextBox.getText().toString();

                // Only the Done action with non-empty text is handled; other actions return false
                // and keep their default behaviour.
                if (mOriginalText != null && !(mOriginalText.equalsIgnoreCase("")) && i == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                    Log.i("***********", "Done");
                    if (!GlobalMethods.isTextEmpty(mTextBox.getText().toString())) {
                        long wordCount = GlobalMethods.getWordCount(MainActivity.this, mOriginalText, mSourceLangObject.getLanguageCode());

                        //Analytics Code Start
                        sendTrackerEvent("text_mode"
                                , "finish_translation"
                                , "text_mode_translation_completed"
                                , wordCount);
                        addKochavaEvent("TEXT_EVENT", String.valueOf(wordCount));
                        //Analytics Code End
                        callTranslateAPI(mHomeFragment, mTextBox, mOriginalText, "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), true);
                    }
                    GlobalMethods.hideKeyboard(MainActivity.this, mTextBox);
                }
                return handled;
            }
        });

        mTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                // Focus changes are ignored while Instabug is invoked, so its overlay neither adds
                // nor removes tiles.
                if (!(Instabug.getState().toString().equalsIgnoreCase("INVOKED"))) {
                    Log.i("instabug", "status : " + Instabug.getState());
                    if (b) {

                        if(mHomeFragment != null) {
                            mHomeFragment.stopTtsIfSpeaking();
                        }

                        // Gaining focus repeats the tap logic; losing it restores the top bar and
                        // drops an empty placeholder.
                        if (!mAllTranslatedResults.contains(mTranslateObject)) {
                            if (AppConstants.TILE_TO_DELETE != null) {
                                deletedTranslatedTile(AppConstants.TILE_TO_DELETE);
                            }
                            addTranslateProcessObject("text");
                            mHomeFragment.addToRecycleAdapter(mTranslateObject, true);
                        }
                    } else {
                        mTopLayout.setVisibility(View.VISIBLE);
                        if (GlobalMethods.isTextEmpty(mTextBox.getText().toString()) &&
                                mTranslateObject != null &&
                                mAllTranslatedResults.contains(mTranslateObject)
                                ) {
                            mAllTranslatedResults.remove(mTranslateObject);
                            mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
                        }
                    }
                }
            }
        });

        mTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Offline edits only show an alert; the tile and timers are left as they are.
                if (GlobalMethods.isDataAvailable(MainActivity.this)) {
                    timeoutHandler.removeCallbacks(typingTimeout);
                    if (s.length() > 0) {
                        mClearText.setVisibility(View.VISIBLE);
                        if (mAllTranslatedResults.size() > 0 && mAllTranslatedResults.contains(mTranslateObject)) {
                            // The "..." suffix marks the text as still being typed.
                            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setOriginalText((mTextBox.getText().toString() + "..."));
                            mHomeFragment.adapterNotifyDataSet();
                        }

                        String lastChar = "";

                        if (s.length() > 0) {
                            lastChar = s.toString().substring(s.length() - 1);
                        }

                        // In detect mode, every change also asks the detect API for the language.
                        if (mSrcLangTextView.getText().toString().contains(getString(R.string.detect))) {// this is only for case text
                            callDetectLanguageApi(MainActivity.this, mTextBox.getText().toString());
                        }

                        // A trailing space translates at once; otherwise typingTimeout waits 1 s.
                        // Typing "hola" waits, while "hola " is sent immediately.
                        if (lastChar.equals(" ")) {
                            callTranslateAPI(mHomeFragment, mTextBox, mTextBox.getText().toString(), "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), false);
                        } else {
                            timeoutHandler.postDelayed(typingTimeout, 1000);
                        }
                    } else {
                        // An emptied box clears the tile's texts. In detect mode it also resets
                        // the tile's source to the detect label with code "DL", and
                        // mSourceLangObject to the first entry of mAllLanguages.
                        isTyping = false;
                        mClearText.setVisibility(View.GONE);

                        if (mAllTranslatedResults.contains(mTranslateObject)) {
                            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setOriginalText("");
                            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setTranslatedText("");
                            if (mSrcLangTextView.getText().toString().contains(getString(R.string.detect))) {
                                mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setSrcLangName(getString(R.string.detect_lang));
                                mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setSrcLangCode("DL");
                                mSourceLangObject = AppConstants.mAllLanguages.get(0);
                            }
                        }
                        mHomeFragment.adapterNotifyDataSet();
                    }
                } else {
                    mHomeFragment.displaySnackBarAlert(R.string.no_internet);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text clears the tile's translation but keeps its original text.
                if (s.toString() == null || s.toString().trim().equals("")) {
                    Log.i("********", "Cleared");
                    if (mAllTranslatedResults.size() > 0 && mAllTranslatedResults.contains(mTranslateObject)) {
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setTranslatedText("");
                        mHomeFragment.adapterNotifyDataSet();
                    }
                } else {
                    Log.i("********", "not Cleared");
                }
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change first closes the helper, stops voice and hides the keyboard.
                setDetectLanguage();
                dismissHelper();
                stopVoice();
                GlobalMethods.hideKeyboard(MainActivity.this, mTextBox);
                View view = tab.getCustomView();
                ImageView mImageView = (ImageView) view.findViewById(R.id.tab_imgView);
                view.setAlpha(1.0f);

                if (tab.getPosition() == 0) {
                    mImageView.setImageResource(R.drawable.ic_textsms_selected_24_px);
                } else if (tab.getPosition() == 1) {
                    // Leaving the text tab for voice or photo finalises the typed text.
                    finishTextTranslation();
                    mImageView.setImageResource(R.drawable.ic_mic_selected_24_px);
                } else if (tab.getPosition() == 2) {
                    finishTextTranslation();
                    mImageView.setImageResource(R.drawable.ic_camera_selected_24_px);
                }

                // previousSelectedTab is read before it is overwritten because displayingFooter
                // needs the tab being left to pick the outgoing footer.
                displayingFooter(previousSelectedTab);
                previousSelectedTab = tab.getPosition();
                Log.i("**FEATUREMODE**", "onTabSelected : " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs are dimmed to half opacity and show outline icons.
                View view = tab.getCustomView();
                ImageView mImageView = (ImageView) view.findViewById(R.id.tab_imgView);
                view.setAlpha(0.5f);

                if (tab.getPosition() == 0) {
                    mImageView.setImageResource(R.drawable.ic_textsms_unselected_24_px);
                } else if (tab.getPosition() == 1) {
                    mImageView.setImageResource(R.drawable.ic_mic_unselected_24_px);
                } else if (tab.getPosition() == 2) {
                    mImageView.setImageResource(R.drawable.ic_camera_unselected_24_px);
                }
                Log.i("**FEATUREMODE**", "onTabUnselected : " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.i("onDrawer", "onDrawerSlide");
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i("onDrawer", "onDrawerOpened");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // A close caused by a menu item is not tracked, and the flag is reset for the next
                // close.
                if (!isMenuItemClick) {
                    Log.i("onDrawer", "onDrawerClosed");
                    //Analytics Code Start
                    sendTrackerEvent("main_menu"
                            , "tap_icon"
                            , "close_main_menu");
                    //Analytics Code End
                }
                isMenuItemClick = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Wired plug broadcasts carry "state" 1 when plugged in, and Bluetooth ones carry EXTRA_STATE.
     * Unplugging or disconnecting does nothing here.
     */
    @Override
    public void onRecieveAction(Intent intent) {
        // A plugged or connected headset offers the earbud guide (shown once).
        if (intent.getIntExtra("state", 0) == 1
                || intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0) == BluetoothProfile.STATE_CONNECTED)
            checkAndDisplayInfo("isGuideEarbudMode");
    }

    /**
     * Checks the Bluetooth headset profile first, then falls back to a wired headset reported by
     * AudioManager.
     */
    public boolean checkHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        int state = mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        boolean isConnected = false;

        if (state == BluetoothHeadset.STATE_CONNECTED) {
            Log.i("STATE_CONNECTED", "" + state);
            // Headset is connected.
            isConnected = true;
        } else {
            // Headset is disconnected.
            if (mAudioManger != null && mAudioManger.isWiredHeadsetOn()) {
                isConnected = true;
            } else {
                isConnected = false;
            }
        }
        return isConnected;
    }

    /**
     * Deletes the row by its unique id, reloads the list from the database and clears the marker
     * so the deletion happens once.
     */
    private void deletedTranslatedTile(TranslateResponse mObject) {
        CrudDB db = new CrudDB(this);
        db.deleteTranslation(mObject.getRowUniqueId());

        onUpdateListFromDB();
        AppConstants.TILE_TO_DELETE = null;
    }

    /**
     * Shows each guide once per key, because dismissHelper records it as viewed. The key is stored
     * as the overlay's tag so dismissHelper knows which guide to mark.
     */
    private void checkAndDisplayInfo(String infoType) {
        if (!GlobalMethods.getInfoViewed(MainActivity.this, infoType)) {
            switch (infoType) {
                // Voice guide: arrows pointing to both language buttons.
                case "isGuideNormalMode":
                    infoTextView.setText(getString(R.string.voice_helper_text));
                    voiceArrows.setVisibility(View.VISIBLE);
                    infoVoice.setVisibility(View.VISIBLE);
                    infoEarbud.setVisibility(View.GONE);
                    interpretArrow.setVisibility(View.GONE);
                    break;
                // Interpreter guide: a single middle arrow.
                case "isGuideInterpreterMode":
                    infoTextView.setText(getString(R.string.interpreter_helper_text));
                    voiceArrows.setVisibility(View.GONE);
                    infoVoice.setVisibility(View.VISIBLE);
                    infoEarbud.setVisibility(View.GONE);
                    interpretArrow.setVisibility(View.VISIBLE);
                    break;
                // The earbud guide offers Sure and Not now instead of Got it. Its animation starts
                // 700 ms later, after the overlay has begun sliding up.
                case "isGuideEarbudMode":
                    infoVoice.setVisibility(View.GONE);
                    infoEarbud.setVisibility(View.VISIBLE);
                    infoGotIt.setVisibility(View.GONE);
                    infoSure.setVisibility(View.VISIBLE);
                    infoNotNow.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startEarbudAnimation();
                                }
                            });
                        }
                    }, 700);
                    break;
            }
            // Other keys skip the switch but still tag and show the overlay with whatever content
            // it last had.
            infoLayout.setTag(infoType);
            hideShowInfo(true);
        }
    }

    /**
     * Showing slides the overlay up and fades the backdrop in. Hiding runs the reverse animations
     * and sets both views GONE after 500 ms, so they stay visible while animating out.
     */
    private void hideShowInfo(boolean showInfo) {
        if (showInfo) {
            infoLayout.setVisibility(View.VISIBLE);
            bluredBackground.setVisibility(View.VISIBLE);
            Animation bottmUp = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bottom_up);
            Animation fadein = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in);
            infoLayout.startAnimation(bottmUp);
            bluredBackground.startAnimation(fadein);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            Animation bottmDown = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bottm_down);
            Animation fadeout = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
            infoLayout.startAnimation(bottmDown);
            bluredBackground.startAnimation(fadeout);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    infoLayout.setVisibility(View.GONE);
                    bluredBackground.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    /**
     * Earbud demo timeline: earWelcom slides in at once and earBienvenido after 1 s, and the right
     * sound icon blinks at 1 s. All three hide at 2.8 s. earComoEstas slides in at 2.9 s, then
     * earHowru and the left sound icon at 3.7 s. The end of earHowru's animation restarts the
     * cycle through animationListener.
     */
    private void startEarbudAnimation() {

        Animation welcomAnmn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        Animation bienvenidoAnmn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        bienvenidoAnmn.setStartOffset(1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation soundRightAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bink_twice);
                earSoundRight.startAnimation(soundRightAnimation);
                earSoundRight.setVisibility(View.VISIBLE);
            }
        }, 1000);
        earWelcom.startAnimation(welcomAnmn);
        earWelcom.setVisibility(View.VISIBLE);
        earBienvenido.startAnimation(bienvenidoAnmn);
        earBienvenido.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                earWelcom.setVisibility(View.GONE);
                earBienvenido.setVisibility(View.GONE);
                earSoundRight.setVisibility(View.GONE);
            }
        }, 2800);

        Animation comoAnmn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        comoAnmn.setStartOffset(2900);

        final Animation howruAnmn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        howruAnmn.setStartOffset(3700);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation soundLeftAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.bink_twice);
                earSoundLeft.startAnimation(soundLeftAnimation);
                earSoundLeft.setVisibility(View.VISIBLE);
            }
        }, 3700);

        earComoEstas.startAnimation(comoAnmn);
        earComoEstas.setVisibility(View.VISIBLE);
        howruAnmn.setAnimationListener(animationListener);
        earHowru.startAnimation(howruAnmn);
        earHowru.setVisibility(View.VISIBLE);

    }

    /**
     * Binds the shared views and then each footer. initTextFooterComponents runs before
     * initVoiceFooterComponents because updateVoiceFooterUI writes the text footer's labels, and
     * both must precede setupUI, which needs mTextBox.
     */
    private void initComponents() {

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);

        mTopFooterLayout = (RelativeLayout) findViewById(R.id.top_footer_layout);

        mSlideMenu = (ImageView) findViewById(R.id.slid_menu);

        mSlidemenuLayout = (LinearLayout) findViewById(R.id.slidemenu_layout);

        mSlidingPaneLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        mTextFooterLayout = (LinearLayout) findViewById(R.id.text_footer_layout);

        mVoiceFooterLayout = (LinearLayout) findViewById(R.id.voice_footer_layout);

        mPhotoFooterLayout = (LinearLayout) findViewById(R.id.photo_footer_layout);

        mLangSelecterFooterLayout = (LinearLayout) findViewById(R.id.language_selector_layout);

        mDragView = (RelativeLayout) findViewById(R.id.dragView);

        mContentLayout = (FrameLayout) findViewById(R.id.content);

        mCoordianateLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        mSlideMenu.setOnClickListener(this);


        // Elevation casts the top-bar shadow on API 21 and later; older devices show a drawn
        // shadow view instead.
        if (Build.VERSION.SDK_INT >= 21) {

            mTopLayout.setElevation(GlobalMethods.dpToPx(5, MainActivity.this));

        } else {

            findViewById(R.id.dummy_shadow).setVisibility(View.VISIBLE);
        }

        initInfoComponents();

        initTextFooterComponents();

        initVoiceFooterComponents();

        initPhotoFooterComponents();

        initLanguageSelectorViews();

        ViewGroup mRelativeLayout = (ViewGroup) findViewById(R.id.parent_layout);

        GlobalMethods.setupUI(this, mRelativeLayout, mTextBox);


    }

    /**
     * Binds the guide overlay; its buttons and backdrop route to onClick, where each one dismisses
     * the guide.
     */
    private void initInfoComponents() {


        infoLayout = (RelativeLayout) findViewById(R.id.info_view);

        infoVoice = (RelativeLayout) findViewById(R.id.info_voice);

        infoEarbud = (RelativeLayout) findViewById(R.id.info_earbud);

        infoTextView = (TextView) findViewById(R.id.info_text);

        infoTextView.setTypeface(TypefaceFont.getInstance().getShadowsIntoLightTwoRegular(this));

        voiceArrows = (LinearLayout) findViewById(R.id.voice_arrows_view);

        interpretArrow = (ImageView) findViewById(R.id.imageViewMiddle);

        earShareText = (TextView) findViewById(R.id.ear_share_text);

        earShareText.setTypeface(TypefaceFont.getInstance().getShadowsIntoLightTwoRegular(this));

        earSoundLeft = (ImageView) findViewById(R.id.ear_sound_left);

        earSoundRight = (ImageView) findViewById(R.id.ear_sound_right);

        earWelcom = (ImageView) findViewById(R.id.ear_welcome);

        earComoEstas = (ImageView) findViewById(R.id.ear_como);

        earHowru = (TextView) findViewById(R.id.ear_howru);

        earBienvenido = (TextView) findViewById(R.id.ear_bienvenido);

        bluredBackground = findViewById(R.id.blured_effect);

        bluredBackground.setOnClickListener(this);

        infoGotIt = (TextView) findViewById(R.id.info_gotit);

        infoGotIt.setOnClickListener(this);

        infoSure = (TextView) findViewById(R.id.info_sure);

        infoSure.setOnClickListener(this);

        infoNotNow = (TextView) findViewById(R.id.info_notnow);

        infoNotNow.setOnClickListener(this);
    }

    /**
     * Routes a language-label tap to sourceLangClick or endLangClick.
     */
    private void tabClick(boolean isClickOnSource) {
        if (isClickOnSource) {

            sourceLangClick();

        } else if (!isClickOnSource) {

            endLangClick();
        }
    }

    public void sourceLangClick() {

    }

    public void endLangClick() {

    }

    /**
     * Applies the newly selected tab. It sends the screen name, stores the feature mode, stops
     * interpreter recording where needed, and slides from the previous tab's footer to the new
     * one.
     */
    private void displayingFooter(final int previousTab) {

        if (mTabLayout.getSelectedTabPosition() == 0) {

            sendTrackScreen("Text Mode");

            GlobalMethods.setFeatureMode(MainActivity.this, "FIREBASE_FEATURE_TEXT");

            if (mIsRecording) {

                stopRecordingSteps(true);
            }

            // Arriving at the text tab from anything other than voice is treated as leaving the
            // photo tab.
            if (previousTab == 1) {

                footerFromToAnimation(mVoiceFooterLayout, mTextFooterLayout, "RIGHT");

            } else {

                footerFromToAnimation(mPhotoFooterLayout, mTextFooterLayout, "RIGHT");
            }

            replaceFragment(mHomeFragment);

        } else if (mTabLayout.getSelectedTabPosition() == 1) {

            sendTrackScreen("Voice Mode");

            GlobalMethods.setFeatureMode(MainActivity.this, "FIREBASE_FEATURE_VOICE_NORMAL");

            // The guide appears only until it is dismissed once, because checkAndDisplayInfo skips
            // viewed keys.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkAndDisplayInfo("isGuideNormalMode");
                        }
                    });
                }
            }, 500);


            if (previousTab == 0) {

                footerFromToAnimation(mTextFooterLayout, mVoiceFooterLayout, "LEFT");

            } else {

                footerFromToAnimation(mPhotoFooterLayout, mVoiceFooterLayout, "RIGHT");
            }

            replaceFragment(mHomeFragment);

        } else if (mTabLayout.getSelectedTabPosition() == 2) {

            sendTrackScreen("Photo Mode");

            GlobalMethods.setFeatureMode(MainActivity.this, "FIREBASE_FEATURE_PHOTO");

            if (mIsRecording) {

                stopRecordingSteps(true);
            }

            // The photo footer swap is delayed 50 ms. The list stays in place until the camera
            // icon opens a PhotoFragment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (previousTab == 0) {

                                footerFromToAnimation(mTextFooterLayout, mPhotoFooterLayout, "LEFT");

                            } else {

                                footerFromToAnimation(mVoiceFooterLayout, mPhotoFooterLayout, "LEFT");
                            }
                        }
                    });
                }
            }, 50);

            // The light camera footer shows while the list is on screen.
            if (mHomeFragment != null && mHomeFragment.isVisible()) {

                mPhotoLightView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Enables or disables every tab view in the tab strip, the TabLayout's first child, to block
     * tab taps during footer animations.
     */
    private void enableDisbleTabs(boolean enable) {

        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);

        for (int j = 0; j < tabStrip.getChildCount(); j++) {

            if (enable) {

                tabStrip.getChildAt(j).setEnabled(true);

            } else {

                tabStrip.getChildAt(j).setEnabled(false);
            }
        }
    }

    /**
     * Slides the footer container down, swaps which inner footer is visible, then slides it up by
     * the new footer's height. Tabs stay disabled and the panel shadow hidden until the second
     * slide ends.
     */
    private void footerFromToAnimation(final LinearLayout visibleLayout, final LinearLayout gonelayout, final String direction) {

        enableDisbleTabs(false);

        // outgoingHeight is the height of the outgoing footer. Sliding down by exactly that much
        // moves it fully below its start. For example, at y 1000 with outgoingHeight 200, it ends
        // at y 1200.
        final int outgoingHeight = mDragView.getMeasuredHeight();

        mSlidingPaneLayout.setShadowHeight(0);

        final float wrapperY = mDragView.getY();

        // slide the footer down, swap the layouts, then slide it back up
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(mDragView, "y", wrapperY, outgoingHeight + wrapperY);

        // 150 ms each way.
        slideDown.setDuration(150);

        // The listener is attached right after start(), still well before the 150 ms animation can
        // end.
        slideDown.start();

        // animation listner
        slideDown.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {

                mDragView.setVisibility(View.GONE);

                // Y is read after the downward slide, so the upward slide starts from the lowered
                // position.
                final float wrapperY = mDragView.getY();

                mDragView.setVisibility(View.VISIBLE);

                visibleLayout.setVisibility(View.GONE);

                gonelayout.setVisibility(View.VISIBLE);

                mDragView.setY(wrapperY);

                ViewTreeObserver vto = mDragView.getViewTreeObserver();

                // The incoming footer's height is only known after the next layout pass, so
                // incomingHeight is read in a pre-draw callback rather than here.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        // Removed first so the slide-up starts only once; returning true lets this
                        // frame draw.
                        mDragView.getViewTreeObserver().removeOnPreDrawListener(this);

                        final int incomingHeight = mDragView.getMeasuredHeight();

                        // This slides up by the new footer's height. For example, with
                        // incomingHeight 300 it goes from 1200 to 900. A footer taller or shorter
                        // than outgoingHeight therefore ends at a different y than it started.
                        final ObjectAnimator slideUp = ObjectAnimator.ofFloat(mDragView, "y", wrapperY, wrapperY - incomingHeight);

                        slideUp.setDuration(150);

                        slideUp.start();

                        // animation listner
                        slideUp.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(final Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(final Animator animation) {

                                // Tab taps and a shadow height of 4 return only after the slide-up
                                // ends.
                                enableDisbleTabs(true);

                                mSlidingPaneLayout.setShadowHeight(4);

                            }

                            @Override
                            public void onAnimationCancel(final Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(final Animator animation) {

                            }
                        });

                        return true;
                    }
                });
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
    }

    /**
     * Binds the handwriting popup views and wires their listeners.
     *
     * @param mRecogniseTextlayout the handwriting popup's root view
     */

    private void initHandwriteComponents(View mRecogniseTextlayout) {

        // Binds the dialog's views from its freshly inflated layout; this runs on every
        // showHandwritePopup call.
        mRecognizedTextView = (EditText) mRecogniseTextlayout.findViewById(R.id.handwrite_textview);
        mAllHandwriteSugesstedLayout = (LinearLayout) mRecogniseTextlayout.findViewById(R.id.handwite_recognize_text_layout);
        mHandwriteDummyView = mRecogniseTextlayout.findViewById(R.id.view);
        mOkHandwrite = (ImageView) mRecogniseTextlayout.findViewById(R.id.ok_handwrite);
        mClearHandwrite = (ImageView) mRecogniseTextlayout.findViewById(R.id.clear_btn);
        mHandwriteSourceLanLayout = (LinearLayout) mRecogniseTextlayout.findViewById(R.id.handwrite_select_text_source_lang_layout);
        mHandwriteDesLanLayout = (LinearLayout) mRecogniseTextlayout.findViewById(R.id.handwrite_select_text_end_lang_layout);
        mhanwriteSwapImageView = (ImageView) mRecogniseTextlayout.findViewById(R.id.handwrite_text_swap_lang);
        mHandwriteLangArrow = (ImageView) mRecogniseTextlayout.findViewById(R.id.handwrite_show_lang_selector_arrow);
        mHandwriteSrcTextView = (TextView) mRecogniseTextlayout.findViewById(R.id.handwrite_selected_source_lang);
        mHandwriteDesTextView = (TextView) mRecogniseTextlayout.findViewById(R.id.handwrite_selected_end_lang);
        mHandwriteClearText = (ImageView) mRecogniseTextlayout.findViewById(R.id.handwrite_clear_text);
        mShowKeyboard = (ImageView) mRecogniseTextlayout.findViewById(R.id.show_handwrite_keyboard);
        mDraggingIcon = (ImageView) mRecogniseTextlayout.findViewById(R.id.drag_handwrite);
        mSpace = (TextView) mRecogniseTextlayout.findViewById(R.id.space_icon);

        mInkView = (InkView) mRecogniseTextlayout.findViewById(R.id.ink_view);
        // The ink view is wired to its undo and done buttons, the suggestion container, and the
        // text field together with the space suggestion view.
        mInkView.setUndoButton(mClearHandwrite);
        mInkView.setDoneButton(mOkHandwrite);
        mInkView.setRecognizedTextContainer(mAllHandwriteSugesstedLayout);
        mInkView.setReadyText(mRecognizedTextView, mSpace);
        // The labels show the first word of the localized language names.
        mHandwriteSrcTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        mHandwriteDesTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));

        // A detect-language source shows the pipe icon, matching changeSwapIcon.
        if (mSourceLangObject.getLanguageName().contains(getString(R.string.detect))) {
            mhanwriteSwapImageView.setImageResource(R.drawable.ic_pipe);
        } else
            mhanwriteSwapImageView.setImageResource(R.drawable.swap);

        mClearHandwrite.setOnClickListener(this);
        mShowKeyboard.setOnClickListener(this);
        mOkHandwrite.setOnClickListener(this);
        mhanwriteSwapImageView.setOnClickListener(this);
        mHandwriteClearText.setOnClickListener(this);
        mHandwriteSourceLanLayout.setOnClickListener(this);
        mHandwriteDesLanLayout.setOnClickListener(this);
        mSpace.setOnClickListener(this);

        // A touch outside the writing area dismisses the dialog; returning false leaves the event
        // unconsumed.
        mHandwriteDummyView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mHandwritePopup != null && mHandwritePopup.isShowing()) {
                    mHandwritePopup.dismiss();
                }
                return false;
            }
        });

        /**
         * tapping the recognised text moves it into the text box and shows the keyboard
         */

        mRecognizedTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The canvas is cleared and the dialog dismissed before the cursor moves to the
                // end of the copied text.
                showContentViewNormal();
                Log.i("***********", mRecognizedTextView.getText().toString());

                mTextBox.setText(mRecognizedTextView.getText().toString());
                mInkView.cleanView(true);
                mInkView.clearText();
                hideHandwriteView();
                mTextBox.setSelection(mTextBox.getText().length());
                GlobalMethods.showKeyboard(MainActivity.this, mTextBox);
                mHandwritePopup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            }
        });

        mDraggingIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_UP lays the content out above the resized canvas, and ACTION_MOVE resizes
                // the canvas. Every touch on the handle is consumed.
                Log.d("Width and Height:  ", String.valueOf(mScreenWidth + ":" + mScreenHeight));
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int top;
                        sendTrackerEvent("text_mode", "tap_icon", "handwriting_window_resized");
                        // The content margin is the canvas height plus dimen_240, the same formula
                        // showHandwritePopup uses.
                        top = (int) ((mInkView.getLayoutParams().height) + getResources().getDimension(R.dimen.dimen_240));
                        showContentViewAbove(top);
                        break;


                    case MotionEvent.ACTION_MOVE:
                        newX = event.getRawX();
                        newY = event.getRawY();
                        Log.d("***********", "X : Y" + newX + " : " + newY);
                        // The canvas height is the finger's distance from mScreenHeight; for
                        // example, a 1920 screen and a finger at y 800 give 1120.
                        if (newY > mScreenHeight) {
                            scrHeight = (int) (newY - mScreenHeight);
                        } else
                            scrHeight = (int) (mScreenHeight - newY);

                        int topHeight = mTopLayout.getLayoutParams().height;
                        Log.d("***********", "TopLayout Height: " + mTopLayout.getLayoutParams().height);
                        Log.d("***********", "Maximum Height: " + (mScreenHeight - mTopLayout.getLayoutParams().height));

                        // Heights are capped below mScreenHeight minus 4.2 top-bar heights. With a
                        // 150 px top bar on a 1920 screen the cap is 1290, so 1120 applies, but a
                        // finger at y 500 (1420) is ignored.
                        if (scrHeight < mScreenHeight - (topHeight * 4.2)) {
                            Log.d("***********", "changing Height: " + mInkView.getLayoutParams().height);
                            mInkView.getLayoutParams().height = scrHeight;
                            mInkView.requestLayout();
                        }


                        break;
                }
                return true;
            }
        });


        mRecognizedTextView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same debounce as the text box: a trailing space translates at once, otherwise
                // handwriteTimeout fires 1 s after the last change.
                timeoutHandler.removeCallbacks(handwriteTimeout);
                final String mOriginalText = mRecognizedTextView.getText().toString();

                if (s.length() > 0) {
                    mHandwriteClearText.setVisibility(View.VISIBLE);

                    if (mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject)) {
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setOriginalText(mOriginalText + "...");
                        mHomeFragment.adapterNotifyDataSet();
                    }
                    if (s.toString().substring(s.length() - 1).equals(" ")) {
                        callTranslateAPI(mHomeFragment, mTextBox, mOriginalText, "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), false);
                        // Here detection runs only when the source label equals the detect text,
                        // and only after the translate call.
                        if (mSrcLangTextView.getText().toString().equalsIgnoreCase(getString(R.string.detect))) {
                            callDetectLanguageApi(MainActivity.this, mRecognizedTextView.getText().toString());
                        }
                    } else {
                        timeoutHandler.postDelayed(handwriteTimeout, 1000);
                    }
                } else {
                    mHandwriteClearText.setVisibility(View.GONE);
                    isTyping = false;
                }
            }
        });

    }

    /**
     * All the Voice Footer Mode IDs and configurations
     */

    private void initVoiceFooterComponents() {
        // Binds the voice footer; the arrow holder starts collapsed until a side listens.
        mLangSelecter = (ImageView) findViewById(R.id.lang_selector_arrow);
        mLangSelecterFooter = (RelativeLayout) findViewById(R.id.lang_selector_footer);

        //langue top and bottom TextView
        mVoiceSrcLayout = (LinearLayout) findViewById(R.id.voice_left_lang);
        mVoiceDesLayout = (LinearLayout) findViewById(R.id.voice_right_lang);
        mSourceLangCode = (TextView) findViewById(R.id.souce_language_code);
        mSourceLangName = (TextView) findViewById(R.id.souce_language_text);
        mDesLangName = (TextView) findViewById(R.id.destination_language_text);
        mDesLangCode = (TextView) findViewById(R.id.destination_language_code);
        mRightLeftArrow = (ImageView) findViewById(R.id.right_left_arrow);
        mIntProgress = (ProgressBar) findViewById(R.id.interpreter_progress);
        arrowLayout = (ExpandableRelativeLayout) findViewById(R.id.expandableLayout);

        arrowLayout.collapse();

        /**
         * both source and destination voice views
         */
        mSrcVoiceView = (VoiceView) findViewById(R.id.src_voice_view);
        mDesVoiceView = (VoiceView) findViewById(R.id.des_voice_view);

        mNormalModeLayout = (LinearLayout) findViewById(R.id.normal_mode_layout);
        voiceSourceLayout = (RelativeLayout) findViewById(R.id.select_source_lang_layout);
        voiceEndLayout = (RelativeLayout) findViewById(R.id.select_end_lang_layout);

        mSourceLangName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(this));
        mDesLangName.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplayMedium(this));
        mSourceLangCode.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(this));
        mDesLangCode.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(this));

        updateVoiceFooterUI();

    }

    /**
     * Shows the selected source and destination languages in the footers, falling back to the saved preferences.
     */
    public void updateVoiceFooterUI() {
        // Resolves the two languages: first the fields, then the stored objects, then the stored
        // names, which default to English and Spanish.
        if (mSourceLangObject == null) {
            mSourceLangObject = GlobalMethods.getLanguageValues(this, "LANGUAGE_SOURCE_PREFERENCE");
        }
        if (mDesLangObject == null) {
            mDesLangObject = GlobalMethods.getLanguageValues(this, "LANGUAGE_TRANSLATE_PREFERENCE");
        }
        if (mSourceLangObject == null || mDesLangObject == null) {
            String mSourceLang = (String) GlobalMethods.getPreferenceValue(this, "stringPrefs", "selectedSourceLang");
            String mDesLang = (String) GlobalMethods.getPreferenceValue(this, "stringPrefs", "selectedDesLang");
            if (mSourceLang == null)
                mSourceLang = "English";
            if (mDesLang == null)
                mDesLang = "Spanish";

            // Names are cut to their first word before matching; for example, "English
            // (Australia)" becomes "English", and the first list entry whose name contains that
            // word is chosen.
            if (mSourceLang.contains(" ")) {
                mSourceLang = mSourceLang.split(" ")[0];
            }

            if (mDesLang.contains(" ")) {
                mDesLang = mDesLang.split(" ")[0];
            }


            // All selected flags are cleared first so only the two matches end up selected.
            for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
                AppConstants.mAllLanguages.get(i).setSelected(false);
            }

            for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
                if (AppConstants.mAllLanguages.get(i).getLanguageName().contains(mSourceLang)) {
                    AppConstants.mAllLanguages.get(i).setSelected(true);
                    mSourceLangObject = AppConstants.mAllLanguages.get(i);
                    break;
                }
            }

            for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
                if (AppConstants.mAllLanguages.get(i).getLanguageName().contains(mDesLang)) {
                    AppConstants.mAllLanguages.get(i).setSelected(true);
                    mDesLangObject = AppConstants.mAllLanguages.get(i);
                    break;
                }
            }
            // Resolved choices are written back in both preference forms.
            if (mSourceLangObject != null && mDesLangObject != null) {
                GlobalMethods.setPreferenceValues(this, "stringPrefs", "selectedSourceLang", mSourceLangObject.getLanguageName());
                GlobalMethods.setPreferenceValues(this, "stringPrefs", "selectedDesLang", mDesLangObject.getLanguageName());
                GlobalMethods.setLanguageValues(this, "LANGUAGE_SOURCE_PREFERENCE", mSourceLangObject);
                GlobalMethods.setLanguageValues(this, "LANGUAGE_TRANSLATE_PREFERENCE", mDesLangObject);
            }
        }

        /**
         * setting default source and destination language code
         */
        mSourceLangCode.setText(mSourceLangObject.getLanguageCode());
        // The labels show codes plus the first word of the localized names, in both the voice and
        // text footers.
        mSourceLangName.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        mDesLangCode.setText(mDesLangObject.getLanguageCode());
        mDesLangName.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));

        mSrcLangTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        mDesLangTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));


        /**
         * make language text faded if source and end language not supports STT
         */
        if (GlobalMethods.isTextEmpty(mSourceLangObject.getSpeechCode())) {
            // Alpha 0.4 greys out a side that has no speech code; the destination side is also
            // greyed in detect mode.
            mSourceLangCode.setAlpha((float) 0.4);
        } else {
            mSourceLangCode.setAlpha((float) 1.0);
        }

        if (mSourceLangObject.getLanguageName().contains(getString(R.string.detect)) || GlobalMethods.isTextEmpty(mDesLangObject.getSpeechCode())) {
            mDesLangCode.setAlpha((float) 0.4);
        } else {
            mDesLangCode.setAlpha((float) 1.0);
        }

        /**
         * fade the record button if STT or TTS is not available for either language
         */
        if (GlobalMethods.isTextEmpty(mSourceLangObject.getSpeechCode()) || GlobalMethods.isTextEmpty(mDesLangObject.getSpeechCode())
                || GlobalMethods.isTextEmpty(mSourceLangObject.getTextToSpeechCode()) || GlobalMethods.isTextEmpty(mDesLangObject.getTextToSpeechCode())) {
            // The record button is greyed unless both languages have speech and text-to-speech
            // codes.
            mRecordingBt.setAlpha((float) 0.4);
        } else {
            mRecordingBt.setAlpha((float) 1.0);
        }

    }


    /**
     * The picker fragment is declared in the layout; it gets this activity as its listener only
     * when it is a LanguageSelectorFragment.
     */
    private void initLanguageSelectorViews() {

        mLangViewPager = (ViewPager) findViewById(R.id.lang_viewpager);
        mFragment = getSupportFragmentManager().findFragmentById(R.id.lang_fragment);
        if (mFragment instanceof LanguageSelectorFragment) {
            languageSelectorFragment = (LanguageSelectorFragment)mFragment;
            languageSelectorFragment.setMainActivityListener(this);
        }
    }


    /**
     * Binds the text footer and installs the keyboard layout listener.
     */
    private void initTextFooterComponents() {

        mSrcLangTextView = (TextView) findViewById(R.id.selected_source_lang);
        mDesLangTextView = (TextView) findViewById(R.id.selected_end_lang);
        mTextSrcLangLayout = (LinearLayout) findViewById(R.id.select_text_source_lang_layout);
        mTextEndLangLayout = (LinearLayout) findViewById(R.id.select_text_end_lang_layout);
        mSwapImageView = (ImageView) findViewById(R.id.text_swap_lang);
        mExapandLangSeleter = (ImageView) findViewById(R.id.show_lang_selector_arrow);
        mTextBox = (ActionEditText) findViewById(R.id.text_translate_editfield);
        mClearText = (ImageView) findViewById(R.id.clear_text);
        mParentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        mShowHandwriting = (ImageButton) findViewById(R.id.show_handwrite);
        mFooterLayout = (RelativeLayout) findViewById(R.id.lang_selector_layout);
        /**
         * San Francisco semibold typeface for the language labels
         */
        mSrcLangTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(this));
        mDesLangTextView.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(this));

        // Brought to the front so the handwriting button stays tappable above the text box.
        mShowHandwriting.bringToFront();
        setTopKeyboardView();

    }

    /**
     * Schedules the next source ripple step.
     */

    private void settingSrcRippleEffect() {
        // Every tick stores a new Handler in mRippleHandler, so cancelling through mRippleHandler
        // reaches the most recently posted tick.
        mRippleHandler = new Handler();
        mRippleHandler.postDelayed(srcRippleRunnable, 500);
    }

    /**
     * Schedules the next destination ripple step.
     */

    private void settingDesRippleEffect() {
        // Destination counterpart of settingSrcRippleEffect, with the same handler replacement.
        mRippleHandler = new Handler();
        mRippleHandler.postDelayed(desRippleRunnable, 500);
    }

    private void initPhotoFooterComponents() {
        sourceLangPhoto = (TextView) findViewById(R.id.source_lang_photo);
        destinationLangPhoto = (TextView) findViewById(R.id.translate_lang_photo);
        cameraClickButton = (ImageButton) findViewById(R.id.cam_button);
        camProgress = (ProgressBar) findViewById(R.id.cam_progress);
        // A capture needs a visible photo fragment, a source language with a vision code, and
        // camera permission. The shutter stays disabled after a capture until
        // setProgressVisibility re-enables it.
        cameraClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoFragment != null && mPhotoFragment.isVisible()) {
                    if (mSourceLangObject.getVisionLangCode().isEmpty()) {
                        mPhotoFragment.displaySnackBarAlert(R.string.photo_unsupported_language_error_msg);
                    } else if (mPhotoFragment.checkPermissions()) {
                        sendTrackerEvent("photo_mode", "tap_icon", "photo_mode_picture_taken");
                        mPhotoFragment.onCameraButtonClick();
                        cameraClickButton.setEnabled(false);
                    } else {
                        mPhotoFragment.requestCameraPermission();
                    }
                }
            }
        });

        mPhotoDarkView = (RelativeLayout) findViewById(R.id.photo_dark_view);
        mPhotoLightView = (RelativeLayout) findViewById(R.id.photo_light_view);
        sourceLangPhotoLight = (TextView) findViewById(R.id.source_lang_photo_light);
        destinationLangPhotoLight = (TextView) findViewById(R.id.translate_lang_photo_light);
        cameraButtonLight = (ImageButton) findViewById(R.id.cam_icon_button);
        // The light footer's camera icon fades to the dark footer and opens a new PhotoFragment
        // each time.
        cameraButtonLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animatePhotoFooter(true);
                mPhotoFragment = new PhotoFragment();
                replaceFragment(mPhotoFragment);
            }
        });
        updatePhotoFooterUI();
    }

    public void updatePhotoFooterUI() {
        // Updates both photo footer variants and, once the photo fragment exists, its own labels.
        sourceLangPhoto.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        destinationLangPhoto.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));
        sourceLangPhotoLight.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        destinationLangPhotoLight.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));
        if (mPhotoFragment != null) {
            mPhotoFragment.updateLanguages(this);
        }
    }

    /**
     * setAnimation attaches the fades to the views' next draw; the visibility swap follows 500 ms
     * later.
     */
    private void animatePhotoFooter(boolean isToCamView) {
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_mini);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_mini);
        if (isToCamView) {
            mPhotoDarkView.setAnimation(fadeIn);
            mPhotoLightView.setAnimation(fadeOut);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPhotoDarkView.setVisibility(View.VISIBLE);
                            mPhotoLightView.setVisibility(View.GONE);
                        }
                    });
                }
            }, 500);
        } else {
            mPhotoDarkView.setAnimation(fadeOut);
            mPhotoLightView.setAnimation(fadeIn);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPhotoDarkView.setVisibility(View.GONE);
                            mPhotoLightView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Watches global layout changes to tell when the soft keyboard opens.
     */
    private void setTopKeyboardView() {
        mParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mParentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mParentLayout.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                // For example, a 2000 px root with r.bottom at 1200 gives 800, which is above 300
                // (15%), so the keyboard counts as open.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    mTopLayout.setVisibility(View.GONE);
                    // While the keyboard is open, the handwriting button shows, the list scrolls
                    // to its end, and the language panel ignores drags.
                    mShowHandwriting.setVisibility(View.VISIBLE);
                    mHomeFragment.scrollToBottom();
                    isKeyboardVisible = true;
                    mSlidingPaneLayout.setTouchEnabled(false);
                } else {
                    // With the keyboard closed, the top bar returns unless the handwriting dialog
                    // is showing.
                    if (mHandwritePopup != null) {
                        if (mHandwritePopup.isShowing()) {
                            mTopLayout.setVisibility(View.GONE);
                        } else {
                            mTopLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTopLayout.setVisibility(View.VISIBLE);
                    }
                    mFooterLayout.setVisibility(View.VISIBLE);
                    mShowHandwriting.setVisibility(View.GONE);
                    mSlidingPaneLayout.setTouchEnabled(true);
                }
            }
        });
    }

    /**
     * Native recognition: a new platform recognizer for each session, with the free-form model,
     * partial results and the language code. Its callbacks go to a SpeechRecognitionListener built
     * with this activity.
     */
    private void normalSpeechRecognition(String languageCode) {
        isVoiceRegNative = true;
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        mSpeechRecognizerIntent.putExtra("calling_package", this.getPackageName());
        SpeechRecognitionListener listener = new SpeechRecognitionListener(this);
        mSpeechRecognizer.setRecognitionListener(listener);
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
        Log.i("normalSpeechRecognition", "SpeechMode : normal");
    }

    /**
     * Toggles per side: a tap starts listening only when neither side is active. Tapping the
     * active side, or one side while the other listens, aborts through voiceError; for example, a
     * destination tap while the source listens stops without starting the destination.
     */
    private void startVoiceRecognizer(boolean isSource) {
        if (isSource) {
            if (!isNormalSrcRecording) {
                if (isNormalDesRecording) {
                    voiceError();
                } else {
                    sourceClick();
                }
            } else {
                voiceError();
            }
        } else {
            if (!isNormalDesRecording) {
                if (isNormalSrcRecording) {
                    voiceError();
                } else {
                    desClick();
                }
            } else {
                voiceError();
            }
        }
    }

    /**
     * Stops the voice UI on both sides. If the last tile is still in progress (translation id -1)
     * and holds real text, it is sent as a final translation in the side's direction.
     */
    private void stopVoiceRecognizer(boolean isSource) {
        mSourceLangCode.setBackgroundResource(R.drawable.circle_bg_blue);
        mDesLangCode.setBackgroundResource(R.drawable.circle_bg_blue);
        mSourceLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mDesLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mSrcVoiceView.setVisibility(View.GONE);
        mDesVoiceView.setVisibility(View.GONE);
        arrowLayout.collapse();
        if ((mRippleHandler != null) && (srcRippleRunnable != null))
            mRippleHandler.removeCallbacks(srcRippleRunnable);
        if ((mRippleHandler != null) && (desRippleRunnable != null))
            mRippleHandler.removeCallbacks(desRippleRunnable);
        String orgText = "";
        if (mAllTranslatedResults.size() > 0) {
            // Translation id -1 marks an unsaved in-progress tile; a saved last tile yields no
            // text, and nothing is sent.
            if (mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getTranslationId().intValue() == -1) {
                orgText = mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getOriginalText().replace("...", "");
            }
        }

        if (!GlobalMethods.isTextEmpty(orgText)) {
            // The placeholder leaves the list before the final call; the adapter row is not
            // touched here.
            if (mAllTranslatedResults.contains(mTranslateObject))
                mAllTranslatedResults.remove(mTranslateObject);
            String mSrcCode, mDesCode, mSrcLanName, mDesLanName;
            if (isSource) {
                mSrcCode = mSourceLangObject.getLanguageCode();
                mDesCode = mDesLangObject.getLanguageCode();
                mSrcLanName = mSourceLangObject.getLanguageName();
                mDesLanName = mDesLangObject.getLanguageName();
            } else {
                mSrcCode = mDesLangObject.getLanguageCode();
                mDesCode = mSourceLangObject.getLanguageCode();
                mDesLanName = mSourceLangObject.getLanguageName();
                mSrcLanName = mDesLangObject.getLanguageName();
            }
            callTranslateAPI(mHomeFragment, mTextBox, orgText, "voice", mSrcCode, mSrcLanName, mDesCode, mDesLanName, true);
        }
        // Any empty placeholder still left is removed from both the list and the adapter.
        if (mAllTranslatedResults.contains(mTranslateObject)) {
            if (GlobalMethods.isTextEmpty(mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getOriginalText().replace("...", ""))) {
                mAllTranslatedResults.remove(mTranslateObject);
                mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
            }
        }
        isListening = false;
    }

    /**
     * Stops the engine of the current side and resets the UI. The null and state checks let it run
     * when nothing was started, as on tab changes and panel slides.
     */
    private void stopVoice() {
        if ((mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("nuance") : mDesLangObject.getSpeechService().equalsIgnoreCase("nuance")) && nuanceManager != null) {
            nuanceManager.stopRecording();
        } else if ((mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("bing") : mDesLangObject.getSpeechService().equalsIgnoreCase("bing")) && bingSpeechManager != null) {
            bingSpeechManager.stopRecognition();
        } else if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
            mAudioRecord.stop();

        if (mSourceOrDes.equalsIgnoreCase("source")) {
            stopVoiceRecognizer(true);
        } else {
            stopVoiceRecognizer(false);
        }
    }

    private void initNuance() {
        nuanceManager = new NuanceManager(this, nuanceListner);
    }

    private void initBingSpeech() {
        bingSpeechManager = new BingSpeechManager(this, bingSpeechListener);
    }

    /**
     * Builds the Feature tracker with the app id key and an attribution request; it must run
     * before addKochavaEvent, which needs KTracker.
     */
    private void initializeKochava() {
        String kochavaKey = "KOCHAVA_APP_ID_FREE";
        if ("free".equalsIgnoreCase("paid"))
            kochavaKey = "KOCHAVA_APP_ID_PAID";
        else if ("free".equalsIgnoreCase("subscribe"))
            kochavaKey = "KOCHAVA_APP_ID_SUBSCRIPTION";
        datamap = new HashMap<String, Object>();
        datamap.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, kochavaKey);
        datamap.put("request_attribution", true);
        KTracker = new Feature(this, datamap);
    }

    private void addKochavaEvent(String key, String value) {
        KTracker.event(key, value);
    }

    /**
     * Panel behaviour: tapping the faded area collapses the panel, sliding crossfades the footers
     * and stops voice input, and state changes sync the languages.
     */
    private void slidePanelUpListerner() {
        mSlidingPaneLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        mSlidingPaneLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("SlidePane", "onPanelSlide, offset " + slideOffset);
                // Above an offset of 0.1 the selector shows and voice stops. The crossfade sets
                // the selector's alpha to the offset and the top footer's to its complement, for
                // example 0.3 and 0.7.
                if (slideOffset > 0.1) {
                    mLangSelecterFooterLayout.setVisibility(View.VISIBLE);
                    if (slideOffset > 0.8) {
                        mLangSelecterFooterLayout.setVisibility(View.VISIBLE);
                        mTopFooterLayout.setVisibility(View.VISIBLE);
                    }
                    // Stop voice recording when the panel is being opened.
                    stopVoice();
                } else {
                    mLangSelecterFooterLayout.setVisibility(View.GONE);
                    mTopFooterLayout.setVisibility(View.VISIBLE);
                }
                mLangSelecterFooterLayout.setAlpha(slideOffset);
                mTopFooterLayout.setAlpha(1 - slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Reset voice view on panel state change.
                voiceListenNormal();

                // On collapse, the stored language preferences are reloaded, and the footers
                // refresh only if a name changed.
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    Languages preSrcLang = mSourceLangObject;
                    Languages preDesLang = mDesLangObject;
                    mSourceLangObject = GlobalMethods.getLanguageValues(MainActivity.this, "LANGUAGE_SOURCE_PREFERENCE");
                    mDesLangObject = GlobalMethods.getLanguageValues(MainActivity.this, "LANGUAGE_TRANSLATE_PREFERENCE");
                    if (!preSrcLang.getLanguageName().equals(mSourceLangObject.getLanguageName()) || !preDesLang.getLanguageName().equals(mDesLangObject.getLanguageName())) {
                        updatePhotoFooterUI();
                        updateVoiceFooterUI();
                    }

                    // Reopens the handwriting dialog if the picker was opened from it.
                    if (isHandwrite)
                        showHandwritePopup();
                    mLangSelecterFooterLayout.setVisibility(View.GONE);
                    mTopFooterLayout.setVisibility(View.VISIBLE);

                    // The in-progress tile takes on the new language pair.
                    if (mAllTranslatedResults.contains(mTranslateObject)) {
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setSrcLangCode(mSourceLangObject.getLanguageCode());
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setSrcLangName(mSourceLangObject.getLanguageName());
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setDesLangCode(mDesLangObject.getLanguageCode());
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setDesLangName(mDesLangObject.getLanguageName());
                        mHomeFragment.updateRecycleAdapter(mAllTranslatedResults, mTranslateObject);
                    }

                    initIntSpeechAPI();
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    // On expand, the selector footer replaces the top footer, and opening the
                    // picker is tracked per tab.
                    mLangSelecterFooterLayout.setVisibility(View.VISIBLE);
                    mTopFooterLayout.setVisibility(View.GONE);
                    if (mTabLayout.getSelectedTabPosition() == 0) {
                        sendTrackerEvent("text_mode", "open_picker", "text_mode_language_picker_opened");
                    } else if (mTabLayout.getSelectedTabPosition() == 1) {
                        sendTrackerEvent("voice_mode", "open_picker", "voice_mode_language_picker_opened");
                    } else if (mTabLayout.getSelectedTabPosition() == 2) {
                        sendTrackerEvent("photo_mode", "open_picker", "photo_mode_open_picker");
                    }
                }
            }
        });
        mSlidingPaneLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSlidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }

    /**
     * Visual reset of both voice views and the active side's colours; no engine is stopped.
     */
    private void voiceListenNormal() {
        mSrcVoiceView.setVisibility(View.GONE);
        mDesVoiceView.setVisibility(View.GONE);
        arrowLayout.collapse();
        if ((mRippleHandler != null) && (srcRippleRunnable != null))
            mRippleHandler.removeCallbacks(srcRippleRunnable);
        if ((mRippleHandler != null) && (desRippleRunnable != null))
            mRippleHandler.removeCallbacks(desRippleRunnable);

        if (mSourceOrDes.equalsIgnoreCase("source")) {
            mSourceLangCode.setBackgroundResource(R.drawable.circle_bg_blue);
            mSourceLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            mDesLangCode.setBackgroundResource(R.drawable.circle_bg_blue);
            mDesLangName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * On resume: clears the ink, initialises the handwriting flags and, for voice modes, shows the
     * voice guide after 1 s. It then registers the headset receiver, paired with onPause, and
     * handles a text-to-text handoff.
     */
    @Override
    protected void onResume() {
        Log.d("**********", "onResume");
        if (mInkView != null) {
            mInkView.cleanView(true);
        }
        WritePadFlagManager.initialize(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String currentFeatureMode = GlobalMethods.getFeatureMode(MainActivity.this);
                if (currentFeatureMode.equalsIgnoreCase("FIREBASE_FEATURE_VOICE_NORMAL")) {
                    checkAndDisplayInfo("isGuideNormalMode");
                } else if (currentFeatureMode.equalsIgnoreCase("FIREBASE_FEATURE_VOICE_INTER")) {
                    // Interpreter mode also uses the normal-mode guide key.
                    checkAndDisplayInfo("isGuideNormalMode");
                }
            }
        }, 1000);
        super.onResume();
        // Listens for wired plug events and Bluetooth headset connection changes.
        IntentFilter headsetFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(earbudPluginReceiver, headsetFilter);
        // A handoff flagged by IS_FROM_TTT forces text mode with the handed-over languages and
        // text. 2 s later the text is set again, the keyboard opens, a placeholder is added, and
        // the flag is cleared so this runs once.
        if (AppConstants.IS_FROM_TTT) {
            GlobalMethods.setFeatureMode(this, "FIREBASE_FEATURE_TEXT");
            mSourceLangObject = AppConstants.TTT_SRC_LANG_OBJECT;
            mDesLangObject = AppConstants.TTT_TRANS_LANG_OBJECT;
            mTextBox.setText(AppConstants.TTT_ORIGINAL_TEXT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTextBox.setText(AppConstants.TTT_ORIGINAL_TEXT);
                    GlobalMethods.showKeyboard(MainActivity.this, mTextBox);
                    if (mHomeFragment != null) {
                        mHomeFragment.stopTtsIfSpeaking();
                    }
                    if (mAllTranslatedResults != null && !mAllTranslatedResults
                            .contains(mTranslateObject)) {
                        if (AppConstants.TILE_TO_DELETE != null) {
                            deletedTranslatedTile(AppConstants.TILE_TO_DELETE);
                        }
                        addTranslateProcessObject("text");
                        mHomeFragment.addToRecycleAdapter(mTranslateObject, true);
                    }
                    AppConstants.IS_FROM_TTT = false;
                }

            }, 2000);
            Log.i("TTT", AppConstants.TTT_ORIGINAL_TEXT);
        } else {
            // Without a handoff, the keyboard stays hidden on return.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver registered in onResume and silences interpreter speech.
        unregisterReceiver(earbudPluginReceiver);

        if (interpreterSpeech != null) {
            interpreterSpeech.stop();
        }
    }

    /**
     * Each replacement is added to the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager mFragManger = getSupportFragmentManager();
        mFragManger.beginTransaction().replace(R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    public void collapseLanguageSelector() {
        // Collapses only from EXPANDED; other panel states are left alone.
        if (mSlidingPaneLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    public void expandLanguageSelector() {

        // Expands only from COLLAPSED.
        if (mSlidingPaneLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mSlidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }


    /**
     * Builds a new dialog each time: transparent, full width, wrapped height and no dimming, so
     * the list behind it stays visible.
     */
    private void showHandwritePopup() {
        popupView = LayoutInflater.from(this).inflate(R.layout.handwriting_layout, null);
        mHandwritePopup = new Dialog(this);
        mHandwritePopup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mHandwritePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mHandwritePopup.setContentView(popupView);
        mHandwritePopup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mHandwritePopup.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mHandwritePopup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        initHandwriteComponents(popupView);
        // Binds the recognizer service after the views exist because the service connection reads
        // mInkView.
        intializeHandwriteFunctions();
        mRecognizedTextView.setText(mTextBox.getText().toString());
        // Posted so the cursor moves only after the text is in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mRecognizedTextView.setSelection(mRecognizedTextView.getText().length());
            }
        });
        // The done icon turns blue when there is text to translate.
        if (!GlobalMethods.isTextEmpty(mRecognizedTextView.getText().toString())) {
            mOkHandwrite.setImageResource(R.drawable.ic_done_blue);
        } else {
            mOkHandwrite.setImageResource(R.drawable.done_handwrite);
        }
        Log.i("***********", mTextBox.getText().toString());
        mTopLayout.setVisibility(View.GONE);
        mHandwritePopup.show();
        // The content is raised by the canvas height plus dimen_240 so the list stays above the
        // dialog; dismissal restores the top bar and the margin.
        showContentViewAbove((int) (mInkView.getLayoutParams().height + getResources()
                .getDimension(R.dimen.dimen_240)));
        mHandwritePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTopLayout.setVisibility(View.VISIBLE);
                showContentViewNormal();
            }
        });
    }

    /**
     * Removes the last list entry, which is taken to be the placeholder, when the text box is
     * empty.
     */
    public void removeEmptyTile() {
        if (GlobalMethods.isTextEmpty(mTextBox.getText().toString()) && (mTranslateObject != null
                && mAllTranslatedResults.contains(mTranslateObject))) {
            mAllTranslatedResults.remove(mAllTranslatedResults.size() - 1);
            mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
        }
    }

    /**
     * Every click first closes any guide overlay, then is handled by view id.
     */
    @Override
    public void onClick(View view) {
        dismissHelper();
        switch (view.getId()) {
            case R.id.slid_menu:
                removeEmptyTile();
                stopVoice();
                toggleMenu();
                break;
            case R.id.blured_effect:
                dismissHelper();
                break;
            case R.id.info_gotit:
                dismissHelper();
                break;
            case R.id.info_sure:
                GlobalMethods.setPreferenceValues(this, "booleanPrefs",
                        "isEarbudEnabled", true);
                dismissHelper();
                break;
            case R.id.info_notnow:
                dismissHelper();
                break;
            case R.id.clear_btn:
                sendTrackerEvent("text_mode", "tap_icon",
                        "handwriting_backspace_tapped");
                mInkView.undo();
                if (GlobalMethods.isTextEmpty(mRecognizedTextView.getText().toString())) {
                    mOkHandwrite.setImageResource(R.drawable.done_handwrite);
                }
                break;
            case R.id.space_icon:
                // Space commits the current suggestion only when strokes exist. It appends a space
                // and mSpace's text, clears the canvas and the suggestion, and shows the undo
                // icon.
                if (mInkView.mPathList != null && mInkView.mPathList.size() > 0) {
                    String str = mRecognizedTextView.getText() + " " + mSpace.getText().toString();
                    Log.i("***********", str);
                    mRecognizedTextView.setText(str);
                    mClearHandwrite.setImageResource(R.drawable.ic_undo);
                    mInkView.cleanView(true);
                    mSpace.setText("");
                    mRecognizedTextView.setSelection(mRecognizedTextView.getText().length());
                }
                break;
            case R.id.ok_handwrite:
                // Does nothing unless the field or the pending suggestion has text.
                if (GlobalMethods.isTextEmpty(mRecognizedTextView.getText().toString())
                        && GlobalMethods.isTextEmpty(mSpace.getText().toString())) {
                    break;
                }
                if (mAllTranslatedResults != null && mAllTranslatedResults
                        .contains(mTranslateObject)) {
                    mAllTranslatedResults.remove(mTranslateObject);
                }
                // Empty codes or names fall back to en/English and es/Spanish.
                String srcLanCode = "en";
                String srcLanName = "English";
                String desLanCode = "es";
                String desLanName = "Spanish";
                String mtext;
                if (GlobalMethods.isTextEmpty(mSourceLangObject.getLanguageCode())) {
                    srcLanCode = "en";
                } else {
                    srcLanCode = mSourceLangObject.getLanguageCode();
                }
                if (GlobalMethods.isTextEmpty(mSourceLangObject.getLanguageName())) {
                    srcLanName = "English";
                } else {
                    srcLanName = mSourceLangObject.getLanguageName();
                }
                if (GlobalMethods.isTextEmpty(mDesLangObject.getLanguageCode())) {
                    desLanCode = "es";
                } else {
                    desLanCode = mDesLangObject.getLanguageCode();
                }
                if (GlobalMethods.isTextEmpty(mDesLangObject.getLanguageName())) {
                    desLanName = "Spanish";
                } else {
                    desLanName = mDesLangObject.getLanguageName();
                }
                // The pending suggestion is used only when the field itself is empty.
                if (GlobalMethods.isTextEmpty(mRecognizedTextView.getText().toString())
                        && !GlobalMethods.isTextEmpty(mSpace.getText().toString())) {
                    mtext = mSpace.getText().toString();
                } else {
                    mtext = mRecognizedTextView.getText().toString();
                }
                // The fields are cleared before the final "handwrite" translation is sent.
                mFullHandwriteText = "";
                mRecognizedTextView.setText("");
                mTextBox.setText("");
                callTranslateAPI(mHomeFragment, mTextBox, mtext, "handwrite",
                        srcLanCode, srcLanName, desLanCode, desLanName, true);
                hideHandwriteView();
                showContentViewNormal();
                break;
            // Switches to keyboard input, carrying the field's text into the text box.
            case R.id.show_handwrite_keyboard:
                showContentViewNormal();
                mFullHandwriteText = mRecognizedTextView.getText().toString();
                mInkView.cleanView(true);
                mInkView.clearText();
                hideHandwriteView();
                mTextBox.setText(mFullHandwriteText);
                Log.i("***********", mFullHandwriteText);
                mTextBox.setSelection(mTextBox.getText().length());
                GlobalMethods.showKeyboard(this, mTextBox);
                mHandwritePopup.getWindow().
                        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            // Clears the field and the placeholder's texts, and greys the done icon.
            case R.id.handwrite_clear_text:
                if (mAllTranslatedResults.size() > 0 && mAllTranslatedResults
                        .contains(mTranslateObject)) {
                    mAllTranslatedResults.get(mAllTranslatedResults.size() - 1)
                            .setTranslatedText("");
                    mAllTranslatedResults.get(mAllTranslatedResults.size() - 1)
                            .setOriginalText("");
                    mHomeFragment.adapterNotifyDataSet();
                }
                mOkHandwrite.setImageResource(R.drawable.done_handwrite);
                mRecognizedTextView.setText("");
                break;
            // Opening the picker from the dialog sets isHandwrite so that collapsing the panel
            // brings the dialog back.
            case R.id.handwrite_select_text_source_lang_layout:
                isHandwrite = true;
                tabClick(true);
                hideHandwriteView();
                expandLanguageSelector();
                break;
            case R.id.handwrite_text_swap_lang:
                // Swapping is blocked for a detect source.
                if (!mSrcLangTextView.getText().toString().contains(getString(R.string.detect))) {
                    roateAnimation(mSwapImageView, mSrcLangTextView, mDesLangTextView);
                    swapClick();
                }
                break;
            case R.id.handwrite_select_text_end_lang_layout:
                isHandwrite = true;
                tabClick(false);
                hideHandwriteView();
                expandLanguageSelector();
                break;
            case R.id.handwrite_show_lang_selector_arrow:
                isHandwrite = true;
                hideHandwriteView();
                expandLanguageSelector();
                break;
            case R.id.collapse_arrow:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                collapseLanguageSelector();
                break;
            case R.id.swap_lang:
                Toast.makeText(this, "Hello", Toast.LENGTH_LONG).show();
                break;
            case R.id.source_lang_photo:
            case R.id.source_lang_photo_light:
                isHandwrite = false;
                tabClick(true);
                expandLanguageSelector();
                break;
            case R.id.translate_lang_photo:
            case R.id.translate_lang_photo_light:
                isHandwrite = false;
                tabClick(false);
                expandLanguageSelector();
                break;
            case R.id.clear_text:
                mTextBox.setText("");
                if (mTranslateObject != null && mAllTranslatedResults
                        .contains(mTranslateObject)) {
                    mAllTranslatedResults.remove(mTranslateObject);
                    mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
                }
                break;
            case R.id.select_text_source_lang_layout:
                isHandwrite = false;
                tabClick(true);
                expandLanguageSelector();
                break;
            case R.id.text_swap_lang:
                if (!mSrcLangTextView.getText().toString().contains(getString(R.string.detect))) {
                    roateAnimation(mSwapImageView, mSrcLangTextView, mDesLangTextView);
                    swapClick();
                }
                break;
            case R.id.select_text_end_lang_layout:
                isHandwrite = false;
                tabClick(false);
                expandLanguageSelector();
                break;
            case R.id.show_lang_selector_arrow:
                isHandwrite = false;
                expandLanguageSelector();
                break;
            // Source voice button: a pending tile deletion is applied, speech stops, and the view
            // id is kept for the permission flow.
            case R.id.souce_language_code:
                if (AppConstants.TILE_TO_DELETE != null) {
                    deletedTranslatedTile(AppConstants.TILE_TO_DELETE);
                }
                mHomeFragment.stopTtsIfSpeaking();
                selectedVoiceID = view.getId();
                // A detect source gets an error; a source without a speech code gets an offer to
                // switch to the text tab.
                if (mSourceLangObject.getLanguageName().contains(getString(R.string.detect))
                        || GlobalMethods.isTextEmpty(mSourceLangObject.getSpeechCode()) || GlobalMethods
                        .isTextEmpty(mSourceLangObject.getSpeechCode())) {
                    if (mSourceLangObject.getLanguageName().contains(getString(R.string.detect))) {
                        mHomeFragment.displaySnackBarAlert(R.string.voice_detect_error);
                    } else {
                        String toDisplay = getResources().getString(R.string.voice_switch_text1)
                                + " " + GlobalMethods.getFirstWord(GlobalMethods
                                .getStringResourceByName(MainActivity
                                .this, mSourceLangObject.getLanguageName()))
                                + ". " + getResources().getString(R.string.voice_switch_text2);
                        mHomeFragment.displaySnackBarWithAction(toDisplay, R.string.switch_text, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTabLayout.getTabAt(0).select();
                            }
                        });
                    }
                } else {

                    if (GlobalMethods.isDataAvailable(this)) {
                        // Disabled for 1.1 s so a double tap cannot start and stop a session at
                        // once.
                        mSourceLangCode.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSourceLangCode.setEnabled(true);
                                    }
                                });
                            }
                        }, 1100);
                        startVoiceRecognizer(true);
                    } else {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);
                    }
                }
                break;
            // Destination twin of the source button; a detect source blocks this side too.
            case R.id.destination_language_code:
                if (AppConstants.TILE_TO_DELETE != null) {
                    deletedTranslatedTile(AppConstants.TILE_TO_DELETE);
                }
                mHomeFragment.stopTtsIfSpeaking();
                selectedVoiceID = view.getId();
                if (mSourceLangObject.getLanguageName().contains(getString(R.string.detect)) ||
                        GlobalMethods.isTextEmpty(mDesLangObject.getSpeechCode())) {
                    if (mSourceLangObject.getLanguageName().contains(getString(R.string.detect))) {
                        mHomeFragment.displaySnackBarAlert(R.string.voice_detect_error);
                    } else {
                        String toDisplay = getResources().getString(R.string.voice_switch_text1)
                                + " " + GlobalMethods.getFirstWord(GlobalMethods
                                .getStringResourceByName(MainActivity
                                .this, mDesLangObject.getLanguageName()))
                                + ". " + getResources().getString(R.string.voice_switch_text2);
                        mHomeFragment.displaySnackBarWithAction(toDisplay, R.string.switch_text, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTabLayout.getTabAt(0).select();
                            }
                        });
                    }
                } else {
                    if (GlobalMethods.isDataAvailable(this)) {
                        mDesLangCode.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDesLangCode.setEnabled(true);
                                    }
                                });
                            }
                        }, 1100);
                        startVoiceRecognizer(false);
                    } else {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);
                    }
                }
                break;
            case R.id.select_source_lang_interpreter_layout:
                isHandwrite = false;
                tabClick(true);
                expandLanguageSelector();
                break;
            case R.id.select_interpreter_end_lang_layout:
                isHandwrite = false;
                tabClick(false);
                expandLanguageSelector();
                break;
            // Stops interpreter speech and shows the record button again.
            case R.id.int_read_aloud:
                mReadloudBt.setVisibility(View.GONE);
                mRecordingBt.setVisibility(View.VISIBLE);
                mIntProgress.setVisibility(View.GONE);
                if (interpreterSpeech != null && interpreterSpeech.isSpeaking()) {
                    interpreterSpeech.stop();
                }
                break;
        }
    }

    /**
     * Marks the tagged guide as viewed so it will not show again, then hides it. The interpreter
     * guide chains the earbud guide 600 ms later when a headset is connected.
     */
    public void dismissHelper() {
        if (infoLayout.getVisibility() == View.VISIBLE) {
            switch ((String) infoLayout.getTag()) {
                case "PHOTO_INFO_VIEW":
                    GlobalMethods.setInfoViewed(this, "PHOTO_INFO_VIEW", true);
                    break;
                case "isGuideNormalMode":
                    GlobalMethods.setInfoViewed(this, "isGuideNormalMode", true);
                    break;
                case "isGuideInterpreterMode":
                    GlobalMethods.setInfoViewed(this, "isGuideInterpreterMode", true);
                    break;
                case "isGuideEarbudMode":
                    GlobalMethods.setInfoViewed(this, "isGuideEarbudMode", true);
                    break;
            }
            hideShowInfo(false);
        }
        if ((String) infoLayout.getTag() == "isGuideInterpreterMode") {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (checkHeadsetConnected()) {
                                checkAndDisplayInfo("isGuideEarbudMode");
                            }
                        }
                    });
                }
            }, 600);
        }
    }

    /**
     * Starts interpreter capture. It reloads the list, adds an interpreter placeholder, starts the
     * recorder and readData, and arms a 10 s auto-stop that clicks the record button. mAudioRecord
     * must already exist.
     */
    private void startRecording() {
        mIsRecording = true;
        if (resultHolder != null) {
            resultHolder.clear();
        }
        mRecordingBt.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_bg_red, null));
        mAllTranslatedResults = crudDB.getAllTranslatedResults(this);
        addTranslateProcessObject("interpreter");
        mHomeFragment.addToRecycleAdapter(mTranslateObject, true);
        mAudioRecord.startRecording();
        mRecordingThread = new Thread(new Runnable() {
            public void run() {
                readData();
            }
        }, "AudioRecorder Thread");
        mRecordingThread.start();

        if (reschedulableTimer != null) {
            reschedulableTimer.cancel();
            reschedulableTimer = null;
        }
        reschedulableTimer = new ReschedulableTimer();
        // The recognition callbacks and the TTS listener reschedule this timer while a session
        // runs.
        reschedulableTimer.schedule(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsRecording) {
                            mRecordingBt.callOnClick();
                        }
                    }
                });
            }
        }, 10000);
    }

    /**
     * Probes the microphone: returns false if the recorder was not stopped or would not start, and
     * always stops it again in finally.
     */
    private boolean validateMicAvailability() {
        Boolean available = true;
        try {
            if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;
            }
            mAudioRecord.startRecording();
            if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
                available = false;
            }
        } finally {
            mAudioRecord.stop();

        }
        return available;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("**********", "onStart");
    }

    /**
     * Ends interpreter capture. Clearing mIsRecording ends readData, the button turns blue, the
     * tile is removed when removeRow is true, and the results and auto-stop are cleared.
     */
    private void stopRecordingSteps(boolean removeRow) {
        mIsRecording = false;
        mRecordingBt.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_bg_blue, null));
        if (mHomeFragment != null && mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject) && removeRow) {
            mAllTranslatedResults.remove(mTranslateObject);
            mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
        }
        if (resultHolder != null) {
            resultHolder.clear();
        }
        if (mAudioRecord != null)
            mAudioRecord.stop();
        if (reschedulableTimer != null) {
            reschedulableTimer.cancel();
            reschedulableTimer = null;
        }
    }

    private void voiceDesRippleEffect(float amplitude) {
        // The radius is half of 65 dp plus 10 + amplitude dp; for example, amplitude 20 gives 30
        // dp above the base.
        final float minimumRadius = VoiceView.dp2px(this, 65) / 2;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int diff = (int) (10 + amplitude);
                mDesVoiceView.animateRadius(minimumRadius + VoiceView.dp2px(MainActivity.this, diff));
            }
        });
    }

    private void voiceSrcRippleEffect(int amplitude) {
        // The source side adds the amplitude alone; for example, 20 gives 20 dp.
        final float minimumRadius = VoiceView.dp2px(this, 65) / 2;
        Log.d("RIPPLE SIZE : ", "RIPPLE SIZE :" + amplitude);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSrcVoiceView.animateRadius(minimumRadius + VoiceView.dp2px(MainActivity.this, amplitude));
            }
        });
    }

    /**
     * Reads audio data from the audio hardware for recording into a buffer.
     */
    private void readData() {
        // Reads chunks while mIsRecording and computes the same mean-absolute amplitude and
        // buckets as readNormalModeData.
        byte sData[] = new byte[mBufferSize];
        float minimumRadius = VoiceView.dp2px(this, 65) / 2;
        while (mIsRecording) {
            int read = mAudioRecord.read(sData, 0, mBufferSize);
            if (read > 0) {
                int sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += Math.abs(sData[i]);
                }
                final int amplitude = sum / read;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int diff = 0;
                        if (amplitude > 32) {
                            diff += 5;
                        }
                        if (amplitude > 34) {
                            diff += 10;
                        }
                        if (amplitude > 36) {
                            diff += 10;
                        }
                        if (amplitude > 38) {
                            diff += 5;
                        }
                        if (amplitude > 40) {
                            diff += 5;
                        }
                    }
                });
            } else {
                Log.e(getClass().getSimpleName(), "Error while reading bytes: " + read);
            }
        }
    }

    /**
     * Adds the three tabs in the order that fixes their indexes (0 text, 1 voice, 2 photo), each
     * dimmed to 0.5 until selected.
     */
    private void setupTabIcons() {
        //To Set Text
        View textTabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView t1 = (TextView) textTabView.findViewById(R.id.tab_textView);
        ImageView img1 = (ImageView) textTabView.findViewById(R.id.tab_imgView);
        t1.setText(getString(R.string.text));
        img1.setImageResource(R.drawable.ic_textsms_unselected_24_px);
        TabLayout.Tab textTab = mTabLayout.newTab().setCustomView(textTabView);
        mTabLayout.addTab(textTab);
        textTabView.setAlpha(0.5f);

        //To Set Voice
        View voiceTabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView t2 = (TextView) voiceTabView.findViewById(R.id.tab_textView);
        ImageView img2 = (ImageView) voiceTabView.findViewById(R.id.tab_imgView);
        t2.setText(getString(R.string.voice));
        img2.setImageResource(R.drawable.ic_mic_unselected_24_px);
        TabLayout.Tab voiceTab = mTabLayout.newTab().setCustomView(voiceTabView);
        mTabLayout.addTab(voiceTab);
        voiceTabView.setAlpha(0.5f);

        //TO Set Photo
        View photoTabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView t3 = (TextView) photoTabView.findViewById(R.id.tab_textView);
        ImageView img3 = (ImageView) photoTabView.findViewById(R.id.tab_imgView);
        t3.setText(getString(R.string.photo));
        img3.setImageResource(R.drawable.ic_camera_unselected_24_px);
        TabLayout.Tab photoTab = mTabLayout.newTab().setCustomView(photoTabView);
        mTabLayout.addTab(photoTab);
        photoTabView.setAlpha(0.5f);

        t3.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(this));
        t2.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(this));
        t1.setTypeface(TypefaceFont.getInstance().getSanFranciscoDisplaySemibold(this));
    }

    private void setupViewpager() {
        // Builds the two picker pages, titled with the current language names, and registers their
        // scroll views with the panel.
        mSourceFragment = new SourceLangSelectorFragment();
        mTransFragment = new TranslateLangFragment();
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mAdapter.addFragment(mSourceFragment, mSourceLangObject.getLanguageName());
        mAdapter.addFragment(mTransFragment, mDesLangObject.getLanguageName());
        mLangViewPager.setAdapter(mAdapter);

        mSlidingPaneLayout.setScrollableView(mSourceFragment.mScrollView);
        mSlidingPaneLayout.setScrollableView(mTransFragment.mScrollView);
    }

    private void roateAnimation(ImageView mSwapBt, TextView mFirstText, TextView mSeconText) {
        // A half-turn about the icon's centre in 300 ms while the labels slide past each other.
        RotateAnimation rotate = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        mSwapBt.startAnimation(rotate);
        mFirstText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left));
        mSeconText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
    }

    public void swapClick() {
        // Swaps the pair and persists it, refreshes the picker lists when they exist, and retags
        // the placeholder. It also updates the open dialog's labels and refreshes both footers.
        Languages temp = mDesLangObject;
        Languages temp2 = mSourceLangObject;
        mSourceLangObject = temp;
        mDesLangObject = temp2;
        GlobalMethods.setLanguageValues(this, "LANGUAGE_SOURCE_PREFERENCE", mSourceLangObject);
        GlobalMethods.setLanguageValues(this, "LANGUAGE_TRANSLATE_PREFERENCE", mDesLangObject);

        if (mTransFragment != null && mSourceFragment != null) {
            mTransFragment.mAdapter1.refreshListview();
            mSourceFragment.mAdapter1.refreshListview();
            mTransFragment.mAdapter2.refreshListview();
            mSourceFragment.mAdapter2.refreshListview();
            Log.d("REFRESH: ", "SWAP CLICK");
        }

        //Home Fragment
        if (mAllTranslatedResults.contains(mTranslateObject)) {
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setSrcLangCode(mSourceLangObject.getLanguageCode());
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setSrcLangName(mSourceLangObject.getLanguageName());
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setDesLangCode(mDesLangObject.getLanguageCode());
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setDesLangName(mDesLangObject.getLanguageName());
            mHomeFragment.updateRecycleAdapter(mAllTranslatedResults, mTranslateObject);
        }

        //HandWrite popup
        if (mHandwritePopup != null && mHandwritePopup.isShowing() && mHandwriteDesTextView != null && mHandwriteSrcTextView != null) {
            // The dialog shows full language names here.
            mHandwriteSrcTextView.setText(mSourceLangObject.getLanguageName());
            mHandwriteDesTextView.setText(mDesLangObject.getLanguageName());
        }

        updateVoiceFooterUI();
        updatePhotoFooterUI();
    }

    public void hideHandwriteView() {
        if (mHandwritePopup != null && mHandwritePopup.isShowing()) {
            mHandwritePopup.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are used: they go to the photo fragment when it is visible; otherwise
        // the list is reloaded.
        if (resultCode == RESULT_OK) {
            if (mPhotoFragment != null && mPhotoFragment.isVisible()) {
                mPhotoFragment.onGalleryRequestFinish(data);
            } else if (
                    mHomeFragment != null &&
                            mHomeFragment.isVisible()) {
                onUpdateListFromDBAndRefresh();
            }
        }

    }


    @Override
    public void
    onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When code 100 is granted, the tapped side restarts. The else branch runs for denial and
        // for every other request code, offering the app settings screen.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (selectedVoiceID == mSourceLangCode.getId()) {
                startVoiceRecognizer(true);
            } else if (selectedVoiceID == mDesLangCode.getId()) {
                startVoiceRecognizer(false);
            }
        } else {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            };
            mHomeFragment.displayPermissionSnackBarWithClick(R.string.permission_voice_rationale, R.string.title_activity_settings, listener);
        }
        // Results are also forwarded to every attached fragment.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment f : fragmentList)
                f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is handled in onKeyDown; this only drops an empty placeholder.
        removeEmptyTile();
    }

    @Override
    protected void onMenuClearOkClick(DialogInterface dialog, int id) {
        super.onMenuClearOkClick(dialog, id);

        // The in-memory list is cleared before the database delete and the adapter refresh.
        mAllTranslatedResults.clear();
        if (mHomeFragment != null && mAllTranslatedResults != null) {
            crudDB.deleteAllTranslation();
            mHomeFragment.updateRecycleAdapter(mAllTranslatedResults, mTranslateObject);
        }
    }

    @Override
    protected void onMenuTrackerEvent(String category, String action, String lable) {
        super.onMenuTrackerEvent(category, action, lable);
        sendTrackerEvent(category, action, lable);
    }

    @Override
    protected void onMenuSnackbarDisplay(int snackbarAlertMessage) {
        super.onMenuSnackbarDisplay(snackbarAlertMessage);
        // Shows no_translations whatever message id is passed.
        if (mHomeFragment != null)
            mHomeFragment.displaySnackBarAlert(R.string.no_translations);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("**********", "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("**********", "onDestroy");
        // Releases the TTS engine and, if bound, the recognizer service and the WritePad
        // recognizer.
        if (interpreterSpeech != null) {
            interpreterSpeech.stop();
            interpreterSpeech.shutdown();
        }

        if (this.mConnection != null) {
            this.unbindService(mConnection);
            if (mRecoInit) {
                WritePadManager.recoFree();
            }
            mRecoInit = false;
        }
    }

    /**
     * Contract for ink views: clear strokes, and expose the handler handed to RecognizerService.
     */
    public interface OnInkViewListener {
        void cleanView(boolean clear);

        Handler getHandler();
    }
}
