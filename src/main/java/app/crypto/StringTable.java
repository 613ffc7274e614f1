package app.crypto;

import app.tables2.LicenseStrings;

/**
 * LicenseStrings under the name the licence check uses: its separators, its server and the action
 * of its notice.
 */
public abstract class StringTable extends LicenseStrings {
    public static final String[] delimiters = separators;
    public static final String prefixedFooterText = getServerUrl();
    public static final String noticeText = "com.mc.headphones.action.LICENSE_NOTICE";
}
