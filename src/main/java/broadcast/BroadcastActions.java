package broadcast;

import app.tables2.LicenseStrings;

public abstract class BroadcastActions {
    public static String getRefreshAction() {
        return LicenseStrings.getWidgetRefreshAction();
    }
}
