/*
 * Forwards Android speech recognizer callbacks to a VoiceTranslateActivity. The constructor keeps
 * the context and, when it is that activity, a typed reference to it. Ready, end-of-speech, error,
 * final-result and partial-result events each go to the matching activity method, while
 * beginning-of-speech, volume, buffer and custom events are ignored.
 */
package com.telvavan.translate.listeners;

import android.content.Context;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.util.Log;

import com.telvavan.translate.newdesign.activity.VoiceTranslateActivity;

public class NewSpeechRecognitionListener implements RecognitionListener {

    private Context mContext;
    private VoiceTranslateActivity mActivity;

    public NewSpeechRecognitionListener(Context context) {
        this.mContext = context;

        // The typed reference is set only when the context is a VoiceTranslateActivity; the
        // forwarding callbacks use it without a check, so this listener needs to be built with
        // that activity.
        if (mContext instanceof VoiceTranslateActivity)
            this.mActivity = (VoiceTranslateActivity) mContext;
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        Log.d("Speech Recognition", "onReadyForSpeech");
        mActivity.voiceReadyForSpeech();
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float v) {
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
    }

    @Override
    public void onEndOfSpeech() {
        mActivity.voiceEndOfSpeech();
    }

    @Override
    public void onError(int i) {
        // The recognizer's error code is dropped; the activity is only told that an error
        // occurred.
        mActivity.voiceError();
    }

    @Override
    public void onResults(Bundle bundle) {
        mActivity.voiceOnResults(bundle);
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        mActivity.voiceParticalOutputs(bundle);
    }

    @Override
    public void onEvent(int i, Bundle bundle) {

    }
}
