package com.telvavan.translate.activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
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

public class MainActivity extends BaseActivity implements View.OnClickListener, PhotoFragment.CameraClickProgress, ChangeTabListner, AnalyticsTrackerInterface, RatingPromptListener, UpdateListFromDB, FragmentActionListner, GetMainActivityViewsListener {
    public boolean isKeyboardVisible,mRecoInit;
    public RelativeLayout mParentLayout, mTopLayout, mPhotoDarkView, mPhotoLightView, mLangSelecterFooter, mTopFooterLayout, mDragView, mFooterLayout,voiceSourceLayout,voiceEndLayout;
    public CoordinatorLayout mCoordianateLayout;
    public FrameLayout mContentLayout;
    public LinearLayout mTextFooterLayout, mPhotoFooterLayout,mVoiceFooterLayout,mSlidemenuLayout;
    public ImageView mSlideMenu, mRightLeftArrow, mSwapImageView, mLangSelecter;
    public TabLayout mTabLayout,mLangTabLayout;
    public TranslateLangFragment mTransFragment;
    public TextView mSrcLangTextView, mDesLangTextView;
    public ViewPagerAdapter mAdapter;
    public ActionEditText mTextBox;
    public HomeFragment mHomeFragment;
    public PhotoFragment mPhotoFragment;
    public ImageButton mShowHandwriting;
    /**
     * Static, so this view reference lives beyond any one activity instance.
     */
    public static InkView mInkView;
    /**
     * Static, so the text is shared by every instance of this activity and outlives a single one.
     */
    public static String mFullHandwriteText = "";
    // hand writing
    public LinearLayout mAllHandwriteSugesstedLayout;
    public SlidingUpPanelLayout mSlidingPaneLayout;
    public ImageView mExapandLangSeleter;
    public SourceLangSelectorFragment mSourceFragment;
    /**
     * Host and port for the streaming speech connection; 443 is the TLS port.
     */
    private static final String HOSTNAME = "speech.googleapis.com";
    /**
     * Audio is captured as 16 kHz, mono, 16-bit PCM. At that format one second of audio is 32000
     * bytes.
     */
    private static final int RECORDER_SAMPLERATE = 16000;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int PORT = 443;
    private static final int PERIOD = 2000;

    private boolean isEarphoneConnected = false;
    /**
     * Holds the latest final result per speech code for the interpreter's source and destination
     * listeners.
     */
    private HashMap<String, StreamingRecognitionResult> resultHolder = new HashMap<>();
    private LanguageSelectorFragment languageSelectorFragment;
    private Languages srcLang, transLang;
    private ReschedulableTimer singleResultTimer, reschedulableTimer;
    /**
     * Starts at 1, so the tab at index 1 is treated as the previous selection before any change.
     */
    private int previousSelectedTab = 1, selectedVoiceID;
    private float x1, x2;
    private float newX, newY;
    private RelativeLayout infoLayout, infoVoice, infoEarbud;
    private LinearLayout voiceArrows, mTextEndLangLayout, mTextSrcLangLayout, mNormalModeLayout, mHandwriteSourceLanLayout, mHandwriteDesLanLayout, mVoiceSrcLayout, mVoiceDesLayout, mLangSelecterFooterLayout;
    private ImageView interpretArrow, earSoundLeft, earSoundRight, earWelcom, earComoEstas;
    private TextView infoSure, infoNotNow, infoGotIt, earHowru, earBienvenido;
    private ExpandableRelativeLayout arrowLayout;
    private TextToSpeech interpreterSpeech;
    private TranslateResponse interpreterTempResult;
    private Feature KTracker;
    private HashMap<String, Object> datamap;
    private AudioRecord mAudioRecord = null;
    private Thread mRecordingThread = null;
    private int mBufferSize;
    private boolean mIsRecording = false;
    private boolean isTyping;
    private static boolean isHandwrite;
    private TextView mDesLangName, mDesLangCode, mSourceLangName, mSourceLangCode, mSpace, infoTextView, mHandwriteSrcTextView, mHandwriteDesTextView;
    private ImageView mOkHandwrite, mhanwriteSwapImageView, mClearText, mClearHandwrite, mDraggingIcon;
    private ImageView mReadloudBt, mRecordingBt, mHandwriteLangArrow, mShowKeyboard, mHandwriteClearText;
    private EditText mRecognizedTextView;
    private Fragment mFragment;
    private ViewPager mLangViewPager;
    private Dialog mHandwritePopup;
    private NuanceManager nuanceManager;
    private ProgressBar mIntProgress;
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    private View bluredBackground, popupView, mHandwriteDummyView;
    private String mTempStr;
    private int scrHeight;
    private ProgressBar camProgress;
    private ImageButton cameraClickButton,cameraButtonLight;
    private TextView earShareText,destinationLangPhoto,sourceLangPhoto,destinationLangPhotoLight,sourceLangPhotoLight;
    private Tracker mTracker;
    private Handler mRippleHandler;
    private VoiceView mSrcVoiceView,mDesVoiceView;
    private BingSpeechManager bingSpeechManager;
    private int rippleSize;
    private long lastPressedTime;
    private AudioManager mAudioManger;
    private MediaPlayer voiceOff,voiceOn;
    /**
     * isButtonOn gates whether translation responses are used.
     */
    private boolean isButtonOn=false,isNormalSrcRecording=false,isNormalDesRecording=false,isVoiceRegNative=false;
    private StreamingRecognizeClient streamingClient;
    private List<String> speechSupportedLanguages;

