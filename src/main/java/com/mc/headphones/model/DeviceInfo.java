/*
 * Holds a device's name, address and enabled flag. It reads from JSON through either Gson or Moshi
 * under the short keys a, b and c, and it is passed between components as a Parcelable. Equality
 * and hashing rest on name and address only, so two entries that differ only in enabled compare
 * equal.
 */
package com.mc.headphones.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.squareup.moshi.Json;

public class DeviceInfo implements Parcelable {

	@Json(name = "a")
	@SerializedName("a")
	String name;

	@Json(name = "b")
	@SerializedName("b")
	String address;

	@Json(name = "c")
	@SerializedName("c")
	boolean enabled;

	public DeviceInfo(Parcel parcel) {

		name = parcel.readString();
		address = parcel.readString();
		enabled = parcel.readByte() != 0;

	}

	public String getName() {
		// Replaces a null name with an empty string in place, so callers and equals get "" instead
		// of null.
		if (name == null)
			name = "";
		return name;
	}

	public String getAddress() {
		if (address == null)
			address = "";
		return address;
	}

	/**
	 * Both fields must be non-empty, and null counts as empty, so a default-constructed instance
	 * is incomplete.
	 */
	public boolean isComplete() {
		return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(address);
	}

	/**
	 * New instances start enabled, with an empty name and address.
	 */
	public DeviceInfo() {
		name = "";
		address = "";
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DeviceInfo))
			return false;
		DeviceInfo dev = (DeviceInfo) o;
		// Goes through the getters, so a null field on either side compares as an empty string.
		return getName().equals(dev.getName()) && getAddress().equals(dev.getAddress());
	}

	@Override
	public int hashCode() {
		// Same fields as equals, with null treated as "", leaving the stored fields untouched.
		int result = (name == null ? "" : name).hashCode();
		return 31 * result + (address == null ? "" : address).hashCode();
	}

	public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
		@Override
		public DeviceInfo createFromParcel(Parcel parcel) {
			return new DeviceInfo(parcel);
		}

		@Override
		public DeviceInfo[] newArray(int i) {
			return new DeviceInfo[i];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The field order must match the Parcel constructor; enabled is written as a single byte,
		// 1 or 0.
		parcel.writeString(name);
		parcel.writeString(address);
		parcel.writeByte((byte) (enabled ? 1 : 0));

	}
}
