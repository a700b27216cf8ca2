package com.ixnotec.dragon.toolkit.audio;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): one chunk of PCM audio. */
public class AudioChunk {
    public final AudioType audioType;
    public final byte[] audio;

    public AudioChunk(AudioType audioType, byte[] audio) {
        this.audioType = audioType;
        this.audio = audio;
    }
}
