package com.mc.headphones.ui.games;

import json.JsonKey;

import com.google.gson.annotations.SerializedName;

public class GameEntry implements Comparable<GameEntry> {

    @JsonKey(name = "t")
    @SerializedName("t")
    public String title;

    @JsonKey(name = "p")
    @SerializedName("p")
    public String packageName;

    @JsonKey(name = "l")
    @SerializedName("l")
    public String link;

    @JsonKey(name = "c")
    @SerializedName("c")
    public String category;

    @JsonKey(name = "v")
    @SerializedName("v")
    public int sortOrder;

    /**
     * Sorts ascending by sortOrder, so 1 comes before 5; Integer.compare avoids the overflow that
     * subtracting extreme values could give.
     */
    @Override
    public int compareTo(GameEntry entry) {
        return Integer.compare(sortOrder, entry.sortOrder);
    }
}
