/*
 * Posted by onItemChanged, this task chooses how to show one message from the state of the
 * activity's SnackbarHelper. If a Snackbar is still up and matchesDuration(type) is false, a new
 * Snackbar is queued to be built on dismissal. If one is up and matches, its text is replaced
 * through displayMessage. Otherwise a new Snackbar is built now.
 */
package com.mc.headphones.ui;

import com.mc.headphones.ui.helper.SnackbarHelper;

public class ShowMessageTask implements Runnable {

    public final FragmentWrapperActivity activity;
    public final String message;
    public final int type;

    public ShowMessageTask(FragmentWrapperActivity activity, String message, int type) {
        this.activity = activity;
        this.message = message;
        this.type = type;
    }

    @Override
    public void run() {

        Runnable create = new SnackbarRunnable(this);

        if (FragmentWrapperActivity.getSnackbarHelper(activity) != null &&
                !FragmentWrapperActivity.getSnackbarHelper(activity).isDismissed() &&
                !FragmentWrapperActivity.getSnackbarHelper(activity).matchesDuration(type)) {

            SnackbarHelper snackbarHelper = FragmentWrapperActivity.getSnackbarHelper(activity);
            snackbarHelper.setDismissAction(create);
        } else if (FragmentWrapperActivity.getSnackbarHelper(activity) != null &&
                !FragmentWrapperActivity.getSnackbarHelper(activity).isDismissed()) {

            FragmentWrapperActivity.showMessageSafely(activity, message, type);
        } else
            create.run();
    }
}
