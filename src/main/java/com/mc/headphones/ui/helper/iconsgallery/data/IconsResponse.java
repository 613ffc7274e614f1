/*
 * Top level of the icons JSON reply, holding a status string and a data object; only the data can
 * be read back through getData.
 */
package com.mc.headphones.ui.helper.iconsgallery.data;

import com.squareup.moshi.Json;

import com.google.gson.annotations.SerializedName;

public class IconsResponse {

    @Json(name = "status")
    @SerializedName("status")
    String status;

    @Json(name = "data")
    @SerializedName("data")
    IconsResult data;

    public IconsResult getData() {
        return data;
    }
}
