package com.telvavan.translate.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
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
import com.telvavan.translate.listeners.UpdateListFromDB;
import com.telvavan.translate.util.BingSpeechManager;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.NuanceManager;
import com.telvavan.translate.util.StreamingRecognizeClient;
import com.telvavan.translate.util.VoiceView;

import io.grpc.ManagedChannel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Hosts the text, voice and photo modes and drives voice capture, choosing the speech engine per
 * language and routing results into the shared translation list shown by mHomeFragment.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, PhotoFragment.CameraClickProgress, ChangeTabListner, AnalyticsTrackerInterface, RatingPromptListener, UpdateListFromDB, FragmentActionListner,GetMainActivityViewsListener{


    private LinearLayout mVoiceSrcLayout, mVoiceDesLayout, mNormalModeLayout;
    private ExpandableRelativeLayout arrowLayout;
    private AudioRecord mAudioRecord = null;
    private int mBufferSize;
    private TextView mDesLangCode, mSourceLangCode, mDesLangName, mSourceLangName;
    private ImageView mRecordingBt;
    private boolean mIsRecording = false;
    private Thread mRecordingThread = null;
    private boolean isNormalSrcRecording = false, isNormalDesRecording = false;
    private VoiceView mSrcVoiceView, mDesVoiceView;
    private Handler mRippleHandler;
    private String mTempStr;
    private MediaPlayer voiceOn, voiceOff;

    private NuanceManager nuanceManager;
    private BingSpeechManager bingSpeechManager;

    private boolean isVoiceRegNative = false;
    public ImageView mRightLeftArrow;
    public HomeFragment mHomeFragment;
    public ActionEditText mTextBox;
    private SpeechRecognizer mSpeechRecognizer;
    private StreamingRecognizeClient streamingClient;
    final Handler timeoutHandler = new Handler();
    private List<String> speechSupportedLanguages;
    public SlidingUpPanelLayout mSlidingPaneLayout;
    public TabLayout mTabLayout;
    private int rippleSize;

    // Shows a randomly picked ripple size on the source voice view
    Runnable srcRippleRunnable = new Runnable() {
        @Override
        public void run() {
            voiceSrcRippleEffect(rippleArray[new Random().nextInt(rippleArray.length)]);
            settingSrcRippleEffect();
        }
    };

    // Shows a randomly picked ripple size on the destination voice view
    Runnable desRippleRunnable = new Runnable() {
        @Override
        public void run() {
            voiceDesRippleEffect(rippleArray[new Random().nextInt(rippleArray.length)]);
            settingDesRippleEffect();
        }
    };

    @Override
    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return mSlidingPaneLayout;
    }

    @Override
    public String getCurrentMode() {
        // Tab position 1 is reported as "Voice Mode"; every other tab, including the photo tab, is
        // reported as "Text Mode".
        String mode = "Text Mode";
        if(mTabLayout.getSelectedTabPosition() == 1){
            mode = "Voice Mode";
        }
        return mode;
    }

    @TargetApi(23)
    private void askRuntimePermission() {
        // Recording starts here only when RECORD_AUDIO is already granted; otherwise the request
        // is made with code 100 and nothing is recorded yet.
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.RECORD_AUDIO);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        } else {
            recordVoiceForSpeechApi();
        }
    }

    private void desClick() {
        mSourceOrDes = "destination";
        // Below LOLLIPOP the permission check is skipped and recording starts at once.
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
     * Engine order: nuance, then bing, then the on-device recognizer if its language list has the
     * code, else the streaming client. voiceEndOfSpeech and voiceError stop the engine with the
     * same test, so the two must stay in step.
     */
    private void recordVoiceForSpeechApi() {
        // Every path here counts as non-native, so the start tone plays in voiceReadyForSpeech.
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
            // An AudioRecord that is already initialized is reused rather than built again.
            if (mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                initNormalSpeechAPI(getSelectedSpeechCode());
            } else {
                initAudioRecorder();
                initNormalSpeechAPI(getSelectedSpeechCode());
            }
        }

        // Runs at once, even though initNormalSpeechAPI is still setting up on its own thread, so
        // the UI shows listening before audio is captured.
        voiceReadyForSpeech();
    }


    private void initNormalSpeechAPI(final String languageCode) {

        // Provider install and channel creation block, so they run off the UI thread.
        Thread initThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // On a repairable Play Services failure a notification is shown. On either
                    // failure the thread returns and recording never starts.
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
                    InputStream is = getResources().openRawResource(R.raw.credential);

                    // Creates a gRPC channel, and sets up authentication using the provided Service Account.
                    final ManagedChannel channel = StreamingRecognizeClient.createChannel("speech.googleapis.com",
                            443,
                            is);

                    // Creates a StreamingRecognizeClient passing in the channel and a sample rate in Hz.
                    streamingClient = new StreamingRecognizeClient(channel, 16000
                            , languageCode, normalModeSpeechListner);

                } catch (Exception e) {
                    // If channel or client setup throws, recording still starts below, and
                    // streamingClient keeps whatever value it had.
                    Log.e(MainActivity.class.getSimpleName(), "Error", e);
                }

                // startRecording runs on the UI thread. The read loop needs its own thread because
                // AudioRecord.read blocks.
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

    private void readNormalModeData() {
        // One buffer is reused for every read. Only the first read bytes are valid each pass.
        byte[] sData = new byte[mBufferSize];
        // The ripple never shrinks below half of a 65dp circle.
        final float minimumRadius = (VoiceView.dp2px(MainActivity.this, 65) / 2);
        // The loop ends once mAudioRecord.stop() is called in voiceEndOfSpeech or voiceError.
        while (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            final int read = mAudioRecord.read(sData, 0, mBufferSize);
            if (read > 0) {
                try {
                    // A failed send is only printed, so the loop keeps reading and the ripple
                    // keeps updating.
                    streamingClient.recognizeBytes(sData, read);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Amplitude is the mean absolute value of the raw bytes, e.g. read 4 bytes {10,
                // -50, 40, -20}: sum 120, amplitude 30.
                int sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += Math.abs(sData[i]);
                }
                final int amplitude = sum / read;

                runOnUiThread(new Runnable() {
                    public void run() {
                        // Logic or method call to update the ripple circle.
                        int dbProgress = 0;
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

    public void voiceReadyForSpeech() {
        // Non-native engines play the start tone. The native recognizer instead starts its ripple
        // after a 1000ms delay.
        if (!isVoiceRegNative) {
            voiceOn.start();
        } else {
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

        // The list entry for this utterance is added only once, while mTranslateObject is not yet
        // in the list; later partial results update that last entry.
        rippleSize = 0;
        mRightLeftArrow.setVisibility(View.VISIBLE);
        if (mAllTranslatedResults != null && !mAllTranslatedResults.contains(mTranslateObject)) {
            addTranslateProcessObject("voice");
            mHomeFragment.addToRecycleAdapter(mTranslateObject, true);
        }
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


    public void voiceParticalOutputs(Bundle msg) {
        // Any pending voiceTimeout is cancelled first, so only the newest partial result schedules
        // one.
        timeoutHandler.removeCallbacks(voiceTimeout);
        ArrayList<String> tempList = msg.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (tempList != null && tempList.size() > 0) {
            voiceParticalOutputs(tempList.get(0));
        }
    }

    private void voiceParticalOutputs(String str) {
        timeoutHandler.removeCallbacks(voiceTimeout);
        // With an empty list the partial text is dropped and no timeout is scheduled.
        if (str != null && mAllTranslatedResults.size() > 0) {
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setOriginalText(str);
            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setListning(true);
            mHomeFragment.adapterNotifyDataSet();
            mTempStr = str;
            // The 50ms timeout is rearmed on each partial result, so it fires only after partials
            // stop arriving.
            timeoutHandler.postDelayed(voiceTimeout, 50);
        }
    }

    public void voiceOnResults(Bundle results) {
        timeoutHandler.removeCallbacks(voiceTimeout);
        ArrayList<String> tempList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (tempList != null && tempList.size() > 0) {
            voiceOnResults(tempList.get(0));
        }
    }

    private void voiceOnResults(String textString) {
        if (mRippleHandler != null && srcRippleRunnable != null) {
            mRippleHandler.removeCallbacks(srcRippleRunnable);
        }
        if (mRippleHandler != null && desRippleRunnable != null) {
            mRippleHandler.removeCallbacks(desRippleRunnable);
        }
        Log.d("VoiceOnResults", "Matches Found: " + textString);
        String mSrcCode, mDesCode, mSrcLanName, mDesLanName;

        // For the destination side, source and destination are swapped so the spoken language
        // becomes the translation source.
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

        // The word count always uses the source language code, even when the destination side was
        // spoken.
        long wordCount = GlobalMethods.getWordCount(this, textString, mSourceLangObject.getLanguageCode());
        sendTrackerEvent("voice_mode", "finish_translation", "voice_mode_translation_completed", wordCount);
        addKochavaEvent("VOICE_EVENT", String.valueOf(wordCount));
        callTranslateAPI(mHomeFragment, mTextBox, textString, "voice", mSrcCode, mSrcLanName, mDesCode, mDesLanName, true);
        isListening = false;



    }

    public void voiceEndOfSpeech() {
        if (mHomeFragment != null && mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject)) {
            // An entry that holds nothing but "..." after stripping is treated as empty and
            // removed, so a silent attempt leaves no row.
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
        // The stop path must pick the same engine that recordVoiceForSpeechApi started.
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
        }
        isNormalDesRecording = false;
        isNormalSrcRecording = false;
    }

    public void voiceError(int error) {
        // 6, 8 and 7 match SpeechRecognizer's speech timeout, recognizer busy and no match codes.
        // Other codes reset the UI with no message.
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

    private boolean checkPermissions() {
        int permissionAudio = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        if (permissionAudio != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    private void normalModeSelected() {
        // A recording in progress is stopped before the layout animates back.
        if (mIsRecording) {
            stopRecordingSteps(true);
        }
        interpreterToNormalAnimation();
    }

    private void interpreterModeSelected() {
        normalToInterpreterAnimation();
    }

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
        // The normal layout is shown 500ms later, after the slide-out animations have had time to
        // run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNormalModeLayout.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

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


    public void initIntSpeechAPI() {
        // Disables the record button.
        mRecordingBt.setEnabled(false);
    }

}
