package com.ixnotec.dragon.toolkit.platform.files;

import android.content.Context;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.files.AppContext;
import com.ixnotec.dragon.toolkit.files.ResourceFileManager;

/** Stand-in for part of the speech kit (com.ixnotec, whose missing classes are not served): makes the toolkit's handlers, worker threads and file managers. */
public final class PlatformFactory {
    public static TaskHandler createHandler() {
        Looper looper = Looper.myLooper();
        return new TaskHandler(looper != null ? looper : Looper.getMainLooper());
    }

    public static WorkerThread createWorkerThread() {
        return new WorkerThread();
    }

    public static AppContext fromContext(Context context) {
        return new AppContext(context);
    }

    public static ResourceFileManager createResourceFileManager(AppContext context, String assetExt,
            String assetPath) {
        return new ResourceFileManager(context, assetExt, assetPath, "", null) {
        };
    }
}
