package app.text;

import android.content.Context;

/**
 * Cleans up notification text before it is spoken: links are dropped and runs of blanks become
 * one space.
 */
public class ValueProvider {
    public static ValueProvider instance;

    public static synchronized ValueProvider getInstance() {
        if (instance == null) {
            instance = new ValueProvider();
        }
        return instance;
    }

    public String apply(Context context, String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("(https?://|www\\.)\\S+", "").replaceAll("[ \\t]+", " ").trim();
    }
}
