package com.obvolio.radar.tv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeUtil {
    private static final String TAG = AgeUtil.class.getSimpleName();

    public static boolean isTypeThree(String host_type) {
        return "3".equals(host_type);
    }

    /**
     * Null is returned as null. Pass a full-size path: a path that already has "uploads/min/" gets
     * a second "min/".
     */
    public static String getThumbPortrait(String portrait) {
        LogUtil.d("debug_log", "getThumbPortrait: " + portrait);
        if (portrait == null)
            return null;
        String thumbPortrait = portrait.replace("uploads/", "uploads/min/");
        LogUtil.d("debug_log", "getThumbPortrait: thumb" + thumbPortrait);
        return thumbPortrait;
    }

    public static boolean isTypeOne(int type) {
        if (type == 1)
            return true;
        return false;
    }

    /**
     * Gives whole years from the parsed time to today in the default time zone. Null or
     * unparseable input gives 0, and so do future times.
     */
    public static int getAgeFromDateString(String dateString) {
        SimpleDateFormat formatFriendStartTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        int intAge = 0;
        Date d;
        try {
            d = formatFriendStartTime.parse(dateString);
            Calendar cal = Calendar.getInstance();
            int y, m, day;
            y = cal.get(Calendar.YEAR);
            m = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(d);
            intAge = y - cal.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based on both sides. If this year's birthday is still to come,
            // one year is taken off.
            if (m - cal.get(Calendar.MONTH) < 0 ||
                    (m - cal.get(Calendar.MONTH) == 0 && day - cal.get(Calendar.DAY_OF_MONTH) < 0)) { // monthly and daily of today "is less" than monthly and daily of given date : birthdate
                intAge--;
            }
            if (intAge < 0)
                intAge = 0;
        } catch (ParseException e) {
            return intAge;
        } catch (NullPointerException ne) {
            return intAge;
        }
        return intAge;
    }

    /**
     * Applies the same rule to epoch milliseconds in the default time zone. Future times give 0.
     */
    public static int getAgeFromMillis(long millis) {

        Date d = new Date(millis);
        Calendar cal = Calendar.getInstance();
        int y, m, day, age;
        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(d);
        age = y - cal.get(Calendar.YEAR);
        if (m - cal.get(Calendar.MONTH) < 0 ||
                (m - cal.get(Calendar.MONTH) == 0 && day - cal.get(Calendar.DAY_OF_MONTH) < 0)) { // monthly and daily of today "is less" than monthly and daily of given date : birthdate
            age--;
        }
        if (age < 0)
            age = 0;
        return age;
    }

    /**
     * Whether following the user is held back. Nothing in the app restricts any user, so every
     * uid gives false and follow and unfollow go ahead.
     */
    public static boolean isAllowed(String uid) {
        return false;
    }
}
