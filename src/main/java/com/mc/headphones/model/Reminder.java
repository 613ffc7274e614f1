/*
 * Models a scheduled reminder as a NotificationRule with a daily time window, an optional repeat
 * interval in seconds, a weekday selection, and monthly or yearly modes. computeNextTrigger
 * derives the next firing time from the start and end hour and minute applied to the current day,
 * and repeatMode2 picks how that time moves forward. updateNextTrigger stores a simpler
 * interval-based time in nextTrigger. A non-repeating reminder (repeatMode2 1) with nextTrigger 0
 * counts as overdue, and therefore disabled, ten seconds after its start; setDisabled clears
 * nextTrigger. The trigger state, delay counters and weekday flags are carried by both Gson keys
 * and the Parcel.
 */
package com.mc.headphones.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.check3.BroadcastHelper;
import app.util.CommonUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class Reminder extends NotificationRule {

	/**
	 * Epoch milliseconds. computeNextTrigger uses its hour and minute every day, and for modes 4
	 * and 5 also its day of month or day of year.
	 */
	@SerializedName("ra101")
	long startTime2;

	/**
	 * Epoch milliseconds whose hour and minute end the daily window; 0 means unset, and
	 * getEndTime2 then substitutes 23:59.
	 */
	@SerializedName("ra102")
	long endTime2;

	@SerializedName("ra103")
	String name;

	@SerializedName("ra104")
	boolean dismissed;

	@SerializedName("ra106")
	boolean showNotification;

	/**
	 * Schedule mode read by computeNextTrigger: 2 and 3 use the weekday flags, 4 is monthly, 5 is
	 * yearly, and other values fall back to daily. Mode 1 also enables isOverdue.
	 */
	@SerializedName("ra107")
	int repeatMode2;

	@SerializedName("ra105")
	int intervalSeconds;

	// week days this should go off
	@SerializedName("ra108")
	boolean monday;

	@SerializedName("ra109")
	boolean tuesday;

	@SerializedName("ra110")
	boolean wednesday;

	@SerializedName("ra111")
	boolean thursday;

	@SerializedName("ra112")
	boolean friday;

	@SerializedName("ra113")
	boolean saturday;

	@SerializedName("ra114")
	boolean sunday;

	@SerializedName("ra115")
	int delayStep;

	@SerializedName("ra116")
	long nextTrigger;

	@SerializedName("ra117")
	long lastTrigger;

	@SerializedName("ra118")
	int retryCount;

	@SerializedName("ra119")
	boolean paused;

	@SerializedName("ra120")
	boolean active2;

	/**
	 * Grows by delayStep on each qualifying addDelay call, so successive delays get longer.
	 */
	@SerializedName("ra121")
	int delayAccumulated;

	/**
	 * Leaves startTime2, endTime2 and repeatMode2 at 0; the zero endTime2 later resolves to 23:59
	 * through getEndTime2.
	 */
	public Reminder() {
		mode = "";
		showNotification = true;
		dismissed = false;
		this.screenDelay = 0;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean refreshLastTrigger() {
		// Returns false without touching lastTrigger when the reminder is neither active nor
		// paused.
		if (!isActive2() && !isPaused()) {
			return false;
		}
		
		// While paused, lastTrigger moves to now at most once per calendar day: only when it is
		// unset or belongs to a different day.
		if (isPaused() && (lastTrigger == 0 || !CommonUtils.isSameDayMillis(System.currentTimeMillis(), lastTrigger))) {
			lastTrigger = System.currentTimeMillis();
		}

		// While active, lastTrigger refreshes at most hourly: at 30 minutes old it stays, and at
		// 60 minutes or more it becomes now. Both branches can run for a reminder that is both
		// paused and active.
		if (isActive2() && (lastTrigger == 0 || System.currentTimeMillis() - lastTrigger >= 1000 * 60 * 60)) {
			lastTrigger = System.currentTimeMillis();
		}

		return true;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntervalSeconds(int intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
	}

	public Reminder(Parcel parcel) {
		// Skips the defaults set by the other constructors, since every field is read from the
		// parcel.
		readFromParcel(parcel);
	}

	public void setFriday(boolean friday) {
		this.friday = friday;
	}

	@Override
	public void readFromParcel(Parcel parcel) {
		// The order must match writeToParcel exactly: superclass, name, times, interval, flags,
		// weekdays, then trigger and counter state.
		super.readFromParcel(parcel);

		name = parcel.readString();
		startTime2 = parcel.readLong();
		endTime2 = parcel.readLong();
		intervalSeconds = parcel.readInt();
		dismissed = parcel.readByte() != 0;
		showNotification = parcel.readByte() != 0;

		monday = parcel.readByte() != 0;
		tuesday = parcel.readByte() != 0;
		wednesday = parcel.readByte() != 0;
		thursday = parcel.readByte() != 0;
		friday = parcel.readByte() != 0;
		saturday = parcel.readByte() != 0;
		sunday = parcel.readByte() != 0;

		nextTrigger = parcel.readLong();
		lastTrigger = parcel.readLong();
		paused = parcel.readByte() != 0;
		active2 = parcel.readByte() != 0;
		retryCount = parcel.readInt();
		repeatMode2 = parcel.readInt();
		delayStep = parcel.readInt();
		delayAccumulated = parcel.readInt();

	}

	public void setRepeatMode2(int repeatMode2) {
		this.repeatMode2 = repeatMode2;
		// Mode 2 sets all seven days, so the weekday search in computeNextTrigger treats it as
		// daily. Switching to another mode does not clear the days.
		if (repeatMode2 == 2) {
			monday = tuesday = wednesday = thursday = friday = saturday = sunday = true;
		}
	}

	public void setMonday(boolean monday) {
		this.monday = monday;
	}

	public void setSaturday(boolean saturday) {
		this.saturday = saturday;
	}

	public void setSunday(boolean sunday) {
		this.sunday = sunday;
	}

	public void setThursday(boolean thursday) {
		this.thursday = thursday;
	}

	public void setTuesday(boolean tuesday) {
		this.tuesday = tuesday;
	}

	public void setWednesday(boolean wednesday) {
		this.wednesday = wednesday;
	}

	public void setStartTime(long startTime) {
		this.startTime2 = startTime;
	}

	@Override
	public void setDisabled(boolean disabled) {
		// Clearing the trigger first means that, after this call, a mode 1 reminder whose start
		// has passed counts as overdue, since isOverdue requires nextTrigger 0.
		nextTrigger = 0;
		super.setDisabled(disabled);
	}

	public void setEndTime(long endTime) {
		this.endTime2 = endTime;
	}

	public Reminder(String sender_, String name) {
		super(sender_, name);
		// The default start is 30 minutes from now, cut to the whole minute, and the end is six
		// hours (21,600,000 ms) after that start.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		startTime2 = calendar.getTimeInMillis();
		endTime2 = calendar.getTimeInMillis() + (1000 * 60 * 60 * 6);
		mode = "";
		showNotification = true;
		this.screenDelay = 0;
		repeatMode2 = 1;
	}

	public long addDelay(Context context, long now) {
		BroadcastHelper bh = new BroadcastHelper();
		int status = bh.refreshSessionDefault(context);
		// The delay applies only when the session status differs from the value of
		// BroadcastHelper.decodeByteG(25) and delayStep is positive. It accumulates: with
		// delayStep 5, the first call adds 5 s and the second adds 10 s.
		if (status != BroadcastHelper.decodeByteG(25)) {
			if (delayStep > 0) {
				delayAccumulated += delayStep;
				now += (1000) * delayAccumulated;
			}
		}

		return now;
	}

	public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
		@Override
		public Reminder createFromParcel(Parcel parcel) {
			return new Reminder(parcel);
		}

		@Override
		public Reminder[] newArray(int i) {
			return new Reminder[i];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		if (name == null)
			name = "";
		return name;
	}

	@Override
	public boolean isDisabled() {
		// Disabled either by the superclass flag or because isOverdue holds.
		return super.isDisabled() || (isOverdue());

	}

	/**
	 * Compute next trigger starting from date
	 */
	public long computeNextTrigger(Calendar from, boolean afterNow) {
		// A disabled reminder yields 0 instead of a time.
		if (disabled)
			return 0;

		Calendar startTime = Calendar.getInstance();
		startTime.setTimeInMillis(startTime2);
		// use only start hour and minute with today's day

		Calendar endTime = Calendar.getInstance();
		// getEndTime2 may write a default 23:59 end into endTime2 as a side effect.
		endTime.setTimeInMillis(getEndTime2());

		// Both window edges are rebuilt on the current day, not on the day of from, using only the
		// hour and minute of the stored instants.
		Calendar startFinal = Calendar.getInstance();
		startFinal.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
		startFinal.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
		startFinal.set(Calendar.SECOND, 0);
		startFinal.set(Calendar.MILLISECOND, 0);

		Calendar endFinal = Calendar.getInstance();
		endFinal.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
		endFinal.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
		endFinal.set(Calendar.SECOND, 0);
		endFinal.set(Calendar.MILLISECOND, 0);

		// Once startTime2 is in the past, the result starts from today's start time; otherwise it
		// starts from startTime2 itself, so a future first start keeps its exact date.
		Calendar result = Calendar.getInstance();

		// today and already passed start
		if (System.currentTimeMillis() > startTime2) {
			// notify today at start hour
			result.setTimeInMillis(startFinal.getTimeInMillis());
		} else {
			// notify today at specific hour
			result.setTimeInMillis(startTime2);

		}

		// shift end into future
		if (endFinal.getTimeInMillis() < startFinal.getTimeInMillis()) {
			// if we are before end
			if (from.getTimeInMillis() < endFinal.getTimeInMillis()) {
				// Handles a window that crosses midnight, such as 22:00 to 06:00. Before 06:00, a
				// repeating reminder starts stepping from from itself; otherwise the end moves to
				// tomorrow so the window stays ordered.
				if (intervalSeconds > 0) {
					// now
					result.setTimeInMillis(from.getTimeInMillis());
				}
			} else {
				// shift end to tomorrow
				endFinal.add(Calendar.DAY_OF_YEAR, 1);
			}
		}

		// Interval stepping applies only when afterNow is false. Past the window's end, the result
		// resets to today's start. Otherwise it adds intervalSeconds, which is above 0 so the loop
		// ends, until the result passes from: start 09:00, interval 1800 and from 09:40 give
		// 10:00. If that would pass the end, the value from before stepping is kept.
		if (intervalSeconds > 0 && !afterNow) {
			// repeating reminder
			// now after end
			if (endFinal.getTimeInMillis() < from.getTimeInMillis()) {
				result.setTimeInMillis(startFinal.getTimeInMillis());
			} else {
				long current = result.getTimeInMillis();
				while (result.getTimeInMillis() <= from.getTimeInMillis()) {
					result.add(Calendar.SECOND, intervalSeconds);
				}

				// behind end?
				if (result.getTimeInMillis() > endFinal.getTimeInMillis()) {
					result.setTimeInMillis(current);
				}

			}
		}

		int repeatMode = getRepeatMode2();
		if (repeatMode == 3 || repeatMode == 2) {
			// distance is the fewest days from the weekday of from to a checked day, wrapping
			// through the week. A checked day equal to today counts as 7 when the computed time is
			// already before from. Because distance starts at 8, with no day checked the result
			// lands 8 days after today's start. Example: from on Wednesday (4) with only Monday
			// (2) checked gives -2 + 7 = 5 days.
			int distance = 8;
			if (sunday) {
				int day = Calendar.SUNDAY;
				int daysDiff = day - from.get(Calendar.DAY_OF_WEEK);
				if (daysDiff < 0) {
					daysDiff += 7;
					// same day but lower hour
				} else if (daysDiff == 0 && result.getTimeInMillis() < from.getTimeInMillis()) {
					daysDiff += 7;
				}
				if (distance > daysDiff) {
					distance = daysDiff;
				}
			}

			if (monday) {
				int day = Calendar.MONDAY;
				int daysDiff = day - from.get(Calendar.DAY_OF_WEEK);
				if (daysDiff < 0) {
					daysDiff += 7;
					// same day but lower hour
				} else if (daysDiff == 0 && result.getTimeInMillis() < from.getTimeInMillis()) {
					daysDiff += 7;
				}

				if (distance > daysDiff) {
					distance = daysDiff;
				}
			}

			if (tuesday) {
				int day = Calendar.TUESDAY;
				int daysDiff = day - from.get(Calendar.DAY_OF_WEEK);
				if (daysDiff < 0) {
					daysDiff += 7;
				} else if (daysDiff == 0 && result.getTimeInMillis() < from.getTimeInMillis()) {
					daysDiff += 7;
				}

				if (distance > daysDiff) {
					distance = daysDiff;
				}
			}

			if (wednesday) {
				int day = Calendar.WEDNESDAY;
				int daysDiff = day - from.get(Calendar.DAY_OF_WEEK);
				if (daysDiff < 0) {
					daysDiff += 7;
				} else if (daysDiff == 0 && result.getTimeInMillis() < from.getTimeInMillis()) {
					daysDiff += 7;
				}

				if (distance > daysDiff) {
					distance = daysDiff;
				}
			}

			if (thursday) {
				int day = Calendar.THURSDAY;
				int daysDiff = day - from.get(Calendar.DAY_OF_WEEK);
				if (daysDiff < 0) {
					daysDiff += 7;
				} else if (daysDiff == 0 && result.getTimeInMillis() < from.getTimeInMillis()) {
					daysDiff += 7;
				}

				if (distance > daysDiff) {
					distance = daysDiff;
				}
			}
			if (friday) {
				int day = Calendar.FRIDAY;
				int daysDiff = day - from.get(Calendar.DAY_OF_WEEK);
				if (daysDiff < 0) {
					daysDiff += 7;
				} else if (daysDiff == 0 && result.getTimeInMillis() < from.getTimeInMillis()) {
					daysDiff += 7;
				}

				if (distance > daysDiff) {
					distance = daysDiff;
				}
			}
			if (saturday) {
				int day = Calendar.SATURDAY;
				int daysDiff = day - from.get(Calendar.DAY_OF_WEEK);
				if (daysDiff < 0) {
					daysDiff += 7;
				} else if (daysDiff == 0 && result.getTimeInMillis() < from.getTimeInMillis()) {
					daysDiff += 7;
				}

				if (distance > daysDiff) {
					distance = daysDiff;
				}
			}

			// Distance 0 keeps the time computed above; otherwise the start time moves forward in
			// whole calendar days.
			if (distance > 0) {
				result.setTimeInMillis(startFinal.getTimeInMillis());
				result.add(Calendar.DAY_OF_YEAR, distance);
			}

		} else if (repeatMode == 4) {
			// Monthly: today's start time is moved to the start date's day of month, then pushed
			// one month on if it is still before from.
			result.setTimeInMillis(startFinal.getTimeInMillis());
			result.set(Calendar.DAY_OF_MONTH, startTime.get(Calendar.DAY_OF_MONTH));
			if (result.getTimeInMillis() < from.getTimeInMillis()) {
				result.add(Calendar.MONTH, 1);
			}
		} else if (repeatMode == 5) {
			// Yearly: the same pattern, using the start date's day of year.
			result.setTimeInMillis(startFinal.getTimeInMillis());
			result.set(Calendar.DAY_OF_YEAR, startTime.get(Calendar.DAY_OF_YEAR));
			if (result.getTimeInMillis() < from.getTimeInMillis()) {
				result.add(Calendar.YEAR, 1);
			}
		} else if (result.getTimeInMillis() < from.getTimeInMillis()) {
			// repeat periodically
			result.setTimeInMillis(startFinal.getTimeInMillis());
			// Any other mode, 1 included, moves a result that is already behind from to tomorrow
			// at the start time.
			result.add(Calendar.DAY_OF_YEAR, 1);
		}

		return result.getTimeInMillis();
	}

	public long computeNextTriggerNow(boolean afterNow) {
		// Uses the current moment as the reference point.
		return computeNextTrigger(Calendar.getInstance(), afterNow);
	}

	public long updateNextTrigger() {
		// Resets first, so the result is 0 when intervalSeconds is 0 or when the next step would
		// pass today's end hour and minute. Example: interval 900 at 23:50 with end 23:59 gives
		// 00:05 tomorrow, which is past the end, so nextTrigger becomes 0.
		nextTrigger = 0;
		if (intervalSeconds > 0) {
			nextTrigger = System.currentTimeMillis() + (1000 * intervalSeconds);
			if (endTime2 > 0) {
				Calendar endTime = Calendar.getInstance();
				endTime.setTimeInMillis(endTime2);
				Calendar endFinal = Calendar.getInstance();
				endFinal.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
				endFinal.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
				endFinal.set(Calendar.SECOND, 0);

				// are we above end time?
				if (nextTrigger > endFinal.getTimeInMillis()) {
					// no more remainders
					nextTrigger = 0;
				}

			}
		}
		return nextTrigger;
	}

	public long getNextTrigger() {
		return nextTrigger;
	}

	public int getIntervalSeconds() {
		return intervalSeconds;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public int getRepeatMode2() {
		return repeatMode2;
	}

	public int getDelayStep() {
		return delayStep;
	}

	public long getEndTime2() {
		// An unset end becomes 23:59 on the day of this first call and is stored;
		// computeNextTrigger only uses its hour and minute.
		if (endTime2 == 0) {
			// default = day end
			Calendar endTime = Calendar.getInstance();
			endTime.set(Calendar.HOUR_OF_DAY, 23);
			endTime.set(Calendar.MINUTE, 59);
			endTime.set(Calendar.SECOND, 0);
			endTime.set(Calendar.MILLISECOND, 0);
			endTime2 = endTime.getTimeInMillis();
		}
		return endTime2;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		super.writeToParcel(parcel, i);

		// getName turns a null name into an empty string before writing. endTime2 is written from
		// the field rather than through getEndTime2, so an unset 0 stays 0 after a round trip.
		parcel.writeString(getName());
		parcel.writeLong(startTime2);
		parcel.writeLong(endTime2);
		parcel.writeInt(intervalSeconds);
		parcel.writeByte((byte) (dismissed ? 1 : 0));
		parcel.writeByte((byte) (showNotification ? 1 : 0));

		parcel.writeByte((byte) (monday ? 1 : 0));
		parcel.writeByte((byte) (tuesday ? 1 : 0));
		parcel.writeByte((byte) (wednesday ? 1 : 0));
		parcel.writeByte((byte) (thursday ? 1 : 0));
		parcel.writeByte((byte) (friday ? 1 : 0));
		parcel.writeByte((byte) (saturday ? 1 : 0));
		parcel.writeByte((byte) (sunday ? 1 : 0));

		parcel.writeLong(nextTrigger);
		parcel.writeLong(lastTrigger);
		parcel.writeByte((byte) (paused ? 1 : 0));
		parcel.writeByte((byte) (active2 ? 1 : 0));
		parcel.writeInt(retryCount);
		parcel.writeInt(repeatMode2);
		parcel.writeInt(delayStep);
		parcel.writeInt(delayAccumulated);
	}

	public boolean isShowNotification() {
		return showNotification;
	}

	/**
	 * Non repeating and waited for too long
	 */
	public boolean isOverdue() {
		// Example: a mode 1 reminder with no pending trigger that started 11 seconds ago is
		// overdue, but one that started 9 seconds ago is not.
		return (repeatMode2 == 1 && nextTrigger == 0 && startTime2 + (1000 * 10) < System
				.currentTimeMillis());
	}

	public boolean isActive2() {
		return active2;
	}

	public void setActive2(boolean active2) {
		this.active2 = active2;
	}

}
