/*
 * Base for string lookups: getOrEmpty turns a null result or an Exception from computeString into
 * an empty string. isAvailable is a separate check that getOrEmpty does not call.
 */
package com.mc.headphones.ui.helper;

public abstract class SafeStringGetter {
    public abstract boolean isAvailable();

    public abstract String computeString();

    public String getOrEmpty() {
        String retVal;

        try {
            retVal = computeString();

            if (retVal == null)
                retVal = "";
        } catch (Exception ex) {
            retVal = "";
        }

        return retVal;
    }
}