    // service request for getting the HT languages list

    private retrofit.Callback<HTAllLanguagesEntity> getHtLanguagesResult = new retrofit.Callback<HTAllLanguagesEntity>() {
        @Override
        public void success(HTAllLanguagesEntity htAllLanguagesEntity, Response response) {
            // The server may report success as either "true" or "success", so both are accepted.
            // Any other result, or a failure, leaves the existing language list untouched.
            if (htAllLanguagesEntity.getResult().equals("true") || htAllLanguagesEntity.getResult().equals("success")) {
                AppConstants.mAllHTLanguagesObjects = htAllLanguagesEntity.getLanguages();
            }
        }

        @Override
        public void failure(RetrofitError error) {
        }
    };

    private TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            // The default locale is only applied when the engine did not report ERROR. Speaking
            // before a successful init has no language set here.
            if (status != TextToSpeech.ERROR) {
                interpreterSpeech.setLanguage(Locale.getDefault());
            }
        }
    };
    /**
     * Listener for normal (non-interpreter) voice input. Every callback posts its work to the UI
     * thread because it touches views and fragments.
     */
    private StreamingRecognizeClient.RecognizerResultListner normalModeSpeechListner = new StreamingRecognizeClient.RecognizerResultListner() {
        @Override
        public void onResult(final StreamingRecognitionResult recognitionResult, String languageCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!GlobalMethods.isDataAvailable(MainActivity.this)) {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);
                    } else {
                        // Only the first alternative of a final result is used. The end-of-speech
                        // handling runs right after it.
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
                    if (!GlobalMethods.isDataAvailable(MainActivity.this)) {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);

                    }
                    // The voice error handling runs whether or not data is available. The
                    // no-internet alert is only an extra notice.
                    voiceError();
                }
            });
        }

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
                    voiceParticalOutputs(text);
                }
            });
        }
    };
    /**
     * Listener for the source side of the interpreter. Final results are not shown directly; they
     * are collected in resultHolder, keyed by speech code.
     */
    StreamingRecognizeClient.RecognizerResultListner resultListnerSrc = new StreamingRecognizeClient.RecognizerResultListner() {
        @Override
        public void onResult(final StreamingRecognitionResult recognitionResult, final String speechCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GlobalMethods.isDataAvailable(MainActivity.this)) {
                        // Keyed by speech code, so a newer final result for the same language
                        // replaces the older one. checkIfBothresultObtained then decides what to
                        // do with the pair.
                        resultHolder.put(speechCode, recognitionResult);
                        checkIfBothresultObtained();

                    } else {
                        mHomeFragment.displaySnackBarAlert(R.string.no_internet);
                        // Without data, recording is stopped by simulating a tap on the recording
                        // button. The button's own click handling then performs the stop.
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

                    // Status 0 pushes the idle timeout out to 65000 ms. Status 1 shortens it to
                    // 10000 ms. Other statuses leave the timer alone.
                    switch (status) {
                        case 0:
                            // The newest entry is flagged as listening only once, and only while
                            // its original text is still empty. This avoids refreshing the adapter
                            // on every status 0 event.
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
                    // Each partial result pushes the single-result timer 3000 ms further out. It
                    // only fires after 3 seconds without new partial text.
                    if (singleResultTimer != null)
                        singleResultTimer.reschedule(3000);
                }
            });

        }
    };
    /**
     * Listener for the destination side of the interpreter. It mirrors resultListnerSrc and writes
     * into the same resultHolder.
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

                                // Here the 65000 ms reschedule only happens when the newest entry
                                // was just flagged as listening. In the source listener it happens
                                // on every status 0.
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
    private retrofit.Callback<TranslateResponse> responseCallback = new retrofit.Callback<TranslateResponse>() {
        @Override
        public void success(TranslateResponse TranslateResponse, Response response) {
            // Responses that arrive after the interpreter button is off (isButtonOn false) are
            // treated like a failed result. The pending entry is removed instead of being spoken.
            if (TranslateResponse != null && TranslateResponse.getResult().equalsIgnoreCase("success") && isButtonOn) {

                // Kept so the utterance callbacks can save this result once speaking ends.
                interpreterTempResult = TranslateResponse;
                if (mTracker != null) {
                    long wordCount = GlobalMethods.getWordCount(MainActivity.this, TranslateResponse.getOriginalText(), mSourceLangObject.getLanguageCode());

                    sendTrackerEvent("int_mode", "finish_translation", "interpreter_mode_translation_completed", wordCount);
                    addKochavaEvent("INTERPRETER_EVENT", String.valueOf(GlobalMethods.getWordCount(MainActivity.this, TranslateResponse.getOriginalText(), mSourceLangObject.getLanguageCode())));

                }
                // The translation is written into the last list entry, which is expected to be the
                // pending one for this request. An empty list skips the write but still refreshes
                // the adapter.
                if (mAllTranslatedResults.size() > 0) {
                    mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setTranslatedText(TranslateResponse.getTranslatedText());
                }
                mHomeFragment.updateRecycleAdapter(mAllTranslatedResults, mTranslateObject);
                // Only the part before the first "-" is passed as the speech language. For
                // example, "es-ES" gives "es".
                String[] langCode = transLang.getTextToSpeechCode().split("-");
                // text to speech
                Boolean isEarbudEnabled = (Boolean) GlobalMethods.getPreferenceValue(MainActivity.this, "booleanPrefs", "isEarbudEnabled");
                // The last argument of interpreterToSpeak is 0f with earbuds disabled. With
                // earbuds enabled it is -1.0f when the target language code equals the source
                // language code, otherwise 1.0f.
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
                // Drops the placeholder entry so an untranslated row does not stay in the list.
                if (mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject)) {
                    mAllTranslatedResults.remove(mTranslateObject);
                    mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
                }
            }

        }

        @Override
        public void failure(RetrofitError error) {

            if (mHomeFragment != null)
                mHomeFragment.displaySnackBarAlert(R.string.translate_error);

            // The same cleanup as an unsuccessful response: the placeholder row is removed from
            // both the list and the adapter.
            if (mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject)) {
                mAllTranslatedResults.remove(mTranslateObject);
                mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
            }
        }
    };
    /**
     * Drives the interpreter UI around text to speech. These callbacks may arrive off the UI
     * thread, so view changes are posted.
     */
    private UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The record button is hidden while speaking so a new recording cannot start
                    // over playback. The idle timeout is stretched to 65000 ms for the duration.
                    mIntProgress.setVisibility(View.VISIBLE);
                    mRecordingBt.setVisibility(View.INVISIBLE);
                    findViewById(R.id.int_read_aloud).setVisibility(View.VISIBLE);
                    if (reschedulableTimer != null)
                        reschedulableTimer.reschedule(65000);
                }
            });

        }

        @Override
        public void onDone(String utteranceId) {
            // The result is saved whether the utterance finishes, fails or is stopped. onError and
            // onStop repeat this save.
            CrudDB db = new CrudDB(MainActivity.this);
            db.addTranslateResults(interpreterTempResult, "interpreter", srcLang, transLang, "", "", saveCompleteListner);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIntProgress.setVisibility(View.GONE);
                    mRecordingBt.setVisibility(View.VISIBLE);
                    findViewById(R.id.int_read_aloud).setVisibility(View.GONE);
                    // After playback the idle timeout falls back to 10000 ms, matching a status 1
                    // from the recognizer.
                    if (reschedulableTimer != null)
                        reschedulableTimer.reschedule(10000);
                }
            });

        }

        @Override
        public void onError(String utteranceId) {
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
         * mFragmentList and mFragmentTitleList are parallel lists. Index i of one belongs to index
         * i of the other, so entries must only be added through addFragment.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; the adapter never builds a new fragment for a position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Order of calls sets the tab order; the first fragment added is position 0.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
