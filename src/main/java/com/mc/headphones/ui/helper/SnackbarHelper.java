/*
 * Wraps a Snackbar and tracks whether it has been dismissed, running optional actions from the
 * library's shown and dismissed callbacks. The callback is registered once in the constructor, so
 * dismissAction and shownAction are read when each event fires, not when they are set.
 */
package com.mc.headphones.ui.helper;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {
    public final Snackbar snackbar;
    public Runnable dismissAction;
    public Runnable shownAction;
    public boolean dismissed;

    public SnackbarHelper(Snackbar snackbar) {
        this.snackbar = snackbar;
        this.dismissed = false;

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // The flag is set before the action runs, so the action already sees isDismissed()
                // as true.
                dismissed = true;
                if (dismissAction != null) {
                    dismissAction.run();
                }
            }

            @Override
            public void onShown(Snackbar transientBottomBar) {
                if (shownAction != null) {
                    shownAction.run();
                }
            }
        });
    }

    public void setDismissAction(Runnable dismissAction) {
        this.dismissAction = dismissAction;
        // Replaces any earlier dismiss action before dismissing the snackbar.
        this.snackbar.dismiss();
    }

    public boolean matchesDuration(int duration) {
        // Equal durations match; unequal ones match unless either is -2, the library's indefinite
        // length. Example: -1 and 0 match, while -2 and 0 do not.
        return !(this.snackbar.getDuration() != duration && (this.snackbar.getDuration() == -2 || duration == -2));
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setText(CharSequence message) {
        this.snackbar.setText(message);
    }

    public void show() {
        // Cleared before show() so a later shown callback runs nothing.
        shownAction = null;
        this.snackbar.show();
    }
}
