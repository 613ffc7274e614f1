package com.mc.headphones.ui.helper.iconsgallery.data;

import json.JsonKey;

import com.google.gson.annotations.SerializedName;

/**
 * Top-level reply: a status string plus the "data" payload that holds the result.
 */
public class IconsResponse {

    @JsonKey(name = "status")
    @SerializedName("status")
    String status;

    @JsonKey(name = "data")
    @SerializedName("data")
    IconsResult data;

    public IconsResult getData() {
        return data;
    }
}
