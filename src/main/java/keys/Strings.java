package keys;

import app.tables2.LicenseStrings;
import core.Component;

public abstract class Strings {
    // The permission the database request's reply is received with.
    public static final Component controlResKey = LicenseStrings.broadcastPermission;
}
