/*
 * Maps one gallery entry from JSON under either Moshi or Gson, each field bound to the same key by
 * both annotations; only the media URL and the thumbnail type can be read back.
 */
package com.mc.headphones.ui.helper.iconsgallery.data;

import com.squareup.moshi.Json;

import com.google.gson.annotations.SerializedName;

public class IconItem {

    @Json(name = "type")
    @SerializedName("type")
    String type;

    @Json(name = "media")
    @SerializedName("media")
    String media;

    @Json(name = "thumbnail")
    @SerializedName("thumbnail")
    String thumbnail;

    @Json(name = "title")
    @SerializedName("title")
    String title;

    @Json(name = "thumb_type")
    @SerializedName("thumb_type")
    String thumbType;

    public String getMedia() {
        // protocol-relative URLs get an explicit scheme
        if (media.startsWith("//")) {
            media = "https:" + media;
        }
        return media;
    }

    public String getThumbType() {
        return thumbType;
    }
}
