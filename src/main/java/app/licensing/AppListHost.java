/*
 * Callbacks a host screen provides: refreshing license text, starting activities and showing the
 * support dialog.
 */
package app.licensing;

import android.content.Intent;

import com.mc.headphones.ui.helper.ObjectCallback;

public interface AppListHost {
    void refreshLicenseText();

    void startActivity(Intent intent);

    void showSupportDialog(ObjectCallback listener);
}
