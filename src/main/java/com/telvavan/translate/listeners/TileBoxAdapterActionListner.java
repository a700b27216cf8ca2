package com.telvavan.translate.listeners;

import android.speech.tts.UtteranceProgressListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Actions for a tile list item: copy, share and star, speech, ads and scrolling.
 */
public interface TileBoxAdapterActionListner {

    /**
     * perform action of copy, share, star
     * @param action
     * @param position
     */
    void onPerformAction(String action, int position);

    /**
     * perform text rdeading action
     * @param action
     * @param position
     * @param progressListener
     */
    boolean onSpeakAction(String action, int position, UtteranceProgressListener progressListener);

    /**
     * display ad view into list
     * @param adView
     */
    void getAdView(AdView adView);

    AdRequest getAdRequest();

    void scrollToPosition(int position);

    boolean isSpeaking();

    void setListScrollEffect(boolean isEnabled);

    /**
     * The value of isFeedListing passes the listening state on to the implementer.
     */
    void isListening(boolean isFeedListing);
}
