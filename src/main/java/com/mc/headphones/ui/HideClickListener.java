/*
 * Click handler for a Snackbar's hide action that dismisses that Snackbar; SnackbarRunnable
 * creates it with itself and the new Snackbar.
 */
package com.mc.headphones.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class HideClickListener implements View.OnClickListener {

    public final SnackbarRunnable runnable;
    public final Snackbar snackbar;

    public HideClickListener(SnackbarRunnable runnable, Snackbar snackbar) {
        this.runnable = runnable;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View view) {
        snackbar.dismiss();
    }
}
