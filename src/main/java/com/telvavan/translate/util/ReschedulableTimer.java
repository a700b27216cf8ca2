/*
 * A Timer that keeps the last scheduled Runnable so its pending run can be cancelled and set again
 * from now. Both methods hold the timer's lock, so a schedule and a reschedule never interleave.
 */
package com.telvavan.translate.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A one-shot timer whose pending run can be pushed out again. The task runs on the timer's own
 * thread, not the UI thread.
 */
public class ReschedulableTimer extends Timer {
    private Runnable task;
    private TimerTask timerTask;

    public synchronized void schedule(Runnable runnable, long delay) {
        task = runnable;
        timerTask = newTask();
        schedule(timerTask, delay);
    }

    /**
     * Drops the pending run and schedules the task again, delay ms from now.
     */
    public synchronized void reschedule(long delay) {
        if (task == null) {
            return;
        }
        // Cancelling a run that already happened does nothing, so a reschedule after the run makes
        // the task run once more.
        timerTask.cancel();
        timerTask = newTask();
        schedule(timerTask, delay);
    }

    private TimerTask newTask() {
        return new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        };
    }
}
