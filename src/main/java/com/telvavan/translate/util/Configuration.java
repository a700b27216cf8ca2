package com.telvavan.translate.util;

import android.net.Uri;

import com.ixnotec.speechkit.PcmFormat;

/**
 * Configuration used for both SpeechKit initialization and setting up recognition parameters.
 */
public class Configuration {

    /**
     * The recognition language passed to SpeechKit. LANGUAGE_CODE aliases it, so changing this one
     * value changes both.
     */
    public static final String LANGUAGE = "eng-IND";

    // App ID from Nuance Developer Portal
    public static final String APP_ID = "YOUR_NUANCE_APP_ID";

    // Server host from Nuance Developer Portal
    public static final String SERVER_HOST = "sslsandbox-nmdp.nuancemobility.net";
    // Server port from Nuance Developer Portal
    public static final String SERVER_PORT = "443";
    // App key from Nuance Developer Portal
    public static final String APP_KEY = "YOUR_NUANCE_APP_KEY";
    // Full server URI
    public static final Uri SERVER_URI = Uri.parse("nmsps://" + APP_ID + "@" + SERVER_HOST + ":" + SERVER_PORT);
    // Change the language code below to match your language.
    public static final String LANGUAGE_CODE = Configuration.LANGUAGE;

    // Sets the audio format to 16 kHz 16-bit mono PCM.
    public static final PcmFormat PCM_FORMAT = new PcmFormat(PcmFormat.SampleFormat.SignedLinear16, 16000, 1);

    /**
     * Context Tag
     * used for recognition type NLU
     */
    public static final String CONTEXT_TAG = "!NLU_CONTEXT_TAG!";
}
