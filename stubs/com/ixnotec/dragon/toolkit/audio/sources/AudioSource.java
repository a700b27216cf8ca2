package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AudioType;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): a source of audio chunks, read until it returns null. */
public abstract class AudioSource<T> {
    protected final AudioType audioType;

    protected AudioSource(AudioType audioType) {
        this.audioType = audioType;
    }

    /** The next chunk, or null at the end of the audio. */
    public abstract T getAudioChunk();

    public abstract void release();
}
