/*
 * Turns one speech kit session's transaction callbacks into a small state machine. IDLE lasts
 * until recording starts, LISTENING while the microphone is open, and PROCESSING until the final
 * text or an error returns it to IDLE. Every state change goes through setState to the listener.
 * While LISTENING, a runnable on the main looper reads the transaction's audio level every 50 ms.
 */
package com.telvavan.translate.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixnotec.speechkit.DetectionType;
import com.ixnotec.speechkit.Language;
import com.ixnotec.speechkit.Recognition;
import com.ixnotec.speechkit.RecognitionType;
import com.ixnotec.speechkit.ResultDeliveryType;
import com.ixnotec.speechkit.Session;
import com.ixnotec.speechkit.Transaction;
import com.ixnotec.speechkit.TransactionException;
import com.telvavan.translate.listeners.NuanceListner;

/**
 * Runs dictation through the speech kit's session (server settings in Configuration) and reports
 * its state, partial and final text and the voice level to the listener.
 */
public class NuanceManager {

    public enum State {
        IDLE, LISTENING, PROCESSING
    }

    private static final long VOLUME_INTERVAL_MS = 50;

    private final NuanceListner mListener;
    private final Session mSession;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Transaction mTransaction;
    private State mState = State.IDLE;

    public NuanceManager(Activity activity, NuanceListner listener) {
        mListener = listener;
        mSession = Session.Factory.session(activity, Configuration.SERVER_URI, Configuration.APP_KEY);
    }

    /** Starts dictation in the language of the given kit speech code, if none is running. */
    public void recognize(String speechCode) {
        // Only one transaction runs at a time; a call while listening or processing is ignored,
        // not queued.
        if (mState != State.IDLE) {
            return;
        }
        Transaction.Options options = new Transaction.Options();
        options.setRecognitionType(RecognitionType.DICTATION);
        options.setDetection(DetectionType.Short);
        options.setResultDeliveryType(ResultDeliveryType.PROGRESSIVE);
        options.setLanguage(new Language(speechCode));
        mTransaction = mSession.recognize(options, mTransactionListener);
    }

    public void stopRecording() {
        // Takes effect only while LISTENING; before recording starts or once processing has begun,
        // the call is ignored.
        if (mTransaction != null && mState == State.LISTENING) {
            mTransaction.stopRecording();
        }
    }

    private final Transaction.Listener mTransactionListener = new Transaction.Listener() {
        @Override
        public void onStartedRecording(Transaction transaction) {
            setState(State.LISTENING);
            // Starts the level polling. The poller reposts itself every VOLUME_INTERVAL_MS until
            // the state leaves LISTENING or the transaction is cleared.
            mHandler.post(mVolumePoller);
        }

        @Override
        public void onFinishedRecording(Transaction transaction) {
            mHandler.removeCallbacks(mVolumePoller);
            setState(State.PROCESSING);
        }

        @Override
        public void onRecognition(Transaction transaction, Recognition recognition) {
            mListener.onParticalRecognition(recognition.getText());
        }

        @Override
        public void onSuccess(Transaction transaction, String transcription) {
            mListener.onFinalRecognition(transcription);
            // The transaction is cleared before going IDLE. A listener that reacts to IDLE by
            // calling recognize again therefore finds no stale transaction for stopRecording or
            // the poller.
            mTransaction = null;
            setState(State.IDLE);
        }

        @Override
        public void onError(Transaction transaction, String suggestion, TransactionException e) {
            mHandler.removeCallbacks(mVolumePoller);
            mTransaction = null;
            setState(State.IDLE);
        }
    };

    /**
     * Checks the state on each run, so after onSuccess it stops by itself without being removed.
     */
    private final Runnable mVolumePoller = new Runnable() {
        @Override
        public void run() {
            if (mTransaction != null && mState == State.LISTENING) {
                mListener.onVolumeChange(mTransaction.getAudioLevel());
                mHandler.postDelayed(this, VOLUME_INTERVAL_MS);
            }
        }
    };

    private void setState(State state) {
        mState = state;
        mListener.onStateChange(state);
    }
}
