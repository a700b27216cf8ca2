package com.alvovan.android.recotest;

import android.app.Service;
import android.content.Intent;
import android.graphics.Path;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the WritePad handwriting kit's RecognizerService (a bound service; the kit is not
 * served). Screens bind it and set mHandler to their InkView's handler; the InkView hands it the
 * strokes and the result is posted back on mHandler.
 *
 * It can't recognise handwriting: the text it returns for the strokes is the text the run supplies
 * with them, in the system property "writepad.text" (none: no text). Strokes with no text give an
 * empty result.
 */
public class RecognizerService extends Service {

    public static final String SUPPLIED_TEXT_PROPERTY = "writepad.text";

    static RecognizerService sRunning;

    public Handler mHandler;
    private final IBinder mBinder = new RecognizerBinder();
    private HandlerThread mWorker;

    public class RecognizerBinder extends Binder {
        public RecognizerService getService() {
            return RecognizerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWorker = new HandlerThread("RecognizerService");
        mWorker.start();
        sRunning = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (sRunning == this) {
            sRunning = null;
        }
        mWorker.quit();
        super.onDestroy();
    }

    /** Recognises the strokes on the worker thread and posts the text to the ink view. */
    void recognize(final InkView inkView, List<Path> strokes) {
        final int strokeCount = strokes.size();
        new Handler(mWorker.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String text = strokeCount == 0 ? "" : System.getProperty(SUPPLIED_TEXT_PROPERTY, "");
                Handler target = mHandler != null ? mHandler : new Handler(Looper.getMainLooper());
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        inkView.onRecognized(text);
                    }
                });
            }
        });
    }
}
