/*
 * Holds one tag's title and URL, read by Gson from the short JSON keys "t" and "u".
 */
package com.mc.headphones.ui.help;

import com.google.gson.annotations.SerializedName;

public class Tag {
    @SerializedName("t")
    public String title;

    @SerializedName("u")
    public String url;
}
