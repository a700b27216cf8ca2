/*
 * Plays a queue of Audio objects one after another through a PlayerSink. The public methods post
 * their work to playbackExecutor, while run() is the playback loop posted to playbackThread. The
 * loop waits for a queued Audio and registers as its listener. It has mainExecutor build a fresh
 * sink and ChunkQueueSource, then forwards the audio's chunks each time onAudioReady or
 * onAudioCompleted opens loadedCondition. After the last chunk it ends the stream and waits on
 * finishedCondition until onPlaybackFinished reports the sink done, then removes that Audio and
 * starts the next. stopPlayback clears playing and opens every condition so a blocked loop can see
 * the change and exit.
 */
package com.ixnotec.speechkit;

import android.os.ConditionVariable;
import android.util.Log;

import com.ixnotec.common.base.core.util.checks.Arguments;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sinks.AudioSink;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.ChunkQueueSource;
import com.ixnotec.dragon.toolkit.platform.files.TaskHandler;
import com.ixnotec.dragon.toolkit.platform.files.WorkerThread;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

class AudioPlayerImpl implements ChunkQueueSource.Listener<AudioChunk>, AudioPlayer, Runnable,
        Audio.PlaybackListener, AudioSink.Listener {
    // Threading
    private WorkerThread mainThread;
    private TaskHandler mainExecutor;
    private WorkerThread playbackThread;
    private TaskHandler playbackExecutor;

    private ChunkQueueSource<AudioChunk> chunkSource = null;
    private AudioSink audioOutput = null;

    /**
     * The head is the audio being played. It stays queued until its playback finishes, when the
     * loop removes it.
     */
    private LinkedBlockingQueue<Audio> audioQueue = new LinkedBlockingQueue<Audio>();

    /**
     * Set by onPlaybackFinished and read and reset by the loop after finishedCondition opens. It
     * tells a real finish apart from a wake-up caused by stopPlayback.
     */
    private boolean currentDone = false;

    /**
     * True when checkPendingStop found audio still queued. Each later onPlaybackFinished then
     * retries drainIfEmpty.
     */
    private boolean hasPendingStop = false;

    // State variables
    private AudioPlayer.Listener listener;
    private ConditionVariable readyCondition;
    private ConditionVariable pauseCondition;
    private ConditionVariable loadedCondition;
    private ConditionVariable finishedCondition;
    private Object stateLock = new Object();
    /**
     * Guarded by loadLock. It becomes true when the current Audio has finished loading and is
     * reset once that Audio has played.
     */
    private boolean audioLoaded = false;
    private boolean playing = false;
    private boolean paused = false;
    private Object pauseLock = new Object();
    private Object queueLock = new Object();
    private Object loadLock = new Object();
    private Object loopExitLock = new Object();
    /**
     * Starts true because no loop is running. startPlayback clears it before posting the loop, and
     * the loop sets it again on exit; stopPlayback waits for that.
     */
    private boolean loopExited = true;
    private Object outputReadyLock = new Object();

    private Audio currentAudio = null;
    /**
     * Position in the current Audio's chunk list of the next chunk to forward. It is reset for
     * each Audio.
     */
    private int chunksSent = 0;

    AudioPlayerImpl(TaskHandler mainThreadExecutor, WorkerThread mainThread, WorkerThread playbackThread, ConditionVariable readyCondition, ConditionVariable pauseCondition, ConditionVariable loadedCondition, ConditionVariable finishedCondition) {
        mainExecutor = mainThreadExecutor;
        this.mainThread = mainThread;
        // playbackExecutor is mainThread's handler, so the posted public operations run on
        // mainThread, apart from the loop on playbackThread.
        playbackExecutor = mainThread.getHandler();

        // Ensure a thread is running for use by playbackExecutor.
        mainThread.start();

        this.playbackThread = playbackThread;

        // Ensure a thread is running for the playback loop.
        playbackThread.start();

        // use ConditionVariables for block/wake timing
        this.readyCondition = readyCondition;
        this.pauseCondition = pauseCondition;
        this.loadedCondition = loadedCondition;
        this.finishedCondition = finishedCondition;
    }

    @Override
    protected void finalize() throws Throwable {
        // Stops both worker threads when the player is collected, and each is stopped once because
        // the field is nulled.
        if (mainThread != null) {
            mainThread.stop();
            mainThread = null;
        }
        if (playbackThread != null) {
            playbackThread.stop();
            playbackThread = null;
        }
        listener = null;
        super.finalize();
    }

    /**
     * Closing pauseCondition makes the loop block before its next batch of chunks; opening it lets
     * the loop continue.
     */
    private void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
        }
        if (paused) {
            pauseCondition.close();
        } else {
            pauseCondition.open();
        }
    }

    private void clearQueue() {
        synchronized (queueLock) {
            audioQueue.clear();
        }
    }

    /**
     * Always unpauses, but posts the loop only when none is running, so repeated calls never start
     * a second loop. loopExited is cleared first so a following stopPlayback waits for this loop.
     */
    private void startPlayback() {
        setPaused(false);
        if (!playing) {
            playing = true;
            synchronized(loopExitLock) {
                loopExited = false;
            }
            playbackThread.getHandler().post(this);
        }
    }

    /**
     * Clears playing first, then opens every condition the loop may block on and wakes a wait on
     * an empty queue, so the loop reaches its playing check. It then waits until the loop reports
     * it exited. An interrupt is logged and the method returns without waiting further.
     */
    private void stopPlayback() {
        if (playing) {
            playing = false;
            // The paused flag stays true for a later play(), but pauseCondition is reopened at
            // once so the loop cannot stay blocked on it.
            setPaused(true);
            pauseCondition.open();
            loadedCondition.open();
            finishedCondition.open();
            readyCondition.open();
            synchronized(queueLock) {
                queueLock.notify();
            }
            synchronized(loopExitLock) {
                try {
                    while (!loopExited) {
                        loopExitLock.wait();
                    }
                } catch (InterruptedException e) {
                    Log.e("SpeechKit", "Timed out waiting for the Audio Player loop to cancel");
                }
            }
        }
    }

    /**
     * Runs on mainExecutor and creates a new sink and chunk source for each Audio. The notify
     * wakes the loop, which holds outputReadyLock from before posting until its wait. Because of
     * that, this task cannot notify before the loop is waiting.
     */
    private void startOutput() {
        mainExecutor.post(new Runnable() {
            @Override
            public void run() {
                synchronized(outputReadyLock) {
                    audioOutput = new PlayerSink(AudioType.PCM_16K);
                    chunkSource = new ChunkQueueSource<AudioChunk>(AudioType.PCM_16K, playbackExecutor);
                    audioOutput.connectAudioSource(chunkSource);

                    chunkSource.setListener(AudioPlayerImpl.this); // Receive chunk source events.
                    audioOutput.setListener(AudioPlayerImpl.this); // Receive output playback events.
                    outputReadyLock.notify();
                }
            }
        });
    }

    private void flushOutput() {
        mainExecutor.post(new Runnable() {
            @Override
            public void run() {
                chunkSource.endStream();
            }
        });
    }

    /**
     * When the queue is empty, it posts stopPlayback and returns true. Otherwise it posts nothing
     * and returns false.
     */
    private boolean drainIfEmpty() {
        synchronized(queueLock) {
            boolean empty = audioQueue.isEmpty();
            if (empty) {
                playbackExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        stopPlayback();
                    } // stopPlayback
                });
            }
            return empty;
        } // synchronized
    }

    /**
     * If audio is still queued, it records a pending stop so onPlaybackFinished tries again after
     * each finished Audio.
     */
    public void checkPendingStop() {
        synchronized (stateLock) {
            hasPendingStop = !drainIfEmpty();
        }
    }

    // AudioPlayer implementation
    @Override
    public void play() {
        // Resumes the sink only when paused and a sink exists, then startPlayback unpauses and
        // starts the loop if it is not running.
        playbackExecutor.post(new Runnable() {
            @Override
            public void run() {
                boolean pausedState;
                synchronized(pauseLock) {
                    pausedState = paused;
                }
                if (pausedState && audioOutput != null) {
                    audioOutput.resume();
                }
                startPlayback();
            } // play runnable
        }); // playbackExecutor.post

    }

    @Override
    public void playAudio(final Audio audio) {
        // Drops everything queued before adding this audio. enqueue posts its own task, so the put
        // runs after startPlayback; a loop already waiting on the empty queue is woken by
        // enqueue's notify.
        playbackExecutor.post(new Runnable() {
            @Override
            public void run() {
                clearQueue();
                enqueue(audio);
                startPlayback();
            }
        });
    }

    @Override
    public void pause() {
        playbackExecutor.post(new Runnable() {
            @Override
            public void run() {
                // The flag blocks the loop from forwarding more chunks, while the sink pause halts
                // what is already playing.
                setPaused(true);
                if (audioOutput != null)
                    audioOutput.pause();
            }
        });
    }

    @Override
    public void stop() {
        // playing is checked on the caller's thread. When it is false, nothing is posted and the
        // sink is left as it is.
        if (playing) {
            playbackExecutor.post(new Runnable() {
                @Override
                public void run() {

                    if (audioOutput != null)
                        audioOutput.stop();
                    clearQueue();
                    stopPlayback();
                }
            });
        }
    }

    @Override
    public void enqueue(final Audio audio) {
        // A null audio is rejected on the caller's thread, before anything is posted.
        Arguments.checkNotNull("audio", audio);
        playbackExecutor.post(new Runnable() {
            @Override
            public void run() {
                synchronized(queueLock) {
                    try {
                        // The queue is unbounded, so put does not block. The notify in finally
                        // wakes a loop waiting for a non-empty queue even if put was interrupted.
                        audioQueue.put(audio);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        queueLock.notify();
                    }

                }
            }
        });
    }

    @Override
    public void dequeue(final Audio audio) {
        Arguments.checkNotNull("audio", audio);
        playbackExecutor.post(new Runnable() {
            @Override
            public void run() {
                synchronized(queueLock) {
                    audioQueue.remove(audio);
                }
            }
        });

    }

    @Override
    public void setListener(AudioPlayer.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {


        // Each pass plays one Audio. The loop ends only when playing is false at the top of a
        // pass.
        while (playing) {
            // Reset the finished condition for the next Audio
            finishedCondition.close();
            synchronized(queueLock) {
                // It waits only when the queue is empty. After being woken by enqueue or
                // stopPlayback, peek may still find nothing; continue then re-checks playing.
                if (audioQueue.isEmpty()) {
                    try {
                        queueLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // peek, not poll: the Audio stays at the head so dequeue and clearQueue can still
                // see it while it plays.
                currentAudio = audioQueue.peek();
                if (currentAudio == null) {
                    continue;
                }
            }
            // Register for notifications about new chunks, done/error.
            currentAudio.addListener(this);

            // Start on the next Audio object.
            chunksSent = 0;
            boolean loaded = false;
            synchronized(outputReadyLock) {
                startOutput();
                // Block until the output has been created/connected
                try {
                    outputReadyLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            // Block until Audio is fully loaded.
            while (!loaded && playing) {
                // Block while player is paused.
                pauseCondition.block();

                // Wait for new chunks or completion.
                if (!loadedCondition.block(30000L)) {
                    Log.e("AudioPlayer", "Timed out waiting for Audio to be fully loaded.");
                } else {
                    synchronized(loadLock) {
                        loaded = audioLoaded;
                        // Reading audioLoaded and closing the condition under loadLock, the same
                        // lock onAudioCompleted uses, keeps a completion from being cleared before
                        // it is read.
                        loadedCondition.close();
                    }
                }

                // Send any chunks that we are holding.
                List<AudioChunk> chunks = currentAudio.getChunksFrom(chunksSent);
                for (AudioChunk chunk : chunks) {
                    chunkSource.addChunk(chunk);
                }
                chunksSent += chunks.size();
            }
            // Stop sending chunks.
            flushOutput();

            // Woken by onPlaybackFinished or by stopPlayback.
            finishedCondition.block();

            // false here means stopPlayback opened the condition before playback finished. The
            // Audio then stays in the queue.
            if (currentDone) {
                audioQueue.remove(currentAudio);
                audioLoaded = false;
                currentDone = false;
            } else {
                Log.e("SpeechKit", "Audio should already be completed!");
            }

        }
        // stopPlayback left this condition open, so it is closed to make the next loop start
        // blocked. The notify then releases stopPlayback's wait.
        loadedCondition.close();
        synchronized(loopExitLock) {
            loopExited = true;
            loopExitLock.notify();
        }

    } // run loop

    // Audio.PlaybackListener
    @Override
    public void onAudioReady(Audio audio) {
        // Wakes the loop to forward whatever chunks have arrived.
        loadedCondition.open();
    }

    @Override
    public void onAudioCompleted(Audio audio) {
        synchronized (loadLock) {
            // Set under loadLock together with the open, matching the loop's read and close.
            audioLoaded = true;
            loadedCondition.open();
        }
    }

    @Override
    public void onPlaybackStarted(AudioSink output) {
        // Copied to a local variable so a concurrent setListener(null) cannot empty it between the
        // check and the call.
        AudioPlayer.Listener l = listener;
        if (l != null) {
            l.onBeginPlaying(this, currentAudio);
        } else {
            Log.w("SpeechKit", "no listener set for onBeginPlaying callback.");
        }

    }

    @Override
    public void onPlaybackFinished(AudioSink output) {
        // must notify that this audio has finished playing
        Audio playedAudio = currentAudio;
        // Flag that the audio has been fully output
        currentDone = true;
        // currentAudio is captured before this open because the loop may move on to the next Audio
        // once it is woken.
        finishedCondition.open();
        AudioPlayer.Listener l = listener;
        if (l != null) {
            l.onFinishedPlaying(this, playedAudio);
        } else {
            Log.w("SpeechKit", "no listener set for onFinishedPlaying callback.");
        }

        synchronized(stateLock) {
            // A stop requested while audio was queued is retried here, after each finished Audio.
            if (hasPendingStop) {
                drainIfEmpty();
            }
        }
    }

    // ChunkQueueSource.Listener<AudioChunk>
    @Override
    public void onSourceStarted(AudioPipe<AudioChunk> infile) {
        // ignore
    }

    @Override
    public void onSourceStopped(AudioPipe<AudioChunk> infile) {
        // ignore
    }
}
