/*
 * Public Gson type token for HashMap<String, String>, usable from outside this package.
 */
package com.mc.headphones.modelXHelper;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
}
