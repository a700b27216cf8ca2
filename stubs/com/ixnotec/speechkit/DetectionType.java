package com.ixnotec.speechkit;

/** Stand-in for part of the speech kit (com.ixnotec.speechkit; the kit and its cloud are not served): how the end of speech is found. Short: at the first silence after speech. */
public enum DetectionType { Short }
