/*
 * Drives the translation history page. It creates a TextToSpeech engine along with its view and
 * wires the list once the WatchViewStub inflates. Whenever the page becomes visible, it rebuilds
 * the list from GlobalMethods.mAllFeedsList and shows a no-translations message instead when that
 * list is empty. Back and done taps go to the host activity through OnNavigatingPages. Read-aloud
 * taps from the adapter return through onReadaloud, which either stops the engine or speaks the
 * text, keeping the row icon in step with playback.
 */
package com.telvavan.translate.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavan.translate.R;
import com.telvavan.translate.adapter.TranslationFeedAdapter;
import com.telvavan.translate.listener.OnNavigatingPages;
import com.telvavan.translate.listener.OnReadloudListener;
import com.telvavan.translate.utils.GlobalMethods;

import java.util.HashMap;
import java.util.Locale;

public class TranslationFeedFragment extends Fragment implements View.OnClickListener,OnReadloudListener {
    public WearableRecyclerView mRecyclerView;
    private TranslationFeedAdapter mAdatper;

    private TextView mNoTranslations;
    private RelativeLayout mContentLayout;
    private OnNavigatingPages naviageCallback;
    private ImageView mBackBtn,mDoneBtn;
    private TextToSpeech textToSpeech;
    /**
     * Last locale given to the engine, or the device default when engine setup reports status -1.
     */
    private Locale mLocale;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView=inflater.inflate(R.layout.translated_layout, container, false);
        textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Only status -1 does anything here: the locale falls back to the device default,
                // while any other status leaves mLocale unset until a read-aloud call supplies a
                // language.
                if (status != -1) {
                }else {
                    mLocale=Locale.getDefault();
                }
            }
        });
        final WatchViewStub stub=(WatchViewStub)rootView.findViewById(R.id.translated_watch_view_stub);
        // The views sit inside a WatchViewStub that inflates its layout later, so lookups wait for
        // this callback and the view fields stay null until it fires.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub watchViewStub) {
                initComponents(rootView);
            }
        });

        return rootView;
    }

    private void initComponents(View rootView) {
        mRecyclerView=(WearableRecyclerView)rootView.findViewById(R.id.recyclerview);
        mBackBtn=(ImageView)rootView.findViewById(R.id.back);
        mDoneBtn=(ImageView)rootView.findViewById(R.id.done_mic);
        mContentLayout=(RelativeLayout)rootView.findViewById(R.id.content_layout);
        mNoTranslations=(TextView)rootView.findViewById(R.id.no_translations_text);

        mBackBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);

        // Shows either the empty-state text or the list; the same test runs again each time the
        // page becomes visible.
        if (GlobalMethods.mAllFeedsList.size() > 0) {
            mNoTranslations.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
        } else {
            mNoTranslations.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnNavigatingPages; otherwise attaching fails with a
        // ClassCastException that names the context.
        try {
            naviageCallback = (OnNavigatingPages) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement OnNavigatingPagesListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, a fresh layout manager and adapter are built over
        // the shared feed list, so translations added while it was hidden appear. This relies on
        // initComponents having already set mRecyclerView and the two visibility views.
        if (isVisibleToUser) {

            CustomScrollingLayoutCallback customScrollingLayoutCallback
                    = new CustomScrollingLayoutCallback();
            mRecyclerView.setLayoutManager(new WearableLinearLayoutManager(getActivity(), customScrollingLayoutCallback));
            mAdatper = new TranslationFeedAdapter(getActivity(), GlobalMethods.mAllFeedsList,this);
            mRecyclerView.setAdapter(mAdatper);

            if (GlobalMethods.mAllFeedsList.size() > 0) {
                mNoTranslations.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.VISIBLE);
            } else {
                mNoTranslations.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons only forward to the host, and nothing happens if no callback was attached.
        switch (v.getId()){
            case R.id.back:
                if (naviageCallback != null) {
                    naviageCallback.onBackClick();
                }
                break;
            case R.id.done_mic:
                if (naviageCallback != null) {
                    naviageCallback.onTranslationClick();
                }
                break;
        }
    }


    /**
     * Records how far a laid-out child's center sits from the vertical middle of the list, as a
     * fraction of list height capped at 0.65.
     */
    public class CustomScrollingLayoutCallback extends WearableLinearLayoutManager.LayoutCallback {
        private static final float MAX_ICON_PROGRESS = 0.65f;

        private float mProgressToCenter;

        @Override
        public void onLayoutFinished(View child, RecyclerView parent) {

            // Figure out % progress from top to bottom
            float centerOffset = ((float) child.getHeight() / 2.0f) / (float) parent.getHeight();
            // Example: a list 400 px tall and a child 100 px tall at y 50 give centerOffset 0.125
            // and yRelativeToCenterOffset 0.25, so mProgressToCenter becomes |0.5 - 0.25| = 0.25.
            float yRelativeToCenterOffset = (child.getY() / parent.getHeight()) + centerOffset;

            // Normalize for center
            mProgressToCenter = Math.abs(0.5f - yRelativeToCenterOffset);
            // Adjust to the maximum scale
            mProgressToCenter = Math.min(mProgressToCenter, MAX_ICON_PROGRESS);
        }
    }

    /**
     * A null or empty code keeps whatever language the engine already had. Every call reuses
     * utterance id "Tile" with QUEUE_FLUSH, so a new request cuts off any speech still in
     * progress.
     */
    private void toSpeak(String engToSpeak, String lanCode,final UtteranceProgressListener progress) {
        if (textToSpeech != null) {
            if (lanCode != null && !lanCode.equalsIgnoreCase("")){
                mLocale=new Locale(lanCode);
                textToSpeech.setLanguage(mLocale);
            }
            if (progress != null) {
                textToSpeech.setOnUtteranceProgressListener(progress);
            }
            final String utId = "Tile";
            HashMap<String, String> myHashAlarm = new HashMap();

            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                    utId);
            Bundle params = new Bundle();
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utId);

            // API 21 and later take the Bundle form of speak; older versions use the HashMap form
            // with the same utterance id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(engToSpeak, TextToSpeech.QUEUE_FLUSH, params, utId);
            } else {
                //noinspection deprecation
                textToSpeech.speak(engToSpeak, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("***********","OnPause_Feed");
        // Scrolls back to the first entry whenever the page pauses, so it reopens at the top; the
        // null check covers a pause before the stub has finished inflating.
        if (mRecyclerView!=null){
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The engine is made with each view in onCreateView, so it is released with the view.
        textToSpeech.shutdown();
    }

    /** The engine calls the progress listener on its own thread, so icon changes are posted to the view. */
    private static void postIcon(final ImageView icon, final int drawable) {
        icon.post(new Runnable() {
            @Override
            public void run() {
                icon.setImageResource(drawable);
            }
        });
    }

    @Override
    public void onReadaloud(String ttsLanCode, String translatedText, final ImageView mReadaloud) {
        // Null or empty TTS codes are ignored. A tap while the engine is speaking stops it and
        // resets the icon at once on the calling thread. Otherwise the tap starts speech, and the
        // listener switches the icon to the active drawable on start and back to playback on done
        // or error.
        if (ttsLanCode!=null && !ttsLanCode.equalsIgnoreCase("") && ttsLanCode.length()>0){
            if (textToSpeech !=null && textToSpeech.isSpeaking()){
                mReadaloud.setImageResource(R.drawable.playback);
                textToSpeech.stop();
            }else {
                toSpeak(translatedText, ttsLanCode, new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                        postIcon(mReadaloud, R.drawable.small_mic_active);
                    }

                    @Override
                    public void onDone(String s) {
                        postIcon(mReadaloud, R.drawable.playback);
                    }

                    @Override
                    public void onError(String s) {
                        postIcon(mReadaloud, R.drawable.playback);
                    }
                });
            }
        }
    }
}
