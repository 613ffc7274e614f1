package constants;

import app.tables2.LicenseStrings;

public abstract class IntentActions {
    // Reminder changes go to GlobalMainReceiver with its action.
    public static final String reminderAction = LicenseStrings.globalAction;
}
