/*
 * Checks strings against patterns and length rules for form input. Each regex check goes through
 * matchesRegex, which rejects null and empty input before matching.
 */
package com.obvolio.radar.tv.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class EmailValidator {
    public static boolean matchesRegex(String regex, String str) {
        return (str != null && str.length() > 0) ? Pattern.matches(regex, str) : false;
    }

    public static boolean isEmail(String str) {
        // The domain is either dotted labels or a bracketed dotted-number prefix. It must end in
        // two or more letters, or in one to three digits with an optional closing bracket.
        return matchesRegex("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$", str);
    }

    public static boolean isDigitsOnly(String str) {
        return matchesRegex("^[0-9]+$", str);
    }

    public static boolean isLettersOnly(String str) {
        return matchesRegex("^[A-Za-z]+$", str);
    }

    public static boolean isLengthInRange(String str, int begin, int end) {
        // null or empty counts as length 0, so it passes whenever begin is 0 or less.
        int count = (str != null && str.length() > 0) ? byteLength(str) : 0;
        return count >= begin && count <= end;
    }

    private static int byteLength(String str) {
        // Each character outside 0x00 to 0xff is replaced by two, so "ab" plus one CJK character
        // measures 4.
        return str.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    public static boolean isAlphanumericMix(String str) {
        if (str == null)
            return false;
        // Requires no whitespace and at least one digit and one letter, in either order: "a1" and
        // "1a" match, but "abc" does not.
        String pattern = "^(?!\\s)\\S*(?:(?:[0-9]+\\S*[A-Za-z]+)|(?:[A-Za-z]+\\S*[0-9]+))\\S*$";
        return Pattern.matches(pattern, str);
    }


    /**
     * ^：代表一个字符串的开始
     * ([a-z_A-Z_.0-9]+）：代表要比较的字符串，包含任意大小写字母、下划线、点、数字
     * $：代表一个字符串的结束
     */
    public static boolean isValidUsername(String userName) {

        // Allows 2 to 18 characters made of letters, digits, underscore and dot. The name must not
        // be all digits and must not start or end with a dot.
        return !TextUtils.isEmpty(userName) && Pattern.matches("^([a-z_A-Z_.0-9]+)$", userName)
                && !userName.startsWith(".")
                && !EmailValidator.isDigitsOnly(userName)
                && !userName.endsWith(".")
                && userName.length() >= 2
                && userName.length() <= 18;
    }


}
