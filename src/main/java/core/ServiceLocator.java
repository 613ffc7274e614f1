package core;

import app.tables2.LicenseStrings;

/**
 * LicenseStrings under the name the games and call-settings screens use.
 */
public abstract class ServiceLocator extends LicenseStrings {
    public static final String optionalViewsTag = hiddenViewTag;
}
