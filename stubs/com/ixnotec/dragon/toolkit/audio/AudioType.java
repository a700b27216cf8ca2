package com.ixnotec.dragon.toolkit.audio;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): an audio format; the kit's code uses 16 kHz 16-bit mono PCM. */
public class AudioType {
    public static final AudioType PCM_16K = new AudioType(16000);

    public final int frequency;

    private AudioType(int frequency) {
        this.frequency = frequency;
    }
}
