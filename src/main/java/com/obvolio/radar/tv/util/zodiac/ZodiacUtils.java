/*
 * Maps a date to one of twelve zodiac sign indexes, and that index to a name or an icon from one
 * of two sets. Index 0 is Capricorn through 11 Sagittarius, and the icon, name and start-day
 * arrays are all read by this same index. The value -1 marks an unparsable date string; the lookup
 * methods turn it into an empty name or icon id 0.
 */
package com.obvolio.radar.tv.util.zodiac;

import com.obvolio.radar.tv.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utils for handling zodiac names and icons
 */
public class ZodiacUtils {
    private static final String TAG = ZodiacUtils.class.getSimpleName();
    /**
     * Icons in sign-index order, matching CONSTELLATION_NAMES entry for entry.
     */
    public static final int[] CONSTELLATION_ICONS = {
            R.drawable.ic_constellation_capricorn,
            R.drawable.ic_constellation_aquarius,
            R.drawable.ic_constellation_pisces,
            R.drawable.ic_constellation_aries,
            R.drawable.ic_constellation_taurus,
            R.drawable.ic_constellation_gemini,
            R.drawable.ic_constellation_cancer,
            R.drawable.ic_constellation_leo,
            R.drawable.ic_constellation_virgo,
            R.drawable.ic_constellation_libra,
            R.drawable.ic_constellation_scorpio,
            R.drawable.ic_constellation_sagittarius
    };
    /**
     * Second icon set, in the same sign-index order.
     */
    public static final int[] CONSTELLATION_ICONS_ME = {
            R.drawable.me_constellation_capricorn,
            R.drawable.me_constellation_aquarius,
            R.drawable.me_constellation_pisces,
            R.drawable.me_constellation_aries,
            R.drawable.me_constellation_taurus,
            R.drawable.me_constellation_gemini,
            R.drawable.me_constellation_cancer,
            R.drawable.me_constellation_leo,
            R.drawable.me_constellation_virgo,
            R.drawable.me_constellation_libra,
            R.drawable.me_constellation_scorpio,
            R.drawable.me_constellation_sagittarius
    };
    public static final String[] CONSTELLATION_NAMES = {
            "Capricorn",
            "Aquarius",
            "Pisces",
            "Aries",
            "Taurus",
            "Gemini",
            "Cancer",
            "Leo",
            "Virgo",
            "Libras",
            "Scorpio",
            "Sagittarius"
    };
    // day of month from which the next zodiac sign starts
    public static final int[] CONSTELLATION_START_DAYS = {
            20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22
    };

    public static int parseSignIndex(String dateString) {
    	int result=-1;
    	// Built per call, so no parser state is shared between callers.
    	SimpleDateFormat inputParser= new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    	Date dateObj;
		try {
			// SimpleDateFormat.parse reads from the start of the string and may ignore trailing
			// text; any exception here gives -1.
			dateObj = inputParser.parse(dateString);
		} catch (Exception e) {
			// String format mismatch, return -1
			return result;
		}
		result = ZodiacUtils.getSignIndex(dateObj);

    	return result;
    }
    
    public static int getSignIndex(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH); // starts with 0
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The 0-based month indexes CONSTELLATION_START_DAYS, and on or after that day the date
        // falls in the next sign. E.g. 25 January: month 0, 25 >= 20, index 1 (Aquarius); 10
        // January stays 0 (Capricorn); 22 December: 22 >= 22, (11 + 1) % 12 = 0 (Capricorn).
        if (day >= CONSTELLATION_START_DAYS[month]) {
            month = (month + 1) % 12;
        }
        return month;
    }

    public static String getSignName(int signIndex) {
        // Only -1 is special-cased; any other index outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException, as in both icon lookups.
        return signIndex == -1 ? "" : CONSTELLATION_NAMES[signIndex];
    }

    public static int getSignIcon(int signIndex) {
        // -1 maps to 0, which is never a valid resource id.
        return signIndex == -1 ? 0 : CONSTELLATION_ICONS[signIndex];
    }
    
    public static int getSignIconMe(int signIndex) {
        return signIndex == -1 ? 0 : CONSTELLATION_ICONS_ME[signIndex];
    }
    
}
