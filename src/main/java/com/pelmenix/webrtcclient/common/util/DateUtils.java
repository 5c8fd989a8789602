package com.pelmenix.webrtcclient.common.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's date, time and duration texts. Times are epoch milliseconds; clocks take seconds;
 * durations take minutes.
 */
public class DateUtils {

    /**
     * A new SimpleDateFormat on each call because instances are not thread-safe. Default locale
     * and time zone, so names and hours follow the device.
     */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    // ---------------------------------------------------------------- clocks (seconds)

    /** Elapsed time as HH:mm:ss (player position and length, record length). */
    public static String formatElapsedClock(int seconds) {
        // A negative count becomes zero, so -5 gives "00:00:00" rather than minus signs.
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours do not wrap at 24, so 90061 gives "25:01:01". Locale.US keeps ASCII digits on any
        // device.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Elapsed time as mm:ss, or H:mm:ss from one hour on (document length). */
    public static String formatClock(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // From one hour on, the hour is not padded: 3725 gives "1:02:05".
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Under an hour, 125 gives "02:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---------------------------------------------------------------- durations (minutes)

    /** "1小时30分钟", "45分钟", "2小时". */
    public static String formatDurationCn(int minutes) {
        return formatHoursMinutes(minutes, "小时", "", "分钟");
    }

    /** Hours and minutes with the given units; between goes between the two when there are both. */
    private static String formatHoursMinutes(int minutes, String hourUnit, String between, String minuteUnit) {
        // Negative minutes become zero, so -10 gives "0分钟" or "0min".
        if (minutes < 0) {
            minutes = 0;
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        // Zero hours gives the minute part alone, including "0min" for zero.
        if (hours == 0) {
            return rest + minuteUnit;
        }
        // 90 gives "1h 30min" and 120 gives "2h", with no minute part.
        return rest == 0 ? hours + hourUnit : hours + hourUnit + between + rest + minuteUnit;
    }

    /** The meeting length in minutes, as formatDurationCn. */
    public static String formatDuration(long minutes) {
        // The long is narrowed to int first, so values outside int range wrap before the clamp to
        // zero.
        return formatDurationCn((int) minutes);
    }

    /** Minutes in the language of the app: Chinese units in Chinese, else "1h 30min". */
    public static String formatDuration(Context context, int minutes) {
        // Only the language is checked, so every Chinese region gets Chinese units. A null locale
        // gets the short form.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null && "zh".equalsIgnoreCase(locale.getLanguage())) {
            return formatDurationCn(minutes);
        }
        return formatDurationShort(minutes);
    }

    /** "1h 30min", "45min", "2h". */
    public static String formatDurationShort(int minutes) {
        return formatHoursMinutes(minutes, "h", " ", "min");
    }

    // ---------------------------------------------------------------- dates and times (ms)

    /** yyyy-MM-dd HH:mm */
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** yyyy-MM-dd HH:mm:ss (also the form the server takes) */
    public static String formatDateTimeSeconds(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** yyyy/MM/dd HH:mm */
    public static String formatDateMinuteSlash(long millis) {
        return format("yyyy/MM/dd HH:mm", millis);
    }

    /** yyyy/MM/dd HH:mm:ss */
    public static String formatDateTimeSlash(long millis) {
        return format("yyyy/MM/dd HH:mm:ss", millis);
    }

    /** yyyyMMddHHmm (used in file names) */
    public static String formatDateMinute(long millis) {
        return format("yyyyMMddHHmm", millis);
    }

    /** yyyy年MM月dd日 HH:mm */
    public static String formatDateTimeCn(long millis) {
        return format("yyyy年MM月dd日 HH:mm", millis);
    }

    /** yyyy-MM-dd EEEE HH:mm (the weekday in the app's language) */
    public static String formatDateWeekTime(long millis) {
        return format("yyyy-MM-dd EEEE HH:mm", millis);
    }

    /** yyyy_MM_dd (used in file names) */
    public static String formatDateUnderscore(long millis) {
        return format("yyyy_MM_dd", millis);
    }

    /** yyyy.MM.dd */
    public static String formatDateDot(long millis) {
        return format("yyyy.MM.dd", millis);
    }

    /** MM.dd */
    public static String formatMonthDayDot(long millis) {
        return format("MM.dd", millis);
    }

    /** MM-dd HH:mm */
    public static String formatMonthDayTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** HH:mm:ss */
    public static String formatTimeSeconds(long millis) {
        return format("HH:mm:ss", millis);
    }

    /** HH:mm */
    public static String formatClockMinute(long millis) {
        return format("HH:mm", millis);
    }

    /** H:mm */
    public static String formatClockShort(long millis) {
        return format("H:mm", millis);
    }

    /** The weekday, EEEE */
    public static String formatWeekday(long millis) {
        return format("EEEE", millis);
    }

    /** MM-dd HH:mm within this year, else yyyy-MM-dd HH:mm. */
    public static String formatSmartDateTime(long millis) {
        // The year is compared in the device's time zone.
        return format(isThisYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", millis);
    }

    /** HH:mm today, MM-dd within this year, else yyyy-MM-dd. */
    public static String formatRelativeDate(long millis) {
        // "Today" is the local calendar day, so a later time on the same day also shows as HH:mm.
        if (isSameDay(new Date(millis), new Date())) {
            return format("HH:mm", millis);
        }
        return format(isThisYear(millis) ? "MM-dd" : "yyyy-MM-dd", millis);
    }

    /**
     * Both calendars use the default time zone.
     */
    private static boolean isThisYear(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    // ---------------------------------------------------------------- instants

    /** 00:00:00.000 today. */
    public static long getTodayStartMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Start of a new meeting: the next full half hour. */
    public static long getDefaultStartTime() {
        Calendar c = Calendar.getInstance();
        // Seconds and milliseconds are cleared first, so the result falls exactly on the half
        // hour.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int minute = c.get(Calendar.MINUTE);
        if (minute < 30) {
            c.set(Calendar.MINUTE, 30);
        } else {
            c.set(Calendar.MINUTE, 0);
            // add carries into the date, so 23:40 on the last day of a year gives 00:00 on the
            // first day of the next.
            c.add(Calendar.HOUR_OF_DAY, 1);
        }
        return c.getTimeInMillis();
    }

    /** Now plus ten minutes, on the minute. */
    public static long getTimeAfter10Minutes() {
        // Seconds are cleared before adding, so 10:05:50 gives 10:15:00, just under ten minutes
        // ahead.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, 10);
        return c.getTimeInMillis();
    }

    /**
     * True for the same local calendar day. The year is compared too, so the same date in
     * different years does not match.
     */
    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /** A server date text ("yyyy-MM-dd ...") of this year. */
    public static boolean isCurrentYear(String dateText) {
        if (dateText == null) {
            return false;
        }
        // Only a prefix check on the current year's digits after trimming. Any text starting with
        // them matches, date or not.
        return dateText.trim().startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    }
}
