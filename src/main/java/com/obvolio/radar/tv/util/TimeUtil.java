/*
 * Date helpers for a timestamped list. isSameDay checks whether two Timestamps fall on the same
 * calendar day, and formatRelativeDate labels a time as today, yesterday, day and month, or full
 * date.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.radar.tv.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {

    /**
     * Shared by every call and reassigned each time, so it carries no state between calls.
     */
    private static SimpleDateFormat dateFormat;

    public static boolean isSameDay(final Timestamp previousEachTime,
                                    final Timestamp eachTime) {
        boolean true_false = false;
        // Either timestamp being null yields false; days are compared in the default time zone.
        if (previousEachTime != null && eachTime != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(previousEachTime);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(eachTime);
            true_false = cal1.get(Calendar.YEAR) == cal2
                    .get(Calendar.YEAR)
                    && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                    && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                    .get(Calendar.DAY_OF_MONTH);
        }
        return true_false;
    }


    public static String formatRelativeDate(Context context, long time) {
        String date = "";
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);

        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_YEAR);

        // The comparison uses day of year, so a time from the last day of the previous year is
        // shown as a full date, never as yesterday.
        if (year < currentYear) {
            dateFormat = new SimpleDateFormat("dd MMM yyyy");
            date = dateFormat.format(time);
        } else if (day < currentDay - 1) {
            dateFormat = new SimpleDateFormat("dd MMM");
            date = dateFormat.format(time);
        } else {
            if (day == currentDay - 1) {
                date = context.getString(R.string.partner_ledger_yesterday);
            } else {
                date = context.getString(R.string.partner_ledger_today);
            }
        }
        return date;
    }

}
