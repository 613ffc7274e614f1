/*
 * Decides how to show a message based on the snackbar helper the activity currently holds. With no
 * helper, or a dismissed one, the message is shown at once through ShowSnackbarRunnable. If the
 * held snackbar is still up and does not match this duration, showing is set as its dismiss
 * action. If it is still up and does match, the message goes back through
 * MainActivity.postMessage.
 */
package com.mc.headphones.ui;

public class MainActivity$DeferredSnackbarRunnable implements Runnable {

        public final String message;
        public final int duration;
        public final MainActivity activity;

        public MainActivity$DeferredSnackbarRunnable(MainActivity activity, String message, final int duration) {
            this.activity = activity;
            this.message = message;
            this.duration = duration;
        }

        @Override
        public void run() {
            // The show step is built up front because two of the three branches below use it.
            final Runnable showRunnable = new MainActivity$DeferredSnackbarRunnable$ShowSnackbarRunnable(this);

            boolean ifReady = (MainActivity.getSnackHolder(activity) != null) && !MainActivity.getSnackHolder(activity).isDismissed() && !MainActivity.getSnackHolder(activity).matchesDuration(duration);

            if (ifReady) {
                MainActivity.getSnackHolder(activity).setDismissAction(showRunnable);
            } else if ((MainActivity.getSnackHolder(activity) != null) && !MainActivity.getSnackHolder(activity).isDismissed()) {
                // This branch runs only when the held snackbar is still up and matchesDuration
                // returned true.
                MainActivity.postMessage(activity, message, duration);
            } else {
                showRunnable.run();
            }
        }
    }
