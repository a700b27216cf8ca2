package com.ixnotec.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.sources.AudioSource;

/** Stand-in for part of the speech kit (com.ixnotec.speechkit; the kit and its cloud are not served): reads every chunk of a source into an Audio, then calls back. */
class AudioCollector {
    interface Callback {
        void onComplete();
    }

    private final Audio audio;
    private final Callback callback;

    AudioCollector(Audio audio, Callback callback, Object options) {
        this.audio = audio;
        this.callback = callback;
    }

    void connectAudioSource(AudioSource<AudioChunk> source) {
        for (AudioChunk chunk; (chunk = source.getAudioChunk()) != null; ) {
            audio.addChunk(chunk);
        }
        callback.onComplete();
    }
}
