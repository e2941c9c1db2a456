package net.fennora.carman.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the car and the server write them ("yyyy-MM-dd", optionally with a time).
 */
public class TimeUtils {
    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** The days a start date picker goes back by default. */
    private static final int BEFORE_DAYS = 7;

    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date(millis));
    }

    private static Date parseDay(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DAY, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** The start of that day in milliseconds, 0 for text that is no date. */
    public static long dataToStamp(String date) {
        Date day = parseDay(date);
        return day == null ? 0L : day.getTime();
    }

    public static boolean isToday(String date) {
        Date day = parseDay(date);
        return day != null && new SimpleDateFormat(DAY, Locale.US).format(day).equals(new SimpleDateFormat(DAY, Locale.US).format(new Date()));
    }

    /** The day of a date with or without a time, as "yyyy-MM-dd"; other text as it is. */
    public static String dateFormatConversion(String date) {
        Date day = parseDay(date);
        return day == null ? date : new SimpleDateFormat(DAY, Locale.US).format(day);
    }

    public static Calendar getToDayCal() {
        return Calendar.getInstance();
    }

    public static Calendar getBeforeDayCal() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -BEFORE_DAYS);
        return calendar;
    }
}
