/*
 * Builds a Snackbar on the activity's rootView with the task's message and duration and gives it a
 * hide action. It then stores the Snackbar in a new SnackbarHelper on the activity and shows it.
 * Nothing happens when the layout has no rootView.
 */
package com.mc.headphones.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.mc.headphones.R;
import com.mc.headphones.ui.helper.SnackbarHelper;

public class SnackbarRunnable implements Runnable {

    public final ShowMessageTask task;

    @Override
    public void run() {
        View rootView = task.activity.findViewById(R.id.rootView);
        if (rootView == null) {
            return;
        }

        final Snackbar snackbar = Snackbar.make(task.activity.findViewById(R.id.rootView), task.message,
                task.type);
        snackbar.setAction(R.string.hide, new HideClickListener(this, snackbar));
        FragmentWrapperActivity.setSnackbarHelper(task.activity, new SnackbarHelper(snackbar));
        FragmentWrapperActivity.getSnackbarHelper(task.activity).show();
    }

    public SnackbarRunnable(ShowMessageTask task) {
        this.task = task;
    }
}
