package com.telvavan.translate.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioRecord;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.cloud.speech.v1.StreamingRecognitionResult;
import com.alvovan.android.WritePadFlagManager;
import com.alvovan.android.recotest.InkView;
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
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.ReschedulableTimer;
import java.util.HashMap;

/**
 * Hosts the tabbed translator screen and also the handwriting popup, the language selector panel
 * and interpreter voice recording. It implements several fragment callback interfaces, so
 * fragments can drive it directly.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        PhotoFragment.CameraClickProgress, ChangeTabListner, AnalyticsTrackerInterface, RatingPromptListener, UpdateListFromDB, FragmentActionListner, GetMainActivityViewsListener {

    public RelativeLayout mTopLayout;
    private RelativeLayout infoLayout;
    public SlidingUpPanelLayout mSlidingPaneLayout;
    public TabLayout mTabLayout;
    public HomeFragment mHomeFragment;
    public ActionEditText mTextBox;
    public ImageView mSwapImageView;
    public TextView mSrcLangTextView, mDesLangTextView;
    private TextView mSourceLangCode, mDesLangCode;
    private TextView mSpace;

    //Handwrite Popup Components
    private EditText mRecognizedTextView;
    private ImageView mOkHandwrite, mClearHandwrite;
    private Dialog mHandwritePopup;
    private View popupView;
    public static InkView mInkView;
    public static String mFullHandwriteText = "";
    private static boolean isHandwrite;

    //Interpreter speech output
    private TextToSpeech interpreterSpeech;

    //Voice Recording
    private AudioRecord mAudioRecord = null;
    private Thread mRecordingThread = null;
    private boolean mIsRecording = false;

    private ReschedulableTimer reschedulableTimer;
    private HashMap<String, StreamingRecognitionResult> resultHolder = new HashMap<>();

    private int selectedVoiceID;

    private ImageView mRecordingBt, mReadloudBt;
    private ProgressBar mIntProgress;

    @Override
    protected void onResume() {
        Log.d("**********", "onResume");
        // Strokes left on the ink view from before are cleared on every resume.
        if (mInkView != null) {
            mInkView.cleanView(true);
        }
        WritePadFlagManager.initialize(this);

        // The guide is checked 1000 ms after resume, once the layout and fragments have settled.
        // Both voice modes currently show the normal-mode guide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String currentFeatureMode = GlobalMethods.getFeatureMode(MainActivity.this);
                if (currentFeatureMode.equalsIgnoreCase("FIREBASE_FEATURE_VOICE_NORMAL")) {
                    checkAndDisplayInfo("isGuideNormalMode");
                } else if (currentFeatureMode.equalsIgnoreCase("FIREBASE_FEATURE_VOICE_INTER")) {
                    checkAndDisplayInfo("isGuideNormalMode");
                }
            }
        }, 1000);
        super.onResume();
        // This branch handles returning from the text-to-text flow. It restores the languages and
        // the text, then adds a tile for it after a 2000 ms delay so the home fragment and its
        // list are ready.
        if (AppConstants.IS_FROM_TTT) {
            GlobalMethods.setFeatureMode(this, "FIREBASE_FEATURE_TEXT");
            mSourceLangObject = AppConstants.TTT_SRC_LANG_OBJECT;
            mDesLangObject = AppConstants.TTT_TRANS_LANG_OBJECT;
            mTextBox.setText(AppConstants.TTT_ORIGINAL_TEXT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The text is set again here because the first setText can be overwritten
                    // while the views are still being restored.
                    mTextBox.setText(AppConstants.TTT_ORIGINAL_TEXT);
                    GlobalMethods.showKeyboard(MainActivity.this, mTextBox);
                    if (mHomeFragment != null) {
                        mHomeFragment.stopTtsIfSpeaking();
                    }
                    // A tile is added only when the current translate object is not already in the
                    // list, so repeated resumes do not create duplicates.
                    if (mAllTranslatedResults != null && !mAllTranslatedResults
                            .contains(mTranslateObject)) {
                        if (AppConstants.TILE_TO_DELETE != null) {
                            deletedTranslatedTile(AppConstants.TILE_TO_DELETE);
                        }
                        addTranslateProcessObject("text");
                        mHomeFragment.addToRecycleAdapter(mTranslateObject, true);
                    }
                    // The flag is cleared only inside the delayed task, so a resume during those 2
                    // seconds takes the same branch again.
                    AppConstants.IS_FROM_TTT = false;
                }

            }, 2000);
            Log.i("TTT", AppConstants.TTT_ORIGINAL_TEXT);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Interpreter speech is stopped when leaving the screen so it does not keep playing in the
        // background.
        if (interpreterSpeech != null) {
            interpreterSpeech.stop();
        }
    }

    /**
     * Each replacement is added to the back stack, so Back returns to the previous fragment in
     * R.id.content.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager mFragManger = getSupportFragmentManager();
        mFragManger.beginTransaction().replace(R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * This only acts when the panel is fully expanded, so other panel states are left alone.
     */
    public void collapseLanguageSelector() {
        if (mSlidingPaneLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * This only acts from the fully collapsed state.
     */
    public void expandLanguageSelector() {

        if (mSlidingPaneLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mSlidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }


    /**
     * Builds a new full-width, untitled, undimmed dialog each time it is shown, seeded with the
     * current text box contents. The top bar is hidden while the dialog is open and comes back on
     * dismiss.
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
        intializeHandwriteFunctions();
        mRecognizedTextView.setText(mTextBox.getText().toString());
        // The caret is moved to the end on the next loop pass, after setText has laid out the new
        // text.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mRecognizedTextView.setSelection(mRecognizedTextView.getText().length());
            }
        });
        if (!GlobalMethods.isTextEmpty(mRecognizedTextView.getText().toString())) {
            mOkHandwrite.setImageResource(R.drawable.ic_done_blue);
        } else {
            mOkHandwrite.setImageResource(R.drawable.done_handwrite);
        }
        Log.i("***********", mTextBox.getText().toString());
        mTopLayout.setVisibility(View.GONE);
        mHandwritePopup.show();
        // Content is pushed above the popup by the ink view height plus dimen_240, so the tiles
        // stay visible behind the handwriting pad.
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
     * The last tile is removed only when the input is empty and the current object is in the list.
     * The code assumes that object is the final element.
     */
    public void removeEmptyTile() {
        if (GlobalMethods.isTextEmpty(mTextBox.getText().toString()) && (mTranslateObject != null
                && mAllTranslatedResults.contains(mTranslateObject))) {
            mAllTranslatedResults.remove(mAllTranslatedResults.size() - 1);
            mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
        }
    }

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
                // A space is committed only when at least one stroke exists. The pending
                // recognized word in mSpace is appended, the ink is cleared, and the caret moves
                // to the end.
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
            // Nothing is sent when both the committed text and the pending word are empty.
            case R.id.ok_handwrite:
                if (GlobalMethods.isTextEmpty(mRecognizedTextView.getText().toString())
                        && GlobalMethods.isTextEmpty(mSpace.getText().toString())) {
                    break;
                }
                if (mAllTranslatedResults != null && mAllTranslatedResults
                        .contains(mTranslateObject)) {
                    mAllTranslatedResults.remove(mTranslateObject);
                }
                String srcLanCode = "en";
                String srcLanName = "English";
                String desLanCode = "es";
                String desLanName = "Spanish";
                String mtext;
                // Each language field falls back separately to English as the source or Spanish as
                // the target when it is empty.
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
                // If only a pending word exists, that word is translated. Otherwise the committed
                // text is used and any pending word is dropped.
                if (GlobalMethods.isTextEmpty(mRecognizedTextView.getText().toString())
                        && !GlobalMethods.isTextEmpty(mSpace.getText().toString())) {
                    mtext = mSpace.getText().toString();
                } else {
                    mtext = mRecognizedTextView.getText().toString();
                }
                // The shared handwriting buffer and both inputs are cleared before the API call,
                // so the result arrives into an empty box.
                mFullHandwriteText = "";
                mRecognizedTextView.setText("");
                mTextBox.setText("");
                callTranslateAPI(mHomeFragment, mTextBox, mtext, "handwrite",
                        srcLanCode, srcLanName, desLanCode, desLanName, true);
                hideHandwriteView();
                showContentViewNormal();
                break;
            // Carries the handwritten text over to the keyboard input and clears the ink, so the
            // user can keep typing where they left off.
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
            case R.id.handwrite_clear_text:
                // The last tile is blanked rather than removed, and only when it belongs to the
                // current object.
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
            case R.id.handwrite_select_text_source_lang_layout:
                // isHandwrite tells the language selector that the request came from the
                // handwriting popup, which is hidden while the panel is open.
                isHandwrite = true;
                tabClick(true);
                hideHandwriteView();
                expandLanguageSelector();
                break;
            case R.id.handwrite_text_swap_lang:
                // Swapping is refused while the source is set to auto-detect, because a detected
                // language cannot become the target.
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
            // Voice input for the source language is allowed only with a concrete language that
            // has a speech code. With auto-detect, an error is shown; with a missing speech code,
            // the user is offered a switch to the first tab.
            case R.id.souce_language_code:
                if (AppConstants.TILE_TO_DELETE != null) {
                    deletedTranslatedTile(AppConstants.TILE_TO_DELETE);
                }
                mHomeFragment.stopTtsIfSpeaking();
                selectedVoiceID = view.getId();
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
                        // The button is disabled for 1100 ms so repeated taps cannot start the
                        // recognizer twice.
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
            case R.id.destination_language_code:
                if (AppConstants.TILE_TO_DELETE != null) {
                    deletedTranslatedTile(AppConstants.TILE_TO_DELETE);
                }
                mHomeFragment.stopTtsIfSpeaking();
                selectedVoiceID = view.getId();
                // This repeats the source check for the target language. Auto-detect on the source
                // blocks voice input here as well.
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
            // Returns the interpreter controls to the ready-to-record state and cuts off any
            // speech still playing.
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
     * Hides the info overlay if it is showing and records its tag as viewed, so that guide is not
     * shown again. Every click in onClick calls this first.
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
        // After the interpreter guide has been handled, the earbud guide follows 600 ms later, but
        // only if a headset is connected at that moment.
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
     * Begins one interpreter session. It clears partial results from the previous session, reloads
     * the saved results, adds a new "interpreter" tile and then starts capturing audio on a
     * background thread.
     */
    private void startRecording() {
        mIsRecording = true;
        if (resultHolder != null) {
            resultHolder.clear();
        }
        mRecordingBt.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_bg_red, null));
        // The list is reloaded from the database before the new process object is added, so the
        // new tile is appended after the saved history.
        mAllTranslatedResults = crudDB.getAllTranslatedResults(this);
        addTranslateProcessObject("interpreter");
        mHomeFragment.addToRecycleAdapter(mTranslateObject, true);
        // Capture must start before the reader thread does, because readData pulls from this same
        // recorder.
        mAudioRecord.startRecording();
        mRecordingThread = new Thread(new Runnable() {
            public void run() {
                readData();
            }
        }, "AudioRecorder Thread");
        mRecordingThread.start();

        // Only one auto-stop timer may exist at a time. Any earlier one is cancelled first, so a
        // stale timer cannot stop a later session.
        if (reschedulableTimer != null) {
            reschedulableTimer.cancel();
            reschedulableTimer = null;
        }
        reschedulableTimer = new ReschedulableTimer();
        // Stops a session automatically after 10000 ms (10 s) by simulating a tap on the record
        // button. The mIsRecording check means nothing happens if the user already stopped it.
        reschedulableTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // ReschedulableTimer runs this callback off the UI thread, so the view click is
                // posted back to the main thread.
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
     * Tries to start the shared AudioRecord and reports whether it actually reached the recording
     * state. It needs mAudioRecord to be non-null and always leaves it stopped afterwards.
     */
    private boolean validateMicAvailability() {
        Boolean available = true;
        try {
            // A recorder that is already recording or in any other non-stopped state counts as
            // busy. Only after this check is a real start attempted to see whether the microphone
            // can be taken.
            if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;
            }
            mAudioRecord.startRecording();
            if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
                available = false;
            }
        } finally {
            // Runs whether or not the checks above succeed, so this probe never leaves the
            // recorder running, even when startRecording throws.
            mAudioRecord.stop();

        }
        return available;
    }

}
