package parcel;

import android.os.Parcel;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Writes and reads a Calendar as one Parcel entry: a presence byte, then the instant and the
 * time-zone id. A null Calendar comes back as null.
 */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    public static void writeCalendar(Parcel dest, Calendar calendar) {
        if (calendar == null) {
            dest.writeByte((byte) 0);
            return;
        }

        dest.writeByte((byte) 1);
        dest.writeLong(calendar.getTimeInMillis());
        dest.writeString(calendar.getTimeZone().getID());
    }

    public static Calendar readCalendar(Parcel in) {
        if (in.readByte() == 0) {
            return null;
        }

        long timeInMillis = in.readLong();
        String timeZoneId = in.readString();
        Calendar calendar = timeZoneId == null ? new GregorianCalendar() : new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }
}
