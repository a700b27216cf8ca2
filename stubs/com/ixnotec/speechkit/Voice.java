package com.ixnotec.speechkit;

/** Stand-in for part of the speech kit (com.ixnotec.speechkit; the kit and its cloud are not served): a text-to-speech voice (a type only here: the stand-in has no TTS). */
public class Voice {
}
