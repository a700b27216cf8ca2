package com.ixnotec.speechkit;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): plays queued Audio. */
public interface AudioPlayer {
    interface Listener {
        void onBeginPlaying(AudioPlayer player, Audio audio);

        void onFinishedPlaying(AudioPlayer player, Audio audio);
    }

    void play();

    void playAudio(Audio audio);

    void pause();

    void stop();

    void enqueue(Audio audio);

    void dequeue(Audio audio);

    void setListener(Listener listener);
}
