/*
 * Click handler that ShowSnackbarRunnable attaches as the Hide action. It holds the snackbar
 * passed in when it was built, so each listener only ever closes its own snackbar and never a
 * later one.
 */
package com.mc.headphones.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Hide action of the deferred snackbar; a click dismisses the snackbar it was created with.
 */
public class MainActivity$DeferredSnackbarRunnable$ShowSnackbarRunnable$HideSnackbarListener implements View.OnClickListener {

        public final MainActivity$DeferredSnackbarRunnable$ShowSnackbarRunnable showRunnable;
        public final Snackbar snackbar;

        public MainActivity$DeferredSnackbarRunnable$ShowSnackbarRunnable$HideSnackbarListener(MainActivity$DeferredSnackbarRunnable$ShowSnackbarRunnable showRunnable, Snackbar snackbar) {
            this.showRunnable = showRunnable;
            this.snackbar = snackbar;
        }

        @Override
        public void onClick(View v) {
            snackbar.dismiss();
        }
    }
