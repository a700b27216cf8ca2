package com.telvavan.translate.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioRecord;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.kochava.android.tracker.Feature;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.telvavan.translate.R;
import com.telvavan.translate.customview.ActionEditText;
import com.telvavan.translate.fragment.HomeFragment;
import com.telvavan.translate.fragment.PhotoFragment;
import com.telvavan.translate.listeners.AnalyticsTrackerInterface;
import com.telvavan.translate.listeners.ChangeTabListner;
import com.telvavan.translate.listeners.FragmentActionListner;
import com.telvavan.translate.listeners.GetMainActivityViewsListener;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.listeners.SpeechRecognitionListener;
import com.telvavan.translate.listeners.UpdateListFromDB;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.util.BingSpeechManager;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.NuanceManager;
import com.telvavan.translate.util.VoiceView;
import java.util.HashMap;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener, FragmentActionListner, PhotoFragment.CameraClickProgress,
        RatingPromptListener, UpdateListFromDB, ChangeTabListner, AnalyticsTrackerInterface,
        GetMainActivityViewsListener {

    public boolean isKeyboardVisible;
    public RelativeLayout mParentLayout ,mTopLayout, mPhotoDarkView, mPhotoLightView, mTopFooterLayout;
    public RelativeLayout mFooterLayout;
    public SlidingUpPanelLayout mSlidingPaneLayout;
    public PhotoFragment mPhotoFragment;
    public ImageButton mShowHandwriting;
    public HomeFragment mHomeFragment;
    public ActionEditText mTextBox;
    public TabLayout mTabLayout;
    private TextView mSourceLangName, mSourceLangCode, mDesLangName, mDesLangCode, sourceLangPhoto, destinationLangPhoto, sourceLangPhotoLight, destinationLangPhotoLight;
    private VoiceView mSrcVoiceView, mDesVoiceView;
    private ExpandableRelativeLayout arrowLayout;
    private LinearLayout mLangSelecterFooterLayout;
    private AudioRecord mAudioRecord = null;
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    private boolean isNormalSrcRecording = false, isNormalDesRecording = false;
    private Dialog mHandwritePopup;
    private Handler mRippleHandler;
    private boolean isVoiceRegNative = false;
    private static boolean isHandwrite;
    private ProgressBar camProgress;
    private ImageButton cameraClickButton, cameraButtonLight;
    // Kochava Analytics
    private HashMap<String, Object> datamap;
    private Feature KTracker;

    private NuanceManager nuanceManager;
    private BingSpeechManager bingSpeechManager;

    // Animate the voice ripples with a random amplitude and schedule the next frame.
    Runnable srcRippleRunnable = new Runnable() {
        @Override
        public void run() {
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

    private void initPhotoFooterComponents() {
        sourceLangPhoto = (TextView) findViewById(R.id.source_lang_photo);
        destinationLangPhoto = (TextView) findViewById(R.id.translate_lang_photo);
        cameraClickButton = (ImageButton) findViewById(R.id.cam_button);
        camProgress = (ProgressBar) findViewById(R.id.cam_progress);
        cameraClickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the photo screen is showing. Languages without a vision
                // code get an alert instead of a capture.
                if (mPhotoFragment != null && mPhotoFragment.isVisible()) {
                    if (mSourceLangObject.getVisionLangCode().isEmpty()) {
                        mPhotoFragment.displaySnackBarAlert(R.string.photo_unsupported_language_error_msg);
                    } else if (mPhotoFragment.checkPermissions()) {
                        sendTrackerEvent("photo_mode", "tap_icon", "photo_mode_picture_taken");
                        mPhotoFragment.onCameraButtonClick();
                        // Disabled after a shot so repeated taps cannot start overlapping
                        // captures.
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
        cameraButtonLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The light camera icon swaps in the dark capture footer and attaches a fresh
                // PhotoFragment each time.
                animatePhotoFooter(true);
                mPhotoFragment = new PhotoFragment();
                replaceFragment(mPhotoFragment);
            }
        });
        updatePhotoFooterUI();
    }

    /**
     * Each label shows only the first word of the localized language name. The fragment is
     * refreshed as well, when one exists.
     */
    public void updatePhotoFooterUI() {
        sourceLangPhoto.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        destinationLangPhoto.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));
        sourceLangPhotoLight.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        destinationLangPhotoLight.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));
        if (mPhotoFragment != null) {
            mPhotoFragment.updateLanguages(this);
        }
    }

    /**
     * Both views animate at once. Visibility is switched after 500 ms so each view stays on screen
     * for the whole fade.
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
                // With a 2000 px root view, the keyboard counts as open once the visible frame
                // ends more than 300 px above the bottom. Smaller gaps, such as navigation bars,
                // fall below this threshold.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    mTopLayout.setVisibility(View.GONE);
                    mShowHandwriting.setVisibility(View.VISIBLE);
                    mHomeFragment.scrollToBottom();
                    isKeyboardVisible = true;
                    // The sliding panel ignores touches while typing so that drags in the text
                    // area do not open the language picker.
                    mSlidingPaneLayout.setTouchEnabled(false);
                } else {
                    // Once the keyboard closes, the top bar comes back unless the handwriting
                    // popup is still showing, because the popup needs that space.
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
     * The platform recognizer is used when the language has no other speech service. Partial
     * results are turned on so text can appear while the user is still speaking.
     */
    private void normalSpeechRecognition(String languageCode) {
        isVoiceRegNative = true;
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Identifies the caller to the recognizer service; some recognizer implementations expect
        // this extra.
        mSpeechRecognizerIntent.putExtra("calling_package", this.getPackageName());
        SpeechRecognitionListener listener = new SpeechRecognitionListener(this);
        mSpeechRecognizer.setRecognitionListener(listener);
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
        Log.i("normalSpeechRecognition", "SpeechMode : normal");
    }

    /**
     * Only one side may record at a time. Tapping a side that is already recording, or tapping
     * while the other side is recording, gives a voice error instead of starting a second session.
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
     * Resets both sides to their idle look and stops the ripple loops. Without removeCallbacks,
     * each runnable would keep rescheduling itself.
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
        // A last entry with translation id -1 is the placeholder filled during recording; only its
        // text, with the "..." progress marker removed, is sent for translation.
        if (mAllTranslatedResults.size() > 0) {
            if (mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getTranslationId().intValue() == -1) {
                orgText = mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getOriginalText().replace("...", "");
            }
        }

        // The placeholder is dropped before the real request is made, so the list never shows both
        // the pending entry and its translation.
        if (!GlobalMethods.isTextEmpty(orgText)) {
            if (mAllTranslatedResults.contains(mTranslateObject))
                mAllTranslatedResults.remove(mTranslateObject);
            String mSrcCode, mDesCode, mSrcLanName, mDesLanName;
            // Speaking on the destination side reverses the pair: the destination language becomes
            // the source of the request and the source language becomes its target.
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
        // If nothing was recognised, the placeholder is still in the list with empty text, so it
        // is removed from both the list and the adapter.
        if (mAllTranslatedResults.contains(mTranslateObject)) {
            if (GlobalMethods.isTextEmpty(mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).getOriginalText().replace("...", ""))) {
                mAllTranslatedResults.remove(mTranslateObject);
                mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
            }
        }
        // Cleared last so no new recording can start while the result above is still being
        // handled.
        isListening = false;
    }

    private void stopVoice() {
        // Exactly one capture path is stopped here, chosen from the speech service of whichever
        // side (source or destination) is recording; the platform AudioRecord is stopped only if
        // neither manager branch was taken and it is still recording.
        if (mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("nuance") : mDesLangObject.getSpeechService().equalsIgnoreCase("nuance") && nuanceManager != null) {
            nuanceManager.stopRecording();
        } else if (mSourceOrDes.equalsIgnoreCase("source") ? mSourceLangObject.getSpeechService().equalsIgnoreCase("bing") : mDesLangObject.getSpeechService().equalsIgnoreCase("bing") && bingSpeechManager != null) {
            bingSpeechManager.stopRecognition();
        } else if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
            mAudioRecord.stop();

        // The UI reset and final translation always run after the capture is stopped, whichever
        // service was in use; the source flag decides which way the language pair is passed on.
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
     * The app id key defaults to the free build. datamap is kept as a field and passed to the
     * Feature tracker along with an attribution request.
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

    /**
     * Needs initializeKochava to have run first; otherwise KTracker is null.
     */
    private void addKochavaEvent(String key, String value) {
        KTracker.event(key, value);
    }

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
                // Any movement past 10% counts as opening the picker, so recording is stopped
                // then. It may be called many times during one slide, so stopVoice has to tolerate
                // repeated calls.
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
                // The two footers cross-fade: at offset 0.3 the picker footer is at 30% alpha and
                // the top footer at 70%.
                mLangSelecterFooterLayout.setAlpha(slideOffset);
                mTopFooterLayout.setAlpha(1 - slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Reset voice view on panel state change.
                voiceListenNormal();

                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    // The picker writes its choices to preferences; they are read back on
                    // collapse, and the footers are rebuilt only if a language name changed.
                    Languages preSrcLang = mSourceLangObject;
                    Languages preDesLang = mDesLangObject;
                    mSourceLangObject = GlobalMethods.getLanguageValues(MainActivity.this, "LANGUAGE_SOURCE_PREFERENCE");
                    mDesLangObject = GlobalMethods.getLanguageValues(MainActivity.this, "LANGUAGE_TRANSLATE_PREFERENCE");
                    if (!preSrcLang.getLanguageName().equals(mSourceLangObject.getLanguageName()) || !preDesLang.getLanguageName().equals(mDesLangObject.getLanguageName())) {
                        updatePhotoFooterUI();
                        updateVoiceFooterUI();
                    }

                    if (isHandwrite)
                        showHandwritePopup();
                    mLangSelecterFooterLayout.setVisibility(View.GONE);
                    mTopFooterLayout.setVisibility(View.VISIBLE);

                    // A pending entry still in the list takes on the newly chosen languages so its
                    // later translation uses the current pair.
                    if (mAllTranslatedResults.contains(mTranslateObject)) {
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setSrcLangCode(mSourceLangObject.getLanguageCode());
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setSrcLangName(mSourceLangObject.getLanguageName());
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setDesLangCode(mDesLangObject.getLanguageCode());
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setDesLangName(mDesLangObject.getLanguageName());
                        mHomeFragment.updateRecycleAdapter(mAllTranslatedResults, mTranslateObject);
                    }

                    // The speech setup is rebuilt after collapse because the selected language,
                    // and with it the speech service, may have changed.
                    initIntSpeechAPI();
                } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    mLangSelecterFooterLayout.setVisibility(View.VISIBLE);
                    mTopFooterLayout.setVisibility(View.GONE);
                    // Tab positions 0, 1 and 2 match text, voice and photo mode for analytics.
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
     * Only the active side's colours are reset here. Unlike stopVoiceRecognizer, nothing is
     * translated or removed.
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
}
