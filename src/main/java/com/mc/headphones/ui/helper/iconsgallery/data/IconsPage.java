package com.mc.headphones.ui.helper.iconsgallery.data;

import json.JsonKey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IconsPage {

    @JsonKey(name = "items")
    @SerializedName("items")
    List<IconItem> items;

    /**
     * Returns a raw List, so callers must cast its elements to IconItem.
     */
    public List getItems() {
        return items;
    }
}
