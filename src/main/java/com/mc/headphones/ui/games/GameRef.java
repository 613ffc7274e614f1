package com.mc.headphones.ui.games;

import com.google.gson.annotations.SerializedName;

import com.squareup.moshi.Json;

/**
 * Serialized with short keys for both Gson and Moshi's Json. The two annotation names on each field
 * must stay identical.
 */
public class GameRef {

    @SerializedName("t")
    @Json(name = "t")
    public String title;

    @SerializedName("l")
    @Json(name = "l")
    public String link;

    @SerializedName("p")
    @Json(name = "p")
    public String image;

    @SerializedName("id")
    @Json(name = "id")
    public String key;
}
