package com.telvavan.translate.activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.media.AudioManager;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.cloud.speech.v1.StreamingRecognitionResult;
import com.instabug.library.Instabug;
import com.alvovan.android.recotest.InkView;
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
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.model.TranslateResponse;
import com.telvavan.translate.sqlite.CrudDB;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.ReschedulableTimer;
import com.telvavan.translate.webservice.NetworkManager;
import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener, PhotoFragment.CameraClickProgress, ChangeTabListner, AnalyticsTrackerInterface, RatingPromptListener, UpdateListFromDB, FragmentActionListner, GetMainActivityViewsListener {
    public static InkView mInkView;
    public static String mFullHandwriteText = "";
    public HomeFragment mHomeFragment;
    public RelativeLayout mTopLayout;
    public TabLayout mTabLayout;
    public TextView mSrcLangTextView;
    public ImageButton mShowHandwriting;
    public ImageView mSwapImageView;
    public ImageView mExapandLangSeleter;
    public ActionEditText mTextBox;
    public boolean isKeyboardVisible;
    private boolean isButtonOn = false;
    private LinearLayout mTextEndLangLayout;
    private LinearLayout mTextSrcLangLayout;
    private ProgressBar mIntProgress;
    private boolean mIsRecording = false;
    private ImageView mClearText;
    private TextView mSourceLangCode;
    private TextView mDesLangCode;
    private TextView destinationLangPhoto;
    private TextView sourceLangPhoto;
    private TextView destinationLangPhotoLight;
    private TextView sourceLangPhotoLight;
    private ReschedulableTimer reschedulableTimer;
    private ReschedulableTimer singleResultTimer;
    private ImageView mRecordingBt;
    private AudioManager mAudioManger;
    private EditText mRecognizedTextView;

    private HashMap<String, StreamingRecognitionResult> resultHolder = new HashMap<>();
    private Languages srcLang;
    private Languages transLang;

    // With both results, translates the more confident one; with only one result, waits 3 seconds before translating it
    private void checkIfBothresultObtained() {

        // Pairs the two streaming recognizers, one per language, whose final results are stored
        // under their speech code. Only when both codes are present is the higher-confidence
        // transcript chosen, and the pending single-result timer is cancelled so the same
        // utterance is not translated twice.
        if (resultHolder.size() == 2 && resultHolder.containsKey(mSourceLangObject.getSpeechCode()) && resultHolder.containsKey(mDesLangObject.getSpeechCode())) {

            if (singleResultTimer != null) {
                singleResultTimer.cancel();
                singleResultTimer = null;
            }
            String text;
            String textV;

            float confidence1 = resultHolder.get(mSourceLangObject.getSpeechCode()).getAlternatives(0).getConfidence();
            float confidence2 = resultHolder.get(mDesLangObject.getSpeechCode()).getAlternatives(0).getConfidence();

            // On equal confidence the source language wins. The winning result sets srcLang and
            // transLang, which handleInterpreterSimultaniousTranslate reads, so they must be
            // assigned before that call.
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
            handleInterpreterSimultaniousTranslate(text);
            // Clearing after the translate call lets the next utterance start a fresh pair.
            // Leftover entries would make the size check match stale results.
            resultHolder.clear();

            if (reschedulableTimer != null) {
                // Each completed translation pushes the other timer 10 seconds (10000 ms) further
                // out.
                reschedulableTimer.reschedule(10000);
            }

        } else if (resultHolder.size() < 2) {
            // Any earlier single-result timer is replaced, so the 3-second wait restarts with
            // every result that arrives while fewer than two are held.
            if (singleResultTimer != null) {
                singleResultTimer.cancel();
                singleResultTimer = null;
            }
            singleResultTimer = new ReschedulableTimer();
            singleResultTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    // The timer fires off the UI thread, and this work touches views and the
                    // adapter, so it is posted back to the UI thread.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text;

                            // Here the map is looked up by language code, while the paired branch
                            // above uses the speech code. An entry is only found here when the
                            // stored key equals the language code.
                            if (resultHolder.containsKey(mSourceLangObject.getLanguageCode())) {
                                text = resultHolder.get(mSourceLangObject.getLanguageCode()).getAlternatives(0).getTranscript();
                                srcLang = mSourceLangObject;
                                transLang = mDesLangObject;
                            } else if (resultHolder.containsKey(mDesLangObject.getLanguageCode())) {
                                text = resultHolder.get(mDesLangObject.getLanguageCode()).getAlternatives(0).getTranscript();
                                srcLang = mDesLangObject;
                                transLang = mSourceLangObject;
                            } else {
                                // The map may have been cleared or refilled while the timer
                                // waited. If neither language is present, nothing is translated
                                // and the map is left untouched.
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
            // More than two entries, or two entries that are not exactly the source and
            // destination codes, cannot be paired. They are dropped and any pending timer is
            // cancelled.
            if (singleResultTimer != null) {
                singleResultTimer.cancel();
                singleResultTimer = null;
            }
            resultHolder.clear();
        }
    }

    /**
     * Tab index remembered between selections. It starts at 1 and is passed to displayingFooter
     * before being overwritten by the newly selected position.
     */
    private int previousSelectedTab = 1;

    /**
     * Shows the transcript on the in-progress tile and then requests a translation, but only while
     * the record button is on and data is available. With no connection, a snackbar is shown, and
     * a running recording is stopped by simulating a click on the record button.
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
                // Recording is stopped and the button is disabled before the network call, so no
                // further results arrive while the translation is pending.
                mRecordingBt.setEnabled(false);
                stopRecordingSteps(false);
                mIntProgress.setVisibility(View.VISIBLE);

                NetworkManager.callTranslateAPI(transcript, srcLang.getLanguageCode()
                        , transLang.getLanguageCode()
                        , responseCallback);
            }
        } else {
            mHomeFragment.displaySnackBarAlert(R.string.no_internet);
            if (mIsRecording) {
                mRecordingBt.callOnClick();
            }
        }
    }


    private void setDetectLanguage() {
    }

    /**
     * Sends the typed text for a final translation when leaving the text tab. This happens only
     * when the box is non-empty and the previous response already has non-empty original and
     * translated text. The word count is reported to analytics first.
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


    // Runs the typing timeout while new text is being typed
    final Handler timeoutHandler = new Handler();
    private boolean isTyping;

    /**
     * Wires all views to their handlers. It assumes every view field, mHomeFragment and
     * mDrawerLayout are already assigned, since none of them is null-checked here.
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
                // The handwriting buffer is seeded with the current box text after the ink view is
                // cleared, so handwriting continues from what was typed.
                mFullHandwriteText = mTextBox.getText().toString();
                mInkView.cleanView(true);
                mInkView.clearText();
                mRecognizedTextView.setText(mFullHandwriteText);
            }
        });


        mTextBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethods.showKeyboard(MainActivity.this, mTextBox);

                if(mHomeFragment != null) {
                    mHomeFragment.stopTtsIfSpeaking();
                }

                // Tapping the box creates a new in-progress tile only if none is in the list. A
                // tile marked for deletion is removed from the database first, so it does not
                // reappear when the list is reloaded.
                if (mAllTranslatedResults != null && !mAllTranslatedResults.contains(mTranslateObject)) {

                    if (AppConstants.TILE_TO_DELETE != null) {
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

                // Only IME_ACTION_DONE with non-empty text is consumed. Other actions return false
                // so the default handling still runs.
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
                // Focus changes are ignored while Instabug is in the INVOKED state, so its overlay
                // taking focus does not add or remove tiles.
                if (!(Instabug.getState().toString().equalsIgnoreCase("INVOKED"))) {
                    Log.i("instabug", "status : " + Instabug.getState());
                    if (b) {

                        if(mHomeFragment != null) {
                            mHomeFragment.stopTtsIfSpeaking();
                        }

                        if (!mAllTranslatedResults.contains(mTranslateObject)) {
                            if (AppConstants.TILE_TO_DELETE != null) {
                                deletedTranslatedTile(AppConstants.TILE_TO_DELETE);
                            }
                            addTranslateProcessObject("text");
                            mHomeFragment.addToRecycleAdapter(mTranslateObject, true);
                        }
                    } else {
                        mTopLayout.setVisibility(View.VISIBLE);
                        // On focus loss, an in-progress tile that was left empty is removed from
                        // both the list and the adapter.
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
                if (GlobalMethods.isDataAvailable(MainActivity.this)) {
                    // Each keystroke cancels the pending typing timeout. The translation request
                    // then waits for either a trailing space, which translates at once without the
                    // final flag, or 1 second (1000 ms) without further input.
                    timeoutHandler.removeCallbacks(typingTimeout);
                    if (s.length() > 0) {
                        mClearText.setVisibility(View.VISIBLE);
                        if (mAllTranslatedResults.size() > 0 && mAllTranslatedResults.contains(mTranslateObject)) {
                            // The trailing "..." marks the tile's original text as still being
                            // typed.
                            mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setOriginalText((mTextBox.getText().toString() + "..."));
                            mHomeFragment.adapterNotifyDataSet();
                        }

                        String lastChar = "";

                        if (s.length() > 0) {
                            lastChar = s.toString().substring(s.length() - 1);
                        }

                        // While the source is set to detect, every change re-runs language
                        // detection on the whole text.
                        if (mSrcLangTextView.getText().toString().contains(getString(R.string.detect))) {// this is only for case text
                            callDetectLanguageApi(MainActivity.this, mTextBox.getText().toString());
                        }

                        if (lastChar.equals(" ")) {
                            callTranslateAPI(mHomeFragment, mTextBox, mTextBox.getText().toString(), "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), false);
                        } else {
                            timeoutHandler.postDelayed(typingTimeout, 1000);
                        }
                    } else {
                        isTyping = false;
                        mClearText.setVisibility(View.GONE);

                        if (mAllTranslatedResults.contains(mTranslateObject)) {
                            // When the box is emptied in detect mode, the tile's source reverts to
                            // the detect label with code "DL". The source language is reset to the
                            // first entry of AppConstants.mAllLanguages.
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
                // Whitespace-only text counts as cleared here, so the tile's translation is
                // blanked even though onTextChanged still saw a non-zero length.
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
                    // Switching to the voice or camera tab flushes any pending typed text as a
                    // final translation.
                    finishTextTranslation();
                    mImageView.setImageResource(R.drawable.ic_mic_selected_24_px);
                } else if (tab.getPosition() == 2) {
                    finishTextTranslation();
                    mImageView.setImageResource(R.drawable.ic_camera_selected_24_px);
                }

                // The footer is updated using the tab that was selected before this one, and only
                // then is the current position stored.
                displayingFooter(previousSelectedTab);
                previousSelectedTab = tab.getPosition();
                Log.i("**FEATUREMODE**", "onTabSelected : " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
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
                // isMenuItemClick separates closing the drawer from choosing a menu item. Only a
                // plain close is tracked, and the flag is reset on every close.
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
     * Reports a connected Bluetooth headset profile or a wired headset.
     * BluetoothAdapter.getDefaultAdapter() returns null on devices without Bluetooth, and this
     * method does not check for that.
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
     * Deletes the marked tile's database row and reloads the list from the database. The global
     * marker is cleared afterwards, so the same tile is not deleted again.
     */
    private void deletedTranslatedTile(TranslateResponse mObject) {
        CrudDB db = new CrudDB(this);
        db.deleteTranslation(mObject.getRowUniqueId());

        onUpdateListFromDB();
        AppConstants.TILE_TO_DELETE = null;
    }


}
