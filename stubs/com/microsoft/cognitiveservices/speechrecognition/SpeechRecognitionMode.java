package com.microsoft.cognitiveservices.speechrecognition;

/** Stand-in for part of the Microsoft speech recognition SDK (com.microsoft.cognitiveservices.speechrecognition, not served): LongDictation keeps listening across pauses until the microphone is ended. */
public enum SpeechRecognitionMode { LongDictation }
