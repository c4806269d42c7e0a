package daltara.max.appollution.utils;

import android.content.Context;

import daltara.max.appollution.ApplicationMy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the user chose to see them: the settings' date format, and values stamped at the end
 * of their hour or at its beginning.
 */
public class DateUtil {
    public static final String DEFAULT_FORMAT = "dd/MM/yyyy HH:mm";
    private static final long HOUR = 3600_000L;

    public static String dateToString(Date date, Context context) {
        if (date == null) return "";
        String pattern = context.getSharedPreferences("Vaymaks", Context.MODE_PRIVATE).getString("DateTimeFormat", DEFAULT_FORMAT);
        // Values stamped at the end of their hour are shown as stored, the others an hour earlier,
        // e.g. 14:00 shows as 13:00.
        Date shown = ApplicationMy.isTimeEnding() ? date : new Date(date.getTime() - HOUR);
        return dateToString(shown, pattern);
    }

    public static String dateToString(Date date, String pattern) {
        // Locale.US keeps digits the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
