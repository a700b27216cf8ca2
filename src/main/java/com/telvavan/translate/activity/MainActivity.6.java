package com.telvavan.translate.activity;

import android.app.Dialog;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.alvovan.android.recotest.InkView;
import com.telvavan.translate.R;
import com.telvavan.translate.customview.ActionEditText;
import com.telvavan.translate.fragment.HomeFragment;
import com.telvavan.translate.fragment.PhotoFragment;
import com.telvavan.translate.languageselector.LanguageSelectorFragment;
import com.telvavan.translate.listeners.AnalyticsTrackerInterface;
import com.telvavan.translate.listeners.ChangeTabListner;
import com.telvavan.translate.listeners.FragmentActionListner;
import com.telvavan.translate.listeners.GetMainActivityViewsListener;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.listeners.UpdateListFromDB;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;
import com.telvavan.translate.util.VoiceView;
import java.util.Random;

public class MainActivity extends BaseActivity implements View.OnClickListener, PhotoFragment.CameraClickProgress, ChangeTabListner,
        AnalyticsTrackerInterface, RatingPromptListener, UpdateListFromDB, FragmentActionListner, GetMainActivityViewsListener {
    public RelativeLayout mFooterLayout, mParentLayout;
    public ActionEditText mTextBox;
    public LinearLayout mAllHandwriteSugesstedLayout;
    public ImageView mExapandLangSeleter;
    public ImageButton mShowHandwriting;
    public RelativeLayout voiceSourceLayout, voiceEndLayout;
    public static InkView mInkView;
    public HomeFragment mHomeFragment;
    public ImageView mSwapImageView;
    public TextView mDesLangTextView, mSrcLangTextView;
    public ImageView mRightLeftArrow, mLangSelecter;

    public RelativeLayout mLangSelecterFooter;
    public RelativeLayout mTopLayout;
    final Handler timeoutHandler = new Handler();
    private Dialog mHandwritePopup;
    private Fragment mFragment;
    private EditText mRecognizedTextView;
    private View mHandwriteDummyView;
    private ViewPager mLangViewPager;
    private boolean isTyping;
    private LinearLayout mTextSrcLangLayout, mTextEndLangLayout;
    private ImageView mClearText, mShowKeyboard;
    private ExpandableRelativeLayout arrowLayout;
    private ProgressBar mIntProgress;
    private ImageView mRecordingBt;
    private LinearLayout mNormalModeLayout;
    private ImageView mClearHandwrite, mDraggingIcon;
    private int scrHeight;
    private float newY, newX;
    private LinearLayout mHandwriteDesLanLayout, mHandwriteSourceLanLayout;
    private TextView mHandwriteSrcTextView, mHandwriteDesTextView, mSpace;
    private ImageView mHandwriteClearText, mOkHandwrite, mhanwriteSwapImageView, mHandwriteLangArrow;
    private TextView mSourceLangName, mSourceLangCode, mDesLangName, mDesLangCode;
    private VoiceView mSrcVoiceView, mDesVoiceView;
    private LinearLayout mVoiceSrcLayout, mVoiceDesLayout;
    /**
     * Applies a random ripple amplitude to the source voice view and schedules the next step.
     */
    Runnable srcRippleRunnable = new Runnable() {
        @Override
        public void run() {
            // A new Random is created each step, and a random entry of rippleArray is picked as
            // the amplitude. An empty rippleArray would make nextInt throw.
            int value = rippleArray[new Random().nextInt(rippleArray.length)];
            voiceSrcRippleEffect(value);
            // Each run schedules the next one, so the source ripple repeats every 500 ms until its
            // callback is removed from the handler.
            settingSrcRippleEffect();
        }

    };
    private Handler mRippleHandler;
    Runnable desRippleRunnable = new Runnable() {
        @Override
        public void run() {
            int value = rippleArray[new Random().nextInt(rippleArray.length)];
            voiceDesRippleEffect(value);
            settingDesRippleEffect();
        }

    };
    private LanguageSelectorFragment languageSelectorFragment;

    /**
     * Binds the handwriting popup views and wires their listeners.
     *
     * @param mRecogniseTextlayout the handwriting popup's root view
     */

    private void initHandwriteComponents(View mRecogniseTextlayout) {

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
        mInkView.setUndoButton(mClearHandwrite);
        mInkView.setDoneButton(mOkHandwrite);
        mInkView.setRecognizedTextContainer(mAllHandwriteSugesstedLayout);
        mInkView.setReadyText(mRecognizedTextView, mSpace);
        mHandwriteSrcTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        mHandwriteDesTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));

        // Once the source is the detect option there is no fixed source to swap with, so the swap
        // button shows a pipe icon instead of the swap icon.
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

        mHandwriteDummyView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mHandwritePopup != null && mHandwritePopup.isShowing()) {
                    mHandwritePopup.dismiss();
                }
                // Returning false lets the touch continue to the views beneath after the popup is
                // dismissed.
                return false;
            }
        });

        /**
         * tapping the recognised text moves it into the text box and shows the keyboard
         */

        mRecognizedTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                showContentViewNormal();
                Log.i("***********", mRecognizedTextView.getText().toString());

                mTextBox.setText(mRecognizedTextView.getText().toString());
                // The ink and the recognised text are cleared only after the text has been copied
                // into mTextBox, so the copy sees the full string.
                mInkView.cleanView(true);
                mInkView.clearText();
                hideHandwriteView();
                mTextBox.setSelection(mTextBox.getText().length());
                GlobalMethods.showKeyboard(MainActivity.this, mTextBox);
                // The popup window is asked to keep the soft keyboard visible, so it stays up
                // after the text is moved into mTextBox.
                mHandwritePopup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            }
        });

        mDraggingIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Log.d("Width and Height:  ", String.valueOf(mScreenWidth + ":" + mScreenHeight));
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int top;
                        sendTrackerEvent("text_mode", "tap_icon", "handwriting_window_resized");
                        // On release, the content above the handwriting panel is placed at the ink
                        // view's current height plus dimen_240. This keeps it tracking the size
                        // set during the drag.
                        top = (int) ((mInkView.getLayoutParams().height) + getResources().getDimension(R.dimen.dimen_240));
                        showContentViewAbove(top);
                        break;


                    case MotionEvent.ACTION_MOVE:
                        newX = event.getRawX();
                        newY = event.getRawY();
                        Log.d("***********", "X : Y" + newX + " : " + newY);
                        // scrHeight is the distance between the raw touch Y and mScreenHeight,
                        // taken as an absolute value so it is never negative. A touch at Y = 1500
                        // on a 1920 px screen gives 420 px.
                        if (newY > mScreenHeight) {
                            scrHeight = (int) (newY - mScreenHeight);
                        } else
                            scrHeight = (int) (mScreenHeight - newY);

                        int topHeight = mTopLayout.getLayoutParams().height;
                        Log.d("***********", "TopLayout Height: " + mTopLayout.getLayoutParams().height);
                        Log.d("***********", "Maximum Height: " + (mScreenHeight - mTopLayout.getLayoutParams().height));

                        // The ink view is resized only while the dragged height stays below the
                        // screen height minus 4.2 times the top layout's height. For example, with
                        // a 1920 px screen and a 200 px top layout the limit is 1920 - 840 = 1080
                        // px.
                        if (scrHeight < mScreenHeight - (topHeight * 4.2)) {
                            Log.d("***********", "changing Height: " + mInkView.getLayoutParams().height);
                            mInkView.getLayoutParams().height = scrHeight;
                            mInkView.requestLayout();
                        }


                        break;
                }
                // Returning true consumes every touch on the drag icon, so the DOWN event is kept
                // and MOVE and UP keep arriving at this listener.
                return true;
            }
        });


        mRecognizedTextView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any pending idle callback is dropped first, so handwriteTimeout fires only after
                // a full second with no further text changes, never once per keystroke.
                timeoutHandler.removeCallbacks(handwriteTimeout);
                final String mOriginalText = mRecognizedTextView.getText().toString();

                if (s.length() > 0) {
                    mHandwriteClearText.setVisibility(View.VISIBLE);

                    if (mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject)) {
                        // Only runs when the current translation object is already in the results
                        // list, and it rewrites the last entry, so mTranslateObject is expected to
                        // be the most recent item. The trailing "..." marks the text as still
                        // being written.
                        mAllTranslatedResults.get(mAllTranslatedResults.size() - 1).setOriginalText(mOriginalText + "...");
                        mHomeFragment.adapterNotifyDataSet();
                    }
                    // Fires only when the last typed character is a space, so each completed word
                    // is sent for translation right away; any other character instead restarts the
                    // one-second idle timer below.
                    if (s.toString().substring(s.length() - 1).equals(" ")) {
                        callTranslateAPI(mHomeFragment, mTextBox, mOriginalText, "text", mSourceLangObject.getLanguageCode(), mSourceLangObject.getLanguageName(), mDesLangObject.getLanguageCode(), mDesLangObject.getLanguageName(), false);
                        if (mSrcLangTextView.getText().toString().equalsIgnoreCase(getString(R.string.detect))) {
                            callDetectLanguageApi(MainActivity.this, mRecognizedTextView.getText().toString());
                        }
                    } else {
                        // Posts handwriteTimeout one second after the most recent change; an edit
                        // within that second removes and reposts it.
                        timeoutHandler.postDelayed(handwriteTimeout, 1000);
                    }
                } else {
                    // An emptied field hides the clear button and resets isTyping; no timer is
                    // re-posted, so an empty field never triggers handwriteTimeout.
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
        // Languages are restored in two stages: first the saved language objects, then, only if
        // either is still missing, the saved names with English and Spanish as defaults.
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

            // Only the first word of each saved name is kept, and it is matched with contains()
            // against the full language names. The first language whose name contains it wins.
            if (mSourceLang.contains(" ")) {
                mSourceLang = mSourceLang.split(" ")[0];
            }

            if (mDesLang.contains(" ")) {
                mDesLang = mDesLang.split(" ")[0];
            }


            // Every language is unselected first, so after the two loops below at most the matched
            // source and destination are marked selected.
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
            // Both preference forms are written only when both lookups found a match. If either
            // fails, nothing is stored, and the null object then fails at the getLanguageCode()
            // calls below.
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
        mSourceLangName.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        mDesLangCode.setText(mDesLangObject.getLanguageCode());
        mDesLangName.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));

        mSrcLangTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mSourceLangObject.getLanguageName())));
        mDesLangTextView.setText(GlobalMethods.getFirstWord(GlobalMethods.getStringResourceByName(this, mDesLangObject.getLanguageName())));


        /**
         * make language text faded if source and end language not supports STT
         */
        if (GlobalMethods.isTextEmpty(mSourceLangObject.getSpeechCode())) {
            mSourceLangCode.setAlpha((float) 0.4);
        } else {
            mSourceLangCode.setAlpha((float) 1.0);
        }

        // The destination code is also faded when the source is the detect option, not only when
        // the destination has no speech code.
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
            mRecordingBt.setAlpha((float) 0.4);
        } else {
            mRecordingBt.setAlpha((float) 1.0);
        }

    }


    private void initLanguageSelectorViews() {

        mLangViewPager = (ViewPager) findViewById(R.id.lang_viewpager);
        mFragment = getSupportFragmentManager().findFragmentById(R.id.lang_fragment);
        // The listener is set only when the fragment in lang_fragment is a
        // LanguageSelectorFragment; otherwise languageSelectorFragment stays unset.
        if (mFragment instanceof LanguageSelectorFragment) {
            languageSelectorFragment = (LanguageSelectorFragment)mFragment;
            languageSelectorFragment.setMainActivityListener(this);
        }
    }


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

        // Raised so the handwriting button is drawn above the footer views that overlap it.
        mShowHandwriting.bringToFront();
        setTopKeyboardView();

    }

    /**
     * Schedules the next source ripple step.
     */

    private void settingSrcRippleEffect() {
        // A new Handler replaces mRippleHandler on every step, and the source and destination
        // loops share this field. The field therefore holds only the handler of the step scheduled
        // last, and removing callbacks through it reaches only that handler's pending runnable.
        mRippleHandler = new Handler();
        mRippleHandler.postDelayed(srcRippleRunnable, 500);
    }

    /**
     * Schedules the next destination ripple step.
     */

    private void settingDesRippleEffect() {
        mRippleHandler = new Handler();
        // Same 500 ms self-rescheduling step as the source ripple. It also overwrites the shared
        // mRippleHandler field.
        mRippleHandler.postDelayed(desRippleRunnable, 500);
    }

}
