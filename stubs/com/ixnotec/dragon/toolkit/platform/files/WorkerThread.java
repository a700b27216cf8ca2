package com.ixnotec.dragon.toolkit.platform.files;

import android.os.HandlerThread;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): a thread with a looper that runs the tasks posted to its handler. */
public class WorkerThread {
    private final HandlerThread thread = new HandlerThread("WorkerThread");
    private TaskHandler handler;

    public void start() {
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    public void stop() {
        thread.quitSafely();
    }

    public synchronized TaskHandler getHandler() {
        if (handler == null) {
            handler = new TaskHandler(thread.getLooper());
        }
        return handler;
    }

    public Thread getThread() {
        return thread;
    }
}
