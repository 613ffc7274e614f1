/*
 * Two kept static accessors: lC returns StringTables.textFour() and lS returns the constant "g".
 */
package com.mc.headphones.license;

import androidx.annotation.Keep;

import com.mc.headphones.helper.StringTables;

@Keep
public class UB {

    @Keep
    public static String lC() {
        return StringTables.textFour();
    }

    @Keep
    public static String lS() {
        return "g";
    }

}
