package com.obvolio.radar.tv.util;

import java.util.Locale;

/**
 * The index letter a name is sorted under: its first letter in upper case, or "#" when the name
 * does not start with a Latin letter.
 */
public class PinyinUtil {

    public static String getFirstLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        char c = name.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase(Locale.US);
        }
        return "#";
    }
}
