/*
 * Callback receiving a string identifier with the matching WorkInfo.
 */
package app.work;

import androidx.work.WorkInfo;

public interface WorkStatusCallback {
    void onStatus(String str, WorkInfo workInfo);
}
