package com.mc.headphones.bluetooth;

/**
 * Posted to the main thread by ServiceContextRunnable; run does nothing.
 */
public class EmptyCallbackRunnable implements Runnable {
    public final ServiceContextRunnable parent;

    public EmptyCallbackRunnable(ServiceContextRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
    }
}
