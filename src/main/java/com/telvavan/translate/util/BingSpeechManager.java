/*
 * Wraps a microphone speech-recognition client in long-dictation mode and passes its server events
 * to a BingSpeechListener given at construction. recognizeUsingBing creates a new client for the
 * given language code and starts the microphone. stopRecognition, an end-of-dictation event or a
 * stop-recording audio event ends it. Partial text goes to onIntermediateResult, each result of a
 * non-final response goes to onFinalResult, and errors go to onError. The event handler reads the
 * micClient field, so it acts on whichever client the latest recognizeUsingBing call created.
 */
package com.telvavan.translate.util;

import android.app.Activity;
import android.util.Log;

import com.microsoft.cognitiveservices.speechrecognition.DataRecognitionClient;
import com.microsoft.cognitiveservices.speechrecognition.ISpeechRecognitionServerEvents;
import com.microsoft.cognitiveservices.speechrecognition.MicrophoneRecognitionClient;
import com.microsoft.cognitiveservices.speechrecognition.RecognitionResult;
import com.microsoft.cognitiveservices.speechrecognition.RecognitionStatus;
import com.microsoft.cognitiveservices.speechrecognition.SpeechRecognitionMode;
import com.microsoft.cognitiveservices.speechrecognition.SpeechRecognitionServiceFactory;
import com.telvavan.translate.listeners.BingSpeechListener;

public class BingSpeechManager {
    private DataRecognitionClient dataClient = null;
    private MicrophoneRecognitionClient micClient = null;
    /**
     * Starts as NotReceived and is set to OK when an end-of-dictation or silence-timeout response
     * arrives.
     */
    private FinalResponseStatus isReceivedResponse = FinalResponseStatus.NotReceived;
    private Activity mContext;
    private BingSpeechListener bingSpeechListener;
    private final String TAG = BingSpeechManager.class.getSimpleName();

    public BingSpeechManager(Activity mContext, BingSpeechListener bingSpeechListener) {
        this.mContext = mContext;
        this.bingSpeechListener = bingSpeechListener;

    }

    /**
     * Each call replaces micClient with a new client, so a later stopRecognition ends only the
     * newest one.
     */
    public void recognizeUsingBing(String bingSpeechCode) {
        micClient = SpeechRecognitionServiceFactory.createMicrophoneClient(mContext, SpeechRecognitionMode.LongDictation, bingSpeechCode, iSpeechRecognitionServerEvents, "YOUR_BING_SPEECH_SUBSCRIPTION_KEY");
        micClient.startMicAndRecognition();
    }

    public void stopRecognition() {
        // micClient stays null until recognizeUsingBing has run, so calling this first does
        // nothing.
        if(micClient!=null){
            micClient.endMicAndRecognition();
        }

    }


    private enum FinalResponseStatus {NotReceived, OK, Timeout}

    private ISpeechRecognitionServerEvents iSpeechRecognitionServerEvents = new ISpeechRecognitionServerEvents() {
        //_final_result_received
        @Override
        public void onFinalResponseReceived(RecognitionResult response) {
            Log.i(TAG, "onFinalResponseReceived");
            // End-of-dictation and silence-timeout statuses close the session and are not passed
            // on as text; any other status is treated as recognized speech.
            boolean isFinalDicationMessage = response.RecognitionStatus == RecognitionStatus.EndOfDictation || response.RecognitionStatus == RecognitionStatus.DictationEndSilenceTimeout;
            if (null != micClient && isFinalDicationMessage) {
                micClient.endMicAndRecognition();
            }
            if (isFinalDicationMessage) {
                isReceivedResponse = FinalResponseStatus.OK;
            }
            if (!isFinalDicationMessage) {
                // For a non-final response, each entry of Results goes to onFinalResult in order,
                // so one response can trigger several callbacks.
                for (int i = 0; i < response.Results.length; i++) {
                    bingSpeechListener.onFinalResult(response.Results[i].DisplayText);
                    Log.i(TAG, "text : " + response.Results[i].DisplayText);
                }
            }
        }

        //_partial_result_received
        @Override
        public void onPartialResponseReceived(String response) {
            bingSpeechListener.onIntermediateResult(response);
            Log.i(TAG, "onPartialResponseReceived : " + response);
        }

        @Override
        public void onIntentReceived(String payload) {

        }

        //_error_received
        @Override
        public void onError(int errorCode, String response) {
            bingSpeechListener.onError();
            Log.i(TAG, "onError : " + errorCode);
        }

        //_audio_event_received
        @Override
        public void onAudioEvent(boolean recording) {
            // When the client reports that recording has stopped, recognition on the current
            // client is ended as well.
            if (!recording) {
                micClient.endMicAndRecognition();
            }
        }
    };

}
