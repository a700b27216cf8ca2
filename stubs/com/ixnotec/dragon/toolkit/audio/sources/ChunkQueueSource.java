package com.ixnotec.dragon.toolkit.audio.sources;

import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.platform.files.TaskHandler;

import java.util.concurrent.LinkedBlockingQueue;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): a source fed chunk by chunk; a reader waits for the next chunk until the stream ends. */
public class ChunkQueueSource<T> extends AudioSource<T> implements AudioPipe<T> {
    public interface Listener<T> {
        void onSourceStarted(AudioPipe<T> source);

        void onSourceStopped(AudioPipe<T> source);
    }

    private static final Object END = new Object();
    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
    private final TaskHandler handler;
    private Listener<T> listener;
    private boolean started;

    public ChunkQueueSource(AudioType audioType, TaskHandler handler) {
        super(audioType);
        this.handler = handler;
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void addChunk(T chunk) {
        if (!started) {
            started = true;
            notifyListener(true);
        }
        queue.add(chunk);
    }

    public void endStream() {
        queue.add(END);
        notifyListener(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getAudioChunk() {
        try {
            Object next = queue.take();
            return next == END ? null : (T) next;
        } catch (InterruptedException e) {
            return null;
        }
    }

    @Override
    public void release() {
        queue.clear();
    }

    private void notifyListener(final boolean start) {
        final Listener<T> l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (start) {
                        l.onSourceStarted(ChunkQueueSource.this);
                    } else {
                        l.onSourceStopped(ChunkQueueSource.this);
                    }
                }
            });
        }
    }
}
