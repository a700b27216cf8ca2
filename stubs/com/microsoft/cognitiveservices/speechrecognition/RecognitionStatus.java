package com.microsoft.cognitiveservices.speechrecognition;

/** Stand-in for part of the Microsoft speech recognition SDK (com.microsoft.cognitiveservices.speechrecognition, not served): the status of a final response. */
public enum RecognitionStatus { RecognitionSuccess, EndOfDictation, DictationEndSilenceTimeout }
