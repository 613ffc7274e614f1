/*
 * Builds the snackbar described by its DeferredSnackbarRunnable on the activity's root view and
 * adds a Hide action. It stores a SnackbarHelper for the snackbar in the activity before showing
 * it, so later messages can see which snackbar is current.
 */
package com.mc.headphones.ui;

import com.google.android.material.snackbar.Snackbar;
import com.mc.headphones.R;
import com.mc.headphones.ui.helper.SnackbarHelper;

public class MainActivity$DeferredSnackbarRunnable$ShowSnackbarRunnable implements Runnable {

        public final MainActivity$DeferredSnackbarRunnable deferred;

        public MainActivity$DeferredSnackbarRunnable$ShowSnackbarRunnable(MainActivity$DeferredSnackbarRunnable deferred) {
            this.deferred = deferred;
        }

        @Override
        public void run() {
            // If the layout has no root view, the message is dropped and not retried.
            if (deferred.activity.findViewById(R.id.rootView) == null) return;

            Snackbar snackbar = Snackbar.make(deferred.activity.findViewById(R.id.rootView), deferred.message, deferred.duration);
            snackbar.setAction(R.string.hide, new MainActivity$DeferredSnackbarRunnable$ShowSnackbarRunnable$HideSnackbarListener(this, snackbar));

            // The helper is stored before show, so a deferred message that runs next treats this
            // snackbar as the current one.
            MainActivity.setSnackHolder(deferred.activity, new SnackbarHelper(snackbar));
            snackbar.show();
        }
    }
