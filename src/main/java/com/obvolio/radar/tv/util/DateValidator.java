package com.obvolio.radar.tv.util;

import java.util.Calendar;

public class DateValidator {

    /**
     * 判断所选日期是否在1970年之后，或不早于99年前
     */
    public static boolean isValidBirthday(int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        //99年前的时间
        cal.add(Calendar.YEAR, 99 * -1);
        long minTime = cal.getTimeInMillis();

        cal.set(year, monthOfYear, dayOfMonth);
        long selectTime = cal.getTimeInMillis();

        // monthOfYear is zero-based, as Calendar.set takes it, and the time of day stays the
        // current one. Any date from the epoch on passes; an earlier date passes only if it is
        // within the last 99 years.
        if (selectTime >= 0 || minTime <= selectTime) {

            return true;
        }

        return false;
    }
}
