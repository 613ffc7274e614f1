/*
 * Lets code start an activity for a result and get a Context without knowing which class hosts it.
 */
package com.mc.headphones.ui.helper;

import android.content.Context;
import android.content.Intent;

public interface ActivityHost {
    public void startActivityForResult(Intent intent, int requestCode);

    public Context getContext();
}
