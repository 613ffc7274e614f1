package com.mc.headphones.ui.helper.iconsgallery.data;

import json.JsonKey;

import com.google.gson.annotations.SerializedName;

public class IconItem {

    @JsonKey(name = "type")
    @SerializedName("type")
    String type;

    @JsonKey(name = "media")
    @SerializedName("media")
    String media;

    @JsonKey(name = "thumbnail")
    @SerializedName("thumbnail")
    String thumbnail;

    @JsonKey(name = "title")
    @SerializedName("title")
    String title;

    @JsonKey(name = "thumb_type")
    @SerializedName("thumb_type")
    String thumbType;

    public String getMedia() {
        // protocol-relative URLs get an explicit scheme
        if (media.startsWith("//")) {
            media = "http:" + media;
        }
        return media;
    }

    public String getThumbType() {
        return thumbType;
    }
}
