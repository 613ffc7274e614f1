package app.tables9;

import android.content.Context;
import android.os.PowerManager;

import com.mc.headphones.model.UserPreferences;

/**
 * Keeps at most one wake lock, held in a static field.
 */
public abstract class WakeLocker {

    public static PowerManager.WakeLock wakeLock;

    /**
     * Acquires a wake lock that wakes the device and is released after the timeout.
     *
     * @param context The application's context
     * @param timeout The timeout in milliseconds
     */
    public static void acquireWakeLock(Context context, long timeout) {
        UserPreferences.getInstance(context);
        try {
            // Any earlier lock is released first, so the new timeout replaces the old one.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            int wakeInfo = PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
            wakeLock = pm.newWakeLock(wakeInfo, "Notify:WakeLocker");
            // Not reference counted: a single release ends the lock regardless of how many
            // acquires came before.
            wakeLock.setReferenceCounted(false);
            // Released automatically after timeout ms. If anything here throws, the field ends up
            // null.
            wakeLock.acquire(timeout);

        } catch (Exception ex) {
            wakeLock = null;
        }
    }

    /**
     * Releases the wake lock if it is held.
     *
     * @param context The application's context
     */
    public static void releaseWakeLock(Context context) {
        UserPreferences.getInstance(context);
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // Cleared even when release threw, so the next acquire starts fresh.
            wakeLock = null;
        }
    }
}
