/*
 * Middle layer of the JSON chain, holding the "result" page that sits between the response data
 * and the item list.
 */
package com.mc.headphones.ui.helper.iconsgallery.data;

import com.squareup.moshi.Json;

import com.google.gson.annotations.SerializedName;

public class IconsResult {

    @Json(name = "result")
    @SerializedName("result")
    IconsPage result;

    public IconsPage getResult() {
        return result;

    }
}
