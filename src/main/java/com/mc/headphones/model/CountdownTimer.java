/*
 * Models a countdown as a NotificationRule that marks itself disabled once a stored expiry instant
 * has passed. A caller sets the length with setDurationMinutes, calls restart() to stamp the
 * expiry, and then polls isDisabled(), which sets the disabled flag once the clock is past that
 * instant. Beyond the superclass state, only the duration and the expiry travel through a Parcel;
 * the other settings have Gson keys and plain setters.
 */
package com.mc.headphones.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mc.headphones.R;

import java.util.Date;

public class CountdownTimer extends NotificationRule {

	@SerializedName("ta201")
	int durationMinutes;

	@SerializedName("ta202")
	long expiryTime;

	@SerializedName("ta203")
	String id;

	@SerializedName("ta204")
	int timeValue;

	@SerializedName("ta205")
	boolean compactMode;

	@SerializedName("ta206")
	int startDelay;

	@SerializedName("ta207")
	boolean delayEnabled;

	@SerializedName("ta208")
	int delayRepeat;

	@SerializedName("ta209")
	boolean iconFlash;

	@SerializedName("ta210")
	boolean iconCustom;

	@SerializedName("ta211")
	int vibrateDelay;

	@SerializedName("ta212")
	int vibrateRepeat;

	@SerializedName("ta213")
	boolean test;

	public CountdownTimer(Parcel parcel) {

		readFromParcel(parcel);
	}

	/**
	 * Defaults to a durationMinutes of 20, a persistent rule, no screen delay and repeat values of
	 * 1. expiryTime stays 0, so isDisabled reports true until restart() runs.
	 */
	public CountdownTimer() {
		super("com.mc.headphones", "Timer");
		durationMinutes = 20;
		this.setSenderName(customLabel);
		this.setPersistent(true);

		mode = "";
		this.screenDelay = 0;
		repeatTimes = 1;
		repeatMode = 1;
	}

	public CountdownTimer(Context context) {
		this();
		// A null context falls back to the literal label, so the timer can be built without
		// resources.
		customLabel = context != null ? context.getString(R.string.timer) : "Timer";
	}
	
	public static CountdownTimer loadFor(Context context, int widgetId) {
		
		// ignore id for now
		
		UserPreferences prefs = UserPreferences.getInstance(context);

		// Delegates to the shared UserPreferences instance and returns whatever timer it currently
		// holds.
		return prefs.getTimer(context);
	}

	@Override
	public void readFromParcel(Parcel parcel) {
		// Reads the superclass fields first, then duration and expiry; this order must mirror
		// writeToParcel or the values land in the wrong fields.
		super.readFromParcel(parcel);
		durationMinutes = parcel.readInt();
		expiryTime = parcel.readLong();
	}

	public void restart() {
		// Expiry is the current epoch milliseconds plus durationMinutes times 1000, so 20 gives
		// now + 20000 ms. Clearing disabled makes the timer live again.
		expiryTime = (new Date()).getTime() + (durationMinutes * 1000);
		disabled = false;

	}

	public static final Creator<CountdownTimer> CREATOR = new Creator<CountdownTimer>() {
		@Override
		public CountdownTimer createFromParcel(Parcel parcel) {
			return new CountdownTimer(parcel);
		}

		@Override
		public CountdownTimer[] newArray(int i) {
			return new CountdownTimer[i];
		}
	};

	public long getExpiryTime() {
		return expiryTime;
	}

	public int getDurationMinutes() {
		return durationMinutes;
	}

	@Override
	public boolean isDisabled() {

		// Once the expiry is in the past, the flag is set and stays set; restart() clears it
		// again.
		if (expiryTime < (new Date()).getTime()) {
			disabled = true;
		}

		return disabled;
	}

	public void setExpiryTime(long expiryTime) {
		this.expiryTime = expiryTime;
	}

	public void setDurationMinutes(int durationMinutes) {
		this.durationMinutes = durationMinutes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTimeValue(int timeValue) {
		this.timeValue = timeValue;
	}

	public void setCompactMode(boolean compactMode) {
		this.compactMode = compactMode;
	}

	public void setStartDelay(int startDelay) {
		this.startDelay = startDelay;
	}

	public void setDelayEnabled(boolean delayEnabled) {
		this.delayEnabled = delayEnabled;
	}

	public void setDelayRepeat(int delayRepeat) {
		this.delayRepeat = delayRepeat;
	}

	public void setIconFlash(boolean iconFlash) {
		this.iconFlash = iconFlash;
	}

	public void setIconCustom(boolean iconCustom) {
		this.iconCustom = iconCustom;
	}

	public void setVibrateDelay(int vibrateDelay) {
		this.vibrateDelay = vibrateDelay;
	}

	public void setVibrateRepeat(int vibrateRepeat) {
		this.vibrateRepeat = vibrateRepeat;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Writes in the order readFromParcel consumes: superclass data, then duration as an int,
		// then expiry as a long.
		super.writeToParcel(parcel, i);

		parcel.writeInt(durationMinutes);
		parcel.writeLong(expiryTime);

	}
}
