/*
 * Turns epoch-millisecond timestamps into display strings in the device's default time zone and
 * locale. formatTimestamp and formatDayTimestamp compare the timestamp's calendar year, month and
 * day with the current clock. From that they choose a bare time, "Yesterday" or a full date, and
 * they read the system 12/24-hour setting to pick the clock pattern. Both hand the actual
 * rendering to formatTime. formatTimeAgo instead sorts the elapsed seconds into minute, hour or
 * day buckets.
 */
package com.obvolio.radar.tv.util;

import android.provider.Settings;

import com.obvolio.radar.tv.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeUtil {

    public static String formatTimestamp(long timestamp) {
        StringBuffer stringBuffer = new StringBuffer();

        Calendar timestampCalendar = Calendar.getInstance();
        timestampCalendar.setTimeInMillis(timestamp);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        long diffTimestamp = (nowCalendar.getTimeInMillis() - timestampCalendar.getTimeInMillis()) / 1000;

        String show_12_24_config = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);

        // Any value of the system setting other than "24", including null when it was never set,
        // keeps the 12-hour pattern with an AM/PM marker.
        String clock = "h:mm aaa";
        if ("24".equals(show_12_24_config)) {
            clock = "H:mm";
        }

        // Days are compared by year, month and day-of-month fields, not by elapsed time, so 23:59
        // yesterday and 00:01 today count as different days even though they are two minutes
        // apart.
        if (nowCalendar.get(Calendar.YEAR) == timestampCalendar.get(Calendar.YEAR)) {
            if (nowCalendar.get(Calendar.MONTH) == timestampCalendar.get(Calendar.MONTH)) {
                if (nowCalendar.get(Calendar.DAY_OF_MONTH) == timestampCalendar.get(Calendar.DAY_OF_MONTH)) {
                    stringBuffer.append(DateTimeUtil.formatTime(timestampCalendar.getTimeInMillis(), clock));
                } else if ((nowCalendar.get(Calendar.DAY_OF_MONTH) - timestampCalendar.get(Calendar.DAY_OF_MONTH)) == 1) {
                    // "Yesterday" is chosen only when both dates fall in the same month and their
                    // day-of-month differs by exactly one; the last day of one month seen on the
                    // 1st of the next takes the full-date branch.
                    stringBuffer.append("Yesterday").append(" ").append(DateTimeUtil.formatTime(timestampCalendar.getTimeInMillis(), clock));
                } else {
                    // Older dates get the two-digit day, abbreviated month name and four-digit
                    // year, followed by the clock pattern chosen above.
                    stringBuffer.append(DateTimeUtil.formatTime(timestampCalendar.getTimeInMillis(), "dd MMM yyyy" + " " + clock));
                }
            } else {
                stringBuffer.append(DateTimeUtil.formatTime(timestampCalendar.getTimeInMillis(), "dd MMM yyyy" + " " + clock));
            }
        } else {
            stringBuffer.append(DateTimeUtil.formatTime(timestampCalendar.getTimeInMillis(), "dd MMM yyyy" + " " + clock));
        }


        return stringBuffer.toString();
    }

    /**
     * Works from whole seconds and truncates with integer division: 59 seconds gives "0 m ago",
     * 5400 seconds gives "1 h ago", and 14 days or more gives the fixed "14d ago".
     */
    public static String formatTimeAgo(long timestamp) {
        StringBuffer stringBuffer = new StringBuffer();

        Calendar timestampCalendar = Calendar.getInstance();
        timestampCalendar.setTimeInMillis(timestamp);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        long diffTimestamp = (nowCalendar.getTimeInMillis() - timestampCalendar.getTimeInMillis()) / 1000;

        String show_12_24_config = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);

        // Clamping makes a timestamp in the future read as "0 m ago" instead of a negative count.
        diffTimestamp = Math.max(0, diffTimestamp);
        if (diffTimestamp < 60 * 60) {
            stringBuffer.append(diffTimestamp / 60).append(" m ago");
        } else if(diffTimestamp < 24 * 60 * 60) {
            stringBuffer.append(diffTimestamp / (60 * 60)).append(" h ago");
        } else if (diffTimestamp < 24 * 60 * 60 * 14) {
            stringBuffer.append(diffTimestamp / (60 * 60 * 24)).append(" d ago");
        } else {
            stringBuffer.append("14d ago");
        }
        return stringBuffer.toString();
    }

    /**
     * Uses the same branch choice as formatTimestamp, but "Yesterday" and older dates carry no
     * time of day; only a timestamp from today shows the clock.
     */
    public static String formatDayTimestamp(long timestamp) {
        StringBuffer stringBuffer = new StringBuffer();

        Calendar timestampCalendar = Calendar.getInstance();
        timestampCalendar.setTimeInMillis(timestamp);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());

        long diffTimestamp = (nowCalendar.getTimeInMillis() - timestampCalendar.getTimeInMillis()) / 1000;

        String show_12_24_config = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);

        String clock = "h:mm aaa";
        if ("24".equals(show_12_24_config)) {
            clock = "H:mm";
        }

        if (nowCalendar.get(Calendar.YEAR) == timestampCalendar.get(Calendar.YEAR)) {
            if (nowCalendar.get(Calendar.MONTH) == timestampCalendar.get(Calendar.MONTH)) {
                if (nowCalendar.get(Calendar.DAY_OF_MONTH) == timestampCalendar.get(Calendar.DAY_OF_MONTH)) {
                    stringBuffer.append(DateTimeUtil.formatTime(timestampCalendar.getTimeInMillis(), clock));
                } else if ((nowCalendar.get(Calendar.DAY_OF_MONTH) - timestampCalendar.get(Calendar.DAY_OF_MONTH)) == 1) {
                    stringBuffer.append("Yesterday");
                } else {
                    stringBuffer.append(DateTimeUtil.formatTime(timestampCalendar.getTimeInMillis(), "dd MMM yyyy"));
                }
            } else {
                stringBuffer.append(DateTimeUtil.formatTime(timestampCalendar.getTimeInMillis(), "dd MMM yyyy"));
            }
        } else {
            stringBuffer.append(DateTimeUtil.formatTime(timestampCalendar.getTimeInMillis(), "dd MMM yyyy"));
        }


        return stringBuffer.toString();
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale and time zone, so "MMM"
     * month names follow the device language; a malformed pattern throws IllegalArgumentException.
     */
    public static String formatTime(long timestamp, String format) {
        Calendar timestampCalendar = Calendar.getInstance();
        timestampCalendar.setTimeInMillis(timestamp);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        return simpleDateFormat.format(timestampCalendar.getTime());
    }
}
