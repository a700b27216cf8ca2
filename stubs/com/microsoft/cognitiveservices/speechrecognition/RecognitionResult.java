package com.microsoft.cognitiveservices.speechrecognition;

/** Stand-in for part of the Microsoft speech recognition SDK (com.microsoft.cognitiveservices.speechrecognition, not served): a final response: its status and phrases. */
public class RecognitionResult {
    public RecognitionStatus RecognitionStatus;
    public RecognizedPhrase[] Results;

    RecognitionResult(RecognitionStatus status, RecognizedPhrase... results) {
        RecognitionStatus = status;
        Results = results;
    }
}
