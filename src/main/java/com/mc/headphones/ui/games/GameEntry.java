/*
 * Holds one game listing whose JSON uses single-letter keys, mapped for both Moshi and Gson;
 * entries sort ascending by sortOrder.
 */
package com.mc.headphones.ui.games;

import com.squareup.moshi.Json;

import com.google.gson.annotations.SerializedName;

public class GameEntry implements Comparable<GameEntry> {

    @Json(name = "t")
    @SerializedName("t")
    public String title;

    @Json(name = "p")
    @SerializedName("p")
    public String packageName;

    @Json(name = "l")
    @SerializedName("l")
    public String link;

    @Json(name = "c")
    @SerializedName("c")
    public String category;

    @Json(name = "v")
    @SerializedName("v")
    public int sortOrder;

    @Override
    public int compareTo(GameEntry entry) {
        // Integer.compare avoids the overflow subtraction could hit with extreme sortOrder values.
        return Integer.compare(sortOrder, entry.sortOrder);
    }
}
