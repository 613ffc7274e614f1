/*
 * Wraps the JSON "items" array of gallery entries, and getItems returns that list as a raw List.
 */
package com.mc.headphones.ui.helper.iconsgallery.data;

import com.squareup.moshi.Json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IconsPage {

    @Json(name = "items")
    @SerializedName("items")
    List<IconItem> items;

    public List getItems() {
        return items;
    }
}
