package com.mc.headphones.helper;

/**
 * Sleeps on the thread that runs it: submitted to a single-thread executor before a task, it
 * makes that task start delayMillis later.
 */
public class SleepRunnable implements Runnable {

    public final int delayMillis;

    public SleepRunnable(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException ignored) {
        }
    }
}
