package com.telvavan.translate.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.cloud.speech.v1.StreamingRecognitionResult;
import com.alvovan.android.WritePadManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.telvavan.translate.R;
import com.telvavan.translate.fragment.HomeFragment;
import com.telvavan.translate.fragment.PhotoFragment;
import com.telvavan.translate.fragment.SourceLangSelectorFragment;
import com.telvavan.translate.fragment.TranslateLangFragment;
import com.telvavan.translate.listeners.AnalyticsTrackerInterface;
import com.telvavan.translate.listeners.ChangeTabListner;
import com.telvavan.translate.listeners.FragmentActionListner;
import com.telvavan.translate.listeners.GetMainActivityViewsListener;
import com.telvavan.translate.listeners.RatingPromptListener;
import com.telvavan.translate.listeners.UpdateListFromDB;
import com.telvavan.translate.model.Languages;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.ReschedulableTimer;
import com.telvavan.translate.util.TypefaceFont;
import com.telvavan.translate.util.VoiceView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        PhotoFragment.CameraClickProgress,
        ChangeTabListner,
        AnalyticsTrackerInterface,
        RatingPromptListener,
        UpdateListFromDB, FragmentActionListner, GetMainActivityViewsListener {
    public TabLayout mTabLayout;
    public ViewPagerAdapter mAdapter;
    public HomeFragment mHomeFragment;
    public SourceLangSelectorFragment mSourceFragment;
    public TranslateLangFragment mTransFragment;
    public SlidingUpPanelLayout mSlidingPaneLayout;
    public PhotoFragment mPhotoFragment;
    private int mBufferSize;
    private ImageView mRecordingBt;
    private ViewPager mLangViewPager;
    private VoiceView mSrcVoiceView;
    private VoiceView mDesVoiceView;
    private AudioRecord mAudioRecord = null;
    private boolean mIsRecording = false;
    private int selectedVoiceID;
    private TextToSpeech interpreterSpeech;
    private TextView mSourceLangCode;
    private TextView mDesLangCode;
    private TextView mHandwriteSrcTextView;
    private TextView mHandwriteDesTextView;
    private Dialog mHandwritePopup;
    public boolean mRecoInit;
    private HashMap<String, StreamingRecognitionResult> resultHolder = new HashMap<String, StreamingRecognitionResult>();
    private ReschedulableTimer reschedulableTimer;

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("**********", "onStart");
    }

    /**
     * Ends a recording session: flips the loop flag that readData polls, restores the idle button
     * look, and releases per-session state. When removeRow is true, the in-progress tile is also
     * dropped from both the list and the home adapter so they stay in step.
     */
    private void stopRecordingSteps(boolean removeRow) {
        // Cleared first so the readData loop exits on its next pass instead of calling read on a
        // stopped recorder.
        mIsRecording = false;
        mRecordingBt.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_bg_blue, null));
        if (mHomeFragment != null && mAllTranslatedResults != null && mAllTranslatedResults.contains(mTranslateObject) && removeRow) {
            mAllTranslatedResults.remove(mTranslateObject);
            mHomeFragment.removeFromRecycleAdapter(mTranslateObject);
        }
        // Partial recognition results are keyed per session; clearing them keeps a later session
        // from merging stale text.
        if (resultHolder != null) {
            resultHolder.clear();
        }
        if (mAudioRecord != null)
            mAudioRecord.stop();
        // The timer is cancelled and dropped together, so a later session must create a fresh one
        // rather than reuse a cancelled instance.
        if (reschedulableTimer != null) {
            reschedulableTimer.cancel();
            reschedulableTimer = null;
        }
    }

    private void voiceDesRippleEffect(float amplitude) {
        // The base radius is half of 65dp, and the amplitude is added in dp on top. An amplitude
        // of 0 still adds 10dp.
        final float minimumRadius = VoiceView.dp2px(this, 65) / 2;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int diff = (int) (10 + amplitude);
                mDesVoiceView.animateRadius(minimumRadius + VoiceView.dp2px(MainActivity.this, diff));
            }
        });
    }

    /**
     * Grows the source ripple by exactly the amplitude in dp, with no floor, so 0 leaves it at the
     * 65dp-diameter base.
     */
    private void voiceSrcRippleEffect(int amplitude) {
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
        byte sData[] = new byte[mBufferSize];
        float minimumRadius = VoiceView.dp2px(this, 65) / 2;
        while (mIsRecording) {
            int read = mAudioRecord.read(sData, 0, mBufferSize);
            // A zero or negative return is a read error code, not sample data, so it is logged and
            // never divided by.
            if (read > 0) {
                int sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += Math.abs(sData[i]);
                }
                // Mean absolute byte value of this chunk. For example, 4 bytes of 40, -40, 30, -30
                // sum to 140, giving an amplitude of 35.
                final int amplitude = sum / read;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Steps the amplitude into a ripple increment: above 32 adds 5, above 34
                        // adds 10, above 36 adds 10, above 38 adds 5, above 40 adds 5. An
                        // amplitude of 35 gives 15 and anything above 40 gives 35.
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
        mSourceFragment = new SourceLangSelectorFragment();
        mTransFragment = new TranslateLangFragment();
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The order of addFragment sets the page order: source is page 0 and target is page 1.
        // Titles come from the current languages, so the language objects must be set before this
        // runs.
        mAdapter.addFragment(mSourceFragment, mSourceLangObject.getLanguageName());
        mAdapter.addFragment(mTransFragment, mDesLangObject.getLanguageName());
        mLangViewPager.setAdapter(mAdapter);

        // Both fragments' mScrollView are read right after construction, so they must already be
        // non-null at that point for the panel to get a scrollable view.
        mSlidingPaneLayout.setScrollableView(mSourceFragment.mScrollView);
        mSlidingPaneLayout.setScrollableView(mTransFragment.mScrollView);
    }

    private void roateAnimation(ImageView mSwapBt, TextView mFirstText, TextView mSeconText) {
        // Half turn about the button centre over 300ms, paired with the two label slide
        // animations.
        RotateAnimation rotate = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        mSwapBt.startAnimation(rotate);
        mFirstText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left));
        mSeconText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
    }

    /**
     * Swaps the source and target languages, then saves both so the choice survives a restart. It
     * also refreshes every view that shows the pair: the selector lists, the in-progress home
     * tile, the open handwriting popup, and the voice and photo footers.
     */
    public void swapClick() {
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
        // Results are routed to whichever fragment is visible. The photo fragment is checked
        // first, so a gallery result goes to it even if the home fragment is also attached.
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

        // Request 100 is the microphone request. The id of the language label that was tapped
        // decides which side starts listening.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (selectedVoiceID == mSourceLangCode.getId()) {
                startVoiceRecognizer(true);
            } else if (selectedVoiceID == mDesLangCode.getId()) {
                startVoiceRecognizer(false);
            }
        } else {
            // On denial, a snackbar offers a shortcut to this app's system settings page so the
            // permission can be granted there.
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
        // The result is forwarded to every attached fragment as well, so permission requests made
        // by a fragment through the activity still reach it.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment f : fragmentList)
                f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back does not call super, so pressing it only removes the empty tile and never finishes the
     * activity this way.
     */
    @Override
    public void onBackPressed() {
        removeEmptyTile();
    }

    @Override
    protected void onMenuClearOkClick(DialogInterface dialog, int id) {
        super.onMenuClearOkClick(dialog, id);

        // The list is cleared before the null check below, so mAllTranslatedResults must already
        // be non-null when this runs.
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
        // This always shows the no-translations message, whatever snackbarAlertMessage was passed
        // in.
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
        // The speech engine is stopped before shutdown so any speech in progress is cut off as the
        // engine is released.
        if (interpreterSpeech != null) {
            interpreterSpeech.stop();
            interpreterSpeech.shutdown();
        }

        // The recognizer is freed only after a successful init, and the flag is reset so it is
        // never freed twice.
        if (this.mConnection != null) {
            this.unbindService(mConnection);
            if (mRecoInit) {
                WritePadManager.recoFree();
            }
            mRecoInit = false;
        }
    }

    public interface OnInkViewListener {
        void cleanView(boolean clear);

        Handler getHandler();
    }

    /**
     * Pages come back in insertion order, and the fragment and title lists are appended together
     * so a position indexes matching entries in both.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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
}
