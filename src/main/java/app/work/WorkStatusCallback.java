package app.work;

import androidx.work.i_2;

public interface WorkStatusCallback {
    /**
     * Receives a status update identified by a string, together with the work info.
     */
    void onStatus(String str, i_2 workInfo);
}
