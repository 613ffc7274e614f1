package com.mc.headphones.ui.games;

import com.google.gson.annotations.SerializedName;

import serialization.JsonKey;

/**
 * Serialized with short keys for both Gson and JsonKey. The two annotation names on each field
 * must stay identical.
 */
public class GameRef {

    @SerializedName("t")
    @JsonKey(name = "t")
    public String title;

    @SerializedName("l")
    @JsonKey(name = "l")
    public String link;

    @SerializedName("p")
    @JsonKey(name = "p")
    public String image;

    @SerializedName("id")
    @JsonKey(name = "id")
    public String key;
}
