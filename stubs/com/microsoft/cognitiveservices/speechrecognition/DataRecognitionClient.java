package com.microsoft.cognitiveservices.speechrecognition;

/** Stand-in for part of the Microsoft speech recognition SDK (com.microsoft.cognitiveservices.speechrecognition, not served): a client fed with audio data (a type only here: nothing creates one). */
public class DataRecognitionClient {
}
