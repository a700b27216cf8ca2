package com.microsoft.cognitiveservices.speechrecognition;

/** Stand-in for part of the Microsoft speech recognition SDK (com.microsoft.cognitiveservices.speechrecognition, not served): one recognised phrase. */
public class RecognizedPhrase {
    public String DisplayText;

    RecognizedPhrase(String displayText) {
        DisplayText = displayText;
    }
}
