/*
 * Adapts Android's RecognitionListener to MainActivity by forwarding end of speech, errors,
 * partial results, readiness and final results to the activity's matching voice methods. The
 * beginning-of-speech, buffer, event and RMS callbacks do nothing. The activity is taken from the
 * context given to the constructor.
 */
package com.telvavan.translate.listeners;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.util.Log;

import com.telvavan.translate.activity.MainActivity;

public class SpeechRecognitionListener implements RecognitionListener {
    private Context mContext;
    private MainActivity mActivity;

    public SpeechRecognitionListener(Context context) {
        mContext = context;
        // mActivity stays null unless the context is a MainActivity, and every forwarding callback
        // dereferences it.
        if (mContext instanceof MainActivity) {
            mActivity = (MainActivity) mContext;
        }
    }

    @Override
    public void onBeginningOfSpeech() {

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
        mActivity.voiceError(error);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }


    @Override
    public void onPartialResults(Bundle results) {
        mActivity.voiceParticalOutputs(results);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d("Speech Recognition", "onReadyForSpeech");
        mActivity.voiceReadyForSpeech();

    }

    @Override
    public void onResults(Bundle results) {
        mActivity.voiceOnResults(results);
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }


}
