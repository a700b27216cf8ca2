package com.ixnotec.speechkit;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the speech kit's Session (com.ixnotec.speechkit; the kit and its cloud are not
 * served). recognize() records 16 kHz 16-bit mono PCM from the microphone until stopRecording(),
 * or, with DetectionType.Short, until the first silence after speech; the listener's callbacks
 * come on the main thread.
 *
 * It can't recognise speech: the transcript is the text the run supplies with the audio it feeds,
 * as UTF-8 bytes in the PCM stream. Silent (zero) bytes are no text; audio with no text ends the
 * transaction with an error.
 */
public class Session {

    public static class Factory {
        public static Session session(Context context, Uri serverUri, String appKey) {
            return new Session();
        }
    }

    private Session() {
    }

    public Transaction recognize(Transaction.Options options, Transaction.Listener listener) {
        RecordingTransaction transaction = new RecordingTransaction(options, listener);
        new Thread(transaction, "SpeechKit recording").start();
        return transaction;
    }

    private class RecordingTransaction implements Transaction, Runnable {
        private final Options options;
        private final Listener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final String sessionId = UUID.randomUUID().toString();
        private volatile boolean stopped, cancelled;
        private volatile float audioLevel;

        RecordingTransaction(Options options, Listener listener) {
            this.options = options;
            this.listener = listener;
        }

        @Override
        public void run() {
            int size = 2 * AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                fail("Check the microphone", "The microphone could not be opened");
                return;
            }
            recorder.startRecording();
            post(() -> listener.onStartedRecording(this));
            ByteArrayOutputStream heard = new ByteArrayOutputStream();
            byte[] buffer = new byte[size];
            boolean ended = false;
            while (!stopped && !ended) {
                int read = recorder.read(buffer, 0, size);
                if (read <= 0) {
                    break;
                }
                int before = heard.size();
                long sum = 0;
                for (int i = 0; i < read && !ended; i++) {
                    sum += Math.abs(buffer[i]);
                    if (buffer[i] != 0) {
                        heard.write(buffer[i]);
                    } else {
                        ended = options.getDetection() == DetectionType.Short && heard.size() > 0;
                    }
                }
                audioLevel = sum / (float) read / 128f;
                if (heard.size() > before && !ended
                        && options.getResultDeliveryType() == ResultDeliveryType.PROGRESSIVE) {
                    final Recognition partial = new Recognition(text(heard));
                    post(() -> listener.onRecognition(this, partial));
                }
            }
            recorder.stop();
            recorder.release();
            post(() -> listener.onFinishedRecording(this));
            final String transcript = text(heard);
            if (cancelled) {
                fail(null, "Transaction cancelled");
            } else if (transcript.isEmpty()) {
                fail("Speak after the tone", "No speech was recognised");
            } else {
                post(() -> listener.onSuccess(this, transcript));
            }
        }

        private String text(ByteArrayOutputStream heard) {
            return new String(heard.toByteArray(), StandardCharsets.UTF_8);
        }

        private void fail(String suggestion, String message) {
            final TransactionException error = new TransactionException(message);
            post(() -> listener.onError(this, suggestion, error));
        }

        private void post(Runnable callback) {
            main.post(callback);
        }

        @Override
        public Session getSession() {
            return Session.this;
        }

        @Override
        public float getAudioLevel() {
            return audioLevel;
        }

        @Override
        public void stopRecording() {
            stopped = true;
        }

        @Override
        public void cancel() {
            cancelled = true;
            stopped = true;
        }

        @Override
        public String getSessionID() {
            return sessionId;
        }
    }
}
