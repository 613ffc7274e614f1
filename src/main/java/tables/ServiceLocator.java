package tables;

import app.tables2.LicenseStrings;

/**
 * LicenseStrings under the name the navigation and Tasker screens use, with the packages of the
 * other navigation apps.
 */
public abstract class ServiceLocator extends LicenseStrings {
    public static final String komootPackage = "com.mc.headphones.app.KOMOOT";
    public static final String osmPackage = "com.mc.headphones.app.OSM";
    public static final String osmFallbackPackage = "com.mc.headphones.app.OSM_FALLBACK";
}
