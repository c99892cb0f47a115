/*
 * Maps a month (1 to 12) and a day to a zodiac sign name and icon. It looks up the month's
 * boundary day and steps to the next array slot on or after that day.
 */
package com.obvolio.radar.tv.util;

import com.obvolio.radar.tv.R;

public class DateUtil {
    /**
     * Thirteen entries, so that index 12 can hold the sign for late December; constellationIcons
     * must keep the same length and order.
     */
    public static final String[] constellationNames = {
            "Capricorn", "Aquarius",
            "Pisces", "Aries",
            "Taurus", "Gemini",
            "Cancer", "Leo",
            "Virgo", "Libras",
            "Scorpio", "Sagittarius",
            "Capricorn"
    };

    //星座icon 保证和星座名字对应
    public static final int[] constellationIcons = {
            R.drawable.icon_constellation_capricorn,
            R.drawable.icon_constellation_aquarius,
            R.drawable.icon_constellation_pisces,
            R.drawable.icon_constellation_aries,
            R.drawable.icon_constellation_taurus,
            R.drawable.icon_constellation_gemini,
            R.drawable.icon_constellation_cancer,
            R.drawable.icon_constellation_leo,
            R.drawable.icon_constellation_virgo,
            R.drawable.icon_constellation_libra,
            R.drawable.icon_constellation_scorpio,
            R.drawable.icon_constellation_sagittarius,
            R.drawable.icon_constellation_capricorn
    };
    /**
     * Index month-1 holds the first day of the sign that begins in that month.
     */
    public static final int[] constellationStartDays = {
            20, 19, 21,
            21, 21, 22,
            23, 23, 23,
            23, 22, 22
    };

    public static String getConstellationName(int month, int day) {
        // Month 1, day 19 is below 20 and gives index 0 (Capricorn), while day 20 gives index 1
        // (Aquarius); month 12, day 22 gives index 12. A month outside 1 to 12 throws
        // ArrayIndexOutOfBoundsException.
        int monthIndex = day < constellationStartDays[month - 1] ? month - 1 : month;
        return constellationNames[monthIndex];
    }

    public static int getConstellationIcon(int month, int day) {
        int monthIndex = day < constellationStartDays[month - 1] ? month - 1 : month;
        return constellationIcons[monthIndex];
    }
}
