/*
 * Adds a local StandInSpeechServer per test on top of the parent's web service setup and passes
 * its address to StreamingRecognizeClient through a system property. JUnit runs the superclass
 * @Before methods first, so the API server is already up when this setup runs.
 */
package com.telvavan.translate.activity;

import com.telvavan.translate.ShadowProviderInstaller;
import com.telvavan.translate.UserInput;
import com.telvavan.translate.util.StreamingRecognizeClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import speechserver.StandInSpeechServer;

/**
 * Runs a voice screen's tests against the stand-in web service and the stand-in speech server. The
 * microphone is Robolectric's; it hears "good morning" followed by silence, which the speech
 * stand-ins take as the transcript.
 */
@Config(shadows = ShadowProviderInstaller.class, instrumentedPackages = "com.google.android.gms.security")
public abstract class StandInSpeechServerTest extends StandInServerTest {

    private StandInSpeechServer speech;

    @Before
    public void startSpeechServer() throws Exception {
        speech = new StandInSpeechServer(0).start();
        // Only host and port are passed, on the loopback address, because the server was bound to
        // a free port chosen at start.
        System.setProperty(StreamingRecognizeClient.ENDPOINT_PROPERTY, "127.0.0.1:" + speech.getPort());
        // Every media source gets an empty MediaInfo, so Robolectric's MediaPlayer can prepare any
        // source without it being registered.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        UserInput.speak("good morning");
    }

    @After
    public void stopSpeechServer() {
        speech.stop();
        // Clears the recorded audio source so the next test's microphone does not reuse this
        // test's input.
        ShadowAudioRecord.clearSource();
    }
}
