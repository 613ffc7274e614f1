package app.decode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.tables2.LicenseStrings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Blocks the calling thread for durationMillis. The wait ends earlier on interrupt or when a
 * broadcast with intentAction arrives.
 */
public class WaitAction implements Action {
	
	public final String intentAction;
	public long durationMillis;

	public transient CountDownLatch latch;

	public WaitAction(final long durationMillis) {
		this(null, durationMillis);
	}

	public WaitAction(final String intentAction, final long durationMillis) {
		this.intentAction = intentAction;
		this.durationMillis = durationMillis;
	}
	
	public void execute(final Context context) {		
		IntentFilter filter = null;
		// A fresh latch per run, made before the receiver is registered so no broadcast is missed.
		latch = new CountDownLatch(1);
		if (this.intentAction != null) {
			filter = new IntentFilter();
			filter.addAction(this.intentAction);
			// The receiver is registered only when an intent action is given, and is unregistered
			// after the wait ends.
			ContextCompat.registerReceiver(context, receiver, filter, LicenseStrings.broadcastPermission.get(), null, ContextCompat.RECEIVER_EXPORTED);    		
    	}
		
		this.awaitLatch();
		
		if (filter != null) {
			context.unregisterReceiver(receiver);
		}
	}

	public void interrupt() {		
		// Skips the countdown when no wait has started or the latch is already released. A call
		// before execute has no effect, because each run makes a new latch.
		if (this.latch != null && this.latch.getCount() > 0) {
			try {
				latch.countDown();			
			}
			catch (final Exception ignored) {}			
		}
	}
	
	public final transient BroadcastReceiver receiver = new BroadcastReceiver() {		
		public void onReceive(Context context, Intent intent) {			
			if (intent != null) {
				if(intentAction != null && intentAction.equals(intent.getAction())) {					
					interrupt();
				}				
			}
		}
	};
	
	public final void awaitDuration() {
		// A fresh latch per run keeps an earlier interrupt from ending this wait.
		latch = new CountDownLatch(1);
		awaitLatch();
	}

	private void awaitLatch() {
		try {
			latch.await(durationMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public String toString() {
		return "WaitAction - duration = " + durationMillis;
	}
}
