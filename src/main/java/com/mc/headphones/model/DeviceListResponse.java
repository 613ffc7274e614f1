/*
 * Wraps the device list found under the JSON key data; the list starts out empty.
 */
package com.mc.headphones.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import com.squareup.moshi.Json;

public class DeviceListResponse {
	@Json(name = "data")
	@SerializedName("data")
	public List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
}
