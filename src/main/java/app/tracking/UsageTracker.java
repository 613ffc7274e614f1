package app.tracking;

import com.mc.headphones.ApplicationMC;

/**
 * Usage counters of the alert engine, kept in ApplicationMC: the time of the first task taken
 * since the counters were last reset, and the time elapsed since then.
 */
public class UsageTracker {

    public void trackTask(Object device, String packageName) {
        long now = System.currentTimeMillis();
        if (ApplicationMC.startTime == 0L) {
            ApplicationMC.startTime = now;
        }
        ApplicationMC.elapsedTime = now - ApplicationMC.startTime;
    }
}
