package com.ixnotec.dragon.toolkit.audio.sinks;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.sources.AudioSource;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): plays the chunks of a connected source on its own thread, then reports the end. */
public abstract class AudioSink {
    public interface Listener {
        void onPlaybackStarted(AudioSink sink);

        void onPlaybackFinished(AudioSink sink);
    }

    private volatile Listener listener;
    private volatile boolean paused, stopped;
    private final Object pauseLock = new Object();

    public void connectAudioSource(final AudioSource<AudioChunk> source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean first = true;
                for (AudioChunk chunk; !stopped && (chunk = source.getAudioChunk()) != null; ) {
                    if (first && listener != null) {
                        listener.onPlaybackStarted(AudioSink.this);
                    }
                    first = false;
                    waitWhilePaused();
                    if (!stopped) {
                        write(chunk);
                    }
                }
                finish();
                if (listener != null) {
                    listener.onPlaybackFinished(AudioSink.this);
                }
            }
        }, "AudioSink").start();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    public void stop() {
        stopped = true;
        resume();
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            while (paused && !stopped) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    protected abstract void write(AudioChunk chunk);

    protected abstract void finish();
}
