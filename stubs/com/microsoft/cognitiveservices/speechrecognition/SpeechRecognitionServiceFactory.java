package com.microsoft.cognitiveservices.speechrecognition;

import android.app.Activity;

/** Stand-in for part of the Microsoft speech recognition SDK (com.microsoft.cognitiveservices.speechrecognition, not served): makes recognition clients. */
public final class SpeechRecognitionServiceFactory {
    public static MicrophoneRecognitionClient createMicrophoneClient(Activity activity,
            SpeechRecognitionMode mode, String language, ISpeechRecognitionServerEvents events,
            String subscriptionKey) {
        return new MicrophoneRecognitionClient(language, events);
    }
}
