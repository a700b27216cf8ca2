package com.ixnotec.speechkit;

/** Stand-in for part of the speech kit (com.ixnotec.speechkit; the kit and its cloud are not served): the kind of recognition. */
public enum RecognitionType { DICTATION }
