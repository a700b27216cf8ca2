/*
 * Adapts Android speech recognition callbacks to a HomeListeningFragment, passing readiness, end
 * of speech, errors, final results and partial results to its voice methods. Speech start, level
 * changes, audio buffers and other events are accepted and ignored. The listener keeps no state
 * besides the fragment it was built with.
 */
package com.telvavan.translate.utils;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.util.Log;

import com.telvavan.translate.fragment.HomeListeningFragment;

public class SpeechRecognitionListener implements RecognitionListener {

    private HomeListeningFragment mActivity;
    /**
     * The fragment must be non-null, since every forwarding callback calls it directly.
     */
    public SpeechRecognitionListener(HomeListeningFragment mContext) {
        mActivity = mContext;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d("Speech Recognition", "onReadyForSpeech");
        mActivity.voiceReadyForSpeech();
    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        mActivity.voiceEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        // The SpeechRecognizer error code is passed on unchanged.
        mActivity.voiceError(error);
    }

    @Override
    public void onResults(Bundle results) {
        mActivity.voiceOnResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        mActivity.voiceParticalOutputs(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }
}
