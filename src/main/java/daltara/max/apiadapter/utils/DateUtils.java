package daltara.max.apiadapter.utils;

import daltara.max.apiadapter.EnviApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static String dateToString(Date date, String pattern) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // digits and month names in English.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** The same day at midnight, in the default time zone. */
    public static Date clearTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Days since 1970-01-01, counted in the calendar's time zone. */
    public static int getDaysFromEpoch(Calendar calendar) {
        // Shifts UTC millis to local wall time before dividing. For example, 23:30 local at UTC+2
        // still counts as that local day. floorDiv keeps dates before 1970 on the right day.
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return (int) Math.floorDiv(local, TimeUnit.DAYS.toMillis(1));
    }

    /** Whether the date lies within the hours back of the latest data, so the value is current. */
    public static boolean isInRangeByHour(Date date) {
        return isInRangeByHour(date, EnviApi.getHoursBackLatestData_IndexStation());
    }

    public static boolean isInRangeByHour(Date date, int hours) {
        // Null is never in range. The boundary itself counts: with 3 hours, anything from exactly
        // three hours ago onwards passes, future dates included.
        return date != null && date.getTime() >= System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours);
    }
}
