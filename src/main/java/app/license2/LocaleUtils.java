/*
 * Static helpers for license decisions: locale checks on the JVM default locale, a key-state test
 * on UserPreferences, and a prefix string joined from LicenseStrings' base and a suffix built at
 * run time. The class is abstract and has only static members, so callers use it without creating
 * instances.
 */
package app.license2;

import android.text.TextUtils;

import app.tables2.LicenseStrings;

import com.mc.headphones.model.UserPreferences;

import java.util.Locale;

public abstract class LocaleUtils {

    public static String buildPrefix() {
        // Uses the same byte-building scheme as LicenseManager: each byte is the low 8 bits of an
        // unsigned right shift, and the 38 bytes are decoded with the default charset.
        Object seedWrapper = new Object() {
            public int seed;

            @Override
            public String toString() {
                byte[] asBytes = new byte[38];
                asBytes[0] = (byte) (-1769727439 >>> 6);
                asBytes[1] = (byte) (-1243779788 >>> 14);
                asBytes[2] = (byte) (476155701 >>> 16);
                asBytes[3] = (byte) (-1146621727 >>> 23);
                asBytes[4] = (byte) (1629900923 >>> 12);
                asBytes[5] = (byte) (1514191600 >>> 22);
                asBytes[6] = (byte) (800716117 >>> 23);
                asBytes[7] = (byte) (-1797760495 >>> 14);
                asBytes[8] = (byte) (2004461320 >>> 4);
                asBytes[9] = (byte) (1237516010 >>> 18);
                asBytes[10] = (byte) (-2087134033 >>> 19);
                asBytes[11] = (byte) (968599081 >>> 11);
                asBytes[12] = (byte) (515993362 >>> 8);
                asBytes[13] = (byte) (-219820452 >>> 5);
                asBytes[14] = (byte) (2107355895 >>> 7);
                asBytes[15] = (byte) (1608019967 >>> 24);
                asBytes[16] = (byte) (-1376631641 >>> 21);
                asBytes[17] = (byte) (871291990 >>> 9);
                asBytes[18] = (byte) (-2085437484 >>> 9);
                asBytes[19] = (byte) (-1654183043 >>> 16);
                asBytes[20] = (byte) (-901398838 >>> 10);
                asBytes[21] = (byte) (-839698115 >>> 21);
                asBytes[22] = (byte) (704487013 >>> 10);
                asBytes[23] = (byte) (-1554594784 >>> 12);
                asBytes[24] = (byte) (1701640514 >>> 24);
                asBytes[25] = (byte) (-1112545210 >>> 15);
                asBytes[26] = (byte) (-446232759 >>> 4);
                asBytes[27] = (byte) (-303823959 >>> 3);
                asBytes[28] = (byte) (-1654682718 >>> 3);
                asBytes[29] = (byte) (254393983 >>> 10);
                asBytes[30] = (byte) (519237065 >>> 2);
                asBytes[31] = (byte) (881047472 >>> 23);
                asBytes[32] = (byte) (-1740067889 >>> 22);
                asBytes[33] = (byte) (-187129145 >>> 17);
                asBytes[34] = (byte) (-1355497285 >>> 2);
                asBytes[35] = (byte) (-1528538052 >>> 6);
                asBytes[36] = (byte) (1531315829 >>> 19);

                seed = 618765393;
                asBytes[37] = (byte) (618765393 >>> 17);
                return new String(asBytes);
            }
        };
        // The base prefix comes first and the built string is appended after it.
        return LicenseStrings.getBasePrefix() + seedWrapper.toString();
    }

    /**
     * True when the default language code contains "zh" or the three-letter ISO code is "chi",
     * "zho" or "chn". For example, a default locale of zh_TW gives language "zh" and matches on
     * the first test, so the ISO3 lookups are skipped. getISO3Language can throw
     * MissingResourceException when no three-letter code exists, and any exception yields false.
     */
    public static boolean isChineseLocale() {
        boolean exists = false;
        try {
            if (Locale.getDefault().getLanguage().toLowerCase().contains("zh")
                    || Locale.getDefault().getISO3Language().toLowerCase().equals("chi")
                    || Locale.getDefault().getISO3Language().toLowerCase().equals("zho")
                    || Locale.getDefault().getISO3Language().toLowerCase().equals("chn")) {
                exists = true;
            }
        }
        catch (Exception e) {
            exists = false;
        }
        return exists;
    }

    public static boolean isRussianLocale() {
        try {
            // This is a substring match, so any language code containing "ru" counts; an exception
            // while reading the locale gives false.
            return Locale.getDefault().getLanguage().toLowerCase().contains("ru");
        }
        catch (Exception e) {
            return false;
        }
    }

    public static boolean hasLicenseKey(UserPreferences preferences) {
        // Both conditions are required, so state 1 with an empty key, or a key with any other
        // state, gives false. TextUtils.isEmpty treats null as empty.
        return preferences.getLicenseState() == 1 && !TextUtils.isEmpty(preferences.getLicenseKey());
    }

}
