package com.microsoft.cognitiveservices.speechrecognition;

/** Stand-in for part of the Microsoft speech recognition SDK (com.microsoft.cognitiveservices.speechrecognition, not served): the client's events. */
public interface ISpeechRecognitionServerEvents {
    void onPartialResponseReceived(String response);

    void onFinalResponseReceived(RecognitionResult response);

    void onIntentReceived(String payload);

    void onError(int errorCode, String response);

    void onAudioEvent(boolean recording);
}
