package com.mc.headphones.bluetooth;

public class ThreadWorkerRunnable implements Runnable {
	public final ThreadStartRunnable parent;

	public ThreadWorkerRunnable(ThreadStartRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Runs on its own thread and reads tasks and intent through the parent.
		this.parent.tasks.service.restoreFromUri(this.parent.intent);
	}
}
