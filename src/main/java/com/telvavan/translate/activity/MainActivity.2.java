package com.telvavan.translate.activity;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import com.google.android.material.tabs.TabLayout;
import androidx.core.view.GravityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alvovan.android.WritePadManager;
import com.alvovan.android.recotest.InkView;
import com.alvovan.android.recotest.RecognizerService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.telvavan.translate.R;
import com.telvavan.translate.TranslateApplication;
import com.telvavan.translate.customview.ActionEditText;
import com.telvavan.translate.fragment.HomeFragment;
import com.telvavan.translate.fragment.PhotoFragment;
import com.telvavan.translate.listeners.AnalyticsTrackerInterface;
import com.telvavan.translate.listeners.BingSpeechListener;
import com.telvavan.translate.listeners.ChangeTabListner;
import com.telvavan.translate.listeners.FragmentActionListner;
import com.telvavan.translate.listeners.GetMainActivityViewsListener;
import com.telvavan.translate.listeners.NuanceListner;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.listeners.UpdateListFromDB;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.model.UserDetails;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.NuanceManager;
import com.telvavan.translate.webservice.NetworkManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Home page activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, PhotoFragment.CameraClickProgress,
        ChangeTabListner, AnalyticsTrackerInterface, RatingPromptListener, UpdateListFromDB,
        FragmentActionListner, GetMainActivityViewsListener {



    /**
     * Members declaration
     **/
    public static InkView mInkView;
    private RelativeLayout infoLayout;
    private ImageView earSoundLeft;
    private TextToSpeech interpreterSpeech;
    public FrameLayout mContentLayout;
    private Languages srcLang, transLang;
    private TranslateResponse interpreterTempResult;
    private Dialog mHandwritePopup;
    private EditText mRecognizedTextView;
    private ProgressBar camProgress;
    private AudioManager mAudioManger;
    private MediaPlayer voiceOn, voiceOff;
    public ImageView mSwapImageView;
    public HomeFragment mHomeFragment;
    private boolean isTyping;
    public SlidingUpPanelLayout mSlidingPaneLayout;
    public LinearLayout mTextFooterLayout, mVoiceFooterLayout, mPhotoFooterLayout;
    private String mTempStr;


    private ImageButton cameraClickButton;


    // Google Analytics tracker
    private Tracker mTracker;


    private long lastPressedTime;
    private ImageView mReadloudBt, mRecordingBt;
    private int mBufferSize;
    public TabLayout mTabLayout;
    private AudioRecord mAudioRecord = null;
    private boolean mIsRecording = false;

    private List<String> speechSupportedLanguages;

    //View declaration
    public ActionEditText mTextBox;


    private TextToSpeech.OnInitListener onInitListener = new TextToSpeech.OnInitListener() {

        @Override
        public void onInit(int status) {

            if (status != TextToSpeech.ERROR) {
                interpreterSpeech.setLanguage(Locale.getDefault());
            }
        }
    };


    /**
     * Runs on the UI thread because the save completes off it; the result is tagged as an
     * interpreter entry with both language names, codes and TTS codes before it is added to the
     * list.
     */
    private CrudDB.SaveCompleteListner saveCompleteListner = new CrudDB.SaveCompleteListner() {
        public void onSaveComplete() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Drops the current translate object from the cached list first so the adapter
                    // does not show it twice.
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

        @Override
        public void onAnimationEnd(Animation animation) {
            // The one-second delay separates loops; the layout visibility check stops the loop
            // once the info layout is hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (infoLayout.getVisibility() == View.VISIBLE) {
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



    final Handler timeoutHandler = new Handler();
    /**
     * Posted on timeoutHandler after typing pauses; clears the typing flag and translates the
     * current text box content.
     */
    final Runnable typingTimeout = new Runnable() {
        public void run() {
            isTyping = false;
            callTranslateAPI(mHomeFragment, mTextBox, mTextBox.getText().toString(), "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), false);
        }
    };

    /**
     * Same as typingTimeout, but translates the text recognised from handwriting.
     */
    final Runnable handwriteTimeout = new Runnable() {
        public void run() {
            isTyping = false;
            callTranslateAPI(mHomeFragment, mTextBox, mRecognizedTextView.getText().toString(), "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), false);
        }
    };

    /**
     * Voice translation passes speech codes from getSourceLangCode rather than the plain language
     * codes.
     */
    final Runnable voiceTimeout = new Runnable() {
        public void run() {
            callTranslateAPI(mHomeFragment, mTextBox, mTempStr, "voice", getSourceLangCode(true), mSourceLangObject.getLanguageName(), getSourceLangCode(false), mDesLangObject.getLanguageName(), false);
        }
    };

    // Ripple effects driven by a random amplitude from rippleArray
    Runnable srcRippleRunnable = new Runnable() {
        @Override
        public void run() {
            // A new random index each run makes the ripple amplitude vary between frames.
            voiceSrcRippleEffect(rippleArray[new Random().nextInt(rippleArray.length)]);
            settingSrcRippleEffect();
        }
    };

    Runnable desRippleRunnable = new Runnable() {
        @Override
        public void run() {
            voiceDesRippleEffect(rippleArray[new Random().nextInt(rippleArray.length)]);
            settingDesRippleEffect();
        }
    };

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
            // Nuance signals end of speech by returning to IDLE, whereas Bing ends it together
            // with its final result.
            if (state == NuanceManager.State.IDLE) {
                voiceEndOfSpeech();
            }
        }

        @Override
        public void onVolumeChange(float volume) {
        }
    };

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


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before super.onCreate and setContentView, or the window feature cannot
        // be applied.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.i("**********", "onCreate");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_main);


        String mSourceLang = (String) GlobalMethods.getPreferenceValue(MainActivity.this, "stringPrefs", "selectedSourceLang");
        String mDesLang = (String) GlobalMethods.getPreferenceValue(MainActivity.this, "stringPrefs", "selectedDesLang");

        // Setting english (australia) as default language if selected before
        if (mSourceLang != null && mSourceLang.equalsIgnoreCase("English"))
            mSourceLang = "English (Australia)";
        // Setting spanish (argentina) as default language if selected before
        if (mDesLang != null && mDesLang.equalsIgnoreCase("Spanish"))
            mDesLang = "Spanish (Argentina)";

        GlobalMethods.setPreferenceValues(MainActivity.this, "stringPrefs", "selectedSourceLang", mSourceLang);
        GlobalMethods.setPreferenceValues(MainActivity.this, "stringPrefs", "selectedDesLang", mDesLang);


        // Assumes both preference values are non-null after the migration above; a null source or
        // target name throws here on the first comparison.
        for (int i = 0; i < AppConstants.mAllLanguages.size(); i++) {
            if (mSourceLang.equalsIgnoreCase((AppConstants.mAllLanguages.get(i).getLanguageName()))) {
                AppConstants.mAllLanguages.get(i).setSelected(true);
                mSourceLangObject = AppConstants.mAllLanguages.get(i);
            } else if (mDesLang.equalsIgnoreCase((AppConstants.mAllLanguages.get(i).getLanguageName()))) {
                AppConstants.mAllLanguages.get(i).setSelected(true);
                mDesLangObject = AppConstants.mAllLanguages.get(i);
            }

        }

        // The language preferences are written only when both names matched an entry in the list.
        if (mSourceLangObject != null && mDesLangObject != null) {
            GlobalMethods.setLanguageValues(MainActivity.this, "LANGUAGE_SOURCE_PREFERENCE", mSourceLangObject);
            GlobalMethods.setLanguageValues(MainActivity.this, "LANGUAGE_TRANSLATE_PREFERENCE", mDesLangObject);
        }
        //Initialize Kochava
        initializeKochava();

        // Obtain the shared Tracker instance.
        TranslateApplication application = (TranslateApplication) getApplication();
        mTracker = application.getDefaultTracker();

        sendTrackScreen("Voice Mode");


        mAudioManger = (AudioManager) getSystemService(AUDIO_SERVICE);

        voiceOn = MediaPlayer.create(MainActivity.this, R.raw.voice_on_sound);
        voiceOff = MediaPlayer.create(MainActivity.this, R.raw.voice_off_sound);

        UserDetails userDetails = GlobalMethods.getUserDetail(MainActivity.this);
        if (userDetails != null)
            NetworkManager.getHTAllLanguageAPI(userDetails.getApiKey(), getHtLanguagesResult);


        if (mSourceLangObject != null && mSourceLangObject.getLanguageName() != null)
            WritePadManager.setLanguage(mSourceLangObject.getLanguageName(), MainActivity.this);


        // Mapping of image controls designed in Xml file
        mRecordingBt = (ImageView) findViewById(R.id.recording_bt);
        mRecordingBt.setOnClickListener(MainActivity.this);
        mReadloudBt = (ImageView) findViewById(R.id.int_read_aloud);
        mReadloudBt.setOnClickListener(MainActivity.this);

        interpreterSpeech = new TextToSpeech(this, onInitListener);
        initComponents();
        setupTabIcons();
        mHomeFragment = new HomeFragment();

        replaceFragment(mHomeFragment);


        //Check for main feature and change tabs
        setCurrentPage();
        // Sliding panel listener
        slidePanelUpListerner();
        // Setting listeners on view of this activity
        setListeners();
        // Dereferences the source object without a null check, so a source name that matched no
        // language fails here.
        changeSwapIcon(mSourceLangObject.getLanguageName());
        // Check for supported languages on device for speech recognition
        checkAvailableLanguageForSpeech();

    }


    private void checkAvailableLanguageForSpeech() {
        Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        // Ordered broadcast so the recognizer fills the result extras; the supported list stays
        // null if no recognizer answers with it.
        sendOrderedBroadcast(detailsIntent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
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
        Log.d("SCREEN NAME", screenName);
        // Set screen name.
        mTracker.setScreenName(screenName);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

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
        addKochavaEvent(eventName, count);
    }


    private void changeSwapIcon(String langName) {

        // A source name containing the detect label shows the pipe icon instead of the swap icon,
        // as swapping has no fixed source to exchange.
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


        if (speechCode != null)
            interpreterSpeech.setLanguage(new Locale(speechCode));

        if (listener != null)
            interpreterSpeech.setOnUtteranceProgressListener(listener);
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Interpreter");
        // The pan value spans -1 (left) to 1 (right), placing the spoken output in one ear.
        map.put(TextToSpeech.Engine.KEY_PARAM_PAN, Float.toString(progressListeners));
        final Bundle bundle = new Bundle();
        bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Interpreter");
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_PAN, progressListeners);

        // From Lollipop the Bundle overload is used; older releases only have the HashMap
        // overload, so both carry the same utterance id and pan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH drops any utterance still queued, so each new phrase interrupts the
            // previous one.
            interpreterSpeech.speak(mTextToSpeech, TextToSpeech.QUEUE_FLUSH, bundle, "Interpreter");
        } else
            interpreterSpeech.speak(mTextToSpeech, TextToSpeech.QUEUE_FLUSH, map);
    }

    // -----------------------------------------------------------
    // Audio buffer recorder
    // -----------------------------------------------------------

    private void initAudioRecorder() {

        // Buffer is twice the platform minimum for 16 kHz mono 16-bit PCM, giving the recorder
        // headroom against overruns between reads.
        mBufferSize = AudioRecord.getMinBufferSize(
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        ) * 2;


        // The sample rate, channel and encoding must match the values passed to getMinBufferSize
        // above, or the computed size does not fit this format.
        mAudioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                mBufferSize
        );
    }


    /**
     * Select the tab and footer of the main feature mode
     */
    private void setCurrentPage() {

        mTextFooterLayout.setVisibility(View.GONE);
        mVoiceFooterLayout.setVisibility(View.GONE);
        mPhotoFooterLayout.setVisibility(View.GONE);

        // Only one footer is visible afterwards; an unknown mode leaves all three footers hidden
        // and no tab forced.
        switch (GlobalMethods.getFeatureMode(MainActivity.this)) {

            case "FIREBASE_FEATURE_TEXT":
                mTabLayout.getTabAt(0).select();
                View view = mTabLayout.getTabAt(0).getCustomView();
                ImageView mImageView = (ImageView) view.findViewById(R.id.tab_imgView);
                view.setAlpha(1.0f);
                mImageView.setImageResource(R.drawable.ic_textsms_selected_24_px);
                mTextFooterLayout.setVisibility(View.VISIBLE);
                break;

            case "FIREBASE_FEATURE_PHOTO":
                mTabLayout.getTabAt(2).select();
                view = mTabLayout.getTabAt(2).getCustomView();
                mImageView = (ImageView) view.findViewById(R.id.tab_imgView);
                view.setAlpha(1.0f);
                mImageView.setImageResource(R.drawable.ic_camera_selected_24_px);
                mPhotoFooterLayout.setVisibility(View.VISIBLE);

                break;

            // Both voice modes share the voice tab at index 1.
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
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.top_layout);
        // The bottom margin equals the keyboard height so content sits above the keypad.
        lp.setMargins(0, 0, 0, keypadHeight);
        mContentLayout.setLayoutParams(lp);

    }

    public void showContentViewNormal() {
        // Restores the bottom margin to the text footer height once the keyboard or handwriting
        // view closes.
        int height = mTextFooterLayout.getLayoutParams().height;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.top_layout);
        params.setMargins(0, 0, 0, height);
        mContentLayout.setLayoutParams(params);

    }

    private void intializeHandwriteFunctions() {
        mConnection = new ServiceConnection() {

            // The service posts recognition results through the ink view's handler, so mInkView
            // must already exist when the binding connects.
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

        bindService(new Intent(MainActivity.this,
                RecognizerService.class), mConnection, Context.BIND_AUTO_CREATE);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys always adjust the music stream, where speech playback is heard,
                // regardless of the active stream.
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
                // Back is always consumed here; the drawer, the handwriting popup and an expanded
                // panel are closed in that order before the exit logic runs.
                removeEmptyTile();
                handled = true;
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
                            // A second back press within 2000 ms of the first one recorded here
                            // exits the app; otherwise the press time is stored and a toast asks
                            // for another press.
                            if ((event.getDownTime() - this.lastPressedTime) < 2000) {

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
                                // Stops speech first, then sends the user to the home screen,
                                // finishes and kills the process, so no state of this activity
                                // survives the exit.
                                System.exit(0);
                                return true;

                            } else {
                                GlobalMethods.showToast(MainActivity.this, getString(R.string.again_to_exit));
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
        // 0 means a capture is in progress: the button is hidden and the spinner shown; any other
        // value restores and re-enables the button.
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
        if (mHomeFragment != null) {
            replaceFragment(mHomeFragment);
            animatePhotoFooter(false);

        }
    }

    @Override
    public void onChangeTabEvent(String selectTabAt) {
        if ("LEFT".equals(selectTabAt)) {
            // Moves one tab left; called on the first tab this index would be -1.
            mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition() - 1).select();
        }
    }

    @Override
    public void deleteRatingPormpt() {
        Log.i("'**********", "Delete Rating Prompt");
        CrudDB mCrudDB = new CrudDB(this);
        mCrudDB.deleteRatingPrompt();
    }

    @Override
    public void showSnackbar(int messageResId) {
        // Unlike the String overload below, this assumes the home fragment exists and does not
        // check visibility.
        mHomeFragment.displaySnackBarAlert(messageResId);
    }

    private void showSnackbar(String data) {
        if (mHomeFragment != null) {
            if (mHomeFragment.isVisible()) {
                mHomeFragment.displaySnackBarAlert(data);
            }
        }
    }

    @Override
    public void onUpdateListFromDB() {
        CrudDB mCrudDB = new CrudDB(this);
        mAllTranslatedResults = mCrudDB.getAllTranslatedResults(this);
    }

    @Override
    public void onUpdateListFromDBAndRefresh() {
        // Reloads all saved results from the database and pushes them into the home fragment's
        // list.
        CrudDB mCrudDB = new CrudDB(this);
        mAllTranslatedResults = mCrudDB.getAllTranslatedResults(this);
        mHomeFragment.updateRecycleAdapter(mAllTranslatedResults);
    }

    @Override
    public void onActionEvent() {
        // An active recording is stopped before voice handling is stopped.
        if (mIsRecording) {
            stopRecordingSteps(true);
        }
        stopVoice();
    }


}
