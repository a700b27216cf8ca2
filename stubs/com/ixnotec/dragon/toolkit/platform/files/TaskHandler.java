package com.ixnotec.dragon.toolkit.platform.files;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): runs tasks on a looper's thread. */
public class TaskHandler {
    private final Handler handler;

    TaskHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
