package com.ixnotec.dragon.toolkit.audio.sinks;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): an AudioSink that plays 16-bit mono PCM through an AudioTrack. */
public class PlayerSink extends AudioSink {
    private final AudioTrack track;

    public PlayerSink(AudioType audioType) {
        int size = AudioTrack.getMinBufferSize(audioType.frequency, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, audioType.frequency,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
                AudioTrack.MODE_STREAM);
    }

    @Override
    protected void write(AudioChunk chunk) {
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
        track.write(chunk.audio, 0, chunk.audio.length);
    }

    @Override
    protected void finish() {
        track.stop();
        track.release();
    }
}
