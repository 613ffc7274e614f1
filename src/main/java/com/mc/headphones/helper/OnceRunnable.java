package com.mc.headphones.helper;

/**
 * Wrapper to execute a runnable once
 */

public class OnceRunnable implements Runnable {

    public Runnable delegate;
    public boolean done;

    public OnceRunnable(Runnable delegate) {
        this.delegate = delegate;
    }

    public void setCancelled(boolean done) {
        this.done = done;
    }

    /**
     * done is set only after the delegate returns, so a delegate that throws can run again.
     * setCancelled(false) re-arms it.
     */
    @Override
    public void run() {
        if (done) {
            return;
        }
        delegate.run();
        done = true;
    }
}
