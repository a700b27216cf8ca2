package com.telvavan.translate.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Handler;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.TypefaceFont;

public class MainActivity extends BaseActivity implements View.OnClickListener
        , PhotoFragment.CameraClickProgress, ChangeTabListner, AnalyticsTrackerInterface, RatingPromptListener
        , UpdateListFromDB, FragmentActionListner, GetMainActivityViewsListener {

    public FrameLayout mContentLayout;

    public CoordinatorLayout mCoordianateLayout;

    public TabLayout mTabLayout;

    public RelativeLayout mTopLayout, mDragView, mTopFooterLayout;

    public ImageView mSlideMenu;

    public LinearLayout mSlidemenuLayout, mTextFooterLayout, mVoiceFooterLayout,
            mPhotoFooterLayout;

    public ActionEditText mTextBox;

    public HomeFragment mHomeFragment;

    public SlidingUpPanelLayout mSlidingPaneLayout;

    public RelativeLayout mPhotoLightView;

    private LinearLayout voiceArrows, mLangSelecterFooterLayout;

    private boolean mIsRecording = false;

    private RelativeLayout infoVoice, infoLayout, infoEarbud;

    private TextView infoNotNow, infoSure, infoGotIt, infoTextView, earShareText, earHowru;

    private ImageView interpretArrow, earComoEstas, earWelcom, earSoundLeft, earSoundRight;

    private TextView earBienvenido;

    private View bluredBackground;

    /**
     * Shows a one-time guide overlay for the given mode. Nothing happens if GlobalMethods already
     * records infoType as viewed. An unrecognised infoType still opens the overlay with whatever
     * content it last had.
     */
    private void checkAndDisplayInfo(String infoType) {
        if (!GlobalMethods.getInfoViewed(MainActivity.this, infoType)) {
            switch (infoType) {
                case "isGuideNormalMode":
                    infoTextView.setText(getString(R.string.voice_helper_text));
                    voiceArrows.setVisibility(View.VISIBLE);
                    infoVoice.setVisibility(View.VISIBLE);
                    infoEarbud.setVisibility(View.GONE);
                    interpretArrow.setVisibility(View.GONE);
                    break;
                case "isGuideInterpreterMode":
                    infoTextView.setText(getString(R.string.interpreter_helper_text));
                    voiceArrows.setVisibility(View.GONE);
                    infoVoice.setVisibility(View.VISIBLE);
                    infoEarbud.setVisibility(View.GONE);
                    interpretArrow.setVisibility(View.VISIBLE);
                    break;
                // Earbud mode offers Sure / Not now instead of Got it. Its demo animation starts
                // 700 ms later, once the overlay has begun sliding in.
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
            // The tag keeps which guide is open so it can be read back from the view later.
            infoLayout.setTag(infoType);
            hideShowInfo(true);
        }
    }

    /**
     * Slides the guide overlay and its dimmed background in or out.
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
            // The overlay stays visible while the 500 ms exit animation plays. It and the
            // background become GONE only after that.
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
     * Plays the earbud demo on one timeline. At 0 ms the welcome image slides in. At 1000 ms the
     * Spanish text appears and the right sound icon blinks. At 2800 ms these are hidden. At 2900
     * ms the second image slides in, and at 3700 ms the reply text appears with the left sound
     * icon.
     */
    private void startEarbudAnimation() {

        Animation welcomAnmn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        Animation bienvenidoAnmn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        // This offset starts the text with the right sound icon posted at 1000 ms.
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
        // Its 3700 ms offset matches the left sound post, so the reply text and the left icon
        // appear together.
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
        // The listener is attached to the last animation in the sequence, so its callbacks mark
        // the end of the demo.
        howruAnmn.setAnimationListener(animationListener);
        earHowru.startAnimation(howruAnmn);
        earHowru.setVisibility(View.VISIBLE);

    }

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


        // Elevation only exists from API 21. Older devices show a separate shadow view instead.
        if (Build.VERSION.SDK_INT >= 21) {

            mTopLayout.setElevation(GlobalMethods.dpToPx(5, MainActivity.this));

        } else {

            findViewById(R.id.dummy_shadow).setVisibility(View.VISIBLE);
        }

        // The info views must be looked up before anything shows a guide, because
        // checkAndDisplayInfo uses them without null checks.
        initInfoComponents();

        initTextFooterComponents();

        initVoiceFooterComponents();

        initPhotoFooterComponents();

        initLanguageSelectorViews();

        // This runs after the footer views are set up, so mTextBox is assigned before it is passed
        // to setupUI.
        ViewGroup mRelativeLayout = (ViewGroup) findViewById(R.id.parent_layout);

        GlobalMethods.setupUI(this, mRelativeLayout, mTextBox);


    }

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

        bluredBackground = (View) findViewById(R.id.blured_effect);

        bluredBackground.setOnClickListener(this);

        infoGotIt = (TextView) findViewById(R.id.info_gotit);

        infoGotIt.setOnClickListener(this);

        infoSure = (TextView) findViewById(R.id.info_sure);

        infoSure.setOnClickListener(this);

        infoNotNow = (TextView) findViewById(R.id.info_notnow);

        infoNotNow.setOnClickListener(this);
    }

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
     * Runs the footer swap and mode setup for the newly selected tab. Positions are 0 text, 1
     * voice and 2 photo, and previousTab uses the same numbering. Any previousTab other than the
     * two checked falls into the else branch.
     */
    private void displayingFooter(final int previousTab) {

        if (mTabLayout.getSelectedTabPosition() == 0) {

            sendTrackScreen("Text Mode");

            GlobalMethods.setFeatureMode(MainActivity.this, "FIREBASE_FEATURE_TEXT");

            // Recording is stopped when moving to text or photo, but it is left running when the
            // voice tab is selected.
            if (mIsRecording) {

                stopRecordingSteps(true);
            }

            if (previousTab == 1) {

                footerFromToAnimation(mVoiceFooterLayout, mTextFooterLayout, "RIGHT");

            } else {

                footerFromToAnimation(mPhotoFooterLayout, mTextFooterLayout, "RIGHT");
            }

            replaceFragment(mHomeFragment);

        } else if (mTabLayout.getSelectedTabPosition() == 1) {

            sendTrackScreen("Voice Mode");

            GlobalMethods.setFeatureMode(MainActivity.this, "FIREBASE_FEATURE_VOICE_NORMAL");

            // The voice guide appears 500 ms after the switch, so it opens after the tab change
            // has started.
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

            // The photo footer swap is posted 50 ms later, not run immediately as on the other
            // tabs.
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

            // The light view is only shown while the home fragment is on screen.
            if (mHomeFragment != null && mHomeFragment.isVisible()) {

                mPhotoLightView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The first child of the TabLayout is the strip that holds one view per tab. Enabling or
     * disabling those views controls whether tabs can be clicked.
     */
    private void enableDisbleTabs(boolean enable) {

        LinearLayout vg = (LinearLayout) mTabLayout.getChildAt(0);

        for (int j = 0; j < vg.getChildCount(); j++) {

            if (enable) {

                vg.getChildAt(j).setEnabled(true);

            } else {

                vg.getChildAt(j).setEnabled(false);
            }
        }
    }

    /**
     * Cross-fades the footer by sliding it off and back on. Despite the names, visibleLayout is
     * the one being hidden and gonelayout the one being shown.
     */
    private void footerFromToAnimation(final LinearLayout visibleLayout, final LinearLayout gonelayout, final String direction) {

        // Tabs stay disabled until the second slide ends, so a tab switch mid-animation cannot
        // start an overlapping pair of animations on mDragView.
        enableDisbleTabs(false);

        // h1 is the height of the outgoing footer. Sliding down by exactly that much moves it
        // fully below its start. For example, at y 1000 with h1 200, it ends at y 1200.
        final int h1 = mDragView.getMeasuredHeight();

        // The panel shadow is hidden while the footer is off its normal position and is restored
        // to 4 when the slide back up ends.
        mSlidingPaneLayout.setShadowHeight(0);

        final float wrapperY = mDragView.getY();

        // slide the footer down, swap the layouts, then slide it back up
        ObjectAnimator oa = ObjectAnimator.ofFloat(mDragView, "y", wrapperY, h1 + wrapperY);

        oa.setDuration(150);

        oa.start();

        // animation listner
        oa.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {

                mDragView.setVisibility(View.GONE);

                // This reads the y reached by the first slide, 1200 in the example, so the second
                // slide starts where the first stopped.
                final float wrapperY = mDragView.getY();

                mDragView.setVisibility(View.VISIBLE);

                visibleLayout.setVisibility(View.GONE);

                gonelayout.setVisibility(View.VISIBLE);

                // The y is set again after the visibility changes so the swap cannot make the view
                // jump before the second slide starts.
                mDragView.setY(wrapperY);

                ViewTreeObserver vto = mDragView.getViewTreeObserver();

                // The incoming footer's height is only known after the next layout pass, so h2 is
                // read in a pre-draw callback rather than here.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        // The listener is removed first so it runs for one frame only. Otherwise
                        // every later redraw would start another slide.
                        mDragView.getViewTreeObserver().removeOnPreDrawListener(this);

                        final int h2 = mDragView.getMeasuredHeight();

                        // This slides up by the new footer's height. For example, with h2 300 it
                        // goes from 1200 to 900. A footer taller or shorter than h1 therefore ends
                        // at a different y than it started.
                        final ObjectAnimator oa = ObjectAnimator.ofFloat(mDragView, "y", wrapperY, wrapperY - h2);

                        oa.setDuration(150);

                        oa.start();

                        // animation listner
                        oa.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(final Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(final Animator animation) {

                                // This end callback is the only place the tabs are re-enabled.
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

                        // Returning true lets the current frame draw.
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

}
